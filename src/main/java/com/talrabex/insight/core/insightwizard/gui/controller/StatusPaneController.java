/*
 * Status pane controller that registers itself with the wizard on construction and forwards every
 * status title, message, level and clear call to its peer view, which must implement StatusView.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.StatusView;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class StatusPaneController extends PaneController
	implements StatusView
{
    public StatusPaneController(UINode uiNode)
    {
        super(uiNode);

        // let the wizard know that there is a status pane object
        getUINode().getUIManager().getWizard().setStatusView(this);
    }

	/**
	 * Each accessor goes through this cast, so a peer that is not a StatusView fails on the first
	 * status call.
	 */
	private StatusView getStatusView()
	{
		return ((StatusView) getPeerView());
	}

	public void setStatusTitle(String value)
    {
		getStatusView().setStatusTitle(value);
    }

	public String getStatusTitle()
    {
        return (getStatusView().getStatusTitle());
    }

	/**
	 * The level, message and keys go to the peer unchanged; how the keys fill the message is
	 * decided there.
	 */
	public void setStatusMessage(int level, String message, Object[] keys)
    {
		getStatusView().setStatusMessage(level, message, keys);
    }

	public String getStatusMessage()
    {
		return (getStatusView().getStatusMessage());
    }

	public int getStatusLevel()
    {
		return (getStatusView().getStatusLevel());
    }

	public void clearStatus()
    {
		getStatusView().clearStatus();
    }
}
