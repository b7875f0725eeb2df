/*
 * Holds one object reference in a serializable box so it can be replaced in place. Equality and
 * ordering come from the text of the held value, compared by InsightUtilities.compareStrings.
 */
package com.talrabex.insight.server;

import java.io.Serializable;

public class MutableObject implements Serializable, Comparable {

	static final long serialVersionUID = -8415627209580692662L;

	//========================
	// Internal Data Members
	//========================

	private Object objectValue = null;

	//===================
	// Utility Functions
	//===================

	public static void debugOut(String msg) { debugOut(msg, 3); }
	public static void debugOut(String msg, int lvl) {
		Debug.debugOut("MutableObject: " + msg, lvl); }

	//================
	// Constructors
	//================

	public MutableObject() { this(null); }
	public MutableObject(Object value) { 
		setValue(value);
	}

	//=============
	// Accessors
	//=============

	public Object getValue() { return objectValue; }
	/**
	 * Returns the object just stored.
	 */
	public Object setValue(Object value) 
		{ objectValue = value;
		  return getValue(); }

	//==================
	// Public Methods
	//==================

	public boolean equals(Object obj) {
		// Comparable arguments are compared by text through compareTo; others are equal only by
		// identity.
		return (obj instanceof Comparable
			? (compareTo((Comparable)obj) == 0)
			: super.equals(obj));
	}

	/**
	 * A null value gives the text "null".
	 */
	public String toString() { return getValue() + ""; }


	//==============================
	// Inherited Abstract Methods
	//==============================

	public int compareTo(Object obj) {
		// A null argument throws NullPointerException at obj.toString().
		return InsightUtilities.compareStrings(toString(), obj.toString());
	}
}
