package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.TextField;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectableString;

/**
 * Abstract model for viewing and controlling text fields.
 * @see StaticTextFieldModel
 */
public class TextFieldModel extends EnabledObjectModel
    implements TextField
{
	/**
	 * Instantiates a new textfieldmodel with the given treenode.
	 */
    public TextFieldModel(UINode node)
    {
        super(node);
    }

	/**
	 * Handles refresh events (fired by refresh changedAttributeEvents)
	 */
    public void onRefresh(IWEventBase e)
    	throws InsightWizardException
    {
        if(hasGetterMethod())
        {
        	Object value = super.getViaGetterMethod();
            if(value instanceof SelectableString)
            	setText((SelectableString)value);
            else if(value != null)
            	setText(value.toString());
            else
            	setText("");
        }
            
        super.onRefresh(e);
    }
    
	/**
	 * Sets the text (as a plain String).
	 */
    public void setText(String text)
    {
        ((TextField)getPeerController()).setText(text);
    }
    
	/**
	 * Sets the text (as a SelectableString).
	 */
    public void setText(SelectableString text)
    {
        ((TextField)getPeerController()).setText(text);
    } 

	/**
	 * Gets the text of this TextField.
	 * @return The text of this TextField.
	 */
    public String getText()
    {
        return ((TextField)getPeerController()).getText();
    }
}
