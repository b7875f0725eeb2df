package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Card;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.regex.Pattern;

import javax.swing.JComponent;

/**
 * A class that acts as an adapter between a WizardComponent and
 * a View Controller. Implements the Card interface.
 *
 */
	
public class CardViewAdapter extends PaneViewAdapter
	implements Card
{
	/** Character mask used to match the character selector. */
	protected Pattern charMask = null;

	/**
	 * Constructs a CardViewAdapter with the specified UI Node.
	 *
	 */
	public CardViewAdapter(UINode parentNode)
	{
		super(parentNode);
		
		charMask = Pattern.compile(getAttribute("selector"), Pattern.DOTALL);
	}

	/**
	* @see Card#evaluate
	 */
	public boolean evaluate(String seekval)
	{
		return charMask.matcher(seekval).matches();
	}

	/**
	* Sets the Pane borders, colors and any other properties that the panes themselves control
	*
 	* @param c the component on which to (re)set the properties
	*/
	protected void setPaneProperties(JComponent c)
	{
		super.setPaneProperties(c); 
	}
	

	public void switchIn()
	{
		getJPanel().setVisible(true);
	}

	public void switchOut()
	{
		getJPanel().setVisible(false);
	}


	/**
	 * Allows the MVC view component bound to this adapter to set itself up for use. The
	 * <code>activate</code> function is called only after all UI Nodes have been created and
	 * gone through their version of <code>updateUIComponent</code>. This ensures that each UI
	 * component has access to all other UI components.
	 *
	 */
	public void onActivate(IWEventBase activateEvent)
		throws InsightWizardException
	{	
		//a card switch makes this card visible
		if (activateEvent.getEventID().equals("event_cardswitch")) {
			switchIn();
		}
		
		super.onActivate(activateEvent);
	}

	/**
	* Allows the MVC view component to tear down APIs used by this adapter. <b>MUST</b> be
	* called by an overriding implementation.
	*
	 */
	public void onDeactivate(IWEventBase deactivateEvent)
		throws InsightWizardException
	{
		if (deactivateEvent.getEventID().equals("event_cardswitch")) {
			switchOut();
		}
		super.onDeactivate(deactivateEvent);
	}
}
