/*
 * A serializable record of one SPS entry's number, resolution size, collection, media type, format
 * and URL, plus a helper that groups such records by SPS number.
 */
package com.talrabex.insight.server;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A simple data object class to represent an SPS record.
 *
 */

public class SpsRecord implements Serializable {

	static final long serialVersionUID = 6789882577390215991L;

	public int spsNumber = 0;
	public int resolutionSize = 0;
	public int collectionID = 0;
	public int mediaType = 0;
	public String format = "";
	public String url = "";

	/**
	 * Public Constructor
	 */
	public SpsRecord(int spsNum, int resSize, int collId, int medType, String format, String url) {

		// The fields are public and are set straight from the arguments, so a null format or url
		// replaces the "" default.
		spsNumber = spsNum;
		resolutionSize = resSize;
		collectionID = collId;
		mediaType = medType;
		this.format = format;
		this.url = url;
	}

	/**
	 * collectionID is not included in this text.
	 */
	public String toString() {
		StringBuffer strBfr = new StringBuffer("SpsRecord[");
		strBfr.append("SPSNum=").append(spsNumber).append("; ");
		strBfr.append("Res=").append(resolutionSize).append("; ");
		strBfr.append("mediaType=").append(mediaType).append("; ");
		strBfr.append("format=").append(format).append("; ");
		strBfr.append("URL=").append(url);
		return strBfr.toString();
	}

	/**
	 * Takes a List of SpsRecord objects and maps them into a Hashtable by SPS number
	 */
	public static Hashtable groupSpsRecordsBySpsNumber(List recordRows) {
		// Keys are the decimal text of spsNumber, and values are Vectors holding the records in
		// list order. A null or empty list gives an empty table. For example, records numbered 3,
		// 5 and 3 give "3" mapped to the first and third records and "5" mapped to the second.
		Hashtable ht = new Hashtable();
		for (int i=0; (recordRows != null && i<recordRows.size()); i++) {
			// An element that is not an SpsRecord throws ClassCastException.
			SpsRecord rec = (SpsRecord)recordRows.get(i);
			List recList = (List)ht.get(rec.spsNumber + "");
			if (recList == null) recList = new Vector();
			recList.add(rec);
			// For an existing key this stores the same list again, so only new keys change the
			// table.
			ht.put(rec.spsNumber + "", recList);
		}
		return ht;
	}
}
