package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.SwitchingPane;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.Visible;

/**
 * The view of a switching pane: on activation only the child views whose "subset" matches
 * the selector of the pane's controller are shown; children without a subset always are.
 *
 */
public class SwitchingPaneViewAdapter extends PaneViewAdapter
{
	public SwitchingPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);

		String selector = ((SwitchingPane)getPeerController()).getSelector();
		BaseViewAdapter[] views = getUINode().getChildBaseViews();
		for (int i = 0; i < views.length; i++)
		{
			if (views[i] instanceof Switchable && views[i] instanceof Visible && views[i].getAttribute("subset") != null)
				((Visible)views[i]).setVisible(((Switchable)views[i]).evaluate(selector));
		}
	}
}
