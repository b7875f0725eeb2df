/*
 * Choice field model whose element list and selected item live on the peer controller, cast to
 * ChoiceField. On refresh the list is reloaded from the bound getter, if there is one.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.ChoiceField;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.List;

public class ChoiceFieldModel extends EditFieldModel implements ChoiceField
{
	protected boolean isRegistered;
	public ChoiceFieldModel(UINode node)
    {
        super(node);
    }

    /**
    * onRefresh intercept to set refresh method return
    */
    public void onRefresh(IWEventBase evtBase) throws InsightWizardException
	{
    	// Without a getter the current elements are left untouched. The getter result must be a
    	// List, or the cast fails. Unlike ColumnModel and HTMLPaneModel, this refresh does not
    	// call the parent onRefresh.
    	if (hasGetterMethod())
    	{
            setElements((List)super.getViaGetterMethod());
        }
    }

    /**
    * returns elements
    */
    public List getElements()
    {
        return ((ChoiceField)getPeerController()).getElements();
    }

    /**
    * sets elements
    */
    public void setElements(List list)
    {
        ((ChoiceField)getPeerController()).setElements(list);
    }

    /**
    * returns selected item in choicefield
    */
    public Object getSelectedItem()
    {
        return ((ChoiceField)getPeerController()).getSelectedItem();
    }

    /**
    * sets selected item in choicefield
    */
    public void setSelectedItem(Object obj)
    {
        ((ChoiceField)getPeerController()).setSelectedItem(obj);
    }
}
