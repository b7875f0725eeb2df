package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JPopupMenu;

/**
 * The view of a popup menu holding the items of its children; it pops up over the
 * component of its parent view.
 *
 */
public class PopupViewAdapter extends SwingViewAdapter
{
	public PopupViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		setJComponent(new JPopupMenu());
		MenuBarViewAdapter.addChildComponents(getJComponent(), getUINode().getChildBaseViews());
		updateUIComponent();
	}

	/**
	 * Takes the popup out of the parent's layout and makes it the parent's popup menu.
	 */
	public void doLayout() throws InsightWizardException
	{
		if (getJComponent().getParent() != null)
			getJComponent().getParent().remove(getJComponent());
		((SwingViewAdapter)getParentView()).getJComponent().setComponentPopupMenu((JPopupMenu)getJComponent());
	}
}
