package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JMenu;

/**
 * The view of a menu of the display text, holding the items of its children.
 *
 */
public class MenuViewAdapter extends SwingViewAdapter
{
	public MenuViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		setJComponent(new JMenu(getDisplayText()));
		MenuBarViewAdapter.addChildComponents(getJComponent(), getUINode().getChildBaseViews());
		updateUIComponent();
	}
}
