package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.ListElement;
import com.talrabex.insight.core.insightwizard.gui.iface.ListPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListPaneModel extends DefaultModel implements ListPane
{


	// whether an event has registered on select change
	boolean isRegistered = false;


	/**
	 *  Constructor:
	 *
	 *  @param	node		The UINode that this model is for.
	 *
	 */
	public ListPaneModel(UINode node)
		throws InsightWizardException
	{
		super(node);
	}


	/**
	 *  Method to be called when the UI Node is to be activated.  If an event
	 *  has been identified by the "select" attribute in the config file,
	 *  begin to listen to it.
	 *
     *
	 *  @param	event	The event that is causing this node to be
	 *					activated.
	 *
	 *  @exception	InsightWizardException	Thrown if an error is caused
	 *										when trying to make an event
	 *										listener.
	 *
	 */
	public void onActivate(IWEventBase event)
		throws InsightWizardException
	{
		super.onActivate(event);

		String registerMethod = getAttribute("select");
		if (registerMethod != null)
		{
			listenOnEvent(registerMethod, "onValueChanged");
			isRegistered = true;
		}
	}


	/**
	 *  Method to be called when the UI Node is to be deactivated.  If an event
	 *  has been listened to, don't listen anymore.
	 *
     *
	 *  @param	event	The event that is causing this node to be
	 *					deactivated.
	 *
	 *  @exception	InsightWizardException	Thrown if an error is caused
	 *										when trying to remove an event
	 *										listener.
	 *
	 */
	public void onDeactivate(IWEventBase event)
		throws InsightWizardException
	{
		super.onDeactivate(event);

		if (isRegistered)
		{
			deregisterEvent(getAttribute("select"));
		}
	}


	/**
	 *  Called when the event named by the "select" attribute is fired.
	 *
	 *
	 *  @param	event	The event that has instigated this method to be
	 *					called.
	 *
	 */
	public void onValueChanged(IWEventBase event)
		throws InsightWizardException
	{
		 // Stub: To be overridden by inheriting classes
	}


	/**
	 *  Update the list elements via the getter method, if there is one, before
	 *  passing the refresh on.
	 *
	 */
	public void onRefresh(IWEventBase event)
		throws InsightWizardException
	{
		if (hasGetterMethod())
		{
			setElements((List)getViaGetterMethod());
		}

		super.onRefresh(event);
	}


	/**
	 *  Return the current list of elements, possibly dynamic selected/unselectable
	 *  items in the list.  If there are not any list elements, this list will
	 *  return an empty one or a list supplied via invariable elements in the xml.
	 *
	 *
	 *	@return	The current list of elements in this list.
	 *
	 */
	public List getElements()
	{
		return(((ListPane)uiNode.getBaseControllerAdapter()).getElements());
	}


	/**
	 *  Get the list of selectable elements from the list that is currently selected.
	 *
	 *
	 *	@return	The list of elements that are selected in the list.
	 *
	 */
	public List getSelectedElements()
	{
		return(((ListPane)uiNode.getBaseControllerAdapter()).getSelectedElements());
	}


	/**
	 *  Set the list of elements that are to be selected within the list.
	 *
	 *
	 *  @param	elements	The list to be selected within the list.
	 *
	 */
	public void selectElements(List elements)
	{
		((ListPane)uiNode.getBaseControllerAdapter()).selectElements(elements);
	}


	/**
	 *  Set the list of selectable elements to be inserted into the list.
	 *
	 *
	 *  @param	items	The list to be put into the list.
	 *
	 */
	public void setElements(List items)
	{
		((ListPane)uiNode.getBaseControllerAdapter()).setElements(items);
	}


	/**
	 *  Avoid implementation specifics, don't have user specify SelectionItem
	 *  or other classes related to a particular implementation.
	 *
     *
	 *  @param	list		The list that is to be made into a list of genericlistelements.
	 *
	 */
	public List convertListToListElements(List list)
	{
 		List rtnBuf = new ArrayList(list.size());
		Iterator it = list.iterator();
		while (it.hasNext())
		{
			rtnBuf.add(new SelectionItem(it.next()));
		}
		return(rtnBuf);
	}


	/**
	 *  Convert a list of ListElements objects to a simple list of objects that
	 *  correspond to those ListElements entries.  The resulting list will
	 *  be calculation independent, and the caller will not have to make
	 *  instanceof checks for the object type.
	 *
	 *
	 *  @param	listElements	The list of ListElements objects to be converted to calculationindependent objects in a list.
	 *
	 *	@return	The list of calculation independent objects that corresponded to alist of ListElements objects.
	 *
	 */
	public List convertListElementsToList(List listElements)
	{
 		List rtnBuf = new ArrayList(listElements.size());
		Iterator it = listElements.iterator();
		while (it.hasNext())
		{
			rtnBuf.add(((ListElement)it.next()).getListObject());
		}

		return(rtnBuf);
	}

}
