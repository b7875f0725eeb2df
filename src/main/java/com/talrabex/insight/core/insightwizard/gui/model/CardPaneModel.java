/*
 * Switches the visible card of a card pane in response to list selections. Activation subscribes
 * onSelect to the event named by the optional "select" attribute and registers "event_cardswitch".
 * Deactivation undoes both, so activate and deactivate are expected in pairs. onSelect turns a
 * selection into a card choice. The card accessors all delegate to the peer controller cast to
 * CardPane, so the peer must implement that interface.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWSelectEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.CardPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.Arrays;
import java.util.List;

import javax.swing.JList;

/**
 *
  * DataPassProperties:
 * <br><pre>
 * |---------------|----------|------|--------------------------------------------------|
 * | Property Name | Reqd/Opt | Type | Description                                      |
 * |---------------|----------|------|--------------------------------------------------|
 * | select        | Optional | event| Card selected by list                            |
 * |---------------|----------|------|--------------------------------------------------|
 * </pre>
 *
 */
public class CardPaneModel extends PaneModel  implements CardPane
{
	//Implement event bindings for select list attribute
	boolean isRegistered;

    public CardPaneModel(UINode node)
    {
        super(node);
    }

    @Override
	public void onActivate(IWEventBase evt)
			throws InsightWizardException
    {
        super.onActivate(evt);
        String event = getAttribute("select");
        if(event != null) {
            listenOnEvent(event,"onSelect");
            isRegistered = true;
        }
        registerEvent("event_cardswitch");
    }

    @Override
	public void onDeactivate(IWEventBase evt)
			throws InsightWizardException
	{
		super.onDeactivate(evt);
        // The flag is true only when onActivate found a "select" attribute, so deactivation never
        // deregisters an event that was never listened on.
        if (isRegistered)
        {
            String selectEvent = getAttribute("select");
            deregisterEvent(selectEvent);
        }
        deregisterEvent("event_cardswitch");
	}

    public void onSelect(IWEventBase evt)
    	throws InsightWizardException
    {
    	// Events that arrive while the selection is still adjusting are ignored, so only the final
    	// selection switches cards. The cast assumes every event routed here is an IWSelectEvent.
    	if(((IWSelectEvent)evt).getValueIsAdjusting()) {
    		return;
    	}
    	
        Object source = evt.getEventObject()!=null
        				? evt.getEventObject().getSource()
        				: null;

        List selectedObjects = null;
        // A JList source is read directly for its current selection; any other source falls back
        // to the objects carried in the event. With no selection, selectPane(null) is passed to
        // the peer.
        if(source instanceof JList)
        {
            selectedObjects = Arrays.asList(((JList)source).getSelectedValues());
        }
        else
        {
            selectedObjects = ((IWSelectEvent)evt).getSelectedObjects();
        }

        // the first selected object decides the card
        if(selectedObjects != null && selectedObjects.size() > 0)
            selectPane(selectedObjects.get(0));
        else
			selectPane(null);

    }

    /**
     * getActivePane method returns the index of the active card
     *
     */
    public int getActivePane() throws InsightWizardException
    {
        return ((CardPane)getPeerController()).getActivePane();
    }

    /**
     * setActivePane method in CardPane
     *
     */
    public void setActivePane(int i) throws InsightWizardException
    {
        ((CardPane)getPeerController()).setActivePane(i);
    }

    /**
     * selectPane method in CardPane
     *
     */
    public int selectPane(Object obj) throws InsightWizardException
    {
        return ((CardPane)getPeerController()).selectPane(obj);
    }
}
