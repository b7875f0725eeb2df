package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.iface.CoreConsts;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWActionEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWButtonEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.CoreUtilities;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
* AbstractButton helper class used by Button, CheckBox, RadioButton and ToggleButton
*
*/
public abstract class AbstractButtonViewAdapter extends EnabledObjectViewAdapter
	implements CoreConsts, Switchable
{
	/** The icon used by this button's initialization */
	protected Icon buttonIcon = null;
    /** The action event (bound to the button). */
	protected IWActionEvent ev = null;
	/** The active subset that determines if this button has been selected. */
	protected String activeSubset = null;
	
	/**
	 * Constructs a new AbstractButtonViewAdapter with the specified UI
	 * Node.
	 *
	 */
	public AbstractButtonViewAdapter(UINode parentNode)
	{
		super(parentNode);
		// Read once at construction; if the "subset" attribute is absent, evaluate never matches.
		activeSubset = getAttribute("subset");
	}

	/**
	* Updates the MVC view component bound to this adapter. 
	 */
	public void updateUIComponent()
		throws InsightWizardException
	{
		((AbstractButton) getJComponent()).
			setBorder(InsightWizardUtils.getBorderStyle(getAttribute("border")));
		((AbstractButton) getJComponent()).
			setBackground(InsightWizardUtils.decodeColor(getAttribute("bgcolor")));
		
		Color fgColor = InsightWizardUtils.decodeColor(getAttribute("fgcolor"));
		((AbstractButton) getJComponent()).
			setForeground(fgColor);
		((AbstractButton) getJComponent()).
			putClientProperty("Button.disabledText", getStyle().getDisabledForeground());
		((AbstractButton) getJComponent()).
			setToolTipText(getToolTipText());
		
		setButtonIcon();	
        setCursor();
	}

	protected void setButtonIcon()
	{
		//Set the icon based on the default attribute
		String iconStr = getAttribute("icon");
		
		// An "icon" attribute takes precedence, and in that case no display text is set here.
		if (iconStr != null)
		{
			buttonIcon = CoreUtilities.getIcon(iconStr);
			((AbstractButton) getJComponent()).setIcon(buttonIcon);
		}
		else	//no icon defined, show the display text instead
		{
			((AbstractButton) getJComponent()).setText(getDisplayText());
		}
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
		super.onActivate(activateEvent);
		
		// Swing's setAction copies the action's enabled state onto the button, so the current
		// state is captured first and restored at the end.
		boolean buttonEnabled = ((AbstractButton) getJComponent()).isEnabled();
		
		// A missing "action" attribute or "event_nil" leaves the button without an action.
		ev = createButtonEvent(getAttribute("action"));
		if (ev != null) {
			((AbstractButton) getJComponent()).setAction(ev);
		}
		
		// setAction may overwrite the text and icon from the action's properties, so the adapter's
		// own icon or text is applied again.
		if (buttonIcon == null)
			((AbstractButton) getJComponent()).setText(getDisplayText());
		else
			((AbstractButton) getJComponent()).setIcon(buttonIcon);

		//Once the button event is set, the enabled state may have changed.
		((AbstractButton) getJComponent()).setEnabled(buttonEnabled);
	}

	/**
	 * Sets whether the button can be pressed.
	 *
	 * @param enable True to enable and false to disable button.
	 *
	 */
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
	}
	
	/**
	* Allows the MVC view component to tear down APIs used by this adapter. <b>MUST</b> be
	* called by an overriding implementation.
	*
	 */
	public void onDeactivate(IWEventBase deactivateEvent)
		throws InsightWizardException
	{
		super.onDeactivate(deactivateEvent);
		
		if (ev != null)
		{	
			boolean buttonEnabled = ((AbstractButton) getJComponent()).isEnabled();
			
			((AbstractButton) getJComponent()).removeActionListener(ev);
			// Clearing ev makes a second deactivation skip this block.
			ev.deinit();
			ev = null;
			
			//Once the button event is removed, the enabled state may have changed.
			((AbstractButton) getJComponent()).setEnabled(buttonEnabled);
		}
	}

	/**
	 * Gets the abstract button for this adapter.
	 *
	 * @return The abstract button.
	 *
	 */
	public AbstractButton getAbstractButton()
	{
		return (AbstractButton)getJComponent();
	}

	/**
	 * Creates the event handler to be used by the abstract button.
	 *
	 * @param actionSrc The source of the action.
	 *
	 * @return The event handler responsible for handling events from this
	 * button, or <code>null</code> if there is no action.
	 *
	 */

	public IWButtonEvent createButtonEvent(String actionSrc)
		throws InsightWizardException 
	{
		// "event_nil" is treated the same as a missing action, so no event is created.
		if((actionSrc == null) || (actionSrc.equals("event_nil"))) {
			return null;
		}
		
	  	return (IWButtonEvent) createEvent(IWEventType.BUTTON_EVENT, actionSrc);
	}
	
	/**
	* JButtons take focus; therefore this returns <code>true</code>.
    * @return <code>true</code>
    *
    */
    protected boolean isFocusable()
    {
        return true;
    }

	/**
	* @see Switchable#evaluate
	*/
	public boolean evaluate(String seekVal) {
		// Exact, case-sensitive match; a null seek value or a null subset gives false.
		return (activeSubset != null && activeSubset.equals(seekVal)) ? true : false;
	}

}
