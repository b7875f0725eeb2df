/*
 * Gives each view one Swing component and the shared handling of it. Subclasses build the
 * component in createUIComponent, register it through setJComponent, then call updateUIComponent
 * to apply the fgcolor, tooltip and cursor attributes. Keys collected by registerKey stay unbound
 * until setupKeyMap, which container views call on each child after adding its component.
 * Enabling, visibility, cursors and the file browser all act on that same component, so
 * setJComponent must run before them.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.iface.Style;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWKeyStrokeEvent;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.Visible;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * The base of the views that show their node with a Swing component.
 *
 */
public abstract class SwingViewAdapter extends BaseViewAdapter
	implements com.talrabex.insight.core.insightwizard.gui.iface.SwingViewAdapter, Visible
{
	/** the client property of a component naming its view adapter */
	public static final String JCOMPKEY = "com.talrabex.insight.core.insightwizard.swing.view.JCOMPKEY";

	/**
	 * Null until setJComponent runs; the methods below use it without checking.
	 */
	protected JComponent jComponent;

	/** the registered keys: {KeyStroke, event id, handler Method} */
	protected Vector keyBindings = new Vector();

	public SwingViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public JComponent getJComponent()
	{
		return jComponent;
	}

	public JComponent setJComponent(JComponent component) throws InsightWizardException
	{
		jComponent = component;
		// Tags the component with its adapter under JCOMPKEY, so code holding only a Swing
		// component can find the view that owns it.
		component.putClientProperty(JCOMPKEY, this);
		return component;
	}

	public Color getPreferredForegroundColor()
	{
		return InsightWizardUtils.decodeColor(getAttribute("fgcolor"));
	}

	public Color getPreferredBackgroundColor()
	{
		return InsightWizardUtils.decodeColor(getAttribute("bgcolor"));
	}

	public Style getStyle()
	{
		return getUINode().getStyle();
	}

	public String getToolTipText()
	{
		return UIManager.getResourceManager().resolveMacroReferences(getAttribute("tooltip"));
	}

	/**
	 * The "text" attribute, or else the display resource named by the "reskey" attribute.
	 */
	public String getDisplayText()
	{
		String text = getAttribute("text");
		// A "text" attribute wins over "reskey" even when both are set.
		return text != null ? UIManager.getResourceManager().resolveMacroReferences(text)
			: getUINode().getUIManager().getDisplayResource(getAttribute("reskey"));
	}

	public void setCursor(int cursorType)
	{
		getJComponent().setCursor(Cursor.getPredefinedCursor(cursorType));
	}

	/**
	 * Applies the "cursor" attribute, a WizardComponent cursor type.
	 */
	public void setCursor()
	{
		// The value must parse as an integer, or Integer.parseInt throws NumberFormatException out
		// of updateUIComponent.
		if (getAttribute("cursor") != null)
			setCursor(Integer.parseInt(getAttribute("cursor")));
	}

	/**
	 * Applies the foreground color, tool tip and cursor attributes to the component.
	 */
	public void updateUIComponent() throws InsightWizardException
	{
		// The foreground changes only when a color is decoded, so the look-and-feel default stays
		// otherwise; the tooltip is set in every case, to whatever the resolver returns.
		if (getPreferredForegroundColor() != null)
			getJComponent().setForeground(getPreferredForegroundColor());
		getJComponent().setToolTipText(getToolTipText());
		setCursor();
	}

	/**
	 * A plain component has nothing to lay out.
	 */
	public void doLayout() throws InsightWizardException
	{
	}

	public void setEnabled()
	{
		getJComponent().setEnabled(true);
	}

	public void setDisabled()
	{
		getJComponent().setEnabled(false);
	}

	public void setVisible(boolean visible)
	{
		getJComponent().setVisible(visible);
	}

	public void registerKey(String action, String key, Method handler)
	{
		keyBindings.add(new Object[] {KeyStroke.getKeyStroke(key), action, handler});
	}

	/**
	 * Binds the registered keys, while the window has focus, to the events they fire.
	 */
	public void setupKeyMap()
	{
		// Each binding makes a fresh keystroke event named by its action and aimed at the node's
		// model adapter and handler method; a failure on one key is logged and the rest still
		// bind. Calling this again replaces each entry with a new event.
		for (Iterator i = keyBindings.iterator(); i.hasNext();)
		{
			Object[] binding = (Object[])i.next();
			try
			{
				IWKeyStrokeEvent event = (IWKeyStrokeEvent)createEvent(IWEventType.KEYSTROKE_EVENT, (String)binding[1]);
				event.registerKeyTarget((KeyStroke)binding[0], getUINode().getBaseModelAdapter(), (Method)binding[2]);
				// WHEN_IN_FOCUSED_WINDOW fires the key wherever focus sits in the window holding
				// this component.
				getJComponent().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke)binding[0], binding[1]);
				getJComponent().getActionMap().put(binding[1], event);
			}
			catch (InsightWizardException e)
			{
				logException(e);
			}
		}
	}

	public String[] showFileBrowser(FileFilter filter, boolean isMulti)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(filter);
		chooser.setMultiSelectionEnabled(isMulti);
		// Cancel, close or error give an empty array, not null.
		if (chooser.showOpenDialog(getJComponent()) != JFileChooser.APPROVE_OPTION)
			return new String[0];

		// A single selection still returns a one-element array of full paths.
		File[] files = (isMulti ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()});
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getPath();
		return names;
	}
}
