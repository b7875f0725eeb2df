package com.talrabex.insight.server;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A request to an Insight server: the command (see InsightServicerCommands), the collection it
 * concerns, the client's address and the named parameters. It is written on a
 * CollectionConnection's object stream; the reply follows on the connection's input.
 */
public class InsightRequest implements Serializable
{
	static final long serialVersionUID = 5482196613018711264L;

	protected int command;
	protected TrinityCollectionInfo collectionInfo;
	protected String localAddress;
	protected Hashtable params = new Hashtable();

	protected InsightRequest(int command, TrinityCollectionInfo collectionInfo, String localAddress)
	{
		this.command = command;
		this.collectionInfo = collectionInfo;
		this.localAddress = localAddress;
	}

	public static InsightRequest newRequest(int command, TrinityCollectionInfo collectionInfo, String localAddress)
	{
		return new InsightRequest(command, collectionInfo, localAddress);
	}

	/** A null value is not sent: the server reads a missing parameter as null. */
	public void addObjectParam(String name, Object value)
	{
		if (value != null)
		{
			params.put(name, value);
		}
	}

	public void addStringParam(String name, String value)
	{
		addObjectParam(name, value);
	}

	public void addIntegerParam(String name, int value)
	{
		params.put(name, new Integer(value));
	}

	public void addLongParam(String name, long value)
	{
		params.put(name, new Long(value));
	}

	public void addBooleanParam(String name, boolean value)
	{
		params.put(name, Boolean.valueOf(value));
	}

	public int getCommand()
	{
		return command;
	}

	public TrinityCollectionInfo getCollectionInfo()
	{
		return collectionInfo;
	}

	public Object getParam(String name)
	{
		return params.get(name);
	}
}
