package com.talrabex.insight.server.io;

import com.talrabex.insight.server.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 *  Special class that restores package names and serial version UIDs of classes in serialized
 *  objects.
 */
public class InsightPkgSetterInputStream extends ObjectInputStream implements InsightPkgStreamConstants {

	protected boolean readingClassDescriptor;
	protected String lastClassName;
	protected boolean readingSerialVersionID;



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
	 *@see             com.talrabex.insight.server.Debug
	 */
	public static void debugOut( String aString, int level ) {
		Debug.debugOut( "InsightPkgSetterInputStream: " + aString, level );
	}





	/**
	 *  Simple constructor.
	 *
	 *@param  inStream            The underlying stream to decorate.
	 *@exception  IOException     If an error occurs during streaming.
	 */
	public InsightPkgSetterInputStream( InputStream inStream )
			 throws IOException {
		super( inStream );
		readingClassDescriptor = false;
		lastClassName = null;
		readingSerialVersionID = false;
	}



	/**
	 *  Overrides the readClassDescriptor method in order to signal that the actual method call is
	 *  going to be reading a class description.
	 *
	 *@return                         The class description read from the stream.
	 *@exception  IOException         If an error occurs during reading the class description.
	 *@exception  ClassNotFoundException  If the class the description relates to cannot be found.
	 */
	protected ObjectStreamClass readClassDescriptor()
			 throws IOException, ClassNotFoundException {
		readingClassDescriptor = true;
		return super.readClassDescriptor();
	}



	/**
	 *  Overrides the readUTF method in order to read class descriptor UTF strings (e.g. class
	 *  names) and convert class names without a package to their fully qualified form.
	 *
	 *@return             The read UTF string
	 *@exception  IOException  If an error occurs during reading the string
	 */
	public String readUTF()
			 throws IOException {
		String value = super.readUTF();
		if ( readingClassDescriptor ) {
			lastClassName = value = ClassDescriptionFilter.getValidClassName( value );
			readingClassDescriptor = false;
			readingSerialVersionID = true;
		}
		return value;
	}



	/**
	 *  Overrides the readLong method in order to read class descriptor serial version UIDs.
	 *
	 *@return             The read long
	 *@exception  IOException  If an error occurs during reading the long.
	 */
	public long readLong()
			 throws IOException {
		long value = super.readLong();
		if ( readingSerialVersionID ) {
			readingSerialVersionID = false;
			value = ClassDescriptionFilter.getSerialVersionUID( lastClassName, value );
			debugOut( "Class " + lastClassName + " serialVersionUID: " + value );
		}
		return value;
	}

}
