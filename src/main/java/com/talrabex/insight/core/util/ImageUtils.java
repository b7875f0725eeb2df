/*
 * Opens image files through JAI or ImageJ and brings their pixels into sRGB. The JAI paths either
 * wrap the loaded image in a colour-convert operation or copy its data into a BufferedImage. The
 * ImageJ paths load an ImagePlus and hand it to convertImagePlusToRGB, which renders it to a
 * BufferedImage, converts that with convert and sets the result back on the same ImagePlus.
 * Exceptions in openRBGJAI, openRGBImageJAI and convertImagePlusToRGB are logged and turn into a
 * null result.
 */
package com.talrabex.insight.core.util;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.io.Opener;

import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.util.Hashtable;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import net.sf.ij.jaiio.BufferedImageCreator;
import net.sf.ij.jaiio.JAIReader;

public class ImageUtils
{

	public static RenderedOp openRGBRenderedOp(String filepath)
	{
		RenderedOp base = JAI.create("fileload", filepath);
		RenderedOp result;

		ParameterBlock pb = new ParameterBlock();
		// Target model is three 8-bit sRGB bands with no alpha, fully opaque, stored as bytes;
		// colorconvert maps the loaded image into it.
		ComponentColorModel cccm = new ComponentColorModel(

			ICC_ColorSpace.getInstance(ICC_ColorSpace.CS_sRGB),
			new int[] {8, 8, 8},
			false,
			false,
			ColorModel.OPAQUE,
			DataBuffer.TYPE_BYTE);

		pb.addSource( base );
		pb.add( cccm );
		result = JAI.create("colorconvert", pb);

		return result;
	}

	public static BufferedImage openRBGJAI(String filepath)
	{
		PlanarImage pi = JAI.create("fileload", filepath);
		ColorModel cm = pi.getColorModel();
		// Requests every tile first; copyData then copies the whole image into one raster that
		// backs the returned image.
		pi.getTiles();
		WritableRaster wr = pi.copyData();

		try
		{
			BufferedImage result = new BufferedImage(cm, wr,
				cm.isAlphaPremultiplied(), new Hashtable());
			return result;
		}
		catch (Exception e)
		{
			CoreUtilities.logException("ImageUtils",e);
		}

		return null;
	}

	public static ImagePlus openRGBImagePlus(String filePath)
	{
		Opener op = new Opener();
		return convertImagePlusToRGB(op.openImage(filePath));
	}

	public static ImagePlus openRGBImageJAI(String filePath)
	{
		try
		{
			File file = new File(filePath);

			// Only the first image read is used; an empty array throws here, which is logged and
			// gives null.
			ImagePlus[] arr = JAIReader.read(file);
			ImagePlus result = arr[0];

			// fill in the file information when the reader left none
			if (result.getOriginalFileInfo() == null)
			{
				FileInfo info = result.getFileInfo();
				info.directory = file.getParent();
				info.fileName = file.getName();
				result.setFileInfo(info);
			}

			return convertImagePlusToRGB(result);
		}
		catch (Exception e)
		{
			CoreUtilities.logException("ImageUtils",e);
		}

		return null;
	}

	public static ImagePlus convertImagePlusToRGB(ImagePlus ip)
	{
		try
		{
			// Replaces the image inside the given ImagePlus, so the caller's object is changed as
			// well as returned.
			ip.setImage( convert(BufferedImageCreator.create(ip, 0), ICC_ColorSpace.getInstance(ICC_ColorSpace.CS_sRGB)) );
			return ip;
		}
		catch (Exception e)
		{
			CoreUtilities.logException("ImageUtils",e);
		}

		return null;
	}

	public static BufferedImage convert( BufferedImage src, ColorSpace cs )
	{
		// With only a target space given, filter converts from the source's own space into cs and
		// then into the destination's model.
		ColorConvertOp op = new ColorConvertOp( cs, null );

		BufferedImage dst = new BufferedImage( src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB );

		op.filter( src, dst );

		return( dst );
	}

	public static BufferedImage convertViaCIE( BufferedImage src, ColorSpace cs )
	{

		// Quality color rendering hints
		RenderingHints r_hints = new RenderingHints(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);

		// Default dithering
		r_hints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DEFAULT);

		ColorSpace space_src = src.getColorModel().getColorSpace();

		// setup for the final conversion to the target color space
		ColorConvertOp op = new ColorConvertOp( cs, null );

		BufferedImage dst = new BufferedImage( src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB );

		// For each pixel value
		float[] rgb = new float[3];
		WritableRaster r_src = src.getRaster();
		WritableRaster r_dst = dst.getRaster();

		for (int i = 0; i < src.getHeight(); i++)
		{
			for (int j = 0; j < src.getWidth(); j++)
			{
				r_src.getPixel(j, i, rgb);
				// Scales each sample to 0..1 by its maximum for its bit size, e.g. an 8-bit 128
				// becomes 128/255 ≈ 0.502.
				for (int k = 0; k < space_src.getNumComponents(); k++)
					rgb[k] /= (1 << src.getColorModel().getComponentSize(k)) - 1;

				// translates to CIE
				rgb = space_src.toCIEXYZ(rgb);

				// translates to RGB using the target color space
				rgb = cs.toRGB(cs.fromCIEXYZ(rgb));
				// Back to 0..255 with 0.5 added so the integer store rounds: 0.502 × 255 + 0.5 ≈
				// 128.5, stored as 128.
				for (int k = 0; k < rgb.length; k++)
					rgb[k] = rgb[k] * 255f + 0.5f;
				r_dst.setPixel(j, i, rgb);
			}
		}

		// Applies the op to dst in place.
		dst = op.filter( dst, dst );

		return dst;
	}
}   // END class ImageUtils
