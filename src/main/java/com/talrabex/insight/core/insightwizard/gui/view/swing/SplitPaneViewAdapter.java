package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.SplitPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * The view of a split pane: its first two children side by side (layout="horizontal") or
 * one above the other, with a divider between them. Toggling hides or shows the second.
 *
 */
public class SplitPaneViewAdapter extends PaneViewAdapter
	implements SplitPane
{
	protected JSplitPane splitPane;

	public SplitPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void addChildComponents()
	{
		BaseViewAdapter[] views = getUINode().getChildBaseViews();
		splitPane = new JSplitPane("horizontal".equals(getAttribute("layout")) ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
			((SwingViewAdapter)views[0]).getJComponent(), ((SwingViewAdapter)views[1]).getJComponent());
		splitPane.setResizeWeight(0.5);
		((SwingViewAdapter)views[0]).setupKeyMap();
		((SwingViewAdapter)views[1]).setupKeyMap();
		getJPanel().removeAll();
		getJPanel().setLayout(new BorderLayout());
		getJPanel().add(splitPane);
	}

	public JSplitPane getJSplitPane()
	{
		return splitPane;
	}

	public void togglePane()
	{
		Component second = splitPane.getRightComponent();
		second.setVisible(!second.isVisible());
		splitPane.resetToPreferredSizes();
	}
}
