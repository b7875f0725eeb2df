package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Selectable;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * Abstract class for all Selectable components.
 */
public class SelectableModel extends EnabledObjectModel
    implements Selectable
{
	/**
	 * Instantiates a new selectablemodel with the specified treenode.
	 */
    public SelectableModel(UINode node)
    {
        super(node);
    }

	/**
	 * Handles refresh events.
	 */
	public void onRefresh(IWEventBase e)
		throws InsightWizardException
	{
		if(hasOccursMethod())
			refreshControlArray();
		else
		{
			if(hasGetterMethod())
			{
				Object value = super.getViaGetterMethod();
	
				if((value != null) && (value instanceof Boolean))
					setSelected(((Boolean)value).booleanValue());
			}
			
			super.onRefresh(e);			
		}
	}
	
	/**
	 * Sets the Selectable as selected.
	 */
    public void setSelected(boolean state)
    {
        ((Selectable)getPeerController()).setSelected(state);
    }

	/**
	 * Gets the selected state of this Selectable. 
	 * @return true if selected, false otherwise.
	 */ 
    public boolean isSelected()
    {
        return ((Selectable)getPeerController()).isSelected();
    }
}
