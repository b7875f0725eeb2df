/*
 * Swaps in Luna colours for the Metal button UI and lets one colour change per button while it
 * runs. The static createUI gives each button its own UI instance and registers that instance as a
 * property listener on the button. installDefaults reads the focus, select and disabled-text
 * colours from UIManager under the UI's property prefix. A later "Button.disabledText" property
 * change on the button then replaces the disabled-text colour that getDisabledTextColor reports.
 */
package com.talrabex.insight.client.lunametal;

import com.talrabex.insight.server.InsightUtilities;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * <b>LunaMetalButtonUI</b> is Luna's metal L&F Button UI
 */


public class LunaMetalButtonUI extends MetalButtonUI implements PropertyChangeListener
{
    public static ComponentUI createUI(JComponent c)
    {
	LunaMetalButtonUI lmt = new LunaMetalButtonUI();

	c.addPropertyChangeListener(lmt);

	return lmt;
    }

    /**
     * Per instance, so the UIManager colours are read only on the first installDefaults call for
     * this UI object. Later calls keep any disabled-text colour set through propertyChange.
     */
    private boolean defaults_initialized = false;

    public void installDefaults(AbstractButton b)
    {
	super.installDefaults(b);
	if (!defaults_initialized)
	{
	    focusColor = UIManager.getColor(getPropertyPrefix() + "focus");
	    selectColor = UIManager.getColor(getPropertyPrefix() + "select");
	    disabledTextColor = 
		    UIManager.getColor(getPropertyPrefix() + "disabledText");
	    defaults_initialized = true;
	}
    }

    /**
     * Returns the field rather than a fresh UIManager lookup, so a colour pushed in by
     * propertyChange takes effect when disabled text is painted.
     */
    protected Color getDisabledTextColor()
    {
	return disabledTextColor;
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
	if (InsightUtilities.isNonEmpty(pce.getPropertyName()))
	{
	    // The name is matched ignoring case, and a non-Color new value is ignored, which leaves
	    // the current colour in place.
	    if (pce.getPropertyName().equalsIgnoreCase("Button.disabledText"))
	    {
		if (pce.getNewValue() instanceof Color)
		{
		    disabledTextColor = (Color)pce.getNewValue();
		}
	    }
	}
    }
}
