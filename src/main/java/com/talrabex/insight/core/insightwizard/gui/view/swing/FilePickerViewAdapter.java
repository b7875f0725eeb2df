package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWButtonEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWFilePickEvent;
import com.talrabex.insight.core.insightwizard.gui.iface.FilePicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * The view of a file picker: a button letting the user pick files with the suffixes set
 * (several with multiple="true", one to write with save="true"). Picked files fire an
 * IWFilePickEvent named by the "action" attribute.
 *
 */
public class FilePickerViewAdapter extends ButtonViewAdapter
	implements FilePicker, ActionListener
{
	/**
	 * Empty rather than null before any pick; a pick that returns no files keeps the last ones.
	 */
	protected File[] files = new File[0];
	protected String[] suffixes;

	public FilePickerViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		super.createUIComponent();
		getJButton().addActionListener(this);
	}

	/**
	 * The picker fires its own event, not a button event.
	 */
	public IWButtonEvent createButtonEvent(String action)
	{
		return null;
	}

	public File[] getFiles()
	{
		return files;
	}

	public void setFileSuffixes(String[] newSuffixes)
	{
		suffixes = newSuffixes;
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Fully qualified because the simple name FilePicker is the imported interface. The
			// suffixes go to the picker as they are, null if never set.
			File[] picks = com.talrabex.insight.core.insightwizard.gui.util.FilePicker.createAndShowPicker(
				getUINode().getUIManager().getWizard(), getDisplayText(), getToolTipText(), suffixes, null,
				"true".equals(getAttribute("multiple")), "true".equals(getAttribute("save")));
			// No picked files: the stored files stay and no event fires.
			if (picks.length == 0)
				return;

			// Stored before the event, so handlers calling getFiles see these picks.
			files = picks;
			if (getAttribute("action") != null)
			{
				IWFilePickEvent event = (IWFilePickEvent)createEvent(IWEventType.FILE_PICK_EVENT, getAttribute("action"));
				event.setEventObject(e);
				event.setFilePicks(picks);
				event.fireEvent();
			}
		}
		catch (InsightWizardException ex)
		{
			logException(ex);
		}
	}
}
