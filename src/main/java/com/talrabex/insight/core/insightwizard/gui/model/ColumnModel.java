/*
 * Table column model that reads column properties from the peer controller, which must implement
 * Column. These include justification, editability, width and the editor. Refresh is the one place
 * the model writes: it renames the column from a bound getter before the parent refresh runs.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Column;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.table.TableCellEditor;

public class ColumnModel extends DefaultModel implements Column
{
	public ColumnModel(UINode node)
    {
        super(node);
    }
	
    public void onRefresh(IWEventBase evt) throws InsightWizardException
    {
    	// A null getter result keeps the existing column name. Any other value is converted with
    	// toString, so a number 3 becomes the name "3".
    	if(hasGetterMethod())
    	{
    		Object o = super.getViaGetterMethod();
    		if(o != null)
    			setColumnName(o.toString());
    	}
        super.onRefresh(evt);
    }

    public int getHeaderJustificationHint()
    {
        return ((Column)getPeerController()).getHeaderJustificationHint();
    }

    public int getDataJustificationHint()
    {
        return ((Column)getPeerController()).getDataJustificationHint();
    }

    public boolean isEditable()
    {
        return ((Column)getPeerController()).isEditable();
    }

    public boolean isResizeable()
    {
        return ((Column)getPeerController()).isResizeable();
    }

    public String getColumnName()
    {
        return ((Column)getPeerController()).getColumnName();
    }
    
    public void setColumnName(String name)
    {
        ((Column)getPeerController()).setColumnName(name);
    }
    
    public int getPreferredWidth(int maxWidth)
    {
        return ((Column)getPeerController()).getPreferredWidth(maxWidth);
    }

    /**
     * Of this model's methods, only the editor lookup can throw InsightWizardException.
     */
    public TableCellEditor getEditor()
    	throws InsightWizardException
    {
        return ((Column)getPeerController()).getEditor();
    }
}
