/*
 * A JWindow tied to an owner frame that sends itself a WINDOW_ACTIVATED event when built and again
 * each time it gains focus; losing focus triggers nothing.
 */
package com.talrabex.insight.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JWindow;

public class FocusableJWindow extends JWindow implements FocusListener
{

	public FocusableJWindow(JFrame owner)
	{
		super(owner);
		// Registering as its own focus listener is what makes focusGained below run for this
		// window.
		addFocusListener(this);
		// mark the window as activated
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_ACTIVATED));

	}

	public void focusGained(FocusEvent fe)
	{
		// re-activate the window when it gains focus
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_ACTIVATED));
	}

	public void focusLost(FocusEvent fe){}
}
