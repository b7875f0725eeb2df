package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Image;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.ImageIcon;

/**
 *  The model for a picture within the wizard.
 *
 */
public class ImageModel extends DefaultModel implements Image
{


	/**
	 *  Constructor:
	 *
	 *  @param	node		The uinode that this model is for.
     *
	 */
	public ImageModel(UINode node)
	{
		super(node);
	}


	/**
	 *  Update the picture if it is a dynamic one specified by a getter method.
	 *
	 */
	public void onRefresh(IWEventBase event)
		throws InsightWizardException
	{
		if (hasGetterMethod())
		{
			setImage((ImageIcon)getViaGetterMethod());
		}
		super.onRefresh(event);
	}


	/**
	 *  Set the image icon that is shown in the pane with the given file name.
	 *
	 *
	 *  @param	iconName		The filename of the icon to be inserted and shown.
	 *
	 */
	public void setImage(String iconName)
	{
		((Image)getPeerController()).setImage(iconName);
	}


	/**
	 *  Set the image icon that is shown in the pane.
	 *
	 *
	 *  @param	icon		The imageicon to be inserted and shown.
	 *
	 */
	public void setImage(ImageIcon icon)
	{
		((Image)getPeerController()).setImage(icon);
	}

}
