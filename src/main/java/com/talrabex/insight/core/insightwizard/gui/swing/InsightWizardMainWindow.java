package com.talrabex.insight.core.insightwizard.gui.swing;

import com.talrabex.insight.core.insightwizard.InsightWizard;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SwingViewAdapter;
import com.talrabex.insight.core.util.CoreUtilities;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The main window of a wizard: it shows the view of the wizard's root node and hands
 * a click on its close box to the wizard.
 */
public class InsightWizardMainWindow extends JFrame
{
	protected InsightWizard wizard;
	protected String titlePrefix;

	public InsightWizardMainWindow(InsightWizard wizard)
	{
		this.wizard = wizard;
		getContentPane().add(((SwingViewAdapter)getWizardNode().getBaseViewAdapter()).getJComponent());
		setTitle(wizard.getApplicationTitle(), null);
		setIconImage(CoreUtilities.getIcon(wizard.getApplicationIconName()).getImage());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				try
				{
					InsightWizardMainWindow.this.wizard.windowClosing();
				}
				catch (InsightWizardException ex)
				{
					CoreUtilities.logException(ex);
				}
			}
		});
		pack();
		setLocationRelativeTo(null);
	}

	public UINode getWizardNode()
	{
		return wizard.theWizard;
	}

	/**
	 * Sets the text put before the title by the next setTitle(app, detail).
	 */
	public void setTitlePrefix(String prefix)
	{
		titlePrefix = prefix;
	}

	/**
	 * Sets the title to the prefix, the application title and the detail, leaving out empty parts.
	 */
	public void setTitle(String applicationTitle, String detail)
	{
		String[] parts = {titlePrefix, applicationTitle, detail};
		StringBuffer title = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i] != null && parts[i].length() > 0)
				title.append(title.length() > 0 ? " - " : "").append(parts[i]);
		}
		setTitle(title.toString());
	}
}
