/*
 * Shows each child view of this node as one tab of a JTabbedPane that fills this pane's panel, and
 * turns tab changes into select events. addChildComponents rebuilds the tabs from the node's child
 * views, which must be both Tab and SwingViewAdapter instances, and only then starts listening for
 * changes. stateChanged uses the selected tab index as a child index of the UI node, so tabs have
 * to stay in child order.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.Tab;
import com.talrabex.insight.core.insightwizard.gui.iface.TabPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The view of a tab pane: a tab for each child tab. Choosing a tab fires the event named
 * by the "select" attribute, carrying a selected SelectionItem of the tab's model.
 *
 */
public class TabPaneViewAdapter extends PaneViewAdapter
	implements TabPane, ChangeListener
{
	protected JTabbedPane tabbedPane = new JTabbedPane();

	public TabPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void addChildComponents()
	{
		// Listening stops during the rebuild, because removeAll and the first addTab change the
		// selected index and would otherwise fire select events.
		tabbedPane.removeChangeListener(this);
		tabbedPane.removeAll();
		BaseViewAdapter[] views = getUINode().getChildBaseViews();
		for (int i = 0; i < views.length; i++)
		{
			tabbedPane.addTab(((Tab)views[i]).getTabTitle(), ((SwingViewAdapter)views[i]).getJComponent());
			((SwingViewAdapter)views[i]).setupKeyMap();
		}
		tabbedPane.addChangeListener(this);
		// The panel is emptied and holds only the tabbed pane, which BorderLayout puts in its
		// center so that it fills the panel.
		getJPanel().removeAll();
		getJPanel().setLayout(new BorderLayout());
		getJPanel().add(tabbedPane);
	}

	public JTabbedPane getJTabbedPane()
	{
		return tabbedPane;
	}

	public int getSelectedTab()
	{
		return tabbedPane.getSelectedIndex();
	}

	public boolean isSelectedTab(Tab tab)
	{
		return tab.getIndex() == getSelectedTab();
	}

	public void stateChanged(ChangeEvent e)
	{
		// No event fires without a "select" attribute, while the view is inactive, or when no tab
		// is selected, where the index is -1 (for example on an empty pane).
		if (getAttribute("select") == null || !isActive() || getSelectedTab() < 0)
			return;
		try
		{
			IWSelectEvent event = (IWSelectEvent)createEvent(IWEventType.SELECT_EVENT, getAttribute("select"));
			event.setEventObject(e);
			// Tab i was added for child i in addChildComponents, so the model of child i is the
			// one sent as selected.
			event.setSelectedObjects(Arrays.asList(new Object[] {
				new SelectionItem(getUINode().getChild(getSelectedTab()).getBaseModelAdapter(), true)}));
			event.fireEvent();
		}
		catch (InsightWizardException ex)
		{
			// A failure to create or fire the event is logged and is not thrown into Swing's
			// listener chain.
			logException(ex);
		}
	}
}
