package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

/**
 * The view of a menu bar holding the menus of its children; the wizard puts it in the main window.
 *
 */
public class MenuBarViewAdapter extends SwingViewAdapter
{
	public MenuBarViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		setJComponent(new JMenuBar());
		addChildComponents(getJComponent(), getUINode().getChildBaseViews());
		updateUIComponent();
	}

	/**
	 * Adds the components of the child views to a menu component.
	 */
	static void addChildComponents(JComponent menu, BaseViewAdapter[] views)
	{
		for (int i = 0; i < views.length; i++)
		{
			menu.add(((SwingViewAdapter)views[i]).getJComponent());
			((SwingViewAdapter)views[i]).setupKeyMap();
		}
	}
}
