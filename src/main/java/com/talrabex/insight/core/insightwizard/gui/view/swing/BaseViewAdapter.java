package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.DefaultBase;
import com.talrabex.insight.core.insightwizard.gui.event.IWEnableEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardComponent;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;
import com.talrabex.insight.core.insightwizard.parser.BeanReference;

/**
 * The base class for all View Adapters in the CoreWizard.
 *
 */

public abstract class BaseViewAdapter
	extends DefaultBase
	implements com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter, InsightWizardConsts, WizardComponent
{
    protected boolean isContentSet;
	protected int activationCounter;
	/**
	 * Constructs a UIComponent with the specified UINode. This also
	 * associates the UINode with the newly constructed UIComponent
	 *
	 */
	public BaseViewAdapter(UINode parentNode)
	{
		super(parentNode);
		getUINode().setBaseViewAdapter(this);
		activationCounter = 0;
	}

	/**
	 * Sets whether the component is enabled or not. This is used to
	 * programatically enable or disable a wizard component.
	 *
	 * @param event The enable event; it tells whether to enable or disable.
	 *
	 */
	public void onEnable(IWEventBase event)
			throws InsightWizardException
	{
		IWEnableEvent enableEvent = (IWEnableEvent)event;

		if(enableEvent.isEnabled()) {
			getPeerView().setEnabled();
		}
		else {
			getPeerView().setDisabled();
		}
	}
	/**
	 * Whether the content of this adapter has been set.
	 *
	 * @return   <code>true</code> if the content is set.
	 */
	public boolean isContentSet()
	{ 
		return this.isContentSet; 
    }
    
    protected void setIsContentSet(boolean set)
    { 
		this.isContentSet = set; 
	}

	/**
	 * The base view adapter was added to its appropriate container.
	 *
	 * @param adoptEvent The adopt event.
	 *
	 */
	public void onAdopt(IWEventBase adoptEvent)
		throws InsightWizardException
	{
	}

	/**
	 * Force this pane to switch such that the next state can be activated
     * @throws InsightWizardException 
	 */
	public void onNext(IWEventBase nextEvent)
	throws InsightWizardException
    {
    }

	/**
	 * Force this pane to switch such that the previous state can be
	 * activated
     * @throws InsightWizardException 
	 */
	public void onPrevious(IWEventBase prevEvent) throws InsightWizardException
    {
    }

	/**
	 * Cancel this pane.
     * @throws InsightWizardException 
	 */
	public void onCancel(IWEventBase cancelEvent)
		throws InsightWizardException
	{
	}


	/**
	 * Exit macro language.
     * @throws InsightWizardException 
	 */
	public void onExit(IWEventBase exitEvent)
		throws InsightWizardException
	{
	}


	/**
	 * Gains focus on any selectable component associated with this base.
	 *
	 */
	protected void onActivateFocus()
	{
	}

	/**
	 * Counts the activation and gives focus to this base.
	 * @throws InsightWizardException 
	 */
	public void onActivate(IWEventBase activateEvent) throws InsightWizardException
	{
		activationCounter++;
		onActivateFocus();
	}

	public int getActivationCounter()
	{
		return activationCounter;
	}

	public void onDeactivate(IWEventBase deactivationEvent)
		throws InsightWizardException
	{
	}

    /**
     * This call is in response to an event occuring within the controller that will change the
     * state of this objects internal data model (ListBox, ComboBox etc)
     * @throws InsightWizardException 
     *
     */
    public void setViaSetterMethod(Object[] updateObj)
            throws InsightWizardException
    {
        getPeerController().setViaSetterMethod(updateObj);
    }
    
    public Object getViaGetterMethod(Object[] infoNeeded) throws InsightWizardException
    {
        return getPeerController().getViaGetterMethod(infoNeeded);
    }
    
    public boolean hasSetterMethod()
    {
        return getPeerController().hasSetterMethod();
    }
	public boolean hasGetterMethod()
	{
		return getPeerController().hasGetterMethod();
	}
    
    /**
     * This call enables a particular event to be processed on the view.  Useful for
     * controlling the change of focus from one view object to another
     * @throws InsightWizardException 
     *
     */
    public void enableEvent(String evDesc) throws InsightWizardException
    {
        getPeerController().enableEvent(evDesc);
    }
    
    /**
     * This call disables a particular event to be processed on the view.  Useful for
     * controlling the change of focus from one view object to another
     * @throws InsightWizardException 
     *
     */
    public void disableEvent(String evDesc) throws InsightWizardException
    {
        getPeerController().disableEvent(evDesc);
    }
    
	/**
	 * Gets the parent view for this adapter.
	 *
	 * @return The parent view.
	 *
	 */
	public com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter getParentView()
	{
		return (com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter)getParent(); 
	}

	public void setCursor(int cursorCode) {
		//implemented by Pane Items (i.e. buttons, editfields, etc...)
	}
	
	public BeanReference getBeanReference(String beanNameRef)
	{
		return getPeerController().getBeanReference(beanNameRef);
	}	
}
