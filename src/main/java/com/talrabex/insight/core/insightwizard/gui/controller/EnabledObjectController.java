package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.Enableable;
import com.talrabex.insight.core.insightwizard.gui.iface.Occurs;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.lang.reflect.Method;

/**
 * The controller of the components that can be enabled and disabled. An
 * &lt;occurs method="..."&gt; child names the bean method giving the items of a control array.
 */
public class EnabledObjectController extends DefaultController
	implements Enableable, Occurs
{
	public EnabledObjectController(UINode node)
	{
		super(node);
	}

	public boolean hasOccursMethod()
	{
		return getUINode().getParserTreeElement().getChild("occurs") != null;
	}

	public Object getViaOccursMethod(Object[] value) throws InsightWizardException
	{
		Object[] bean = findBeanMethod(getUINode().getParserTreeElement().getChild("occurs"));
		return invoke((Method)bean[1], bean[0], value);
	}

	public void refreshControlArray() throws InsightWizardException
	{
		((Occurs)getPeerView()).refreshControlArray();
	}
}
