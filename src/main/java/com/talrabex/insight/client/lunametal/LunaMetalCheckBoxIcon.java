/*
 * Paints a 13-pixel square checkbox icon from the current Metal theme and the
 * "CheckBox.bordercolor" UIManager colour. paintIcon draws the box for the model's state: a double
 * border when enabled, with the inside filled in the shadow colour while pressed and armed, or a
 * single shadow border when disabled. It then calls drawCheck to overlay the tick whenever the
 * button is selected. The component passed in must be a JCheckBox, because its model is read
 * through that cast.
 */
package com.talrabex.insight.client.lunametal;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal L&F "checkbox" icon.
 */


public class LunaMetalCheckBoxIcon implements Icon, UIResource, Serializable 
{

    /**
     * Width, height and every drawing offset derive from this value, so a subclass can resize the
     * whole icon by overriding it.
     */
    protected int getControlSize() { return 13; }

    public void paintIcon(Component c, Graphics g, int x, int y) 
    {
	JCheckBox cb = (JCheckBox)c;
	ButtonModel model = cb.getModel();
	int controlSize = getControlSize();
        boolean drawCheck = false;

	if ( model.isSelected() ) 
	{
            drawCheck = true;
	} 

	if ( model.isEnabled() ) 
	{
            // Border uses the CheckBox.bordercolor default
	    g.setColor( UIManager.getColor("CheckBox.bordercolor") );
	    // With size 13 the outer border spans x..x+12 and the inner one x+1..x+11; the pressed
	    // fill (x+2, 9 wide) covers x+2..x+10, just inside them.
	    g.drawRect(x, y, controlSize-1, controlSize-1);
	    g.drawRect(x+1, y+1, controlSize-3, controlSize-3);
	    if ( model.isPressed() && model.isArmed() ) 
	    {
		g.setColor(MetalLookAndFeel.getControlShadow());
		g.fillRect(x+2, y+2, controlSize-4, controlSize-4);
	    }
	    g.setColor(MetalLookAndFeel.getControlInfo());
	} else {
	    g.setColor(MetalLookAndFeel.getControlShadow());
	    g.drawRect(x, y, controlSize-1, controlSize-1);
	}

        // The selected check is drawn in both the enabled and disabled branches.
        if ( drawCheck ) 
        {
	    drawCheck(c,g,x,y);
        }

    }

    protected void drawCheck(Component c, Graphics g, int x, int y) 
    {
        // Check mark is drawn in the checkbox border color
        g.setColor( UIManager.getColor("CheckBox.bordercolor") );
	int controlSize = getControlSize();
	// For size 13 this is a 2-by-5 block at (x+3, y+5) forming the short left stroke. The two
	// lines run from (x+9, y+3) to (x+5, y+7) and from (x+9, y+4) to (x+5, y+8), giving a
	// two-pixel-thick long stroke.
	g.fillRect( x+3, y+5, 2, controlSize-8 );
	g.drawLine( x+(controlSize-4), y+3, x+5, y+(controlSize-6) );
	g.drawLine( x+(controlSize-4), y+4, x+5, y+(controlSize-5) );
    }

    public int getIconWidth() 
    {
	return getControlSize();
    }

    public int getIconHeight() 
    {
	return getControlSize();
    }

}  // end of class LunaMetalCheckBoxIcon
