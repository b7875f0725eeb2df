package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.NavigationListener;
import com.talrabex.insight.core.insightwizard.gui.iface.StatusView;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.iface.NavigationMap;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * The superclass for all Swing based status pane views.
 *
 * @see com.talrabex.insight.core.insightwizard.gui.view.swing.PaneViewAdapter
 */
public class StatusPaneViewAdapter extends PaneViewAdapter implements NavigationListener,
                                                                StatusView
{
	protected StatusTitle statusTitle;
	protected StatusMessage statusMessage;

	/** the navmap we are listening on */
	protected NavigationMap navMap;

	public StatusPaneViewAdapter(UINode uiNode)
		throws InsightWizardException
	{

		super(uiNode);
		navMap = getUINode().getUIManager().getWizard().getNavigationMap();
		navMap.addNavigationListener(this);
	}

	public void createUIComponent()
		throws InsightWizardException
	{

		setJComponent(new JPanel()
		{
			public void setBounds(int x, int y, int w, int h)
			{

				super.setBounds(x, y, w, h);
				layoutChildren(getSize());
			}
		});

		addChildComponents();

		// Add the title.
		getJComponent().add(statusTitle = new StatusTitle(this));
		statusTitle.setVisible(true);
		getJComponent().add(statusMessage = new StatusMessage(this));
		statusMessage.setVisible(true);
		statusMessage.setBackground(InsightWizardUtils.decodeColor(getAttribute("bgcolor")));

	}

	public void onActivate(IWEventBase event)
		throws InsightWizardException
	{

		super.onActivate(event);
		// this blocks the tab traversal...so that you can't get into the
		// statuspane
		getJPanel().setFocusable(false);
	}

	public void doLayout()
	{

		layoutChildren(new Dimension(getJPanel().getWidth(), getJPanel().getHeight()));
	}

	/**
	 * This method is called to set the status title for this view
	 */
	public void setStatusTitle(String title)
	{

		statusTitle.setStatusTitle(title);
	}

	public void layoutChildren(Dimension theSize)
	{

		Insets theInsets = getJPanel().getInsets();
		Dimension newSize = new Dimension( //get the size of the child panels
			theSize.width - (theInsets.left + theInsets.right),
			(theSize.height - (theInsets.top + theInsets.bottom))/2
		);

            statusTitle.setBounds(theInsets.left, theInsets.top,
                              newSize.width, newSize.height);
            statusMessage.setBounds(theInsets.left, newSize.height + theInsets.top,
                                newSize.width, newSize.height-2);
	}

	public void finalizeLayout()
	{

		layoutChildren(new Dimension(getJPanel().getWidth(), getJPanel().getHeight()));
	}


	// looks at where we are going and changes the
	// title to reflect it.
	public void onNavigate(IWEventBase event)
	{

		IWNavigationEvent navEvent = (IWNavigationEvent) event;

		if (!((event.getEventID().equals("event_proxy_add")) ||
				(event.getEventID().equals("event_proxy_remove")) ||
				(event.getEventID().equals("event_proxy_reset"))))
		{

			navEvent.getDestination().getElement();
			statusTitle.setStatusTitle(getUINode()
							   .getUIManager()
							   .getDisplayResource(navEvent.getDestination()
                        .getElement().searchAttributeList("reskey")));
		}
		else
		{

			logWarning("statuspane - ignoring navmap change");
		}
	}


	/**
	 * use this convenience method to get the title string from the status title
	 * field...this makes it so that you don't need to be moving the status title
	 * component all over the place to get this info.
	 */
	public String getStatusTitle()
	{

		return statusTitle.getStatusTitle();
	}

	public void setStatusMessage(int statusLevel, String statusString,
								 Object[] statusObjects)
	{

		statusMessage.setStatusMessage(statusLevel, statusString, statusObjects);
	}

	public String getStatusMessage()
	{

		return (statusMessage.getStatusMessage());
	}

	public int getStatusLevel()
	{

		return (statusMessage.getStatusLevel());
	}

	public void clearStatus()
	{

		statusMessage.clearStatus();
	}


	/**
	 * handle a pre-onevent notification event if this pane is in onevent mode
	 *
	 * @param event - the event that the onevent dispatcher is about to send out
	 *
	 * @return true to continue sending the event, false to reset the event timeout, and CANCEL the actual event dispatch
	 */
	public boolean preEventNotification(IWEventBase event)
	{

		return (true); // don't do anything if we are in onevent mode
	}

	/**
	 * handle a post-onevent notification event - used if when you need to tell the pane you
	 * CANCELED the dispatch, or if this pane is in onevent mode, and
	 * FINISHED an ON_EVENT dispatch, you can reset a timeout counter or the like
	 *
	 * @param event the event to be dispatched
	 * @param handled	true if some view handled the event, false otherwise..
	 */
	public void postEventNotification(IWEventBase event, boolean handled)
	{
		// don't do anything
	}

}
