package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.iface.Tab;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JTabbedPane;

/**
 * The view of a tab of a tab pane: a pane whose "title" attribute (macros resolved), or
 * else display text, is the title of its tab.
 *
 */
public class TabViewAdapter extends PaneViewAdapter
	implements Tab
{
	public TabViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	protected JTabbedPane getJTabbedPane()
	{
		return (JTabbedPane)getJPanel().getParent();
	}

	public int getIndex()
	{
		return getJTabbedPane().indexOfComponent(getJPanel());
	}

	/**
	 * Selecting a tab shows it; a tab is deselected by selecting another.
	 */
	public void setSelected(boolean selected)
	{
		if (selected)
			getJTabbedPane().setSelectedComponent(getJPanel());
	}

	public boolean isSelected()
	{
		return getJTabbedPane().getSelectedComponent() == getJPanel();
	}

	public String getTabTitle()
	{
		return getAttribute("title") != null ? UIManager.getResourceManager().resolveMacroReferences(getAttribute("title"))
			: getDisplayText();
	}

	/**
	 * The title is the tab's, not a border.
	 */
	public void updateTitledBorder()
	{
		if (getJPanel().getParent() instanceof JTabbedPane)
			getJTabbedPane().setTitleAt(getIndex(), getTabTitle());
	}
}
