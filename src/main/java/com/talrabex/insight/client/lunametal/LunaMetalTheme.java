package com.talrabex.insight.client.lunametal;

import com.talrabex.insight.client.CollectionConfiguration;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * <b>LunaMetalTheme</b> gives Luna's metal L&F the colours and fonts of the CollectionConfiguration:
 * light text on dark controls and windows, highlighted in the highlight colour.
 */
public class LunaMetalTheme extends DefaultMetalTheme
{
    public String getName()
    {
	return "Luna";
    }

    // focus, selections and active borders
    protected ColorUIResource getPrimary1()
    {
	return new ColorUIResource(CollectionConfiguration.HIGHLIGHT_COLOR);
    }

    protected ColorUIResource getPrimary2()
    {
	return new ColorUIResource(CollectionConfiguration.RULE_COLOR);
    }

    protected ColorUIResource getPrimary3()
    {
	return new ColorUIResource(CollectionConfiguration.SELECTED_WINDOW_BACKGROUND);
    }

    // control shadows and backgrounds
    protected ColorUIResource getSecondary1()
    {
	return new ColorUIResource(CollectionConfiguration.BORDER_ACTIVE_SHADOW);
    }

    protected ColorUIResource getSecondary2()
    {
	return new ColorUIResource(CollectionConfiguration.RULE_COLOR);
    }

    protected ColorUIResource getSecondary3()
    {
	return new ColorUIResource(CollectionConfiguration.BACKGROUND_COLOR);
    }

    // text, and the background of text fields and lists
    protected ColorUIResource getBlack()
    {
	return new ColorUIResource(CollectionConfiguration.TEXT_COLOR);
    }

    protected ColorUIResource getWhite()
    {
	return new ColorUIResource(CollectionConfiguration.WINDOW_BACKGROUND);
    }

    public ColorUIResource getInactiveSystemTextColor()
    {
	return new ColorUIResource(CollectionConfiguration.DISABLED_COLOR);
    }

    public FontUIResource getControlTextFont()
    {
	return new FontUIResource(CollectionConfiguration.BUTTON_FONT);
    }

    public FontUIResource getMenuTextFont()
    {
	return new FontUIResource(CollectionConfiguration.BUTTON_FONT);
    }

    public FontUIResource getSystemTextFont()
    {
	return new FontUIResource(CollectionConfiguration.TEXT_FONT);
    }

    public FontUIResource getUserTextFont()
    {
	return new FontUIResource(CollectionConfiguration.TEXT_FONT);
    }

    public FontUIResource getSubTextFont()
    {
	return new FontUIResource(CollectionConfiguration.SMALL_FONT);
    }

    public FontUIResource getWindowTitleFont()
    {
	return new FontUIResource(CollectionConfiguration.TITLE_FONT);
    }

    /**
     * Adds the defaults the Luna UI classes read: the check box border colour and icon, the
     * combo box popup border, the disabled button text.
     */
    public void addCustomEntriesToTable(UIDefaults table)
    {
	super.addCustomEntriesToTable(table);
	Object[] defaults = {
	    "CheckBox.bordercolor", getPrimary1(),
	    "CheckBox.icon", new LunaMetalCheckBoxIcon(),
	    "LunaMetalComboBox.popupBorder", BorderFactory.createLineBorder(CollectionConfiguration.RULE_COLOR),
	    "Button.disabledText", getInactiveSystemTextColor()
	};
	table.putDefaults(defaults);
    }
}
