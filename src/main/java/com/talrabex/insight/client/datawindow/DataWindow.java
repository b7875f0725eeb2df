package com.talrabex.insight.client.datawindow;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.server.FieldValue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The data window: a record's fields, each with its name over its value.  A value longer than a
 * line shows its first line, cut off with dots, and a button that expands it to the whole text (a
 * shift-click expands or collapses them all); the links in the values open the browser.
 */
public class DataWindow extends JPanel
	implements DataExpanderListener
{
	/** The width of the values' text */
	public static final int TEXT_WIDTH = 240;

	protected JPanel dataHolder = new JPanel();
	/** The expanders of the values shown, and their buttons */
	protected Vector expanders = new Vector();
	protected Vector expanderButtons = new Vector();

	public DataWindow()
	{
		super(new BorderLayout());
		dataHolder.setLayout(new BoxLayout(dataHolder, BoxLayout.Y_AXIS));
		dataHolder.setBackground(CollectionConfiguration.WINDOW_BACKGROUND);
		dataHolder.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JPanel top = new JPanel(new BorderLayout());
		top.setBackground(CollectionConfiguration.WINDOW_BACKGROUND);
		top.add(dataHolder, BorderLayout.NORTH);
		JScrollPane scroller = new JScrollPane(top);
		scroller.setPreferredSize(new Dimension(TEXT_WIDTH + 80, 400));
		add(scroller, BorderLayout.CENTER);
	}

	/** Shows the fields (FieldValues) that have a value */
	public void showData(List fieldValues)
	{
		dataHolder.removeAll();
		expanders.clear();
		expanderButtons.clear();
		for (int i = 0; i < fieldValues.size(); i++)
		{
			FieldValue fieldValue = (FieldValue)fieldValues.get(i);
			if (fieldValue.value == null || fieldValue.value.length() == 0)
				continue;

			JPanel name = new JPanel(new BorderLayout());
			name.setOpaque(false);
			JLabel label = new JLabel(fieldValue.field.getDisplayName());
			label.setFont(CollectionConfiguration.BUTTON_FONT);
			label.setForeground(CollectionConfiguration.HIGHLIGHT_COLOR);
			name.add(label, BorderLayout.WEST);
			dataHolder.add(name);

			DataParser parser = new DataParser(fieldValue.value, TEXT_WIDTH, CollectionConfiguration.TEXT_FONT);
			if (parser.getBodyString().length() == 0)
			{
				dataHolder.add(new MultilineLabel(parser.getHeaderString(), CollectionConfiguration.TEXT_FONT,
					CollectionConfiguration.TEXT_COLOR, TEXT_WIDTH));
			}
			else
			{
				// room for the dots after the line
				MultilineLabel header = new MultilineLabel(parser.getDottedHeaderString() + "...",
					CollectionConfiguration.TEXT_FONT, CollectionConfiguration.TEXT_COLOR, TEXT_WIDTH + 40);
				dataHolder.add(header);
				DataExpander expander = new DataExpander(dataHolder, header, parser.getBodyString(), parser.getHeaderString(),
					CollectionConfiguration.TEXT_FONT, TEXT_WIDTH, this);
				JButton button = new JButton(DataExpander.DATA_EXPAND_PASSIVE);
				button.setRolloverIcon(DataExpander.DATA_EXPAND_ROLLOVER);
				button.setPressedIcon(DataExpander.DATA_EXPAND_SELECTED);
				button.setBorderPainted(false);
				button.setContentAreaFilled(false);
				button.addMouseListener(expander);
				name.add(button, BorderLayout.EAST);
				expanders.add(expander);
				expanderButtons.add(button);
			}
			dataHolder.add(new Divider(TEXT_WIDTH, 6, CollectionConfiguration.WINDOW_BACKGROUND));
		}
		revalidate();
		repaint();
	}

	/** Expands or collapses all the values */
	public void expandAllDataExpanders(boolean expand)
	{
		for (int i = 0; i < expanders.size(); i++)
		{
			((DataExpander)expanders.get(i)).expand(expand, (JButton)expanderButtons.get(i));
		}
	}
}
