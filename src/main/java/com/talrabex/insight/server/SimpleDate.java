package com.talrabex.insight.server;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;

/**
 * A point in time as the server stores it, with the forms the client shows.
 */
public class SimpleDate implements Serializable
{
	static final long serialVersionUID = -2853105419457633921L;

	protected Date date;

	/** Now. */
	public SimpleDate()
	{
		date = new Date();
	}

	/**
	 * A date from a database timestamp string, "yyyy-mm-dd hh:mm:ss[.f...]".
	 */
	public SimpleDate(String timestamp)
	{
		date = new Date(Timestamp.valueOf(timestamp.trim()).getTime());
	}

	public Date getDate()
	{
		return date;
	}

	/** The date and time in the default locale's long form. */
	public String getFull()
	{
		return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(date);
	}
}
