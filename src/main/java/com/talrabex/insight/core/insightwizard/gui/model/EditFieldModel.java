package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * Base class for editing text component
 *
 */
public class EditFieldModel extends TextFieldModel
{

    public EditFieldModel(UINode node)
    {
        super(node);
    }
}
