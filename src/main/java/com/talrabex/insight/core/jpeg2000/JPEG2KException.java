package com.talrabex.insight.core.jpeg2000;

/** Thrown when a JPEG2000 image cannot be encoded. */
public class JPEG2KException extends Exception {

	public JPEG2KException(String message) {
		super(message);
	}

	public JPEG2KException(Throwable cause) {
		super(cause);
	}
}
