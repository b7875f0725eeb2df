/*
 * Makes a pane whose macro-resolved "select" attribute is the selector that child controllers
 * compare with their own "subset" attribute. When the selector changes during an event, children
 * that matched the old value are deactivated before the new value is stored. The pane is also
 * switchable itself: when it has a subset, it accepts events only if its parent switching pane's
 * selector equals that subset.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseControllerAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.SwitchingPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.List;

public class SwitchingPaneController extends PaneController
	implements SwitchingPane, Switchable
{
	protected String activeSubset = null;
	protected String switchValue = null;

	public SwitchingPaneController(UINode node)
		throws InsightWizardException
	{
		super(node);

		// A null event stores the first selector without deactivating any children.
		evaluateSwitch(null);
	}

	protected void onActivate(List value, IWEventBase event)
		throws InsightWizardException
	{
		// for the switch value...
		evaluateSwitch(event);

		// The selector is updated before the superclass activation runs.
		super.onActivate(value, event);
	}

	protected void evaluateSwitch(IWEventBase event)
		throws InsightWizardException
	{
		String newSwitchValue = getAttribute("select");

		if (newSwitchValue != null)
		{
			newSwitchValue =
				(UIManager.getResourceManager().resolveMacroReferences(newSwitchValue));

			// when we are actively processing event and the switch value has changed
			if ((event != null) && (!newSwitchValue.equals(switchValue)))
			{
				// Runs before switchValue is overwritten, so children are tested against the old
				// selector: going from "a" to "b" deactivates a child whose subset is "a".
				BaseControllerAdapter[] baseControllerAdapters =
					getUINode().getChildBaseControllers();

				for (int x = 0; x < baseControllerAdapters.length; x++)
				{
					// is this base controller switchable...
					if (baseControllerAdapters[x] instanceof Switchable)
						{
							// should it deactivate...
							if (((Switchable) baseControllerAdapters[x]).evaluate(switchValue))
							{
								baseControllerAdapters[x].onDeactivate(event);
							}
						}
				}
			}

			// finally, set the actual switch value...
			switchValue = newSwitchValue;
		}

		// The subset is read again on every evaluation, even when "select" is absent.
		activeSubset = getAttribute("subset");
	}

	public String getSelector()
	{
		return (switchValue);
	}

	public boolean evaluate(String subset)
	{
		// A pane with no subset matches no selector value.
		return (activeSubset != null ? activeSubset.equals(subset) : false);
	}

	public boolean canProcessEvents()
	{
		// Stays false when a subset is set but the parent is not a SwitchingPane.
		boolean canProcessEvents = false;

		if (activeSubset == null)
		{
			canProcessEvents = super.canProcessEvents();
		}
		else if (getUINode().getParent().getBaseControllerAdapter() instanceof SwitchingPane)
		{
			String switchValue =
				((SwitchingPane)
					(getUINode().getParent().getBaseControllerAdapter())).getSelector();

			// A subset of "x" with a parent selector of "x" allows events; a null parent selector
			// gives false.
			canProcessEvents = activeSubset.equals(switchValue);
		}

		return (canProcessEvents);
	}
}
