package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JMenuBar;

/**
 * The view of the wizard's root node, shown in the main window.
 *
 */
public class WizardViewAdapter extends PaneViewAdapter
{
	public WizardViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	/**
	 * Moves a menu bar among the child views into the main window.
	 */
	public void enableMenus() throws InsightWizardException
	{
		BaseViewAdapter[] views = getUINode().getChildBaseViews();
		for (int i = 0; i < views.length; i++)
		{
			if (((SwingViewAdapter)views[i]).getJComponent() instanceof JMenuBar)
				getUINode().getUIManager().getWizard().getMainWizardWindow()
					.setJMenuBar((JMenuBar)((SwingViewAdapter)views[i]).getJComponent());
		}
	}

	public void setWindowTitle(String title) throws InsightWizardException
	{
		getUINode().getUIManager().getWizard().getMainWizardWindow().setTitle(title, null);
	}
}
