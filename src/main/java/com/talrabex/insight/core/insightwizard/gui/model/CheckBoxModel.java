/*
 * Check box model that takes all selection behaviour from SelectableModel and only exposes the
 * CheckBox interface.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.CheckBox;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class CheckBoxModel extends SelectableModel implements CheckBox
{
    public CheckBoxModel(UINode node)
    {
        super(node);
    }
}
