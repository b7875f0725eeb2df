package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWActivationEvent;
import com.talrabex.insight.core.insightwizard.gui.iface.CardPane;
import com.talrabex.insight.core.insightwizard.gui.iface.CardSelector;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A class that acts as an adapter between a WizardFrame and View
 * Controller. Implements the CardPane interface.
 *
 */
public class CardPaneViewAdapter extends PaneViewAdapter implements CardPane
{
	/**
	 * -1 means no card is shown. Otherwise this is an index into the layout component's children,
	 * which addChildComponents adds in getChildBaseViews order.
	 */
	protected int activeChild = -1;	//child pane selected by user

	/**
	 * Constructs a CardPaneViewAdapter with the specified UI Node.
	 *
	 */
	public CardPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	/**
	 * Gets the active pane index that is displayed.
	 *
	 * @return The active pane index.
	 *
	 */
	public int getActivePane()
	{
		return activeChild;
	}

	/**
	 * Reframes all the child GUI components to the bounds of this pane's panel.
	 * 
	 * The method is called by:
	 * 1. setActivePane: when changing views
	 * 2. boundsChanged: when the bounds of the pane are changed
	 * 
	 */
	public void finalizeLayout()
	{
		// Cards are positioned relative to the panel and each fills it entirely: a 400x300 panel
		// gives every card the bounds 0,0,400,300.
		Rectangle compBounds = 
			new Rectangle(0, 
					0, 
					getJPanel().getBounds().width,
					getJPanel().getBounds().height);

		//sets the pane bounds
		for(int ctr=0; ctr < getLayoutComponent().getComponentCount(); ctr++)
		{
			getLayoutComponent().getComponent(ctr).setBounds(compBounds);
		}	
	}
	
	/**
	 * Sets the active pane for this pane.
	 *
	 * @param index The active pane.
	 *
	 * @throws InsightWizardException Thrown if an error occurs.
	 *
	 */
	public void setActivePane(int index)
		throws InsightWizardException
	{
		// Layout runs first so the card being activated already has its final size.
		finalizeLayout();
		
		IWActivationEvent event = (IWActivationEvent)createEvent(IWEventType.ACTIVATE_EVENT, "event_cardswitch");
		CardViewAdapter viewAdapter = null;
		// The old card is deactivated before activeChild changes; the same event object then
		// activates the new card.
		if (activeChild != -1) {
			//deactivate the currently shown card
			viewAdapter = (CardViewAdapter)(
					(JComponent)getLayoutComponent().getComponent(activeChild)).getClientProperty("com.talrabex.insight.core.insightwizard.swing.view.JCOMPKEY");
			
			viewAdapter.onDeactivate(event);
		}
		
		activeChild = index;
		// A negative index leaves no card active.
		if (activeChild >= 0) {
			//activate the newly selected card
			viewAdapter = (CardViewAdapter)(
					(JComponent)getLayoutComponent().getComponent(activeChild)).getClientProperty("com.talrabex.insight.core.insightwizard.swing.view.JCOMPKEY");
			viewAdapter.getPeerController().onActivate(event);
		}
		
		getJPanel().invalidate();
		refreshUI();
	}

	protected void boundsChanged() {
		finalizeLayout();
	}
	
	/**
	 * Adds the components of all child views to the layout component, which
	 * uses no layout manager. The child components start out hidden.
	 *
	 */
	public void addChildComponents()
	{
		// There is no layout manager because finalizeLayout sets bounds by hand; removeAll keeps
		// repeated calls from adding children twice.
		getLayoutComponent().setLayout(null);
		getLayoutComponent().removeAll();
		
        com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter[] childComps = getUINode().getChildBaseViews();
		
		for(int ctr=0; ctr < childComps.length; ctr++)
		{
			SwingViewAdapter curSwingView = (SwingViewAdapter)childComps[ctr];
			// Children start hidden, and this method never shows them.
			curSwingView.getJComponent().setVisible(false);			
			getLayoutComponent().add(curSwingView.getJComponent());
            curSwingView.setupKeyMap();
		}
	}

	/**
	 * Takes the selector object and determines which CardPane needs to
	 * be displayed
	 *
	 * @param selector
	 * @return  The active pane number.
	 * @throws InsightWizardException
	 */
	public int selectPane(Object selector) throws InsightWizardException {
		String selectorStr;

		// A null selector clears the active card. A non-null selector that matches no card leaves
		// the current card active.
		if((selectorStr = evaluateMatchObject(selector)) != null)
		{			
			com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter[] testComp = getUINode().getChildBaseViews();

			//iterate through all children looking for child that
			//matches the seek value
			for(int cardNum=0; cardNum < testComp.length; cardNum++)
			{
				CardViewAdapter curCard = (CardViewAdapter)testComp[cardNum];
				
				if(curCard.evaluate(selectorStr))
				{
					// The first matching card wins.
					setActivePane(cardNum);
					break;
				}
			}
		}
		else
		{
			setActivePane(-1);	//nothing found: don't show any CardViews; this is same as
								//JPanel with null Layout Manager
		}
		
		return activeChild;
	}

	/**
	 *  Gets the selector string for the given object.
	 *
	 * @param selector The selector object.
	 * @return The selector string, or <code>null</code> if the object is null.
	 *
	 */
	protected String evaluateMatchObject(Object selector)
	{
		String retVal;

		if (selector == null) return null;

		// A CardSelector supplies its own string; any other object is matched by its toString
		// value.
		retVal = ((selector instanceof CardSelector) ?
				((CardSelector)selector).getSelectorString() :
				selector.toString());

		return retVal;
	}	
}
