/*
 * Keeps a picker's color on its peer controller, not in the model; on refresh, a value from the
 * bound getter, if one exists, is pushed to the peer before the inherited button refresh runs.
 */
package com.talrabex.insight.core.insightwizard.gui.model;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.ColorPicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Color;

/**
 * <ColorPicker> tag - buttonModel type... basically pops up a ColorChooser when
 * it is clicked on
 */
public class ColorPickerModel extends ButtonModel implements ColorPicker
{
    public ColorPickerModel(UINode node)
    {
        super(node);
    }

    /**
    * onRefresh intercept to set colors.
    */
    public void onRefresh(IWEventBase evtBase) throws InsightWizardException
	{
    	// Without a getter method the peer keeps whatever color it already has.
    	if (hasGetterMethod()) {
            // The getter's result must be a Color, or this cast throws ClassCastException.
            setColor((Color)super.getViaGetterMethod());
        }

        super.onRefresh(evtBase);
    }

    /**
     * getColor()
     */
    public Color getColor()
    {
        // No color is cached here, so each call reads the peer's current value.
        return ((ColorPicker)getPeerController()).getColor();
    }

	/**
     * setColor()
     */
    public void setColor(Color color)
    {
        ((ColorPicker)getPeerController()).setColor(color);
    }
}
