package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.NavigationPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.Arrays;
import java.util.List;

/**
 * The view of a navigation pane: a pane of navigation items (such as buttons going to a
 * step or task), each named by its id, which can be enabled together or by name.
 *
 */
public class NavigationPaneViewAdapter extends PaneViewAdapter
	implements NavigationPane
{
	public NavigationPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void setNavigationEnabled(boolean enabled)
	{
		setItemsEnabled(null, enabled);
	}

	public void setNavigationItemsEnabled(String[] items, boolean enabled)
	{
		setItemsEnabled(Arrays.asList(items), enabled);
	}

	/**
	 * Enables the child views whose ids are listed, or all of them for no list but those
	 * that an enable event of their own (enable attribute) switches on.
	 */
	protected void setItemsEnabled(List ids, boolean enabled)
	{
		BaseViewAdapter[] views = getUINode().getChildBaseViews();
		for (int i = 0; i < views.length; i++)
		{
			if (ids != null ? !ids.contains(views[i].getUINode().getParserTreeElement().getElementId())
				: enabled && ((SwingViewAdapter)views[i]).getAttribute("enable") != null)
				continue;
			if (enabled)
				views[i].setEnabled();
			else
				views[i].setDisabled();
		}
	}
}
