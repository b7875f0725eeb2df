/*
 * A button controller for choosing files. The chosen files and the allowed suffixes live in the
 * peer view, reached by casting it to FilePicker.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.FilePicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.io.File;

public class FilePickerController extends ButtonController
	implements FilePicker
{
	public FilePickerController(UINode node)
	{
		super(node);
	}

	public File[] getFiles()
	{
		return ((FilePicker)getPeerView()).getFiles();
	}

	public void setFileSuffixes(String[] suffixes)
	{
		((FilePicker)getPeerView()).setFileSuffixes(suffixes);
	}
}
