package com.talrabex.insight.core.jpeg2000;

import com.talrabex.insight.core.theme.ThemeImageUtilities;

import ij.ImagePlus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/** Hands out JPEG2000 encoders, which run the kdu_compress tool of the current directory, and their parameters. */
public class JPEG2KCodec {

	/** Smallest resolution level aimed at, in pixels along the longer side. */
	protected static final int MIN_RESOLUTION_SIZE = 64;

	/**
	 * Checks that the encoder can run.
	 * @throws JPEG2KException if there is no kdu_compress in the current directory.
	 */
	public static void configure() throws JPEG2KException {
		File kdu = new File("." + File.separator + "kdu_compress");
		if (!kdu.canExecute())
			throw new JPEG2KException("kdu_compress not found in " + new File("").getAbsolutePath());
	}

	public static IJPEG2KImageEncoder createJPEG2KEncoder(String destPath) {
		return new JPEG2KImageEncoderKDU(destPath);
	}

	public static IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam() {
		return new EncodeParam();
	}

	public static IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam(BufferedImage im) {
		IJPEG2KEncodeParam param = new EncodeParam();
		param.setLevels(determineResolution(im.getWidth(), im.getHeight()));
		return param;
	}

	public static IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam(String srcPath) throws IOException {
		ImagePlus im = openImageJ(srcPath);
		IJPEG2KEncodeParam param = new EncodeParam();
		param.setLevels(determineResolution(im.getWidth(), im.getHeight()));
		im.flush();
		return param;
	}

	public static ImagePlus openImageJ(String path) throws IOException {
		return ThemeImageUtilities.openImageJ(path);
	}

	/**
	 * @return the number of decomposition levels that brings the longer side down to
	 * MIN_RESOLUTION_SIZE, as long as the shorter side keeps at least one pixel.
	 */
	public static int determineResolution(int w, int h) {
		int levels = 0;
		int size = Math.max(w, h);
		while (size > MIN_RESOLUTION_SIZE && (Math.min(w, h) >> (levels + 1)) > 0) {
			size /= 2;
			levels++;
		}
		return levels;
	}

	/** Default parameters: RPCL order, irreversible, PLT markers, tile-parts by resolution. */
	private static class EncodeParam implements IJPEG2KEncodeParam {
		private int levels = 0;
		private int layers = 0;
		private String progressionOrder = "RPCL";
		private String precincts = "{256,256},{256,256},{128,128}";
		private String codeBlockSize = "{64,64}";
		private String packetDivision = "R";
		private boolean useReversible = false;
		private boolean insertPLT = true;

		public Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new InternalError(e.toString());
			}
		}

		public int getLevels() { return levels; }
		public void setLevels(int levels) { this.levels = levels; }
		public int getLayers() { return layers; }
		public void setLayers(int layers) { this.layers = layers; }
		/** No slopes: the layers are left to the encoder. */
		public String getSlope() { return null; }
		public String getProgressionOrder() { return progressionOrder; }
		public String getPrecincts() { return precincts; }
		public String getCodeBlockSize() { return codeBlockSize; }
		public String getPacketDivision() { return packetDivision; }
		public boolean getUseReversible() { return useReversible; }
		public boolean getInsertPLT() { return insertPLT; }

		public String toKduCompressArgs() {
			return "Clayers=" + layers + " Corder=" + progressionOrder + " Clevels=" + levels
				+ " Creversible=" + (useReversible ? "yes" : "no") + " Cprecincts=" + precincts
				+ " Cblk=" + codeBlockSize + " ORGtparts=" + packetDivision
				+ " ORGgen_plt=" + (insertPLT ? "yes" : "no");
		}
	}
}
