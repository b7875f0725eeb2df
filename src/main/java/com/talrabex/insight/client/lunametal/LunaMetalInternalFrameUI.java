/*
 * Removes the title bar from internal frames by putting an empty zero-size label in the north pane
 * in place of the Metal title pane.
 */
package com.talrabex.insight.client.lunametal;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalInternalFrameUI;

public class LunaMetalInternalFrameUI extends MetalInternalFrameUI
{

    public LunaMetalInternalFrameUI(JInternalFrame frame) 
    {
	super(frame);
    }

    public static ComponentUI createUI(JComponent c)
    {
	return new LunaMetalInternalFrameUI((JInternalFrame)c);
    }

    protected JComponent createNorthPane(JInternalFrame w)
    {
	JLabel r = new JLabel();
	r.setPreferredSize(new Dimension(0, 0));
	return r;
    }

}
