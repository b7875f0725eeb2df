/*
 * Builds the pieces the data window uses for a long text value and checks expanding and
 * collapsing. A DataParser splits the text at 150 pixels into header and body, a MultilineLabel
 * shows the header, and a DataExpander adds the body to the holder after the header on expand and
 * removes it on collapse. findLabel searches a component tree depth first for a label whose text
 * ends with a given string.
 */
package com.talrabex.insight.client.datawindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.client.CollectionConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class DataExpanderTest
{
	@Test
	public void longTextExpandsWithItsLinkAndCollapses()
	{
		String text = "The painting shows <a href=\"http://museum.example/marseille\">the old harbour of Marseille</a>"
			+ " at dawn, with the fishing boats coming home and the market opening on the quay.";
		Font font = CollectionConfiguration.TEXT_FONT;
		DataParser parser = new DataParser(text, 150, font);
		// The split fell inside the link: the body starts again with the anchor's opening tag, so
		// the rest of the link text stays a link.
		assertTrue(parser.getBodyString().startsWith("<a href=\"http://museum.example/marseille\">"));

		JPanel dataHolder = new JPanel();
		dataHolder.setLayout(new BoxLayout(dataHolder, BoxLayout.Y_AXIS));
		MultilineLabel header = new MultilineLabel(parser.getDottedHeaderString(), font, CollectionConfiguration.TEXT_COLOR, 150);
		dataHolder.add(header);
		// A second child follows the header; expanding places the body between the two, which
		// gives three children.
		dataHolder.add(new JPanel());
		DataExpander expander = new DataExpander(dataHolder, header, parser.getBodyString(), parser.getHeaderString(),
			font, 150, null);
		JButton button = new JButton();

		expander.expand(button);
		assertEquals(3, dataHolder.getComponentCount());
		assertSame(header, dataHolder.getComponent(0));
		// When expanded, the header's last row shows the plain header string instead of the dotted
		// one.
		assertEquals(parser.getHeaderString(), header.getLastRowText());
		Container body = (Container)dataHolder.getComponent(1);
		assertTrue(body.getComponentCount() > 2);

		// the rest of the link opens the browser and lights up under the mouse
		JLabel link = findLabel(body, "of Marseille");
		MouseListener[] listeners = link.getMouseListeners();
		// The DataLink listener was added last, so it is read from the end of the array.
		assertTrue(listeners[listeners.length - 1] instanceof DataLink);
		listeners[listeners.length - 1].mouseEntered(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		assertEquals(CollectionConfiguration.DATA_LINK_ROLLOVER_COLOR, link.getForeground());

		// expand(false, button) collapses the text: two children remain, the header returns to its
		// dotted form and the button gets the passive icon.
		expander.expand(false, button);
		assertEquals(2, dataHolder.getComponentCount());
		assertEquals(parser.getDottedHeaderString(), header.getLastRowText());
		assertSame(DataExpander.DATA_EXPAND_PASSIVE, button.getIcon());
	}

	static JLabel findLabel(Container c, String end)
	{
		for (int i = 0; i < c.getComponentCount(); i++)
		{
			Component child = c.getComponent(i);
			if (child instanceof JLabel && ((JLabel)child).getText().endsWith(end)) return (JLabel)child;
			// A match inside a nested container is returned by searching that subtree a second
			// time; the first label in component order wins.
			if (child instanceof Container && findLabel((Container)child, end) != null) return findLabel((Container)child, end);
		}
		return null;
	}
}
