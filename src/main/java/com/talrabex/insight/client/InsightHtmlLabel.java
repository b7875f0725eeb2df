package com.talrabex.insight.client;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * InsightHtmlLabel is a simple label implementation that will display html text.
 *
 * This component is made up of an uneditable, transparent JEditorPane with custom CSS Stylesheet.
 * The basic font characteristics and color can be set using static methods. This makes is so it
 * does not override LAF setup unless the corresponding static method is called.
 */

public class InsightHtmlLabel
    extends JEditorPane
    implements HyperlinkListener
{
	/** The default font to use when rendering text */
	public static Font LABEL_FONT = null;

	/** The default color to use when rendering text */
    public static Color LABEL_COLOR = null;

    /** Prints a debug message of default priority */
    public static void debugOut(String message)
    {
        debugOut(message, 2);
    }

    /** Prints a debug message of specified priority */
    public static void debugOut(String message, int priority)
    {
        Debug.debugOut("InsightHtmlLabel: " + message, priority);
    }

    /** Sets the font family, size and color */
    public static void setTextAppearance(Font font, Color color)
    {
        // Both statics are assigned before the font is read, so a null font still replaces them
        // and then throws NullPointerException on the next line.
        LABEL_FONT = font;
        LABEL_COLOR = color;
        String fontFamily = font.getFamily();
        int fontSize = font.getSize();
        String fontBolding = "plain";
        if (font.isBold()) fontBolding = "bold";
        //create the custom stylesheet rule
        String rule =
            "body {" +
            "FONT-WEIGHT: " + fontBolding + ";" +
            " FONT-SIZE: " + fontSize + "pt;" +
            " COLOR: " + InsightUtilities.colorToHex(color) + ";" +
            " FONT-FAMILY: " + fontFamily + "}";
        // HTMLEditorKit instances share one default StyleSheet, so this body rule affects every
        // HTML document built from the default sheet, not just these labels. Each call adds
        // another body rule to that shared sheet.
        StyleSheet styleSheet = new HTMLEditorKit().getStyleSheet();
        styleSheet.addRule(rule);
        //set the editor kit to use the updated stylesheet
        HTMLEditorKit kit = new HTMLEditorKit();
        kit.setStyleSheet(styleSheet);
    }

    /** Simple wrapper to call getStyledText(text, DATA_LINK_COLOR) */
    public static String getStyledText(String text)
    {
        return getStyledText(text, CollectionConfiguration.DATA_LINK_COLOR);
    }

    /**
     * Performs the following operations on the passed text:
     * <BR>
     * Replace all new-lines with a break ("<br>")
     * Set all contained hyper-links to be colored the same as the Data Links
     */
    public static String getStyledText(String text, Color linkColor)
    {
        String result = text;
        // Newlines become <br> before the link pass. Only a lowercase "<a " followed by a space is
        // matched, so other spellings of the anchor tag keep the default link color.
        result = InsightUtilities.replaceSubstrings(result, "\n", "<br>", true);
        result = InsightUtilities.replaceSubstrings(result,
                                                    "<a ",
                                                    "<a style=\"color:" + InsightUtilities.colorToHex(linkColor) + ";\"",
                                                    true);
        return result;
    }

    /** Creates an InsightHtmlLabel with the supplied text */
    public InsightHtmlLabel(String text)
    {
        super("text/html", getStyledText(text));

        setBorder(new EmptyBorder(0, 0, 0, 0));

        setEditable(false);
        // Non-opaque so the parent's background shows through and the pane reads as a label.
        setOpaque(false);

        addHyperlinkListener(this);

        // Sized to its preferred size up front so the label has a usable size before any layout
        // manager places it.
        setSize(this.getPreferredSize());
        doLayout();
    }

    /** Method of HyperlinkListener interface. Launches browser if a link is clicked */
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        // Only clicks open the browser; hover events are ignored. The raw description is the
        // address because getURL is null when the href cannot form a URL.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            debugOut("Link " + e.getDescription() + " clicked, launching browser with address: " + e.getDescription());

            InsightHelper.launchBrowser(e.getDescription());
        }
    }

}
