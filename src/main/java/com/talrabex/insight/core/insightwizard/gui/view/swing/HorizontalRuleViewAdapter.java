/*
 * Shows a horizontal rule as a JSeparator, built in createUIComponent and then refreshed through
 * the inherited updateUIComponent.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Dimension;

import javax.swing.JSeparator;

/**
 * The view of a horizontal rule: a line across its pane.
 *
 */
public class HorizontalRuleViewAdapter extends SwingViewAdapter
{
	public HorizontalRuleViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		JSeparator rule = new JSeparator();
		// An unbounded maximum width with the preferred height lets layouts that honor maximum
		// size stretch the line across the pane without making it taller.
		rule.setMaximumSize(new Dimension(Integer.MAX_VALUE, rule.getPreferredSize().height));
		setJComponent(rule);
		updateUIComponent();
	}
}
