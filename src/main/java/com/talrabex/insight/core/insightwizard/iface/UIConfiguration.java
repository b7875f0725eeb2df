/*
 * Declares the settings the wizard reads from one object: a resource bundle lookup, integer layout
 * and image values, and the fonts and colors used across its windows.
 */
package com.talrabex.insight.core.insightwizard.iface;

import com.talrabex.insight.core.util.BaseResourceBundle;

import java.awt.Color;
import java.awt.Font;

public interface UIConfiguration
{
	/**
	 * Selects a bundle from two strings, a prefix and a locale qualifier, and returns the
	 * project's own BaseResourceBundle type.
	 */
	public BaseResourceBundle getResourceBundle(String prefix, String localeQualifier);
	/**
	 * The int settings that follow carry no units or ranges here, so their meaning is fixed by
	 * each implementation.
	 */
	public int getVerticalBarLocation();
	public int getHorizontalBarLocation();
	public Color getBackgroundColor();
	public Color getThesaurusBackgroundColor();
	public int getLargeThumbnailThreshold();
	public int getImageScaleMode();
	public int getDefaultViewResolution();
	public int getMinimumResolution();
	public int getDragSpeedCoefficient();
	public int getScrollSpeedCoefficient();
	public int getMacintoshWidthAdjustment();
	public int getMenuHeight();
	/**
	 * The font getters return java.awt.Font, which is immutable, so callers derive sizes or styles
	 * with deriveFont without altering the shared value.
	 */
	public Font getTitleFont();
	public Font getAlternativeTitleFont();
	public Font getButtonFont();
	public Font getPlainTextFont();
	public Font getAlternativePlainTextFont();
	public Font getSmallFont();
	public Font getStoryFont();
	public Font getPrintFont();
	public Font getHeadlineBoldFont();
	public Font getHeadlinePlainFont();
	/**
	 * Each color role has its own getter, so components can be styled independently of one
	 * another.
	 */
	public Color getControlBackgroundColor();
	public Color getWindowBackgroundColor();
	public Color getActiveWindowBackgroundColor();
	public Color getRuleColor();
	public Color getDisabledColor();
	public Color getHighlightColor();
	public Color getTextColor();
	public Color getSplashDialogBackgroundColor();
	public Color getActiveBorderColor();
	public Color getActiveBorderShadowColor();
	public Color getInactiveBorderColor();
	public Color getInactiveBorderShadowColor();
	public Color getLinkColor();
	public Color getLinkRolloverColor();
	public Color getSubmenuLabelColor();
	public Color getDataRuleColor();
	public Color getTabPaneUnselectedColor();
	public Color getTabPaneSelectedColor();
}
