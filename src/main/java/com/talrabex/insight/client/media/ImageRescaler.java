/*
 * Works out how far an image must shrink to fit a screen size and, once either axis has to shrink
 * past the threshold, scales rectangles and images by those factors. The two-argument constructor
 * fixes the per-axis factors, the uniform factor and the rescaling flag, and none of them change
 * after that. Each rescaling method returns its input unchanged while the flag is off, which is
 * the state the no-argument constructor and DEFAULT_RESCALER leave. Image rescaling blocks the
 * caller until the scaled image is ready.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

public class ImageRescaler {

    public static void debugOut(String msg) {
        debugOut(msg, 2);
    }

    public static void debugOut(String msg, int level) {
        Debug.debugOut("JpegScalingViewport: " + msg, level);
    }

    /**
     * Rescaling turns on only when the screen is below 99% of the image on at least one axis.
     */
    public static final float  DYNAMIC_SCALING_THRESHOLD = 0.99f;		//threshold for image scaling
    public static final ImageRescaler DEFAULT_RESCALER = new ImageRescaler();
    protected float heightScaleFactor = 1.0f;
    protected float widthScaleFactor = 1.0f;
    protected float scaleFactor = 1.0F;
    protected boolean isDynamicRescaling = false;

    /**
     * Example: image 2000x1000 on screen 1000x800 gives width factor 0.5, height factor 0.8,
     * scaleFactor 0.5 and rescaling on; a null screenSize gives both factors 1 and leaves it off.
     */
    public ImageRescaler(Dimension imegeSize, Dimension screenSize) {
        int width = imegeSize.width;
        int height = imegeSize.height;
        if (screenSize == null) screenSize = imegeSize;

        heightScaleFactor = new Double((screenSize.height*1.0)/height).floatValue();
        widthScaleFactor = new Double((screenSize.width*1.0)/width).floatValue();

        // Taking the smaller factor shrinks both axes equally, so the aspect ratio is kept while
        // both fit.
        scaleFactor = heightScaleFactor<widthScaleFactor? heightScaleFactor: widthScaleFactor;
        isDynamicRescaling = 
            (heightScaleFactor < DYNAMIC_SCALING_THRESHOLD) ||
                (widthScaleFactor < DYNAMIC_SCALING_THRESHOLD);

    }

    public ImageRescaler() {
    }

    /**
     * Grows the size by the inverse uniform factor plus 60 and 30 pixels and keeps the origin;
     * width 400 at factor 0.5 becomes 860.
     */
    public   Rectangle translateBounds( Rectangle bounds) {
        if (!isDynamicRescaling) return bounds;

        return new Rectangle(bounds.x, bounds.y,
                             (int)(bounds.width/scaleFactor)+60,
                             (int)(bounds.height/scaleFactor)+30);
    }

    /**
     * Uses the separate axis factors and truncates, so 400x300 at 0.5 and 0.8 becomes 200x240; the
     * origin is kept.
     */
    public   Rectangle rescaleBounds (Rectangle bounds,  Dimension targetSize) {
        if (!isDynamicRescaling) return bounds;

        return new Rectangle(new Float(bounds.x).intValue(),
                             new Float(bounds.y).intValue(),
                             new Float(bounds.width*widthScaleFactor).intValue(),
                             new Float(bounds.height*heightScaleFactor*1.0f).intValue());
    }

    public   Image rescaleImageToScreensize( Image image) {
        if (!isDynamicRescaling) return image;

        PlanarImage planarImage = null;
        int realWidth = 0;
        int realHeight = 0;

        try {
            // Load the planar image
            ParameterBlock params = new ParameterBlock();
            params.add(image);
            // The JAI conversion only supplies the pixel width and height; if it fails, the method
            // returns null.
            planarImage = JAI.create("awtImage", params); //here's where conversion to PlanarImage occurs

            realWidth = planarImage.getWidth();
            realHeight = planarImage.getHeight();

        } 
        catch (Exception e) {
            debugOut("rescaleImageToScreensize(): Exception while loading image: " +
                     InsightUtilities.getStackTrace(e));
            if (planarImage != null)  planarImage.dispose();
            planarImage = null;
            return null;
        }


        // Scale down the image, then return the scaled version
        Image scaledImage = image.getScaledInstance(Math.round(realWidth*scaleFactor),
                                                    Math.round(realHeight*scaleFactor),
                                                    Image.SCALE_FAST);
       // Polls every 50 ms until the scaled image reports done; interrupts are ignored, so the
       // wait goes on.
       ImageWaiter iw = new ImageWaiter(scaledImage);
       while(!iw.isDone()){
       	try{
       		Thread.sleep(50);
       	}
       	catch(InterruptedException ie){
       		
       	}
       }

        return scaledImage;

    }

    public float getHeightScaleFactor() {
        return heightScaleFactor;
    }

    public float getWidthScaleFactor() {
        return widthScaleFactor;
    }

    public float getScalingFactor() {
        return scaleFactor;
    }

    public boolean isDynamicScaling() {
        return isDynamicRescaling;
    }
}
