/*
 * Shows HTML in a pane and opens activated hyperlinks in a browser. On refresh, updateText takes
 * the text from the cached local content, a bound getter or getContent, and pushes non-empty text
 * to the peer controller. getContent reads the "value" attribute or loads the resource named by
 * the "source" attribute. localContent and isContentSet cache that text between refreshes.
 * Activation subscribes to "event_hyperlink" and deactivation drops it.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWHyperlinkEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.HTMLPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.CoreHelper;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

public class HTMLPaneModel extends PaneModel implements HTMLPane
{

    /**
	 * for holding local content string
	 *
	 */
	String localContent = null;
	/**
	 * The flag is set once content comes from the "value" attribute without a getter, or from a
	 * loaded resource. After that, getContent returns the cache without reading again.
	 */
	boolean isContentSet;

    public HTMLPaneModel(UINode node)
    	throws InsightWizardException
    {
        super(node);
    }

    /**
	  * For Getting Text
	  *
	  */
    public String getHTMLText()
	{
		return localContent;
	}

	protected String getContent()
    	throws InsightWizardException
    {
    	if(isContentSet)
    		return localContent;

        // if its not set, try getting the text from the "value" attribute
        localContent = getAttribute("value");		
		if (localContent != null) {
			if (hasGetterMethod()) {
				return (String)getViaGetterMethod();
			}
			else
		        isContentSet = true;
			return localContent;
		}
		
		// The "source" attribute has its macro references resolved before the wizard turns it into
		// a panel path.
		String panel_path = getUINode().getUIManager().getWizard().generatePanelPath(
								UIManager.getResourceManager().resolveMacroReferences(
									getAttribute("source")
								)
							);

	    //if the text wasn't set, try the resource setting of panel.
	    try
	    {
        	ByteArrayInputStream bais = InsightWizardUtils.getResourceAsStream(panel_path);
            // On a ByteArrayInputStream, available() is the count of remaining bytes, so one read
            // fills the array with the whole resource. The bytes are decoded with the platform
            // default charset.
            byte bytes[] = new byte[bais.available()];
            bais.read(bytes);
            
            isContentSet = true;
            localContent = new String(bytes);
            return localContent;
        }
        catch(Throwable t)
        {
        	// On failure the cache holds an error message while isContentSet stays false. Later
        	// updateText calls then find that message through getHTMLText and display it. A null
        	// path yields an empty string instead of an exception.
        	localContent = "<center><b>HTML fetch error</b></center>"; 
        	if (panel_path != null)
            	throw new InsightWizardException(t);
            return "";
        }
    }

    public void onActivate(IWEventBase event)
    	throws InsightWizardException
    {
		super.onActivate(event);
   		listenOnEvent("event_hyperlink", "onHyperlinkUpdate");
    }

    public void onDeactivate(IWEventBase event)
    	throws InsightWizardException
    {
		super.onDeactivate(event);
    	deregisterEvent("event_hyperlink");
    }

    /**
	  * pushes the current HTML text to the peer controller
	  */
    protected void updateText()
    	throws InsightWizardException
    {
    	String text = getHTMLText(); //return local methods
    	if(text == null || text.equals(""))
        {
        	if(hasGetterMethod())
        	{
	            Object obj = getViaGetterMethod();	            
            	if (obj != null)
	                text = obj.toString();	            
        	}
        	else
        	{
        		//otherwise get from content
        		text = getContent();
        	}
        }
        
        if(text != null && !text.equals(""))
	        setHTMLText(text);
    }

    /**
	  * onRefresh for refreshing panes - can be implemented for each controller
	  */
    public void onRefresh(IWEventBase evtBase)
    	throws InsightWizardException
    {
    	updateText();
    	super.onRefresh(evtBase);
    }

    // sets the HTML text on the peer controller
    public void setHTMLText(String text)
    {
        ((HTMLPane)getPeerController()).setHTMLText(text);
    }

	/**
	  * onHyperlinkUpdate call
	  */
	public void onHyperlinkUpdate(IWEventBase evt)
		throws InsightWizardException
	{
		IWHyperlinkEvent iwEvt = (IWHyperlinkEvent)evt;
		// Events whose source hash code differs from this node's are ignored, so each pane handles
		// only hyperlinks raised for it.
		if(iwEvt.getEventSource().hashCode() != getUINode().hashCode())
			return;
    	HyperlinkEvent htmlEvt = (HyperlinkEvent)iwEvt.getEventObject();

		if(htmlEvt.getEventType() ==
			HyperlinkEvent.EventType.ACTIVATED)
    	{
    		URL url = iwEvt.getURL();
    		if(url == null)
    		{
    			String str = htmlEvt.getDescription();
    			if(str != null && str.startsWith("http:"))
    				throw new InsightWizardException("null url specified");
    			
    			try
    			{
	    			url = new URL("http://"+htmlEvt.getDescription());
	    		}
	    		catch(MalformedURLException e)
	    		{
	    			throw new InsightWizardException("invalid url specified: "
	    				+htmlEvt.getDescription());
	    		}
    		}
    		CoreHelper.launchBrowser(url.toString());
    	}
    }

}
