package com.talrabex.insight.core.dataimport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Thrown to indicate a data import file has errors. Stores the values of
 * the invalid data import lines together with the error code of each line.<p> 
 * 
 * The following exceptions fall under the category of the data source
 * exceptions:
 * <ul>
 * 	<li> <strong>{@link #NO_PRIMARY_TYPE No primary type}</strong> - 
 * 			Indicates that the line doesn't have any values for any
 * 			primary entity types, in other words, that there is not 
 * 			any data thet can be connected to valid entity types</li>
 * 	<li> <strong>{@link #INVALID_TYPE_PATH Invalid type path}</strong> - 
 * 			Indicates that one of the field groups in this line is using
 * 			an invalid path between the entity types specified in the group, 
 * 			i.e. it hasn't been properly defined. </li>
 * 	<li> <strong>{@link #COLUMN_VALUE_TOO_LONG}</strong> - 
 * 			Indicates that the value in a column is too long to be
 * 			entered. </li>
 * 	<li> <strong>{@link #NON_INTEGRAL_VALUE}</strong> - 
 * 			Indicates that the field of the integral type has non-numeric
 * 			value. </li>
 * 	<li> <strong>{@link #INTEGRAL_VALUE_OUT_OF_RANGE}</strong> - 
 * 			Indicates that the value of an integral field is outside
 * 			its allowed range. </li>
 * </ul>
 */
public class DataImportSourceException extends Exception
{
	public static final int NO_PRIMARY_TYPE = 0;
	public static final int INVALID_TYPE_PATH = 1;
	public static final int COLUMN_VALUE_TOO_LONG = 2;
	public static final int NON_INTEGRAL_VALUE = 3;
	public static final int INTEGRAL_VALUE_OUT_OF_RANGE = 4;
	
	protected char delimiter;
	protected Set lineNumbers = new HashSet();
	protected List lines = new ArrayList();
	
	
	/* CONSTRUCTORS ***********************************************************/
	
	public DataImportSourceException(char delimiter)
	{
		this.delimiter = delimiter;
	}
	
	public DataImportSourceException(Exception exception)
	{
		super(exception);
	}
		
	
	/* PUBLIC METHODS *********************************************************/
	
	/**
	 * Appends the next line to the existing exception report.<p>
	 * 
	 * Note: only the first error reported for a line number is stored;
	 * later errors for the same line number are ignored and leave the
	 * return value unchanged.
	 * 
	 * @param lineNumber invalid line number 
	 * @param code DataSourceException code
	 * @param lineValues list of values in the line
	 * @return the total number of invalid lines after it's been added
	 */
	public int addLine(int lineNumber, int code, List lineValues)
	{
		Integer ln = new Integer(lineNumber);
		
		// adds the new lineNumber to the existing set
		if (!lineNumbers.contains(ln))
		{
			lineNumbers.add(ln);
			lines.add(new DataImportSourceException.Line(lineNumber, code, lineValues));
		}
		
		return lines.size();
	}
	
	/**
	 * @return list with the lines that have exceptions
	 */
	public List getLines()
	{ return this.lines; }
	
	
	/* INNER CLASSES **************************************************************/
	
	/**
	 * Stores necessary information about data import entry which contains
	 * invalid line.
	 */
	public class Line
	{
		private int lineNumber;
		private int code;
		private List values;
		
		/**
		 * Creates an entry for an invalid line.
		 */
		public Line(int lineNumber, int code, List values)
		{
			this.lineNumber = lineNumber;
			this.code = code;
			this.values = values;
		}
		
		/**
		 * @return the exception code of this line
		 */
		public int getCode()
		{ return this.code; }
		
		/**
		 * @return the values of the original line joined by the delimiter
		 */
		public String getSourceLine()
		{
			StringBuffer sb = new StringBuffer();
			
			if (values != null)
			{
				for (Iterator i = values.iterator(); i.hasNext(); )
				{
					Object value = i.next();
					sb.append(value == null ? "NULL" : value);
					
					if (i.hasNext())
					{ sb.append(delimiter); }
				}
			}
			
			return sb.toString();
		}
	};	
}
