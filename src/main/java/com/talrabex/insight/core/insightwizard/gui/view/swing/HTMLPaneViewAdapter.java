/*
 * Shows HTML in a read-only JEditorPane, which fills the pane's panel inside a scroll pane. Each
 * hyperlink notification becomes an IWHyperlinkEvent under the fixed id "event_hyperlink", with
 * the Swing HyperlinkEvent attached, and is fired. setHTMLText swaps the content and scrolls back
 * to the top.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWHyperlinkEvent;
import com.talrabex.insight.core.insightwizard.gui.iface.HTMLPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The view of an HTML pane: scrolling, read only HTML. Its links fire event_hyperlink,
 * which the pane's model follows.
 *
 */
public class HTMLPaneViewAdapter extends PaneViewAdapter
	implements HTMLPane, HyperlinkListener
{
	protected JEditorPane editorPane = new JEditorPane("text/html", "");

	public HTMLPaneViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void addChildComponents()
	{
		editorPane.setEditable(false);
		// the text in the look's text colour (and font), as in the other views
		editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		editorPane.addHyperlinkListener(this);
		// Clears whatever the panel already holds, so the scroll pane becomes its only child and
		// fills it from BorderLayout's center.
		getJPanel().removeAll();
		getJPanel().setLayout(new BorderLayout());
		getJPanel().add(new JScrollPane(editorPane));
	}

	public JEditorPane getJEditorPane()
	{
		return editorPane;
	}

	public String getHTMLText()
	{
		return editorPane.getText();
	}

	public void setHTMLText(String text)
	{
		editorPane.setText(text);
		// Setting new text leaves the caret where it falls, so the view could open partway down;
		// position 0 shows the page from its start.
		editorPane.setCaretPosition(0);
	}

	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		try
		{
			// There is no filtering by type, so entering, leaving and activating a link each fire;
			// listeners tell these apart through the HyperlinkEvent from getEventObject.
			IWHyperlinkEvent event = (IWHyperlinkEvent)createEvent(IWEventType.HTML_LINK, "event_hyperlink");
			event.setEventObject(e);
			event.fireEvent();
		}
		catch (InsightWizardException ex)
		{
			logException(ex);
		}
	}
}
