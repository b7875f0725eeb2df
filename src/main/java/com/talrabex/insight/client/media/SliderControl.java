package com.talrabex.insight.client.media;

/**
 * A remote with a position slider (PositionSliderListener drags it).
 */
public interface SliderControl
{
	public void setDraggingSlider(boolean dragging);
	public int getProgressBarWidth();
}
