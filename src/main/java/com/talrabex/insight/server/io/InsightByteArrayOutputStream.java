package com.talrabex.insight.server.io;

import com.talrabex.insight.server.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * InsightByteArrayOutputStream: An extension of ByteArrayOutputStream, which allows you
 * to directly grab an InputStream from the iternal bytes array.
 */
public class InsightByteArrayOutputStream extends ByteArrayOutputStream {

    /**
     * Sends a debug statement through Debug
     * using debug level 3.
     * @see Debug
     */
    public static void debugOut(String aString) {
        debugOut(aString, 3);
    }

    /**
     * Sends a debug statement through Debug
     * using the debug level specified by the
     * parameter.
     * @see Debug
     */
    public static void debugOut(String aString, int level) {
        Debug.debugOut("InsightBAOS: " + aString, level );
    }

    /**
     * Constructor that sets up this OutputStream, making it ready to hold a
     * byte array.
     */
    public InsightByteArrayOutputStream() {
        super();
    }

    /**
     * Constructor that sets up this OutputStream, making it ready to hold a
     * byte array.
     * @param size initial size of internal byte array.
     */
    public InsightByteArrayOutputStream(int size) {
        super(size);
    }

    /**
     * This method is used to access the inputStream corresponding to the internal
     * byteArray.  Generally, you want to wait until the byteArray will not be
     * modified before you access the inputStream.  Mutliple InputStreams may be
     * obtained calling this method multiple times.
     * @return generated inputStream.
     */
    public java.io.InputStream getInputStream() {
        return new ByteArrayInputStream(buf, 0, count);
    }

}
