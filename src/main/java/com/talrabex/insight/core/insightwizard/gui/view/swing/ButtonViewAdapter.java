package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWButtonEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Button;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.swing.RolloverButton;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * A class that acts as an adapter between a WizardComponent and
 * a View Controller. Implements the Button interface.
 *
 */
public class ButtonViewAdapter extends AbstractButtonViewAdapter
	implements Button
{
	protected boolean rolloverStyle;
	
	/**
	 * Constructs a ButtonViewAdapter with the specified UI Node.
	 *
	 */
	public ButtonViewAdapter(UINode parentNode)
	{
		super(parentNode);
        
        String buttonType = getAttribute("type");
        
        if(buttonType != null)
        	rolloverStyle = buttonType.equals("rollover");
	}

	/**
	 * When the UI Nodes are being created, <code>createUIComponent</code>
	 * of the <code>BaseViewAdapter</code> will be called. If the
	 * adapter creates its own view, it overrides this and provides its own
	 * view here. Otherwise, the adapter takes the peer MVC view as its own
	 * view (which can be done in this method, if desired).
	 */
	public void createUIComponent()
		throws InsightWizardException
	{
		setJComponent(rolloverStyle ? new RolloverButton((IWButtonEvent) null) 
								: new JButton((IWButtonEvent) null));
		updateUIComponent();
	}

	public JButton getJButton()
	{
		return (JButton) getJComponent();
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
		
		if(new Boolean(getAttribute("default")).booleanValue()) {
			if(getRootPane() != null) {
				getRootPane().setDefaultButton(getJButton());
			}
			else
			{
				getRootPane();
			}
		}
		
		getJButton().setToolTipText(getToolTipText());
	}
	
	/**
	 * Returns the root pane of this JButton.
	 */
	private JRootPane getRootPane()
	{
		Container currancestor = getJButton().getParent();

		while(currancestor != null && !(currancestor instanceof JRootPane)) {
			currancestor = currancestor.getParent();
		}

		return (JRootPane) currancestor;
	}
}
