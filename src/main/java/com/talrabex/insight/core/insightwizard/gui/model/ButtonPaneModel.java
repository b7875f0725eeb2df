/*
 * Pane model for a button pane; it adds nothing to PaneModel.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class ButtonPaneModel extends PaneModel
{
    public ButtonPaneModel(UINode node)
    {
        super(node);
    }
}
