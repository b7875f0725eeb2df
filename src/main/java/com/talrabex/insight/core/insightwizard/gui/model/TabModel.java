package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.Tab;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * Abstract Model class for Tabs.
 */
public class TabModel extends PaneModel
    implements Tab
{
	/**
	 * Instantiates a new tabmodel with the given treenode.
	 */
    public TabModel(UINode node)
    {
        super(node);
    }

	/**
	 * Gets the index of this tab.
	 */
    public int getIndex()
    {
        return ((Tab)getPeerController()).getIndex();
    }

	/**
	 * Checks if this tab is selected.
	 * @return true if selected, false otherwise. 
	 */
    public boolean isSelected()
    {
        return ((Tab)getPeerController()).isSelected();
    }

	/**
	 * Sets this tab to be selected or not selected.
	 */
    public void setSelected(boolean state)
    {
        ((Tab)getPeerController()).setSelected(state);
    }

	/**
	 * Gets the title of this tab.
	 */
    public String getTabTitle()
    {
        return ((Tab)getPeerController()).getTabTitle();
    }
}
