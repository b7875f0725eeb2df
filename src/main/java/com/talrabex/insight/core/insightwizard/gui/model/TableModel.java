package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Table;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.List;

/**
 * An placeholder/facade concrete model for viewing and controlling a Table view.
 */
public class TableModel extends DefaultModel
    implements Table
{
	/**
	 * Instantiates a new tablemodel with the given treenode.
	 */
    public TableModel(UINode node)
        throws InsightWizardException
    {
        super(node);
    }

    /**
	 * Responds to an onRefresh event. It is passed the InsightWizardEvent from the initial posting of the event.
	 */
    public void onRefresh(IWEventBase e)
    	throws InsightWizardException
    {
        if(hasGetterMethod())
            setTableElements((java.util.List)getViaGetterMethod());

        super.onRefresh(e);
    }

	/**
	 * Sets the elements of this table.
	 */
    public void setTableElements(java.util.List elements)
    {
        ((Table)getPeerController()).setTableElements(elements);
    }

    /**
     * Returns the list of elements for this table.
     */
    public java.util.List getTableElements()
    {
        return ((Table)getPeerController()).getTableElements();
    }

    /**
     * Returns the list of selected elements.
     */
    public List getSelectedElements()
    {
        return((Table)getPeerController()).getSelectedElements();
    }    	
	
	/**
	 * Sets the list of selected Elements.
	 */
	 public void setSelectedElements(List selectedElements)
	{
		((Table)getPeerController()).setSelectedElements(selectedElements);
	}
}
