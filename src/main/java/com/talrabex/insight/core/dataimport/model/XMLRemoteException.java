package com.talrabex.insight.core.dataimport.model;

import java.rmi.RemoteException;

/**
 * Thrown when record or media XML cannot be turned into the import record model,
 * or when a record import through the SDK cannot go on.
 */
public class XMLRemoteException extends RemoteException
{
	public XMLRemoteException(String message)
	{
		super(message);
	}
}
