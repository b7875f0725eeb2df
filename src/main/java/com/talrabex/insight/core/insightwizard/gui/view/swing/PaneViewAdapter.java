package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The view of panes: a JPanel holding the components of the child views, top to bottom,
 * or left to right with layout="horizontal". Attributes: bgcolor, width and height
 * (preferred size), title (a titled border, macros resolved).
 *
 */
public class PaneViewAdapter extends SwingViewAdapter
{
	public PaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		setJComponent(new JPanel()
		{
			public void setBounds(int x, int y, int w, int h)
			{
				super.setBounds(x, y, w, h);
				boundsChanged();
			}

			// a box layout lets a pane grow as far as its children may, but not below its preferred size
			public Dimension getMaximumSize()
			{
				Dimension max = super.getMaximumSize();
				Dimension pref = getPreferredSize();
				return new Dimension(Math.max(max.width, pref.width), Math.max(max.height, pref.height));
			}
		});
		setPaneProperties(getJPanel());
		addChildComponents();
		updateUIComponent();
	}

	public JPanel getJPanel()
	{
		return (JPanel)getJComponent();
	}

	/**
	 * The container the child components are added to.
	 */
	public Container getLayoutComponent()
	{
		return getJPanel();
	}

	public void addChildComponents()
	{
		Container container = getLayoutComponent();
		container.removeAll();
		container.setLayout(new BoxLayout(container,
			"horizontal".equals(getAttribute("layout")) ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));

		BaseViewAdapter[] views = getUINode().getChildBaseViews();
		for (int i = 0; i < views.length; i++)
		{
			JComponent child = ((SwingViewAdapter)views[i]).getJComponent();
			child.setAlignmentX(Component.LEFT_ALIGNMENT);
			child.setAlignmentY(Component.TOP_ALIGNMENT);
			container.add(child);
			((SwingViewAdapter)views[i]).setupKeyMap();
		}
	}

	/**
	 * Sets the pane's own colors, size and border.
	 */
	protected void setPaneProperties(JComponent c)
	{
		if (getPreferredBackgroundColor() != null)
			c.setBackground(getPreferredBackgroundColor());
		if (getAttribute("width") != null && getAttribute("height") != null)
			c.setPreferredSize(new Dimension(Integer.parseInt(getAttribute("width")), Integer.parseInt(getAttribute("height"))));
		updateTitledBorder();
	}

	public void updateTitledBorder()
	{
		if (getAttribute("title") != null)
			getJPanel().setBorder(BorderFactory.createTitledBorder(
				UIManager.getResourceManager().resolveMacroReferences(getAttribute("title"))));
	}

	protected void boundsChanged()
	{
		finalizeLayout();
	}

	/**
	 * Called when the pane's bounds change; the layout manager needs no more.
	 */
	public void finalizeLayout()
	{
	}

	public void refreshUI()
	{
		getJPanel().revalidate();
		getJPanel().repaint();
	}

	public void doLayout() throws InsightWizardException
	{
		BaseViewAdapter[] views = getUINode().getChildBaseViews();
		for (int i = 0; i < views.length; i++)
			views[i].doLayout();
		finalizeLayout();
	}
}
