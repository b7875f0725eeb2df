/*
 * Pane model for a drag pane; it adds nothing to PaneModel.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class DragPaneModel extends PaneModel
{
	public DragPaneModel(UINode node)
    {
        super(node);
    }
}
