package com.talrabex.insight.client.datawindow;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.server.InsightDataAnchor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Text wrapped to a width at its spaces and line breaks, one row per line.  The anchors in
 * the text (&lt;a href="..."&gt;text&lt;/a&gt;) are shown as underlined links that open the browser.
 */
public class MultilineLabel extends JPanel
{
	/** Measures the text */
	protected static final JLabel MEASURE = new JLabel();

	protected Font font;
	protected Color color;

	/** The text of each row, with its anchors */
	protected Vector rows = new Vector();

	public MultilineLabel(String text, Font font, Color color, int labelWidth)
	{
		super(new GridLayout(0, 1));
		setOpaque(false);
		this.font = font;
		this.color = color;

		Vector anchors = InsightDataAnchor.extractAnchors(text);
		String plain = (String)anchors.lastElement();
		int start = 0;
		while (start < plain.length())
		{
			int end = start + grabSubstringByPixelWidth(plain.substring(start), font, labelWidth).length();
			addRow(rowText(anchors, plain, start, end));
			start = (end < plain.length() && plain.charAt(end) == '\n') ? end + 1 : end;
		}
	}

	public String getLastRowText()
	{
		return rows.isEmpty() ? "" : (String)rows.lastElement();
	}

	/** Replaces the text of the last row (which may hold anchors) */
	public void setLastRow(String text)
	{
		if (!rows.isEmpty())
		{
			rows.removeElementAt(rows.size() - 1);
			remove(getComponentCount() - 1);
		}
		addRow(text);
		revalidate();
		repaint();
	}

	/** As high as its rows, however high its container */
	public Dimension getMaximumSize()
	{
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}

	protected void addRow(String text)
	{
		rows.addElement(text);
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		row.setOpaque(false);

		Vector links = InsightDataAnchor.extractAnchors(text);
		DataParser.convertToDataLinks(links);
		String plain = (String)links.lastElement();
		int pos = 0;
		for (int i = 0; i < links.size() - 1; i++)
		{
			DataLink link = (DataLink)links.elementAt(i);
			if (link.isValid())
			{
				row.add(createLabel(plain.substring(pos, link.getStartPosition()), color));
				JLabel linkLabel = createLabel(link.getHyperText(), CollectionConfiguration.DATA_LINK_COLOR);
				linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				linkLabel.addMouseListener(link);
				Divider underline = new Divider(0, 1, CollectionConfiguration.DATA_LINK_COLOR);
				link.setLinkRollover(linkLabel, underline, CollectionConfiguration.DATA_LINK_COLOR,
					CollectionConfiguration.DATA_LINK_ROLLOVER_COLOR);

				JPanel underlined = new JPanel(new BorderLayout());
				underlined.setOpaque(false);
				underlined.add(linkLabel, BorderLayout.CENTER);
				underlined.add(underline, BorderLayout.SOUTH);
				row.add(underlined);
				pos = link.getEndPosition() + 1;
			}
		}
		row.add(createLabel(plain.substring(pos), color));
		add(row);
	}

	protected JLabel createLabel(String text, Color foreground)
	{
		JLabel label = new JLabel(text);
		label.setFont(font);
		label.setForeground(foreground);
		return label;
	}

	/** The text of plain[start, end) with the parts inside anchors put back into anchors */
	protected static String rowText(Vector anchors, String plain, int start, int end)
	{
		StringBuffer row = new StringBuffer();
		int pos = start;
		for (int i = 0; i < anchors.size() - 1; i++)
		{
			InsightDataAnchor anchor = (InsightDataAnchor)anchors.elementAt(i);
			int from = Math.max(pos, anchor.getStartPosition());
			int to = Math.min(end, anchor.getEndPosition() + 1);
			if (anchor.isValid() && from < to)
			{
				row.append(plain.substring(pos, from)).append("<a href=\"").append(anchor.getWebAddress())
					.append("\">").append(plain.substring(from, to)).append("</a>");
				pos = to;
			}
		}
		return row.append(plain.substring(pos, end)).toString();
	}

	/**
	 * The longest start of the text, up to its first line break, that fits the width, broken
	 * after a space (which it keeps) when the line goes on.  A word wider than the width is cut;
	 * the result is empty only if the text is or starts with a line break.
	 */
	public static String grabSubstringByPixelWidth(String text, Font font, int width)
	{
		int lineEnd = text.indexOf('\n');
		String line = (lineEnd < 0) ? text : text.substring(0, lineEnd);
		if (computeStringWidth(font, line) <= width)
		{
			return line;
		}

		int fit = 0;
		while (computeStringWidth(font, line.substring(0, fit + 1)) <= width)
		{
			fit++;
		}
		if (Character.isWhitespace(line.charAt(fit)))
		{
			return line.substring(0, fit + 1);
		}
		int cut = fit;
		while (cut > 0 && !Character.isWhitespace(line.charAt(cut - 1)))
		{
			cut--;
		}
		return line.substring(0, (cut > 0) ? cut : Math.max(fit, 1));
	}

	public static int computeStringWidth(Font font, String text)
	{
		return MEASURE.getFontMetrics(font).stringWidth(text);
	}

	/** The text without its leading spaces and tabs */
	public static String trimFront(String text)
	{
		int i = 0;
		while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t'))
		{
			i++;
		}
		return text.substring(i);
	}

	/** The text without its leading line breaks */
	public static String trimNewlines(String text)
	{
		int i = 0;
		while (i < text.length() && (text.charAt(i) == '\n' || text.charAt(i) == '\r'))
		{
			i++;
		}
		return text.substring(i);
	}
}
