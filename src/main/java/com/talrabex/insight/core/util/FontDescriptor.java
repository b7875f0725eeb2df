/*
 * Wraps an AWT font, forwarding its name, style, size and glyph queries, and measures text height
 * and width through font metrics that are created on first use from a new Swing panel and then
 * cached.
 */
package com.talrabex.insight.core.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.Serializable;

import javax.swing.JPanel;

public class FontDescriptor implements Serializable
{
	static final long serialVersionUID = 5394926733558382723L;
	protected FontMetrics metrics;
	protected Font font;

	public FontDescriptor(Font f)
	{
		font = f;
	}

	/**
	 * Arguments go to the Font constructor in name, style, size order.
	 */
	public FontDescriptor(String n, int s, int p)
	{
		this( new Font(n, s, p) );
	}

	public Font getFont()
	{
		return font;
	}

	public FontMetrics getFontMetrics()
	{
		// Metrics are built once and kept, so getFontHeight and getDisplayWidth reuse the same
		// object on every later call.
		if (metrics == null)
			metrics = (new JPanel()).getFontMetrics(font);

		return metrics;
	}

	public String getName()
	{
		return font.getName();
	}

	public int getStyle()
	{
		return font.getStyle();
	}

	public int getSize()
	{
		return font.getSize();
	}

	public String getFamily()
	{
		return font.getFamily();
	}

	public String getFontName()
	{
		return font.getFontName();
	}

	public String getPostScriptName()
	{
		return font.getPSName();
	}

	public int getGlyphCount()
	{
		return font.getNumGlyphs();
	}

	public int getMissingGlyphCode()
	{
		return font.getMissingGlyphCode();
	}

	public String toString()
	{
		return "FontDescriptor:: name: " + getName() +
			", style: " + getStyle() +
			", size: " + getSize();
	}

	public int getFontHeight()
	{
		FontMetrics fm = getFontMetrics();
		return fm.getHeight();
	}

	public int getDisplayWidth(String s)
	{
		FontMetrics fm = getFontMetrics();
		return fm.stringWidth(s);
	}
}
