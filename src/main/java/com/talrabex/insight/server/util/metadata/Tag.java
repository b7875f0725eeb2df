package com.talrabex.insight.server.util.metadata;

/**
 * An Exif, IPTC or XMP tag: its key (e.g. "Exif.Image.Artist"), its type
 * (e.g. "Ascii", or null for the key's default type) and its value.
 */
public class Tag {

	private String key;
	private String type;
	private String value;

	public Tag(String key, String type, String value) {
		this.key = key;
		this.type = type;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
