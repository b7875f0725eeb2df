package com.talrabex.insight.core.jpeg2000;

/**
 * Parameters of a JPEG2000 encoding. The progression order, precincts, code-block size
 * and packet division are given in kdu_compress syntax, e.g. "RPCL", "{256,256},{128,128}",
 * "{64,64}" and "R".
 */
public interface IJPEG2KEncodeParam extends Cloneable {

	public Object clone();

	/** @return the number of wavelet decomposition levels, 0 when not yet determined. */
	public int getLevels();

	public void setLevels(int levels);

	/** @return the number of quality layers, 0 when not yet determined. */
	public int getLayers();

	public void setLayers(int layers);

	/** @return the distortion-length slopes of the layers, a decreasing comma list of 0..65535, or null. */
	public String getSlope();

	/** @return the parameters as kdu_compress arguments. */
	public String toKduCompressArgs();

	public String getProgressionOrder();

	public String getPrecincts();

	public String getCodeBlockSize();

	public String getPacketDivision();

	public boolean getUseReversible();

	/** @return true if packet length (PLT) markers go into the tile-part headers. */
	public boolean getInsertPLT();
}
