package com.talrabex.insight.core.dataimport;

/**
 * Thrown when a data import fails for a reason other than the values of the
 * source lines (a driver error, for example); wraps the cause.
 */
public class UnexpectedErrorException extends DataImportSourceException
{
	private int lineNumber;

	/**
	 * @param lineNumber the source line being read when it failed (0 before the first)
	 * @param exception the cause
	 */
	public UnexpectedErrorException(int lineNumber, Exception exception)
	{
		super(exception);
		this.lineNumber = lineNumber;
	}

	public String getMessage()
	{
		return "line " + lineNumber + ": " + super.getMessage();
	}
}
