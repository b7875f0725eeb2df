package com.talrabex.insight.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.util.List;
import java.util.Vector;

/**
 * The client's configuration: the collections in use and the fonts, colours and sizes the
 * windows are drawn with.  The program sets the collections as the user opens them.
 */
public class CollectionConfiguration
{
	/** The collections the user has opened (TrinityCollectionInfos) */
	public static List SELECTED_COLLECTIONS = new Vector();

	/** The collections open to the user (TrinityCollectionInfos), null until known */
	public static List USER_COLLECTIONS = null;

	// fonts
	public static Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 14);
	public static Font ALT_TITLE_FONT = new Font("Serif", Font.BOLD, 14);
	public static Font BUTTON_FONT = new Font("SansSerif", Font.BOLD, 11);
	public static Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, 12);
	public static Font ALT_TEXT_FONT = new Font("Serif", Font.PLAIN, 12);
	public static Font SMALL_FONT = new Font("SansSerif", Font.PLAIN, 10);
	public static Font STORY_FONT = new Font("Serif", Font.PLAIN, 13);
	public static Font PRINT_FONT = new Font("Serif", Font.PLAIN, 10);
	public static Font PRINT_HEADLINE = new Font("Serif", Font.BOLD, 12);
	/** The headline font for Chinese text, which has no bold face */
	public static Font PRINT_HEADLINE_CH = new Font("Serif", Font.PLAIN, 12);

	// colours
	public static Color BACKGROUND_COLOR = new Color(51, 51, 51);
	public static Color WINDOW_BACKGROUND = new Color(34, 34, 34);
	public static Color SELECTED_WINDOW_BACKGROUND = new Color(68, 68, 68);
	public static Color CONTROL_BACKGROUND = new Color(85, 85, 85);
	public static Color THESAURUS_BACKGROUND_COLOR = new Color(45, 45, 60);
	public static Color SPLASH_BACKGROUND = new Color(20, 20, 20);
	public static Color TEXT_COLOR = new Color(230, 230, 230);
	public static Color DISABLED_COLOR = new Color(128, 128, 128);
	public static Color HIGHLIGHT_COLOR = new Color(230, 160, 40);
	public static Color RULE_COLOR = new Color(102, 102, 102);
	public static Color DATA_LINK_COLOR = new Color(140, 190, 255);
	public static Color DATA_LINK_ROLLOVER_COLOR = new Color(255, 255, 255);
	public static Color DATA_WINDOW_DIVIDER_COLOR = new Color(90, 90, 90);
	public static Color SUB_MENU_LABEL_TEXT_COLOR = new Color(170, 170, 170);
	public static Color BORDER_ACTIVE_HIGHLIGHT = new Color(150, 150, 150);
	public static Color BORDER_ACTIVE_SHADOW = new Color(20, 20, 20);
	public static Color BORDER_INACTIVE_HIGHLIGHT = new Color(100, 100, 100);
	public static Color BORDER_INACTIVE_SHADOW = new Color(40, 40, 40);
	public static Color TABBED_PANE_UNSELECTED_BACKGROUND = new Color(68, 68, 68);
	public static Color TABBED_PANE_UNSELECTED_FOREGROUND = new Color(170, 170, 170);

	// sizes and behaviour
	/** Where the vertical and the horizontal split bars of the main window start */
	public static int VERTICAL_BAR_X = 260;
	public static int HORIZONTAL_BAR_Y = 380;
	/** The thumbnail size (pixels) from which a thumbnail counts as large */
	public static int LARGE_THUMBNAIL_THRESHOLD = 128;
	/** The Image scaling hint images are scaled with */
	public static int IMAGE_SCALE_MODE = Image.SCALE_SMOOTH;
	/** The resolution an image opens at, and the lowest one offered */
	public static int DEFAULT_VIEW_RESOLUTION = 1;
	public static int MINIMUM_RESOLUTION = 0;
	/** How many pixels an image moves for each pixel dragged, and for each scroll step */
	public static int DRAG_SPEED_COEFFICIENT = 2;
	public static int SCROLL_SPEED_COEFFICIENT = 16;
	/** The width the Macintosh look adds to controls */
	public static int MACINTOSH_WIDTH_ADJUSTMENT = 8;
	public static int MENU_HEIGHT = 22;
	public static Dimension MINIMUM_IMAGE_WINDOW_SIZE = new Dimension(200, 150);
}
