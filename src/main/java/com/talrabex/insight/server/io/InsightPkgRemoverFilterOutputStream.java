package com.talrabex.insight.server.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *  The stream under an InsightPkgRemoverOutputStream.  It passes bytes through, except for
 *  class descriptors: between receiveClassDescriptor() and filterClassDescriptor() it collects
 *  them, then writes them through a ClassDescriptionFilter that removes the
 *  com.talrabex.insight.server package from their class names.
 */
public class InsightPkgRemoverFilterOutputStream extends FilterOutputStream {

	protected ClassDescriptionFilter classFilter;

	protected InsightByteArrayOutputStream descriptor = null;



	public InsightPkgRemoverFilterOutputStream( OutputStream out ) {
		super( out );
		classFilter = new ClassDescriptionFilter( out, true );
	}



	/**
	 *  Starts collecting the bytes of a class descriptor.
	 */
	public void receiveClassDescriptor() {
		descriptor = new InsightByteArrayOutputStream();
	}



	/**
	 *  Writes the collected class descriptor, filtered, and goes back to passing bytes through.
	 *
	 *@exception  IOException
	 */
	public void filterClassDescriptor()
			 throws IOException {
		InsightByteArrayOutputStream collected = descriptor;
		descriptor = null;
		classFilter.filterClassDescriptor( collected.getInputStream() );
	}



	public void write( int b )
			 throws IOException {
		if ( descriptor != null ) {
			descriptor.write( b );
		}
		else {
			out.write( b );
		}
	}



	public void write( byte[] b, int off, int len )
			 throws IOException {
		if ( descriptor != null ) {
			descriptor.write( b, off, len );
		}
		else {
			out.write( b, off, len );
		}
	}

}
