/*
 * Turns mouse gestures on a position slider into a playback position. Pressing or dragging marks
 * the slider as being dragged and slides component c sideways. Releasing or clicking clears that
 * mark and turns the x coordinate into a percentage, which it passes to an audio or video viewer.
 */
package com.talrabex.insight.client.media;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The listener for the PositionSlider that encapsulates
 * the logic for converting mouse movement into a percentage
 * position, which is then relayed to the media viewer.
 */
public class PositionSliderListener implements MouseMotionListener, MouseListener
{
	protected Component c = null;
	protected SliderControl rc = null;
	protected MediaViewer mv = null;

	public PositionSliderListener(MediaViewer _mv, Component c, SliderControl sc)
	{
		mv = _mv;
		this.c = c;
		rc = sc;
	}

	//------------------------------------------------------------------------------------
	// MouseListener
	//------------------------------------------------------------------------------------

	public void mouseClicked(MouseEvent e)
	{
		// A plain click seeks the same way a release after a drag does.
		mouseReleased(e);
	}

	public void mousePressed(MouseEvent e)
	{
		rc.setDraggingSlider(true);
	}

	public void mouseReleased(MouseEvent e)
	{
		rc.setDraggingSlider(false);

		// The x coordinate is clamped to the range 5 to the progress bar width plus 5, the bar's
		// 5-pixel inset.
		int eventX = e.getX();

		if(eventX > (rc.getProgressBarWidth() + 5))
			eventX = rc.getProgressBarWidth() + 5;
		else if(eventX  < 5)
			eventX = 5;

		// The percentage comes from the offset past the inset divided by BAR_WIDTH. A click at x =
		// 5 gives 0, and a null viewer or any other type of viewer gets nothing.
		double pos = ((eventX - 5.0)/AudioRemoteControl.BAR_WIDTH)*100.0;

		// Pass the new percentage position to the viewer.
		if(mv != null && mv instanceof AudioViewer)
			((AudioViewer)mv).setMediaPosition(pos);
		else if(mv != null && mv instanceof VideoViewer)
			((VideoViewer)mv).setMediaPosition(pos);
	}

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

	//------------------------------------------------------------------------------------
	// MouseMotionListener
	//------------------------------------------------------------------------------------

	public void mouseDragged(MouseEvent e)
	{
		rc.setDraggingSlider(true);

		int eventX = e.getX();

		if(eventX > (rc.getProgressBarWidth() + 5))
			eventX = rc.getProgressBarWidth() + 5;
		else if(eventX  < 5)
			eventX = 5;

		// Subtracting the inset keeps the thumb's left edge between 0 and the bar width.
		c.setLocation(eventX - 5, 0);
	}

	public void mouseMoved(MouseEvent e) {}
}
