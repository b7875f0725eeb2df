package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class HelpPaneModel extends HTMLPaneModel
{


	/**
	 *  Constructor:
	 *
	 */
	public HelpPaneModel(UINode node)
		throws InsightWizardException
	{
		super(node);
	}


	/**
	 *  The help pane does not update its text here.
	 *
	 */
	protected void updateText()
		throws InsightWizardException
	{
	}


	/**
	 *  Get the content that can be programmatically put into the pane.  The help
	 *  pane supplies no content of its own.
	 *
	 */
	protected String getContent()
		throws InsightWizardException
	{
		return("");
	}

}
