/*
 * Extends the Metal combo box UI with a custom popup and exposes the parts that popup needs.
 * createPopup builds the inner LunaMetalComboPopup on the combo box. createArrowButton keeps the
 * button it creates so getArrowButton can return it. The popup is an inner class, so it shares the
 * outer UI's comboBox, editor and list through the metalGet accessors. It takes its border from
 * UIManager and tracks the combo box's selection-colour client properties so it can restyle its
 * list.
 */
package com.talrabex.insight.client.lunametal;

import com.talrabex.insight.server.InsightUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * This is Luna's metal L&F ComboBox UI class
 */


public class LunaMetalComboBoxUI extends MetalComboBoxUI
{
    /**
     * Stays null until Swing calls createArrowButton while installing the UI.
     */
    protected JButton theArrowButton;

    public static ComponentUI createUI(JComponent c)
    {
	return new LunaMetalComboBoxUI();
    }

    protected ComboPopup createPopup()
    {
	return new LunaMetalComboPopup(comboBox);
    }

    protected JButton createArrowButton()
    {
	theArrowButton = super.createArrowButton();
	return theArrowButton;
    }

    public JButton getArrowButton()
    {
	return theArrowButton;
    }

    /**
     * Exposes the protected comboBox and editor fields, which the inner popup reads through the
     * outer instance.
     */
    public JComboBox metalGetComboBox()
    {
	return comboBox;
    }

    public Component metalGetEditor()
    {
	return editor;
    }

    public class LunaMetalComboPopup 
	    extends BasicComboPopup 
	    implements PropertyChangeListener
    {
	public LunaMetalComboPopup(JComboBox c)
	{
	    super(c);
	    // The popup listens on the combo box itself, so putClientProperty calls on the combo reach
	    // propertyChange.
	    c.addPropertyChangeListener(this);
	}

	/**
	 * Focus goes to the editor only for an editable combo box; otherwise nothing is requested
	 * here.
	 */
	public void delegateFocus(MouseEvent e)
	{
	    if (metalGetComboBox().isEditable())
	    {
		metalGetEditor().requestFocus();
	    }
	}

	/**
	 * Set the border.
	 */
	protected void configurePopup()
	{
	    // The superclass configures the popup first, so the border set next replaces the one it
	    // installed.
	    super.configurePopup();
	    setBorder(UIManager.getBorder("LunaMetalComboBox.popupBorder"));
	}

	public void propertyChange(PropertyChangeEvent e)
	{
	    if (InsightUtilities.isNonEmpty(e.getPropertyName()))
	    {
		if (e.getPropertyName().equalsIgnoreCase(
			"ComboBox.selectionForeground"))
		{
		    // The colour is read again from the combo box's client property rather than from the
		    // event, and is applied to the list only when it is a Color.
		    if (comboBox.getClientProperty(
			    "ComboBox.selectionForeground") 
				instanceof Color)
		    {
			list.setSelectionForeground((Color)comboBox.
				getClientProperty(
					"ComboBox.selectionForeground"));
		    }
		}

		if (e.getPropertyName().equalsIgnoreCase(
			"ComboBox.selectionBackground"))
		{
		    if (comboBox.getClientProperty(
			    "ComboBox.selectionBackground") 
				instanceof Color)
		    {
			list.setSelectionBackground((Color)comboBox.
				getClientProperty(
					"ComboBox.selectionBackground"));
		    }
		}
	    }
	}
    }
}
