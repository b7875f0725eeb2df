package com.talrabex.insight.server.io;

import com.talrabex.insight.server.Debug;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;

/**
 *  A container for Output streams that removes the com.talrabex.insight.server package from the names of
 *  classes written to the stream through the InsightPkgRemoverFilterOutputStream class.
 */
public class InsightPkgRemoverOutputStream extends ObjectOutputStream implements InsightPkgStreamConstants {

	protected InsightPkgRemoverFilterOutputStream filter;



	/**
	 *  Sends a debug statement through Debug using debug level 3.
	 *
	 *@param  aString  The debug message
	 *@see             com.talrabex.insight.server.Debug
	 */
	public static void debugOut( String aString ) {
		debugOut( aString, 3 );
	}



	/**
	 *  Sends a debug statement through Debug using the debug level specified by the
	 *  parameter.
	 *
	 *@param  aString  The debug message
	 *@param  level    The level of the error message
	 *@see             Debug
	 */
	public static void debugOut( String aString, int level ) {
		Debug.debugOut( "InsightPkgRemoverOutputStream: " + aString, level );
	}



	/**
	 *  Factory method for instantiating the filter streams and this stream together.
	 *
	 *@param  out The output stream to decorate
	 *@return      An instance of this class that decorates the specified stream
	 *@exception  IOException
	 */
	public static InsightPkgRemoverOutputStream getInstance( OutputStream out )
			 throws IOException {

		return new InsightPkgRemoverOutputStream( new InsightPkgRemoverFilterOutputStream( out ) );
	}



	/**
	 *  Constructor that sets up this stream on top of a package remover filter stream.
	 *
	 *@param  out              the filter stream to decorate
	 *@exception  IOException
	 */
	public InsightPkgRemoverOutputStream( InsightPkgRemoverFilterOutputStream out )
			 throws IOException {
		super( out );
		filter = out;
	}



	/**
	 *  Writes out the class description for a serialized class to the stream.
	 *
	 *@param  classDescriptor     The class description to write to the stream.
	 *@exception  IOException     If an error occurs in writing the class description.
	 */
	protected void writeClassDescriptor( ObjectStreamClass classDescriptor )
			 throws IOException {
		drain();
		filter.receiveClassDescriptor();
		super.writeClassDescriptor( classDescriptor );
		this.drain();
		filter.filterClassDescriptor();
		return;
	}

}
