/*
 * Serializable key that names an authorization entity by an identifier string together with a
 * keyed Class. Equality and hashing use the class and identifier, while ordering and toString use
 * a separately settable presentation name, which starts equal to the identifier.
 */
package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.IAuthorizationEntityKey;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ManagedInsightAuthorizationEntityKey implements IAuthorizationEntityKey, Serializable, Comparable
{
	static final long serialVersionUID = -216295035304046709L;

	protected String id;
	protected String presentationName;
	protected String keyedClassName;
	/**
	 * Not serialized; readObject reloads it from keyedClassName.
	 */
	protected transient Class keyedClass;
	/**
	 * Keyed class name, a dot, then the id; for example, class a.B with id admins gives
	 * a.B.admins. setUniqueIdentifier rebuilds it whenever the id changes.
	 */
	private String hashString;

	private ManagedInsightAuthorizationEntityKey()
	{
		/* Not allowed */
	}

	public ManagedInsightAuthorizationEntityKey(String id, Class keyedClass)
	{
		super();
		this.id = id;
		this.presentationName = id;
		this.keyedClass = keyedClass;
		this.keyedClassName = keyedClass.getName();
		hashString = keyedClassName + "." + this.id;
	}

	public ManagedInsightAuthorizationEntityKey(String id, String className) throws ClassNotFoundException
	{
		this(id, Class.forName(className));
	}

	public Class getKeyedClass()
	{
		return keyedClass;
	}

	public String getUniqueIdentifier()
	{
		return id;
	}

	public void setPresentationName(String name)
	{
		this.presentationName = name;
	}

    public String getPresentationName()
    {
        return presentationName;
    }

    public void setUniqueIdentifier(String id)
    {
    	this.id = id;
    	hashString = keyedClassName + "." + id;
    }

    public int compareTo(Object o)
    {
    	ManagedInsightAuthorizationEntityKey key = (ManagedInsightAuthorizationEntityKey) o;
    	// Keys of different keyed classes cannot be compared. Keys of the same class sort by
    	// presentation name.
    	if (this.getKeyedClass() != key.getKeyedClass())
    	{
    		throw new ClassCastException("Incompatible key types " + this.getKeyedClass().getName() + " and " + key.getKeyedClass().getName());
    	}

        return getPresentationName().compareTo(key.getPresentationName());
    }

	public boolean equals(Object obj)
	{
		if (!(obj instanceof ManagedInsightAuthorizationEntityKey))
		{
			return false;
		}
		ManagedInsightAuthorizationEntityKey compareKey = (ManagedInsightAuthorizationEntityKey) obj;
		// Two keys are equal only if they have the same Class object and the same identifier; the
		// presentation name plays no part.
		if (this.getKeyedClass() != compareKey.getKeyedClass())
		{
			return false;
		}
		return this.getUniqueIdentifier().equals(((ManagedInsightAuthorizationEntityKey)obj).getUniqueIdentifier());
	}

    public int hashCode()
    {
    	return hashString.hashCode();
    }

    protected String getHashString()
    {
    	return hashString;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    	in.defaultReadObject();
    	// Class.forName must find the class at the receiving end, or deserialization fails with
    	// ClassNotFoundException.
    	keyedClass = Class.forName(keyedClassName);
    }

    public String toString()
    {
    	return presentationName;
    }
}
