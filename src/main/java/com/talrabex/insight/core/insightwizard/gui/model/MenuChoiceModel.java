package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.controller.BaseMenuController;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.MenuChoice;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

public class MenuChoiceModel extends EnabledObjectModel implements MenuChoice
{


	/**
	 *  Constructor.
	 *
	 *
	 *  @param	node	The menuuinode that this model is associated with.
	 *
	 */
	public MenuChoiceModel(UINode node)
	{
		super(node);
	}


	/**
	 *  Register this menu choice with the parent menu on activate.
	 *
	 *
	 *  @param	event		The event that is causing this node to be
	 *						activated.
	 *
	 */
	public void onActivate(IWEventBase event)
		throws InsightWizardException
	{
		super.onActivate(event);

		// find the nearest parent UIN that is a menu or menu bar node.
		UINode pnode = uiNode;
		while ((pnode = pnode.getParent()) != null && 
			  !(pnode.getBaseControllerAdapter()  instanceof BaseMenuController));

		((BaseMenuController)pnode.getBaseControllerAdapter()).registerMenuItem(uiNode);
	}

}
