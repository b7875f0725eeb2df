package com.talrabex.insight.server.io;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamConstants;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 *  A class that sits in front of an output stream and is aware of ObjectStream class descriptions.
 *  This class is not used for serialization, but is concerned with filtering the com.talrabex.insight.server
 *  package from the package names of classes used in ObjectStream classes.
 */
public class ClassDescriptionFilter implements ObjectStreamConstants, InsightPkgStreamConstants {

	protected DataOutputStream output;

	protected boolean removePackages;

	protected static final long WAIT_LIMIT = 10000;



	protected static final Map SERIAL_VERSION_IDS = new Hashtable();



	protected static final List PACKAGE_NAMES = new Vector();



	protected static final Map VALID_CLASS_NAMES = new Hashtable();



	static {
		SERIAL_VERSION_IDS.put( "[Lcom.talrabex.insight.server.DynamicDistributionBucketInfo;", new Long( -1913199459398557139L ) );
		SERIAL_VERSION_IDS.put( "[Lcom.talrabex.insight.server.FieldMapping;", new Long( -587630664984706674L ) );

		PACKAGE_NAMES.add( "com.talrabex.insight.server" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.backend" );
		PACKAGE_NAMES.add( "com.talrabex.insight.core.util" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.hierarchy" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.indexer" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.inscribe" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.io" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.links" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.mpd" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.mvi" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.personalcollections" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.presentation" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.security" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.ucb" );
		PACKAGE_NAMES.add( "com.talrabex.insight.server.usergroup" );
	}



	////////////////////////////////
	//////// Static Methods ////////
	////////////////////////////////

	/**
	 *  Sends a debug statement through Debug using debug level 3.
	 *
	 *@param  aString  The debug message
	 *@see             com.talrabex.insight.server.Debug
	 */
	public static void debugOut( String aString ) {
		Debug.debugOut( "ClassDescFltr: " + aString, 3 );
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
		Debug.debugOut( "ClassDescFltr: " + aString, level );
	}



	/**
	 *  Removes the package part of a class name, from the com.talrabex.insight.server package up to the
	 *  last package separator.
	 *
	 *@param  className  the class to convert
	 *@return            the converted name, or the original name, if no conversion was possible
	 */
	public static String removePackage( String className ) {
		String original = className;
		if ( className != null ) {
			int index = -1;
			int lastIndex = -1;
			if ( ( index = className.indexOf( INSIGHT_PKG_DOT_PREFIX ) ) > -1 ) {
				lastIndex = className.lastIndexOf( PKG_DOT_SEPARATOR );
			}
			else if ( ( index = className.indexOf( INSIGHT_PKG_SLASH_PREFIX ) ) > -1 ) {
				lastIndex = className.lastIndexOf( PKG_SLASH_SEPARATOR );
			}

			if ( index > -1 && lastIndex > -1 ) {
				className = className.substring( 0, index ) + className.substring( lastIndex + 1 );
			}
		}

		return className;
	}



	/**
	 *  Returns a valid class name from the one specified in the parameter.
	 *
	 *@param  className  The class name to check
	 *@return            the class name, properly qualified and packaged
	 */
	public static String getValidClassName( String className ) {
		String origClassName = className;

		if ( className != null && className.length() > 0 ) {
			if ( className.indexOf( '.' ) == -1 &&
					className.indexOf( '/' ) == -1 ) {
				className = (String)VALID_CLASS_NAMES.get( origClassName );
				if ( className == null ) {
					String temp = origClassName;
					boolean arrayType = false;
					if ( temp.startsWith( "[L" ) ) {
						arrayType = true;
						temp = temp.substring( 2 );
						if ( temp.endsWith( ";" ) ) {
							temp = temp.substring( 0, temp.length() - 1 );
						}
						temp = temp.intern();
					}

					if ( isClassNameValid( temp ) ) {
						className = temp;
					}

					if ( className == null ) {
						String pkgName;
						for ( int i = 0; PACKAGE_NAMES != null && i < PACKAGE_NAMES.size(); i++ ) {
							pkgName = ( (String)PACKAGE_NAMES.get( i ) + '.' + temp ).intern();
							if ( isClassNameValid( pkgName ) ) {
								className = pkgName;
								break;
							}
						}
					}

					if ( className == null ) {
						Package[] packages = Package.getPackages();
						for ( int i = 0; packages != null && i < packages.length; i++ ) {
							if ( packages[i].getName().startsWith( INSIGHT_PKG_DOT_PREFIX ) ) {
								String pkgName = ( packages[i].getName() + '.' + temp ).intern();
								if ( isClassNameValid( pkgName ) ) {
									className = pkgName;
									break;
								}
							}
						}
					}

					if ( className != null ) {
						if ( arrayType ) {
							className = ( "[L" + className + ";" ).intern();
						}
						VALID_CLASS_NAMES.put( origClassName, className );
					}
				}

				if ( className == null ) {
					className = origClassName;
				}
				debugOut( "Class: " + origClassName + " -> " + className );
			}
		}

		return className;
	}



	/**
	 *  Returns whether or not the specified class name is valid.
	 *
	 *@param  className  The class name to check
	 *@return            whether or not the specified class name is valid
	 */
	public static boolean isClassNameValid( String className ) {
		try {
			Class.forName( className );
			return true;
		}
		catch ( Exception e ) {
			return false;
		}
	}



	/**
	 *  Retrieves the serialVersionUID for the specified class.
	 *
	 *@param  className  The class for which to obtain the serialVersionUID. This name must be
	 *      properly qualified and packaged, or the
	 *      {@link ClassNotFoundException ClassNotFoundException} will be eaten, and the default
	 *      value returned.
	 *@param  defaultId  The default ID to return in the case of either an erroneously schemed class
	 *      or the occurrence of an exception
	 *@return            The serialVersionUID for the specified class
	 */
	public static long getSerialVersionUID( String className, long defaultId ) {
		try {
			ObjectStreamClass desc = ObjectStreamClass.lookup( Class.forName( className.intern() ) );
			if ( desc == null ) {
				return defaultId;
			}
			else {
				return desc.getSerialVersionUID();
			}
		}
		catch ( Exception e ) {
			return defaultId;
		}
	}



	///////////////////////////////
	//////// Instantiation ////////
	///////////////////////////////

	/**
	 *  Constructor that sets up the filter.
	 *
	 *@param  outStream        the stream to decorate
	 *@param  removePkgs  whether or not to remove the com.talrabex.insight.server package
	 */
	public ClassDescriptionFilter( OutputStream outStream, boolean removePkgs ) {
		output = new DataOutputStream( outStream );
		removePackages = removePkgs;
	}



	////////////////////////////
	//////// Filtering /////////
	////////////////////////////

	/**
	 *  Filters the class description directly from the input stream.
	 *
	 *@param  inStream            the input stream from which to read the class description
	 *@exception  IOException
	 */
	public void filterClassDescriptor( InputStream inStream )
			 throws IOException {

		String className = readUTF( inStream );
		long serialVersionID = readLong( inStream );
		byte classDescFlags = readByte( inStream );
		Long fixedSerialID = (Long)SERIAL_VERSION_IDS.get( className );
		if ( fixedSerialID != null ) {
			serialVersionID = fixedSerialID.longValue();
		}
		if ( removePackages ) {
			className = removePackage( className );
		}
		output.writeUTF( className );
		output.writeLong( serialVersionID );
		output.writeByte( classDescFlags );

		short fieldCount = readShort( inStream );
		output.writeShort( fieldCount );

		char typeCode;
		String fieldName;
		for ( int i = 0; i < fieldCount; i++ ) {
			typeCode = (char)readByte( inStream );
			fieldName = readUTF( inStream );
			Object classNameObject = null;
			switch ( typeCode ) {
				default:
					classNameObject = new String( new char[]{typeCode} );
					;
					break;
				case CLASS_TYPE_CODE:
				case ARRAY_TYPE_CODE:
					classNameObject = readTypeString( inStream );
			}

			if ( classNameObject instanceof String && removePackages ) {
				classNameObject = removePackage( (String)classNameObject );
			}

			output.writeByte( typeCode );
			output.writeUTF( fieldName );
			if ( typeCode == CLASS_TYPE_CODE || typeCode == ARRAY_TYPE_CODE ) {
				writeTypeString( classNameObject );
			}
		}
	}



	/**
	 *  Reads and returns a byte from the specified stream.
	 *
	 *@param  inStream            The stream from which to read the byte
	 *@return                     The byte read from the stream
	 *@exception  IOException
	 */
	protected byte readByte( InputStream inStream )
			 throws IOException {
		return InsightUtilities.readByte( inStream, WAIT_LIMIT );
	}



	/**
	 *  Reads and returns a short from the specified stream.
	 *
	 *@param  inStream            The stream from which to read the short
	 *@return                     The short read from the stream
	 *@exception  IOException
	 */
	protected short readShort( InputStream inStream )
			 throws IOException {
		return InsightUtilities.readShort( inStream, WAIT_LIMIT );
	}



	/**
	 *  Reads and returns an int from the specified stream.
	 *
	 *@param  inStream            The stream from which to read the int
	 *@return                     The int read from the stream
	 *@exception  IOException
	 */
	protected int readInt( InputStream inStream )
			 throws IOException {
		return InsightUtilities.readInt( inStream, WAIT_LIMIT );
	}



	/**
	 *  Reads and returns a long from the specified stream.
	 *
	 *@param  inStream            The stream from which to read the long
	 *@return                     The long read from the stream
	 *@exception  IOException
	 */
	protected long readLong( InputStream inStream )
			 throws IOException {
		return InsightUtilities.readLong( inStream, WAIT_LIMIT );
	}



	/**
	 *  Reads and returns a UTF encoded string from the specified stream.
	 *
	 *@param  inStream            The stream from which to read the UTF string
	 *@return                     The string read from the stream
	 *@exception  IOException
	 */
	protected String readUTF( InputStream inStream )
			 throws IOException {
		return InsightUtilities.readUTF( inStream, WAIT_LIMIT );
	}



	/**
	 *  Reads and returns a type string from the specified stream.
	 *
	 *@param  inStream            The stream from which to read the type string
	 *@return                     The type string read from the stream
	 *@exception  IOException
	 */
	protected Object readTypeString( InputStream inStream )
			 throws IOException {
		String typeString;
		switch ( readByte( inStream ) ) {
			case TC_STRING:
				typeString = readUTF( inStream );
				break;
			case TC_REFERENCE:
				return new Integer( readInt( inStream ) );
			case TC_NULL:
				return null;
			case TC_LONGSTRING:
				throw new StreamCorruptedException( "Cannot read type strings of type TC_LONGSTRING." );
			default:
				throw new StreamCorruptedException();
		}
		return typeString;
	}



	/**
	 *  Writes out a type string.
	 *
	 *@param  objectToWrite       The object to write
	 *@exception  IOException
	 */
	protected void writeTypeString( Object objectToWrite )
			 throws IOException {
		if ( objectToWrite == null ) {
			output.writeByte( TC_NULL );
		}
		else if ( objectToWrite instanceof Integer ) {
			output.writeByte( TC_REFERENCE );
			output.writeInt(
					((Integer)objectToWrite).intValue() );
		}
		else if ( objectToWrite instanceof String ) {
			output.writeByte( TC_STRING );
			output.writeUTF( (String)objectToWrite );
		}
	}

}
