package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.iface.CoreConsts;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.StatusView;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardPane;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.util.CoreUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
 *
 * The default model for panes within the system.
 *
 *
 */
public class PaneModel extends DefaultModel
	implements WizardPane, CoreConsts
{

	/**
	 *  This is a static method that forms the Header tags required in some dialog that will
	 *  be presented to the user.  This string of html opens a table with a title row
	 *  spanning the given number of columns.
	 *
	 */
	protected static void writeTableHeader(StringBuffer buff, String name, int numCols)
	{
		buff.append("<table border=\"1px\" width=\"100%\">"+NL);
		buff.append("<tr><th colspan=\"").append(""+numCols).append("\" align=\"center\">").append(name).append("</th></tr>"+NL);
	}


	/**
	 *  This is a static method that forms the Header tags required in some dialog that will
	 *  be presented to the user.  This string of html is formed by the parameters passed
	 *  into this method, one header cell per column name.
	 *
	 */
	protected static void writeTableHeader(StringBuffer buff, String[] colNames)
	{
		// Each column gets an equal integer share, and the last one takes the remainder so the
		// widths add up to 100. For example, 3 columns give 33, 33 and 34. An empty array divides
		// by zero and throws ArithmeticException.
		int defPercent = 100 / colNames.length;
		int leftover = 100 - (defPercent * colNames.length);

		buff.append("<tr>"+NL);

		for (int i=0; i < colNames.length; i++)
		{
			int percent = defPercent;
			if (i == colNames.length -1)
			{
				percent += leftover;
			}

			buff.append("<th width=\"").append(""+percent).append("%\" align='left'");

			// Left padding is added only when there is more than one column.
			if (colNames.length > 1)
			{
				buff.append(" style='padding-left: 6px;'");
			}

			buff.append(">").append(colNames[i]).append("</th>"+NL);
		}
		buff.append("</tr>"+NL);
	}


	/**
	 *  This is a static method that forms the Header tags required in some dialog that will
	 *  be presented to the user.  This string of html is formed by the parameters passed
	 *  into this method, based upon what is required for a pane containing 2 columns.
	 *
	 */
	protected static void writeTableHeader(StringBuffer buff, String name1, String name2)
	{
		// A third, empty name is added, so the header has three cells: 33%, 33% and 34%.
		String[] newStr = new String[]{name1, name2, ""};
		writeTableHeader(buff, newStr);
 	}


	/**
	 *  This is a static method that forms the Close tags required for the information
	 *  that will be presented to the user in a table display.
	 *
	 */
	protected static void writeTableFooter(StringBuffer buff)
	{
		buff.append("</table>"+NL);
		buff.append("<p>"+NL);
	}


	/**
	 *  This is a static method that forms the entries in a 2 column display in the
	 *  information that will be presented to the user with an html string.
	 *
	 */
	protected static void writeTableRow(StringBuffer buff, String name, String value)
	{
		// A third, empty entry is added, so the row has three cells, matching the two-name header.
		String[] newStr = new String[]{name, value, ""};
		writeTableRow(buff, newStr);
	}


	/**
	 *  This is a static method that forms a row of entries in the table display
	 *  that will be presented to the user with an html string.  The first entry
	 *  is written as a header cell.
	 *
	 */
	protected static void writeTableRow(StringBuffer buff, String[] entries)
	{
		int defPercent = 100 / entries.length;
		int leftover = 100 - (defPercent * entries.length);

		buff.append("<tr>"+NL);

		int percent;
		for (int i=0; i < entries.length; i++)
		{
			percent = defPercent;
			if (i == entries.length -1)
			{
				percent += leftover;
			}

			// The first entry becomes a shaded header cell and the rest become data cells.
			if (i == 0)
			{
				buff.append("<th bgcolor='#f8f8f8'");
				buff.append(" width='" + percent + "' align='left'");
				buff.append(" valign='top'");
				buff.append(" style='font-style: italic; font-family: roman; padding-left: 6px;'>").append(entries[i]).append("</th>" + NL);
			}
			else
			{
				buff.append("<td ");
				buff.append(" width='" + percent + "' align='left'");
				buff.append(" valign='top'");
				buff.append(" style='font-variant: small-caps; font-family: Verdana, Helvetica, sans-serif;" +
							" padding-left: 6px;'>").append(entries[i]).append("</td>"+NL);
			}
		}

		buff.append("</tr>"+NL);
 	}


	/**
	 *  This is a static method that forms the Header and Footer tags required to make
	 *  a proper html page from an html body supplied in this method.
	 *
	 */
	protected static String createConformantHTMLPage(String pageTitle, String headerBuff)
	{
		// Room for the body plus the fixed wrapper markup. A null body throws NullPointerException
		// here.
		StringBuffer buff = new StringBuffer(headerBuff.length() + 4096);

		buff.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">"+NL);
		buff.append("<html>"+NL);
		buff.append("<head>"+NL);
		// The title element is left out when the title is null or blank.
		if ((pageTitle != null) && !pageTitle.trim().equals(""))
		{
			buff.append("<title>"+pageTitle+"</title>"+NL);
		}
		buff.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">"+NL);
		buff.append("</head>"+NL);
		buff.append("<body>"+NL);
		buff.append(headerBuff);
		buff.append("</body></html>"+NL);

		return(buff.toString());
	}



	// whether an event has registered on enable change
	boolean isRegistered = false;

	// the status viewpool entry to be used when reporting status to the user
	StatusView statusView = null;

	// constant id for a situation where there is no message
	public static final int NULL_MSG_ID = Integer.MIN_VALUE;



	/**
	 * These values double as priorities: updateStatus sorts higher numbers first. Changing their
	 * order changes which message is shown.
	 */
	public static final int STATUS_INFO = 1;
	public static final int STATUS_WARNING = 2;
	public static final int STATUS_ERROR = 3;

	/**
	 *  Constructor:
	 *
	 *
	 *  @param	node			The node that represents the pane.
	 *
	 */
	public PaneModel(UINode node)
	{
		super(node);
	}


	/**
	 *  Set the valid property of the pane, which is always true when it is first
	 *  initialized.
	 *
	 *
	 *  @param	setValid		Whether of not this pane is currently in a valid state,
	 *							and thus can continue beyond it.
	 *
	 */
	public void setValid(boolean setValid)
		throws InsightWizardException
	{
		((WizardPane)getPeerController()).setValid(setValid);
	}


	/**
	 *  Method to be called when the UI Node is to be activated.  If an event is
	 *  specified within the event identified by the "enable" attribute, listen
	 *  for a onEnable().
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
		// The base activation runs before any status message is shown.
		super.onActivate(event);
		
		// If we are being activated via an event, check for a message specified in
		// that event and show it according to its severity:
		if (event instanceof IWNavigationEvent)
		{
			IWNavigationEvent iwne = (IWNavigationEvent)event;

			if (iwne.getMessage() != null)
			{
				// check for the type of the message, and show only if it
				// is of a certain type:
				switch (iwne.getSeverity())
				{
					case STATUS_INFO:
						showInfoStatus(iwne.getMessage());
						break;

					case STATUS_WARNING:
						showWarningStatus(iwne.getMessage());
						break;

					case STATUS_ERROR:
						showErrorStatus(iwne.getMessage());
						break;
				}
			}
		}

		// Show the first of any pending messages currently in the messagelist:
		updateStatus();
		
		// Listen for a method that enables the showing of the pane:
		String registerMethod = getAttribute("enable");
		// isRegistered tells onDeactivate to remove this listener.
		if (registerMethod != null)
		{
			listenOnEvent(registerMethod, "onEnable");
			isRegistered = true;
		}
	}


	/**
	 *  Method to be called when the UI Node is to be deactivated.  If an event
	 *  has been listened to, don't respond any longer.
	 *
     *
	 *  @param	event	The event that is causing this node to be
	 *					deactivated.
	 *
	 *  @exception InsightWizardException Thrown if an exception occurs when
	 *     trying to remove a listener.
	 *
	 */
	public void onDeactivate(IWEventBase event)
		throws InsightWizardException
	{
		super.onDeactivate(event);

		if (isRegistered)
		{
			// The attribute is read again, so it must name the same event that onActivate
			// registered.
			deregisterEvent(getAttribute("enable"));
		}
	}


	/**
	 *  Set whether this pane is enabled/disabled.
	 *
	 *  @param	event	The event that is causing the enable/disable.
	 *
	 */
	public void onEnable(IWEventBase event)
	{
		try
		{
			// An event that is not an IWEnableEvent leaves the enabled state unchanged.
			setEnabled(((IWEnableEvent)event).getEnabledState());
		}
		catch (ClassCastException e)
		{
			if (e == null) e.printStackTrace();
		}
	}


	/**
	 *  Called on a goto event; does nothing by default.
	 *
	 */
	public void onGoto(IWEventBase event)
		throws InsightWizardException
	{

	}


	/**
	 *  Called on a finish event; does nothing by default.
	 *
	 */
	public void onFinish(IWEventBase event)
		throws InsightWizardException
	{

	}

			 
	/**
	 *  Method is used to show a message that says something of informational
	 *  importance.
	 *
	 *
	 *  @param	message		The message to be shown by the status pane.
	 *  @return id			An id of the message, useful in clearing the message
	 *						at the correct time.
	 *
	 */
	public int showInfoStatus(String message)
	{
		return(showInfoStatus(message, CoreUtilities.NULL_OBJECT_ARRAY));
	}


	/**
	 *  Method is used to show a message that says something of informational
	 *  importance.
	 *
	 *
	 *  @param	message		The message to be shown by the status pane.
	 *  @param	arg			The optional parameter that is to be expanded into
	 *						the message where $S is present.
	 *  @return id			An id of the message, useful in clearing the message
	 *						at the correct time.
	 *
	 */
	public int showInfoStatus(String message, Object arg)
	{
		return(showInfoStatus(message, new Object[] {arg}));
	}


	/**
	 *  Method is used to show a message that says something of informational
	 *  importance.
	 *
	 *
	 *  @param	message		The message to be shown by the status pane.
	 *  @param	args		The optional parameters that is to be expanded into
	 *						the message where $S is present.
	 *  @return id			An id of the message, useful in clearing the message
	 *						at the correct time.
	 *
	 */
	public int showInfoStatus(String message, Object[] args)
	{
		int id = updateStatus(STATUS_INFO, message, args);
		return(id);
	}
	

	/**
	 *  Method is used to show a message that stipulates a warning needs to be
	 *  heeded by the user.
	 *
	 *
	 *  @param	message		The message to be shown by the status pane.
	 *  @return id			An id of the message, useful in clearing the message
	 *						at the correct time.
	 *
	 */
	public int showWarningStatus(String message)
	{
		return(showWarningStatus(message, CoreUtilities.NULL_OBJECT_ARRAY));
	}


	/**
	 *  Method is used to show a message that stipulates a warning needs to be
	 *  heeded by the user.
	 *
	 *
	 *  @param	message		The message to be shown by the status pane.
	 *  @param	arg			The optional parameter that is to be expanded into
	 *						the message where $S is present.
	 *  @return id			An id of the message, useful in clearing the message
	 *						at the correct time.
	 *
	 */
	public int showWarningStatus(String message, Object arg)
	{
		return(showWarningStatus(message, new Object[] {arg}));
	}


	/**
	 *  Method is used to show a message that stipulates a warning needs to be
	 *  heeded by the user.
	 *
	 *
	 *  @param	message		The message to be shown by the status pane.
	 *  @param	args		The optional parameters that is to be expanded into
	 *						the message where $S is present.
	 *  @return id			An id of the message, useful in clearing the message
	 *						at the correct time.
	 *
	 */
	public int showWarningStatus(String message, Object[] args)
	{
		int id = updateStatus(STATUS_WARNING, message, args);
		return(id);
	}
	

	/**
	 *  Method is used to show a message that says one or more errors occured.
	 *
	 *
	 *  @param	message		The message to be shown by the status pane.
	 *  @return id			An id of the message, useful in clearing the message
	 *						at the correct time.
	 *
	 */
	public int showErrorStatus(String message)
	{
		return(showErrorStatus(message, CoreUtilities.NULL_OBJECT_ARRAY));
	}


	/**
	 *  Method is used to show a message that says one or more errors occured.
	 *
	 *
	 *  @param	message		The message to be shown by the status pane.
	 *  @param	arg			The optional parameter that is to be expanded into
	 *						the message where $S is present.
	 *  @return id			An id of the message, useful in clearing the message
	 *						at the correct time.
	 *
	 */
	public int showErrorStatus(String message, Object arg)
	{
		return(showErrorStatus(message, new Object[] {arg}));
	}


	/**
	 *  Method is used to show a message that says one or more errors occured.
	 *
	 *
	 *  @param	message		The message to be shown by the status pane.
	 *  @param	args		The optional parameters that is to be expanded into
	 *						the message where $S is present.
	 *  @return id			An id of the message, useful in clearing the message
	 *						at the correct time.
	 *
	 */
	public int showErrorStatus(String message, Object[] args)
	{
		int id = updateStatus(STATUS_ERROR, message, args);
		return(id);
	}
	
	
	/**
	 *  The messagelist is the container for all of the status messages within this
	 *  pane.
	 */
	private Vector msgList = new Vector();
	
	/**
	 *  A getter method is supplied to those who might need to retrieve the most
	 *  up to date list of the message itself, identified only by their integer id.
	 *
     *
	 *  @return The most up to date list of message headers that are pending view
	 *  within this pane.
	 */
	protected Vector getMessageList()
	{
		// Returns the live vector, so changes made by callers affect this pane's messages
		// directly.
		return(msgList);
	}


	private class MsgHeader
	{
		protected int msgType;
		protected int hashCode;
		protected String msgValue;
		protected Object[] msgArgs;

		/**
		 *  Construct a messageheader.  These headers are used to hold
		 *  infomaton about the message that we want to view, but also
		 *  serve as a unique id to the message.  The integer id can be
		 *  used as a key to a successive showing and a hiding of the message
		 *  by this pane.
		 */
		MsgHeader(int type, String msg, Object[] args)
		{
			msgType = type;
			msgValue = msg;
			msgArgs = args;

			// Create the unique identifier based upon where this instance is in
			// memory
			hashCode = hashCode();
		}

		/**
		 *  Release the message text and arguments.
		 */
		void terminate()
		{
			msgValue = null;
			msgArgs = null;
		}
	};


	/**
	 *  Marker interface: panes implementing it keep several messages, ordered
	 *  by severity, instead of only the latest one.
	 *
	 */
	public interface MessageManager
	{


	}


	/**
	 *  Show the message in the pane of the current page, or queues it to be shown
	 *  later if there are other messages that are left to be shown.  This will
	 *  generate an id through the hashcode that it must respond to to deal with
	 *  the clearing of the message at a later time.
	 *
	 *  @param	type		The severity of the message that has been set.
	 *  @param	message		The message to be shown by the status pane.
	 *  @param	args		The optional parameters that is to be expanded into
	 *						the message where $S is present.
	 *	@return	The identifier of the message, for the caller of this method to be able to clearthis message later, when it is required.
	 *
	 */
	protected int updateStatus(int type, String message, Object[] args)
	{
		// handle the formatting of the args within the message, if there are any
		if (message.indexOf("$S") >= 0)
		{
			message = UIManager.expandMacro(message, args);
		}

		Vector tmpList = getMessageList();
 		int targetInd = 0;

		MsgHeader mh = new MsgHeader(type, message, args);

		// See if we allow for multiple messages to be shown here, or if we are
		// to replace the existing message.  Priorities are currently placed on the
		// messages, and they are presented to the user in descending order.
		if (this instanceof MessageManager)
		{
			// Want multiple messages.  Construct a list of the messages, and place
			// the new messages into a proper place for it to be shown based upon
			// it's typed priority
			for (; targetInd < tmpList.size() && type < ((MsgHeader)tmpList.get(targetInd)).msgType;
				 targetInd++);
		}
		else
		{
			// Message list can contain only our one message.  Remove any existing ones
			// if they are to go, so that our new one can be placed within the display
			tmpList.clear();
		}

		if (targetInd == tmpList.size())
		{
			tmpList.add(mh);
		}
		else
		{
			tmpList.insertElementAt(mh, targetInd);
		}

		// Attempt to show the new or any previous messages through our default
		// approach.
		updateStatus();

		// The caller keeps this value to pass later to clearMessage or updateStatus(int).
		return(mh.hashCode());
	}


	/**
	 *  This method will remove all pending messages from the list and clear the
	 *  status bar, then re-enable the navigation.
	 *
	 */
	public void clearStatus()
	{
		// Clears the view and re-enables navigation, even when the list was already empty.
		if (statusView == null) statusView = getUINode().getUIManager().getWizard().getStatusView();
		if (msgList != null)
		{
			msgList.clear();
			statusView.clearStatus();
			fireNavigationEnableEvent(true);
		}
	}


	/**
	 *  Remove the information in the status bar, but not the interrnal list of
	 *  messages that might be pending to be shown in the status display.
	 *
     *
	 */
	public void eraseStatus()
	{
		// Only the display is cleared; the list is kept, so a later updateStatus() shows its head
		// again.
		if (statusView == null) statusView = getUINode().getUIManager().getWizard().getStatusView();
		statusView.clearStatus();
	}


	/**
	 *  A utility method that can be called to determine if there are any messages
	 *  currently pending to be shown within the pane.
	 *
     *
	 *  @return The number of messages that are currently set into this object
	 *  to be viewable by the user.
	 */
	public int getMessageCount()
	{
		return((msgList != null? msgList.size() : 0));
	}


	/**
	 *  Remove a message from the await list to be viewed by the user, based upon
	 *  the integer id supplied to this method.
	 *
	 *  @param	id		Remove this message from the internal list of messages, and
	 *					update the status view with the next status message that
	 *					should be presented, based upon priority.
	 *
     */
	public int clearMessage(int id)
	{
		Vector tmpList = getMessageList();
		for (int i=0; i < tmpList.size(); i++)
		{
			MsgHeader mh = (MsgHeader)tmpList.get(i);
			if (mh.hashCode() == id)
			{
				tmpList.remove(mh);
				// The header is out of the list first, then its text and arguments are released.
				mh.terminate();
				break;
			}
		}

		// attempt to show the new or any previous messages
		if (tmpList.isEmpty()) clearStatus(); else updateStatus();

		// Always returns NULL_MSG_ID, so a caller can write id = clearMessage(id) to drop its
		// stale id. An unknown id leaves the list unchanged, but the status view is still
		// refreshed.
		return(NULL_MSG_ID);
	}


	/**
	 *  This is a convenience method to show the pending messages contained in
	 *  the pane's list.  This method will display the highest priority message
	 *  that should be presented to the user, to be displayed in the status
	 *  area.
	 *
     *
	 */
	protected void updateStatus()
	{
		// The status view is looked up from the wizard on first use and cached for later calls.
		if (statusView == null) statusView = getUINode().getUIManager().getWizard().getStatusView();
		if (msgList != null)
		{
			if (msgList.size() > 0)
			{
				// Only the head of the list is shown, which is the most severe message when the
				// pane is a MessageManager.
				MsgHeader mh = (MsgHeader)msgList.get(0);
 				statusView.clearStatus();
				statusView.setStatusMessage(mh.msgType, mh.msgValue, mh.msgArgs);
				// An error message fires a navigation enable event with true.
				if (mh.msgType == STATUS_ERROR)
				{
					fireNavigationEnableEvent(true);
				}
			}
		}
 	}


	/**
	 *  This is a convenience method to show the pending messages contained in
	 *  the pane's list.  This method will find the specified messageentry and
	 *  show that one in the status bar.  If the message could be found, this
	 *  method will return a string of the message.  If it could not be found,
	 *  this will return null
	 *
     *
	 *  @param	id	The identifier of the message that needs to be shown.
	 */
	protected String updateStatus(int id)
	{
		if (statusView == null) statusView = getUINode().getUIManager().getWizard().getStatusView();
		if (msgList != null)
		{
			for (Iterator iter = msgList.iterator(); iter.hasNext(); )
			{
				MsgHeader mh = (MsgHeader)iter.next();
				// Only shows the matching message. The list order and contents are not changed,
				// and null is returned when no header has this id.
				if (mh.hashCode() == id)
				{
 					statusView.clearStatus();
					statusView.setStatusMessage(mh.msgType, mh.msgValue, mh.msgArgs);
					return(mh.msgValue);
				}
			}
		}
		return(null);
	}


	/**
	 *  Convert a string array into a list of list elements, selecting any entry
	 *  equal to the empty string.
	 *
	 */
	public List convertArrayToListElements(String[] regions)
	{
		return(convertArrayToListElements(regions, ""));
	}


	/**
	 *  Convert a list into a list of list elements, selecting any entry equal to
	 *  the given object.  A null list gives an empty list.
	 *
	 */
	public List convertListToListElements(List list, Object selObject)
	{
		// A null list gives a fixed-size list from Arrays.asList, so adding to it throws
		// UnsupportedOperationException.
		List hvGroups = (list != null? convertArrayToListElements(list.toArray(), selObject) :
			 						   Arrays.asList(EMPTY_STRING_ARRAY));

		return(hvGroups);
	}


	/**
	 *  ListElements objects are compsed of objects and their selectable state.  This
	 *  method will convert a string array into a list of ListElement objects, each
	 *  configured with the selectable state value of the object that is passed into
	 *  this method.  If no object is passed into this method, it is the same as
	 *  passing in a value of null.  If we do not have any array of objects, a
	 *  zero-sized list is created from the array, to ease comparisons and user
	 *  clarity.
	 *
     *
	 *  @param	objects		An array of objects that we wish to put into a list that is loosely formed by a string array.
	 *  @param	selObject	If this object is within the string array, this is the key to the group that is currently selected.
	 */
	public List convertArrayToListElements(Object[] objects, Object selObject)
	{
 		// A null array gives an empty list.
 		objects = (objects != null? objects : EMPTY_STRING_ARRAY);
		List arrayBuf = new ArrayList(objects.length);

		for (int i = 0; i < objects.length; i++)
		{
			Object object = objects[i];
			// With a null selObject nothing is selected. A null element with a non-null selObject
			// throws NullPointerException.
			boolean isSelected = ((selObject != null) && (object.equals(selObject)));

			arrayBuf.add(new SelectionItem(object, isSelected));
		}

		return(arrayBuf);
	}


	/**
	 *  Update the titled border before passing the refresh on.
	 *
	 */
	public void onRefresh(IWEventBase iwe)
		throws InsightWizardException
	{
		// The border is updated before the base refresh runs.
		updateTitledBorder();
		super.onRefresh(iwe);
	}


	/**
	 *  Have the peer controller update the titled border of the pane.
	 *
	 */
	public void updateTitledBorder()
	{
		((WizardPane)getPeerController()).updateTitledBorder();
	}

}
