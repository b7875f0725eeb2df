package com.talrabex.insight.client.mpd;

import com.talrabex.insight.client.Thumbnail;
import com.talrabex.insight.client.media.ImageViewer;
import com.talrabex.insight.client.mediaworkspace.ControlPanel;
import com.talrabex.insight.server.Debug;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * ImageViewer shown inside a ZoomLens. It hands mouse events and edge locking to that lens, so
 * setParentZoomLens() must be called before any mouse event or setZoomViewPosition call.
 */
public class ZoomLensImageViewer extends ImageViewer
{
    	protected ZoomLens parentZoomLens = null;

	public ZoomLensImageViewer(ImageViewer origViewer)
	{
		// Builds a viewer over the same thumbnail, image file vector, resolution, image and
		// control panel as origViewer. The parent zoom lens is not carried over.
		super(origViewer.getThumbnail(),
	  	      origViewer.getImageFileVector(),
	    	      origViewer.getResolution(),
		        origViewer.theImage,
		        origViewer.getTotalImageSize(),
		        origViewer.getControlPanel(),
		        origViewer.getMainWindow());
	}

	public ZoomLensImageViewer(Thumbnail docToShow, Vector imageFileVector, int resolution,
			ImageIcon theImageParam, Dimension parentImageSize, ControlPanel controlPanelParam,
			Container mainWindowParam)
	{
		super(docToShow, imageFileVector, resolution, theImageParam, parentImageSize, controlPanelParam, mainWindowParam);
   	}

	public void setParentZoomLens(ZoomLens zoomLensParam)
	{
		this.parentZoomLens = zoomLensParam;
	}
	/**
	* The viewport cannot go past the edge of the page.  The point passed in is a view position of the viewport
	* in image pixels.
	* @param lockEdges	If this is true then we will lock the edge if we hit it
	* @param updateOtherImageViewer currently unused
	*
	*/
	public void setZoomViewPosition(Point point, boolean lockEdges, boolean updateOtherImageViewer)
	{
		// Always false here, and updateOtherImageViewer is never read.
		boolean duplicateViewPosition = false;

		// The passed Point is changed in place. A position moving past an edge snaps to that edge,
		// and a position moving back from it is left as given. Locks are only added here. They are
		// cleared only when lockEdges is false.
		if (lockEdges)
		{
			//the right edge
			if (point.x + viewportRectangle.width >= totalImageSize.width)
			{
				//if we're already locked against the edge
				if (point.x > getVirtualViewport().getViewPosition().x)
				{
					// Example: total width 1000, viewport 200, current x 750, requested 820 gives
					// 800. If current x is already 800 or more, it stays where it is.
					if (getVirtualViewport().getViewPosition().x < totalImageSize.width - viewportRectangle.width)
						point.x = totalImageSize.width - viewportRectangle.width;
					else
						point.x = getVirtualViewport().getViewPosition().x;
				}
				parentZoomLens.lock(ZoomLens.RIGHT, true);
			}
			//the bottom edge
			if (point.y + viewportRectangle.height >= totalImageSize.height)
			{
				//if we're already locked against the edge
				if (point.y > getVirtualViewport().getViewPosition().y)
				{
					if (getVirtualViewport().getViewPosition().y < totalImageSize.height - viewportRectangle.height)
						point.y = totalImageSize.height - viewportRectangle.height;
					else
						point.y = getVirtualViewport().getViewPosition().y;
				}
				parentZoomLens.lock(ZoomLens.BOTTOM, true);
			}
			//the left edge
			if (point.x <= 0)
			{
				//if we're already locked against the edge
				if (point.x < getVirtualViewport().getViewPosition().x)
				{
					if (getVirtualViewport().getViewPosition().x > 0)
						point.x = 0;
					else
						point.x = getVirtualViewport().getViewPosition().x;
				}
				parentZoomLens.lock(ZoomLens.LEFT, true);
			}
			//the top edge
			if (point.y <= 0)
			{
				//if we're already locked against the edge
				if (point.y < getVirtualViewport().getViewPosition().y)
				{
					if (getVirtualViewport().getViewPosition().y> 0)
						point.y = 0;
					else
					point.y = getVirtualViewport().getViewPosition().y;
				}
				parentZoomLens.lock(ZoomLens.TOP, true);
			}
		}
		else
		{
			parentZoomLens.removeAllLocks();
		}

		setViewPosition(point, duplicateViewPosition);
	}

