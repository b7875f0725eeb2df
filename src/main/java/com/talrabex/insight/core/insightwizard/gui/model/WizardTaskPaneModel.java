package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 *  The model for a Wizard Task Pane.
 */
public class WizardTaskPaneModel extends PaneModel
{
       /**
        * Instantiates a new wizardtaskpanemodel with the given treenode.
        */
    public WizardTaskPaneModel(UINode node)
    {
        super(node);
        clearStatus();
    }

       /**
        * Handles the onValidate event.
        * @param e The IWEvent passed with the onValidate event.
        */
    public void onValidate(IWEventBase e)
    {
    }
}
