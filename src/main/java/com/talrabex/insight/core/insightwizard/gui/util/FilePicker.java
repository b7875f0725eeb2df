package com.talrabex.insight.core.insightwizard.gui.util;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardIF;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Shows a file chooser over a wizard's main window.
 */
public class FilePicker
{
	public static File[] createAndShowPicker(InsightWizardIF wizard, String title, String instructions,
		String[] suffixes, File directory, boolean multiSelect, boolean save)
		throws InsightWizardException
	{
		return createAndShowPicker(wizard, title, instructions, suffixes, directory, null, multiSelect, save);
	}

	/**
	 * Lets the user pick files with the given suffixes (all files if null), starting in the
	 * directory (the default one if null) with the default name proposed. The instructions
	 * are the tool tip of the approve button.
	 *
	 * @return the files picked; none if the chooser was cancelled
	 */
	public static File[] createAndShowPicker(InsightWizardIF wizard, String title, String instructions,
		String[] suffixes, File directory, String defaultName, boolean multiSelect, boolean save)
		throws InsightWizardException
	{
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(title);
		chooser.setApproveButtonToolTipText(instructions);
		chooser.setMultiSelectionEnabled(multiSelect);
		if (suffixes != null)
		{
			StringBuffer description = new StringBuffer();
			for (int i = 0; i < suffixes.length; i++)
				description.append(i > 0 ? ", *." : "*.").append(suffixes[i]);
			chooser.setFileFilter(new FileNameExtensionFilter(description.toString(), suffixes));
		}
		if (defaultName != null)
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), defaultName));

		int result = (save ? chooser.showSaveDialog(wizard.getMainWizardWindow())
			: chooser.showOpenDialog(wizard.getMainWizardWindow()));
		if (result != JFileChooser.APPROVE_OPTION)
			return new File[0];
		return multiSelect ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
	}
}