	public void setZoomViewPosition2(Point point, boolean lockEdges, boolean updateOtherImageViewer)
	{
		boolean duplicateViewPosition = false;

		//get the other image so that we can get the zoomlens up against the true
		//boundaries of the image.
		Dimension origImageDimension = getImageFile(getResolution() + 1).imageSize;
		if (lockEdges)
		{
			if (point.x + viewportRectangle.width >=  origImageDimension.width)
			{
				//if we're already locked against the edge
				if (point.x > getVirtualViewport().getViewPosition().x)
				{
					if (getVirtualViewport().getViewPosition().x < origImageDimension.width - viewportRectangle.width)
						point.x =  origImageDimension.width - viewportRectangle.width;
					else
						point.x = getVirtualViewport().getViewPosition().x;
				}
				parentZoomLens.lock(ZoomLens.RIGHT, true);
			}

			if (point.y + viewportRectangle.height >= origImageDimension.height)
			{
				//if we're already locked against the edge
				if (point.y > getVirtualViewport().getViewPosition().y)
				{
					if (getVirtualViewport().getViewPosition().y < origImageDimension.height - viewportRectangle.height)
						point.y = origImageDimension.height - viewportRectangle.height;
					else
						point.y = getVirtualViewport().getViewPosition().y;
				}
				parentZoomLens.lock(ZoomLens.BOTTOM, true);
			}
			//the left edge
			if (point.x <= 0)
			{
				//if we're already locked against the edge
				if (point.x < getVirtualViewport().getViewPosition().x)
				{
					if (getVirtualViewport().getViewPosition().x > 0)
						point.x = 0;
					else
						point.x = getVirtualViewport().getViewPosition().x;
				}
				parentZoomLens.lock(ZoomLens.LEFT, true);
			}
			//the top edge
			if (point.y <= 0)
			{
				//if we're already locked against the edge
				if (point.y < getVirtualViewport().getViewPosition().y)
				{
					if (getVirtualViewport().getViewPosition().y> 0)
						point.y = 0;
					else
					point.y = getVirtualViewport().getViewPosition().y;
				}
				parentZoomLens.lock(ZoomLens.TOP, true);
			}
		}
		else
		{
			parentZoomLens.removeAllLocks();
		}

		setViewPosition(point, duplicateViewPosition);
	}

	/**
	* returns true if the edge has been hit, and false if not.
	*/
	public boolean isPositionOffEdge(Point point)
	{
		// Touching an edge counts as off it, because the checks use >= and <=.
		return ((isPositionOffEdge(point, 12)) ||		//top
			(isPositionOffEdge(point, 13)) ||		//bottom
			(isPositionOffEdge(point, 10)) ||		//right
			(isPositionOffEdge(point, 11)));			//left
	}

	/**
	*
	* Return true if the point is off the indicated edge,
	* 12 -- top edge
	* 13 -- bottom edge
	* 10 -- east edge
	* 11 -- west edge
	*
	*/
	public boolean isPositionOffEdge(Point point, int edgeToCheck)
	{
		// Any code other than 10 to 13 falls through and returns false.
		switch(edgeToCheck)
		{
			case 10:
			{
				//the right edge
				if (point.x + viewportRectangle.width >=  totalImageSize.width)
					return true;
				break;
			}	//end east edge
			case 11:
			{
				//the left edge
				if (point.x <= 0)
					return true;
				break;
			}		//end west edge
			case 12:
			{
				//the top edge
				if (point.y <= 0)
					return true;
				break;
			}		//end top edge
			case 13:
			{
				//the bottom edge
				if (point.y + viewportRectangle.height >= totalImageSize.height)
					return true;
				break;
			}		//end bottom edge
		}	//end switch(edgeToCheck)
	return false;
	}	//end isPositionOffEdge(Point point, int edgeToCheck)

	/**
	*	Passes the mouse event to the parent zoom lens, which
	*	handles the response to it.
 	*/

	public void mousePressed(MouseEvent event){
		parentZoomLens.mousePressedInImageViewer(event);
	}

	/**
	*	Passes the mouse event to the parent zoom lens, which
	*	handles the response to it.
 	*/

	public void mouseReleased(MouseEvent event)
	{
		parentZoomLens.mouseReleasedInImageViewer(event);
	}

	/**
	*	Passes the mouse event to the parent zoom lens, which
	*	handles the response to it.
 	*/

	public void mouseDragged(MouseEvent event)
	{
		parentZoomLens.mouseDraggedInImageViewer(event);
	}

	public void mouseClicked(MouseEvent event)
	{
    	}       //end mouseClicked(MouseEvent event)

    	public void mouseEntered(MouseEvent event) {}

    	public void mouseExited(MouseEvent event){}

	public void mouseMoved(MouseEvent event)
	{
	} //end mouseMoved(MouseEvent event)


	/**
	* This method controls the visibility of the ProgressBar.
     	* @param showItParam if TRUE/FALSE then the progress bar is displayed/not displayed.
     	*/
	public void setProgressVisible(boolean showItParam)
	{
		// Both branches shrink the bar to zero size. Hiding it also resets the progress end to 0.
		progressVisible = showItParam;

		if(progressVisible)
		{
			progressBar.setBounds(0, 0, 0, 0);
			progressBar.doLayout();

		}
		else
		{
			progressBar.setBounds(0, 0, 0, 0);
			setProgressEnd(0);
		}

	}// end setProgressVisible()

	/** static method for easy usability **/
	public static void debugOut(String theOutput)
	{
		// Level 2 is the default debug level for this class.
		debugOut(theOutput, 2);
	}

	/** static method for easy usability **/
  	public static void debugOut(String theOutput, int theLevel)
	{
		Debug.debugOut("ZoomLensImageViewer: " +theOutput, theLevel);
  	}

}       //end class ZoomLensImageViewer
