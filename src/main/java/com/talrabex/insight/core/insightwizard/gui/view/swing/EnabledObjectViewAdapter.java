package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.Enableable;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The base of the views of components that can be enabled and disabled.
 *
 */
public abstract class EnabledObjectViewAdapter extends SwingViewAdapter
	implements Enableable
{
	public EnabledObjectViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void setEnabled(boolean enabled)
	{
		getJComponent().setEnabled(enabled);
	}
}
