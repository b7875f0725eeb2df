/*
 * A color picker that paints itself as the button's icon, a 16 by 16 square filled with its color.
 * A click opens a JColorChooser that starts at the current color. When the user picks a color
 * different from the stored one, the picker stores it, repaints the button, and fires an
 * IWColorChangeEvent carrying that color, provided an "action" attribute is set. The color field
 * is the one state read by the swatch, the chooser and getColor.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventType;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWButtonEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWColorChangeEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.ColorPicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JColorChooser;

/**
 * The view of a color picker: a button showing a swatch of its color. A click lets the
 * user choose a color; a new color fires an IWColorChangeEvent named by the "action" attribute.
 *
 */
public class ColorPickerViewAdapter extends ButtonViewAdapter
	implements ColorPicker, ActionListener, Icon
{
	/**
	 * Never null, because setColor maps null back to DEFAULT_COLOR, so paintIcon always has a
	 * color to fill with.
	 */
	protected Color color = DEFAULT_COLOR;

	public ColorPickerViewAdapter(UINode parentNode)
	{
		super(parentNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		super.createUIComponent();
		// Comes after super.createUIComponent, which sets up the button that getJButton returns;
		// from then on, clicks reach actionPerformed.
		getJButton().addActionListener(this);
	}

	/**
	 * The picker fires its own event, not a button event.
	 */
	public IWButtonEvent createButtonEvent(String action)
	{
		return null;
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		// The swatch is put on the button only once the view is activated, after the inherited
		// activation has run.
		getJButton().setIcon(this);
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color newColor)
	{
		color = (newColor != null ? newColor : DEFAULT_COLOR);
		// Without the repaint, the button keeps showing the old swatch until something else
		// redraws it.
		getJButton().repaint();
	}

	public void actionPerformed(ActionEvent e)
	{
		Color chosen = JColorChooser.showDialog(getJComponent(), getDisplayText(), color);
		// A cancelled chooser returns null. Choosing the color already held changes nothing, so
		// neither case fires an event.
		if (chosen == null || chosen.equals(color))
			return;

		// The color is stored before the event fires, so a listener calling getColor sees the new
		// value.
		setColor(chosen);
		try
		{
			if (getAttribute("action") != null)
			{
				IWColorChangeEvent event = (IWColorChangeEvent)createEvent(IWEventType.COLOR_CHANGE, getAttribute("action"));
				event.setEventObject(e);
				event.setColor(chosen);
				event.fireEvent();
			}
		}
		catch (InsightWizardException ex)
		{
			logException(ex);
		}
	}

	// the swatch

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(color);
		g.fillRect(x, y, getIconWidth(), getIconHeight());
		g.setColor(Color.darkGray);
		// The outline is one pixel smaller than the fill: drawRect with width 15 covers x to x+15,
		// the same 16 pixels as fillRect with width 16.
		g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
	}

	public int getIconWidth()
	{
		return 16;
	}

	public int getIconHeight()
	{
		return 16;
	}
}
