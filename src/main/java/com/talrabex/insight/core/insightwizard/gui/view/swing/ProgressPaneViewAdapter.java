/*
 * Lays out the pane's children as any pane does, then adds a progress bar below them. Activation
 * sets the bar indeterminate so it animates, and deactivation stops it. The bar is created once
 * with the view.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Component;

import javax.swing.JProgressBar;

/**
 * The view of a progress pane: its children above a progress bar that runs while the pane is active.
 *
 */
public class ProgressPaneViewAdapter extends PaneViewAdapter
{
	protected JProgressBar progressBar = new JProgressBar();

	public ProgressPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void addChildComponents()
	{
		// The parent's method empties the container first, so the bar is added again after the
		// children each time and stays last.
		super.addChildComponents();
		progressBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		getLayoutComponent().add(progressBar);
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		progressBar.setIndeterminate(true);
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
		super.onDeactivate(event);
		progressBar.setIndeterminate(false);
	}
}
