package com.talrabex.insight.core.insightwizard;

import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.parser.iface.ParserTreeElementAccessor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A &lt;task&gt; of the navigation map: a named group of &lt;step&gt; elements.
 * A task marked flush="true" removes the tasks before it when it is reached.
 */
public class InsightWizardTask implements ParserTreeElementAccessor
{
	protected ParserTreeElement element;
	protected ArrayList steps = new ArrayList();
	protected int mapIndex;
	protected boolean flushable;

	public InsightWizardTask(InsightWizardNavigationMap navMap, ParserTreeElement element)
	{
		this.element = element;
		flushable = Boolean.valueOf(element.searchAttributeList("flush")).booleanValue();

		for (Iterator i = element.getElementIterator(); i.hasNext();)
		{
			ParserTreeElement child = (ParserTreeElement)i.next();
			if (child.getQName().equals("step"))
				steps.add(new InsightWizardTaskStepComponent(this, child));
		}
	}

	/**
	 * Adds the steps of this task to the map, right after the task itself.
	 */
	public void populateStepMap(ArrayList stepMap)
	{
		mapIndex = stepMap.indexOf(this);
		stepMap.addAll(steps);
	}

	public ParserTreeElement getElement()
	{
		return element;
	}

	public String getName()
	{
		return element.getElementId();
	}

	public String getTaskName()
	{
		return element.searchAttributeList("name", getName());
	}

	public int getMapIndex()
	{
		return mapIndex;
	}

	public void adjustMapIndex(int offset)
	{
		mapIndex += offset;
	}

	public int getStepMapCount()
	{
		return steps.size();
	}

	public boolean isFlushableBoundary()
	{
		return flushable;
	}

	public void setFlushable(boolean flush)
	{
		flushable = flush;
	}

	public void terminate()
	{
		steps.clear();
		element = null;
	}
}
