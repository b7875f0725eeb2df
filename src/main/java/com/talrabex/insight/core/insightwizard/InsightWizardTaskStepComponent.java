package com.talrabex.insight.core.insightwizard;

import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserTreeElementAccessor;

/**
 * A &lt;step&gt; of a navigation task; its id names the pane shown for the step.
 */
public class InsightWizardTaskStepComponent implements ParserTreeElementAccessor
{
	protected InsightWizardTask parentTask;
	protected ParserTreeElement element;

	public InsightWizardTaskStepComponent(InsightWizardTask parentTask, ParserTreeElement element)
	{
		this.parentTask = parentTask;
		this.element = element;
	}

	public InsightWizardTask getParentTask()
	{
		return parentTask;
	}

	public ParserTreeElement getElement()
	{
		return element;
	}
}
