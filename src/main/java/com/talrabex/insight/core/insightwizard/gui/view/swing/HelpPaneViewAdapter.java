package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The view of a help pane: on activation it shows the help page of its "help" attribute,
 * or else that of the current step, localized for the application.
 *
 */
public class HelpPaneViewAdapter extends HTMLPaneViewAdapter
{
	public HelpPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		String page = (getAttribute("help") != null
			? UIManager.getResourceManager().resolveMacroReferences(getAttribute("help"))
			: getUINode().getUIManager().getF1HelpURL());
		if (page == null)
			return;
		try
		{
			ByteArrayInputStream in = InsightWizardUtils.getResourceAsStream(getUINode().getUIManager().getWizard().generateHelpPath(page));
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			setHTMLText(new String(bytes, "UTF-8"));
		}
		catch (IOException e)
		{
			logException("help page " + page, e);
		}
	}
}
