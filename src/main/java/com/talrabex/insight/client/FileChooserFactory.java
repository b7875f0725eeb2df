package com.talrabex.insight.client;

import java.io.File;

import javax.swing.JFileChooser;

import net.sf.ij.jaiio.SaveImageFileChooser;

/**
 * A factory class for Insight specific (extended) File Chooser dialogs.
 * The class does not extend JFileChooser.
 */
public class FileChooserFactory
{
	/** Insight JAI aware open dialog file chooser constructor. */
	public static ImageFileChooser createJAIOpenChooser()
	{
		return new ImageFileChooser(new File(".").getAbsoluteFile());
	}


	/** Insight JAI aware open dialog file chooser constructor. */
	public static ImageFileChooser createJAIOpenChooser(String defaultDir)
	{
		return new ImageFileChooser(new File(defaultDir).getAbsoluteFile());
	}


	/** Insight JAI aware save dialog file chooser constructor. */
	public static JFileChooser createJAISaveChooser()
	{
		return new SaveImageFileChooser(new File(".").getAbsoluteFile());
	}

}
