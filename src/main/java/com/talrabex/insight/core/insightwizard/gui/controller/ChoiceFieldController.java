/*
 * Extends the edit field controller with a list of choices and a selected item. Each call is
 * forwarded unchanged to the peer view cast to ChoiceField, and no list or selection is kept here.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.ChoiceField;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.List;

public class ChoiceFieldController extends EditFieldController
	implements ChoiceField
{
	public ChoiceFieldController(UINode node)
	{
		super(node);
	}

	public List getElements()
	{
		return ((ChoiceField)getPeerView()).getElements();
	}

	public void setElements(List elements)
	{
		((ChoiceField)getPeerView()).setElements(elements);
	}

	public Object getSelectedItem()
	{
		return ((ChoiceField)getPeerView()).getSelectedItem();
	}

	public void setSelectedItem(Object element)
	{
		((ChoiceField)getPeerView()).setSelectedItem(element);
	}
}
