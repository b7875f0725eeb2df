/*
 * Button model that inherits enable and disable handling from EnabledObjectModel and adds no
 * behaviour of its own.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.Button;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class ButtonModel extends EnabledObjectModel implements Button
{
    public ButtonModel(UINode node)
    {
        super(node);
    }
}
