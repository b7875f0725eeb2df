/*
 * Defines the Luna look and feel as the Metal look and feel with a Luna theme and a few Luna UI
 * delegates. setLookAndFeel installs the theme before installing the look and feel, so the
 * defaults are built from the Luna theme. initClassDefaults lets Metal fill the class table first
 * and then overrides a set of entries, each pairing a UI class ID with the name of the class whose
 * static createUI builds the delegate.
 */
package com.talrabex.insight.client.lunametal;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * <b>LunaMetalLookAndFeel</b> is the L&F class for Luna's metal UI
 */

public class LunaMetalLookAndFeel extends MetalLookAndFeel
{
    /**
     * A public no-argument constructor, so the look and feel can also be created by name rather
     * than only through setLookAndFeel.
     */
    public LunaMetalLookAndFeel()
    {
    }

    public static void setLookAndFeel() throws UnsupportedLookAndFeelException
    {
	// The theme must be set first, because Metal reads the current theme when UIManager installs
	// the look and feel and builds its defaults.
	MetalLookAndFeel.setCurrentTheme(new LunaMetalTheme());
	UIManager.setLookAndFeel(new LunaMetalLookAndFeel());
    }

    protected void initClassDefaults(UIDefaults table) 
    {
	// Metal fills the table first, and putDefaults then overwrites the keys listed below while
	// leaving every other Metal entry untouched.
	super.initClassDefaults(table);
	final String metalPackageName = "javax.swing.plaf.metal.";
	// The array alternates key and class name, so it must keep an even length. ButtonUI,
	// TabbedPaneUI, TreeUI, ComboBoxUI, InternalFrameUI and MultipleSelectionListUI map to Luna
	// classes, and the rest map back to Metal's own delegates.
	final Object[] uiDefaults = {
	    "ButtonUI", "com.talrabex.insight.client.lunametal.LunaMetalButtonUI",
	    "CheckBoxUI",                   (metalPackageName + "MetalCheckBoxUI"),
	    "RadioButtonUI",                (metalPackageName + "MetalRadioButtonUI"),
	    "ToggleButtonUI",               (metalPackageName + "MetalToggleButtonUI"),
	    "ProgressBarUI",                (metalPackageName + "MetalProgressBarUI"),
	    "ScrollBarUI",                  (metalPackageName + "MetalScrollBarUI"),
	    "ScrollPaneUI",                 (metalPackageName + "MetalScrollPaneUI"),
	    "SplitPaneUI",                  (metalPackageName + "MetalSplitPaneUI"),
	    "SliderUI",                     (metalPackageName + "MetalSliderUI"),
	    "SeparatorUI",                  (metalPackageName + "MetalSeparatorUI"),
	    "PopupMenuSeparatorUI",         (metalPackageName + "MetalPopupMenuSeparatorUI"),
	    "TabbedPaneUI", "com.talrabex.insight.client.lunametal.LunaMetalTabbedPaneUI",
	    "TextFieldUI",                  (metalPackageName + "MetalTextFieldUI"),
	    "TreeUI",                       "com.talrabex.insight.client.lunametal.LunaMetalTreeUI",
	    "LabelUI",                      (metalPackageName + "MetalLabelUI"),
	    "ToolBarUI",                    (metalPackageName + "MetalToolBarUI"),
	    "ToolTipUI",                    (metalPackageName + "MetalToolTipUI"),
	    "ComboBoxUI",		   "com.talrabex.insight.client.lunametal.LunaMetalComboBoxUI",
	    "InternalFrameUI",             "com.talrabex.insight.client.lunametal.LunaMetalInternalFrameUI",
	    "DesktopIconUI", (metalPackageName + "MetalDesktopIconUI"),
	    "FileChooserUI", (metalPackageName + "MetalFileChooserUI"),
	    "MultipleSelectionListUI", "com.talrabex.insight.client.lunametal.MultipleSelectionListUI"
	};
	table.putDefaults( uiDefaults );
    }
}
