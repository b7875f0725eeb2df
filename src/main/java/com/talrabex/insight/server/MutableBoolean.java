/*
 * Wraps a boolean in a serializable holder whose value can be changed in place and read back.
 * Equality and ordering both compare the text form, "true" or "false", through
 * InsightUtilities.compareStrings.
 */
package com.talrabex.insight.server;

import java.io.Serializable;

public class MutableBoolean implements Serializable, Comparable {

	static final long serialVersionUID = -393866134916939643L;

	//========================
	// Internal Data Members
	//========================

	private boolean booleanValue = false;

	//===================
	// Utility Functions
	//===================

	public static void debugOut(String msg) { debugOut(msg, 3); }
	public static void debugOut(String msg, int lvl) {
		Debug.debugOut("MutableBoolean: " + msg, lvl); }

	//================
	// Constructors
	//================

	public MutableBoolean() { this(false); }
	public MutableBoolean(boolean value) {
		setValue(value);
	}

	//=============
	// Accessors
	//=============

	public boolean getValue() { return booleanValue; }
	/**
	 * Returns the value just stored, so a caller can set and test it in one expression.
	 */
	public boolean setValue(boolean value) 
		{ booleanValue = value;
		  return getValue(); }

	//==================
	// Public Methods
	//==================

	public boolean equals(Object obj) {
		// Any Comparable argument, not only a MutableBoolean, is compared by its text; any other
		// object falls back to identity.
		return (obj instanceof Comparable
			? (compareTo((Comparable)obj) == 0)
			: super.equals(obj));
	}
	public String toString() { return getValue() + ""; }


	//==============================
	// Inherited Abstract Methods
	//==============================

	public int compareTo(Object obj) {
		// A null argument throws NullPointerException at obj.toString().
		return InsightUtilities.compareStrings(toString(), obj.toString());
	}
}
