package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Password;
import com.talrabex.insight.core.insightwizard.gui.iface.TextField;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectableString;

public class PasswordModel extends EnabledObjectModel implements Password
{


	/**
	 *  Construct a PasswordModel with the specified UINode.
	 *
	 *
	 *  @param  node    the UINode that is associated with this Model
	 *
	 */
	public PasswordModel(UINode node)
	{
		super(node);
	}


	/**
	 *  If the textfield is of a type that is to be setvia a getter method, then
	 *  update that value before fielding the event to the lightwight UI Node.
	 *
	 */
	public void onRefresh(IWEventBase event)
		throws InsightWizardException
	{
		if (hasGetterMethod())
		{
			Object o = super.getViaGetterMethod();
			if (o instanceof SelectableString)
			{
				setText((SelectableString)o);
			}
			else if (o != null)
			{
				setText(o.toString());
			}
			else
			{
				setText("");
			}
		}
		super.onRefresh(event);
	}


	/**
	 *  Set the value of the textfield.
	 *
	 *
	 *  @param	val		The string value to be set into the textfield.
	 *
	 */
	public void setText(String val)
	{
		((Password)getPeerController()).setText(val);
	}


	/**
	 *  Set the value of the textfield, based upon a selectableString.  This method
	 *  will determine whether the data contained within the object is of a type
	 *  that is set via a getter method.
	 *
	 *
	 *  @param	val		The val that is a selectableString, and we must
	 *					determine how to insert the data into the txtfld.
	 *
	 */
	public void setText(SelectableString val)
	{
		((TextField)getPeerController()).setText(val);
	}


	/**
	 *  Get the current string into this textfield.
	 *
	 *
	 *  @return val		The value that is currently contained within the textfield.
	 *
	 */
	public String getText()
	{
		return(((Password)getPeerController()).getText());
	}

}
