package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.SplitPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * A concrete model for viewing and controlling a SplitPane view.
 */
public class SplitPaneModel extends PaneModel
    implements SplitPane
{ 
	/**
	 * Construct a new SplitPaneModel with the given UI node.
	 */
    public SplitPaneModel(UINode node)
    {
        super(node);
    }

	/**
	 * Register the toggle event.
	 */
    public void onActivate(IWEventBase event)
    	throws InsightWizardException
    {
        super.onActivate(event);

        String toggleEvent = getAttribute("toggle");
        
        if(toggleEvent != null)
        {        
            listenOnEvent(toggleEvent, "onToggle");
            
            isRegistered = true;
        }
    }

  	/**
  	 * Deregister the toggle event.
  	 */
    public void onDeactivate(IWEventBase event)
    	throws InsightWizardException
    {
        super.onDeactivate(event);
        
        if(isRegistered)
            deregisterEvent(getAttribute("toggle"));
    }

  	/**
  	 * Toggle the SplitPane.
  	 */
    public void onToggle(IWEventBase e)
    {
        togglePane();
    }

	/**
	 * Toggle the SplitPane.
	 */
    public void togglePane()
    {
        ((SplitPane)getPeerController()).togglePane();
    }
}
