/*
 * Loads, crops, resizes and saves images as ImageJ ImagePlus and ImageProcessor objects.
 * openImageResized reads a file through openImageJ, which tries ImageJ's Opener and falls back to
 * JAI, then fits the result to a fixed frame. The crop methods and the JPEG writers work on a
 * processor handed in by the caller.
 */
package com.talrabex.insight.core.theme;

import com.talrabex.insight.core.util.CoreUtilities;
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.io.Opener;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sf.ij.jaiio.JAIReader;

/**
* ThemeImageUtilities is a static class which encompasses various methods relating to images and their functioning within 
* the Theme package.
*/
public class ThemeImageUtilities
{

	//***************************************
	// crop()
	//
	// This crops ImagePlus' by a rectangle defined with four integers.
	//***************************************

	/**
	* Crops the given ImagePlus by the given bounds.
	* @param ip The ImagePlus in question
	* @param x The leftmost starting X-coord
	* @param y The uppermost starting Y-coord
	* @param width The width of the rect
	* @param height The height of the rect
	* @return A croppped ImageProcesssor
	*/
	public static ImageProcessor crop(ImagePlus ip, int x, int y, int width, int height) {
		// The ROI is set on the image's own processor, so the source ImagePlus still carries this
		// ROI after the call; crop() returns a new processor holding only that region.
		ImageProcessor destIP = ip.getProcessor();
		destIP.setRoi(x,y,width,height);
		destIP = destIP.crop();
		return destIP;
	}
	/**
	 * Builds a width x height canvas filled with c and pastes the crop at its origin; because
	 * ImageJ clips the ROI to the image, a window at x=950, width 100 on a 1000-wide image yields
	 * a 50-wide crop and a 50-wide strip of c.
	 */
	public static ImageProcessor crop(ImagePlus ip, int x, int y, int width, int height, Color c) {
		ImageProcessor croppedIP = crop(ip,x,y,width,height);
		croppedIP.setColor(c);

		ImageProcessor destIP = new ColorProcessor(width,height);
		destIP.setColor(c);
		destIP.setRoi(0,0,width,height);
		destIP.fill();
		destIP.crop();
		destIP.insert(croppedIP,0,0);
		new ImagePlus("a - "+width+" - "+height,destIP);
		return destIP;
	}
	public static ImagePlus open(String path) {
		return new ImagePlus(path);
	}

	public static ImagePlus openImageJ(String path) throws IOException {
		Opener is = new Opener();
		ImagePlus ip = is.openImage(path);
		if (ip == null) {
			CoreUtilities.logInfo("Attempting to use JAI to open the file, ImagePlus Failed");
			try {
				File f = new File(path);
				// Only the first image JAI returns is used; any failure here, including an empty
				// array or a null entry, surfaces as the IOException below.
				ImagePlus [] ips = JAIReader.read(f);
				ip = ips[0];
				// JAI-read images may lack original file info, so the directory and name are
				// rebuilt from the path for later code that asks where the image came from.
				if (ip.getOriginalFileInfo() == null) {
					FileInfo fi = ip.getFileInfo();
					fi.directory = f.getParent();
					fi.fileName = f.getName();
					ip.setFileInfo(fi);
				}
			}
			catch (Exception e){
				throw new IOException("Could not open the image as ImagePlus or in JAI");
			}
		}
		if (ip == null)
			throw new IOException("Could not open the image as ImagePlus");
		return ip;
	}

	// Scales the image to a width of 803, then stretches it to a height of at least 590.
	public static ImagePlus openImageResized(String path, boolean smooth) {
		ImagePlus ip = null;
	    ImageProcessor ipSource = null;

	    int ipWidth = -1;
	    int ipHeight = -1;

	    // Any failure while loading is logged and turned into a null return instead of an
	    // exception.
	    try {
	      ip = openImageJ(path);

	      if (ip == null) {
	        CoreUtilities.logError("Unable to load source image: " + path);
	        return null;
	      }

	      ipSource = ip.getProcessor();
	      ipWidth = ipSource.getWidth();
	      ipHeight = ipSource.getHeight();

	      ipSource = null;
	    }
	    catch (Exception e) {
	      CoreUtilities.logError("Caught exception while loading source image: " + e);

	      if (ip != null) {
	        ip.flush();
	        ip = null;
	      }

	      return null;
	    }

	    int requiredWidth = 803;
	    int requiredHeight = 590;
	    // One factor scales both axes to keep the aspect ratio, e.g. a 1606x1000 image gives dx
	    // 0.5 and becomes 803x500, which is then stretched to 803x590.
	    float dx = (float) requiredWidth / (float) ipWidth;

	    ImageProcessor ipOut = ip.getProcessor();
	    if (smooth)
	      CoreUtilities.logInfo("Smoothing is enabled, but will not be applied");
	    else
	      CoreUtilities.logInfo("Smoothing is disabled");

	    // Interpolation is switched on whatever smooth says.
	    ipOut.setInterpolate(true);
	    ipOut = ipOut.resize(Math.round(ipOut.getWidth() * dx), Math.round(ipOut.getHeight() * dx));

	    if (ipOut.getHeight() < requiredHeight) {
	      ipOut.setInterpolate(true);
	      ipOut = ipOut.resize(ipOut.getWidth(), requiredHeight);
	    }

	    int l_width = ipOut.getWidth();
	    int l_height = ipOut.getHeight();
	    CoreUtilities.logInfo("***openImageResized(): destwidth=" + l_width + " destHeight=" + l_height);

	    // Swapping in the resized processor keeps the original ImagePlus and its title.
	    ip.setProcessor(null, ipOut);

	    return ip;
	}

	public static void writeImage(ImageProcessor ip, String filepath) throws IOException {
		// With quality fixed at 15, the value passed on is 1 - 0.15 = 0.85.
		int quality = 15;
		
		if (quality < 0)
		  quality = 0;
		else
		  if (quality > 100)
		    quality = 100;

		  // the encoder expects quality in 0..1, where 1 is best
		  float jpegQuality = 1.0f - ((float) quality / 100.0f);
		  writeImage(ip,filepath,jpegQuality);
	}
	public static void writeImage(ImageProcessor ip, String filepath,float quality) throws IOException {
		try {
			FileOutputStream out = new FileOutputStream(filepath);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			// Drawing into a TYPE_INT_RGB buffer gives the encoder a plain RGB image whatever
			// processor type was passed in.
			BufferedImage rimg = new BufferedImage(ip.getWidth(),ip.getHeight(),BufferedImage.TYPE_INT_RGB);
			Graphics g = rimg.createGraphics();
			g.drawImage(ip.createImage(),0,0,null);
			g.dispose();
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(bos);
			JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(rimg);
			// The second argument forces baseline JPEG tables for the chosen quality.
			param.setQuality(quality,true);
			encoder.encode(rimg,param);
			bos.flush();
			bos.close();
		} catch(FileNotFoundException e) {
			// Each handler logs the stack trace and rethrows the same exception, so callers still
			// see the failure.
			e.printStackTrace();
			throw e;
		} catch (ImageFormatException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
