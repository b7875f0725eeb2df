package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.Tab;
import com.talrabex.insight.core.insightwizard.gui.iface.TabPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * An abstract model class for viewing and controlling Tab Panes.
 * @see PaneModel
 */
public class TabPaneModel extends PaneModel
    implements TabPane
{
    /**
     * Instantiates a new tabpanemodel with the specified treenode.
     */
    public TabPaneModel(UINode node)
    {
        super(node);
    }

    /**
     * Gets the index of the selected tab.
     */
    public int getSelectedTab()
    {
        return ((TabPane)getPeerController()).getSelectedTab();
    }

    /**
	 * Checks if the given tab is the selected tab.
	 * @return true - if this is the selected tab, false otherwise.
	 */
    public boolean isSelectedTab(Tab tab)
    {
        return ((TabPane)getPeerController()).isSelectedTab(tab);
    }
}
