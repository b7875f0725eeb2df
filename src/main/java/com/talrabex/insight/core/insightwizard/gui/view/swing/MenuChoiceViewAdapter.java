package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWMenuEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.MenuChoice;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The view of a menu item of the display text, firing the menu event named by the
 * "action" attribute; the "key" attribute gives its accelerator (such as "ctrl O").
 *
 */
public class MenuChoiceViewAdapter extends EnabledObjectViewAdapter
	implements MenuChoice
{
	protected IWMenuEvent ev;

	public MenuChoiceViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		setJComponent(new JMenuItem());
		setItemProperties();
		updateUIComponent();
	}

	/**
	 * Sets the text and accelerator, which setting the action clears.
	 */
	protected void setItemProperties()
	{
		getJMenuItem().setText(getDisplayText());
		if (getAttribute("key") != null)
			getJMenuItem().setAccelerator(KeyStroke.getKeyStroke(getAttribute("key")));
	}

	public JMenuItem getJMenuItem()
	{
		return (JMenuItem)getJComponent();
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		if (getAttribute("action") != null)
		{
			// setAction takes the enabled state from the action, so the item's own state is saved
			// and put back.
			boolean enabled = getJMenuItem().isEnabled();
			ev = (IWMenuEvent)createEvent(IWEventType.MENU_EVENT, getAttribute("action"));
			getJMenuItem().setAction(ev);
			// setAction also replaces the text with the action's own, so the text and key are
			// applied again.
			setItemProperties();
			getJMenuItem().setEnabled(enabled);
		}
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
		super.onDeactivate(event);
		if (ev != null)
		{
			// The click no longer reaches the event. ev is cleared, so a second deactivation does
			// nothing.
			getJMenuItem().removeActionListener(ev);
			ev.deinit();
			ev = null;
		}
	}
}
