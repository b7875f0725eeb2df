package com.talrabex.insight.client.pcm;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.core.insightwizard.iface.UIConfiguration;
import com.talrabex.insight.core.util.BaseResourceBundle;
import com.talrabex.insight.core.util.ResourceBundleManager;

import java.awt.Color;
import java.awt.Font;

/**
 *  This class
 *  will be a pass thru to the CollectionConfiguration class in the
 *  collections module since that's where UI theming data is stored.
 *
 *  This class is initialized by passing in-- a handle to a {@link CollectionParameters} object--
 *  then it is used to query the Insight {@link InsightWizard wizard} in order
 *  to get UI configuration parameters.
 *
 */

public class PersonalCollectionsUIConfiguration  implements UIConfiguration {

	protected CollectionParameters params;

	/**
	* A wrapper for talking directly to the ResourceBundleManager to fetch
	*  resource data.
	*/
	public static BaseResourceBundle getBaseResourceBundle(String collectionName, String resourceName)
	{
		return(ResourceBundleManager.getInstance().getBaseResourceBundle(collectionName, resourceName));
	}


	/**
	* A wrapper for talking directly to the ResourceBundleManager to fetch
	*  resource data.
	*/

	public static BaseResourceBundle getBaseResourceBundle(String collectionName, String resourceName, boolean dontdebuglog)
	{
		return(ResourceBundleManager.getInstance().getBaseResourceBundle(collectionName, resourceName, dontdebuglog));
	}



	public PersonalCollectionsUIConfiguration( CollectionParameters params ) {
		this.params = params;
	}

	/**
	* Returns a {@link BaseResourceBundle} representing the supplied arguments.
	*
	* @param collectionName the name of the partition requested
	* @param bundleName name of the bundle to get the resource from
	* @return the requested resource bundle object
	*/

	public BaseResourceBundle getResourceBundle(String collectionName, String bundleName)
	{
		return(getBaseResourceBundle(collectionName, bundleName));
	}

	public int getVerticalBarLocation() {
		return CollectionConfiguration.VERTICAL_BAR_X ;
	}

	public int getHorizontalBarLocation() {
		return CollectionConfiguration.HORIZONTAL_BAR_Y ;
	}

	public Color getBackgroundColor() {
		return CollectionConfiguration.BACKGROUND_COLOR ;
	}

	public Color getThesaurusBackgroundColor() {
		return CollectionConfiguration.THESAURUS_BACKGROUND_COLOR ;
	}

	public int getLargeThumbnailThreshold() {
		return CollectionConfiguration.LARGE_THUMBNAIL_THRESHOLD ;
	}

	public int getImageScaleMode() {
		return CollectionConfiguration.IMAGE_SCALE_MODE ;
	}

	public int getDefaultViewResolution() {
		return CollectionConfiguration.DEFAULT_VIEW_RESOLUTION ;
	}

	public int getMinimumResolution() {
		return CollectionConfiguration.MINIMUM_RESOLUTION ;
	}

	public int getDragSpeedCoefficient() {
		return CollectionConfiguration.DRAG_SPEED_COEFFICIENT ;
	}

	public int getScrollSpeedCoefficient() {
		return CollectionConfiguration.SCROLL_SPEED_COEFFICIENT ;
	}


	public int getMacintoshWidthAdjustment() {
		return CollectionConfiguration.MACINTOSH_WIDTH_ADJUSTMENT ;
	}

	public int getMenuHeight() {
		return CollectionConfiguration.MENU_HEIGHT ;
	}


	public Font getTitleFont() {
		return CollectionConfiguration.TITLE_FONT ;
	}

	public Font getAlternativeTitleFont() {
		return CollectionConfiguration.ALT_TITLE_FONT ;
	}

	public Font getButtonFont() {
		return CollectionConfiguration.BUTTON_FONT ;
	}

	public Font getPlainTextFont() {
		return CollectionConfiguration.TEXT_FONT ;
	}

	public Font getAlternativePlainTextFont() {
		return CollectionConfiguration.ALT_TEXT_FONT ;
	}

	public Font getSmallFont() {
		return CollectionConfiguration.SMALL_FONT;
	}

	public Font getStoryFont() {
		return CollectionConfiguration.STORY_FONT;
	}

	public Font getPrintFont() {
		return CollectionConfiguration.PRINT_FONT;
	}

	public Font getHeadlineBoldFont() {
		return CollectionConfiguration.PRINT_HEADLINE;
	}

	public Font getHeadlinePlainFont() {
		return CollectionConfiguration.PRINT_HEADLINE_CH;
	}


	public Color getControlBackgroundColor() {
		return CollectionConfiguration.CONTROL_BACKGROUND;
	}

	public Color getWindowBackgroundColor() {
		return CollectionConfiguration.WINDOW_BACKGROUND;
	}

	public Color getActiveWindowBackgroundColor() {
		return CollectionConfiguration.SELECTED_WINDOW_BACKGROUND;
	}

	public Color getRuleColor() {
		return CollectionConfiguration.RULE_COLOR;
	}

	public Color getDisabledColor() {
		return CollectionConfiguration.DISABLED_COLOR;
	}

	public Color getHighlightColor() {
		return CollectionConfiguration.HIGHLIGHT_COLOR;
	}

	public Color getTextColor() {
		return CollectionConfiguration.TEXT_COLOR;
	}

	public Color getSplashDialogBackgroundColor() {
		return CollectionConfiguration.SPLASH_BACKGROUND;
	}

	public Color getActiveBorderColor() {
		return CollectionConfiguration.BORDER_ACTIVE_HIGHLIGHT;
	}

	public Color getActiveBorderShadowColor() {
		return CollectionConfiguration.BORDER_ACTIVE_SHADOW;
	}

	public Color getInactiveBorderColor() {
		return CollectionConfiguration.BORDER_INACTIVE_HIGHLIGHT;
	}

	public Color getInactiveBorderShadowColor() {
		return CollectionConfiguration.BORDER_INACTIVE_SHADOW;
	}

	public Color getLinkColor() {
		return CollectionConfiguration.DATA_LINK_COLOR;
	}

	public Color getLinkRolloverColor() {
		return CollectionConfiguration.DATA_LINK_ROLLOVER_COLOR;
	}

	public Color getSubmenuLabelColor() {
		return CollectionConfiguration.SUB_MENU_LABEL_TEXT_COLOR;
	}

	public Color getDataRuleColor() {
		return CollectionConfiguration.DATA_WINDOW_DIVIDER_COLOR;
	}

	public Color getTabPaneUnselectedColor() {
		return CollectionConfiguration.TABBED_PANE_UNSELECTED_BACKGROUND;
	}

	public Color getTabPaneSelectedColor() {
		return CollectionConfiguration.TABBED_PANE_UNSELECTED_FOREGROUND;
	}

}
