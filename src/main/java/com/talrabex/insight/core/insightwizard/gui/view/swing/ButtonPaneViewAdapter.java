package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * A class that acts as an adapter between a WizardComponent and
 * the View Controller for button panes.
 *
 */
	
public class ButtonPaneViewAdapter extends SwitchingPaneViewAdapter
{
	//==================================================================
	// Public Constructors
	//==================================================================

	/**
	 * Constructs a ButtonPaneViewAdapter with the specified UI Node.
	 *
	 */
	public ButtonPaneViewAdapter(UINode parentNode) throws InsightWizardException
	{
		super(parentNode);
	}

}
