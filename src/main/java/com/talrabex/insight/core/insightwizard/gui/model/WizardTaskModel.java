package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.view.swing.WizardViewAdapter;

public class WizardTaskModel extends DefaultModel
{
	public WizardTaskModel(UINode node)
	{
		super(node);
	}
    /**
     * Responds to an onRefresh event. It is passed the IWEvent from the initial posting of the event.
     */
    public void onRefresh(IWEventBase e)
    	throws InsightWizardException
    {
        ((WizardViewAdapter)getUINode().getRoot().getBaseViewAdapter()).setWindowTitle(getUINode().getUIManager().getWizard().getApplicationTitle());
        super.onRefresh(e);
    }
}
