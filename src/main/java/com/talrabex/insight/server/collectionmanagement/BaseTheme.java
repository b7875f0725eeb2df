/*
 * Holds one theme's name, background image and description plus an editable flag, as a
 * Serializable object with no logic beyond its accessors.
 */
package com.talrabex.insight.server.collectionmanagement;

import java.io.Serializable;

/**
 * A plain Theme, kept as a serialized object. A system default theme is not editable.
 */
public class BaseTheme implements Theme, Serializable
{
	protected String name;
	protected String backgroundImage;
	protected String description;
	protected boolean editable;

	public BaseTheme(boolean systemDefault, String name, String backgroundImage)
	{
		this.name = name;
		this.backgroundImage = backgroundImage;
		// Editable starts as the inverse of systemDefault, but setEditable can still change it
		// later.
		this.editable = !systemDefault;
	}

	public String getName()
	{
		return name;
	}

	public void setEditable(boolean isEditable)
	{
		editable = isEditable;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Null until setDescription is called, since the constructor never sets it.
	 */
	public String getDescription()
	{
		return description;
	}

	public void setBackgroundImage(String backgroundImage)
	{
		this.backgroundImage = backgroundImage;
	}

	public String getBackgroundImage()
	{
		return backgroundImage;
	}
}
