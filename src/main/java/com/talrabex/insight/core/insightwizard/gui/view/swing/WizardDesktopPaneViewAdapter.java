package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardDesktop;

/**
 * The view of the wizard desktop: the pane of the tasks and their steps. The main window
 * can be resized unless resizeable="false".
 *
 */
public class WizardDesktopPaneViewAdapter extends PaneViewAdapter
	implements WizardDesktop
{
	public WizardDesktopPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public boolean isResizeable()
	{
		return !"false".equals(getAttribute("resizeable"));
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		getUINode().getUIManager().getWizard().getMainWizardWindow().setResizable(isResizeable());
	}
}
