/*
 * Declares a JPEG2000 encoder. Callers set or read its current IJPEG2KEncodeParam, ask for default
 * parameters (bare, or fitted to an image or source file), and encode a path, an ImageJ image or a
 * file.
 */
package com.talrabex.insight.core.jpeg2000;

import ij.ImagePlus;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/** Encodes images as JPEG2000 images with the encoding parameters of an IJPEG2KEncodeParam. */
public interface IJPEG2KImageEncoder {

	public void setJPEG2KEncodeParam(IJPEG2KEncodeParam param);

	public IJPEG2KEncodeParam getJPEG2KEncodeParam();

	public IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam();

	public IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam(BufferedImage im);

	public IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam(String srcPath) throws IOException;

	/**
	 * Takes no parameters; IOException reports file failures and JPEG2KException reports encoding
	 * failures.
	 */
	public void encode(String srcPath) throws IOException, JPEG2KException;

	public void encode(String srcPath, IJPEG2KEncodeParam params) throws IOException, JPEG2KException;

	public void encode(ImagePlus im, IJPEG2KEncodeParam params) throws IOException, JPEG2KException;

	public void encode(File srcFile, IJPEG2KEncodeParam params) throws IOException, JPEG2KException;

	public void encode(File srcFile, IJPEG2KEncodeParam params, Dimension dim) throws IOException, JPEG2KException;
}
