/*
 * Wraps an int in a serializable holder that callers can change in place, for example as a running
 * counter through addToValue. Against another MutableInteger the comparison is numeric; against
 * any other object it compares text forms.
 */
package com.talrabex.insight.server;

import java.io.Serializable;

public class MutableInteger implements Serializable, Comparable {

	static final long serialVersionUID = -4958252860521817604L;

	//========================
	// Internal Data Members
	//========================

	private int intValue = 0;

	//===================
	// Utility Functions
	//===================

	public static void debugOut(String msg) { debugOut(msg, 3); }
	public static void debugOut(String msg, int lvl) {
		Debug.debugOut("MutableInteger: " + msg, lvl); }

	//================
	// Constructors
	//================

	public MutableInteger() { this(0); }
	public MutableInteger(int value) {
		intValue = value;
	}

	//=============
	// Accessors
	//=============

	public int getValue() { return intValue; }
	public int setValue(int value)
		{ intValue = value;
		  return getValue(); }

	//==================
	// Public Methods
	//==================

	public int addToValue(int adjustAmount) {
		// Returns the new total; for example, a value of 4 with adjustAmount -6 becomes -2.
		intValue += adjustAmount;
		return getValue();
	}

	public boolean equals(Object obj) {
		// Any Comparable is compared through compareTo; other objects are equal only when they are
		// the same instance.
		return (obj instanceof Comparable
			? (compareTo((Comparable)obj) == 0)
			: super.equals(obj));
	}

	/**
	 * MutableIntegers that are equal hold equal values, so using the value as the hash keeps
	 * hashCode consistent with equals among them.
	 */
	public int hashCode() { return intValue; }

	public String toString() { return getValue() + ""; }


	//==============================
	// Inherited Abstract Methods
	//==============================

	public int compareTo(Object obj) {
		// The sign of the difference gives the order: 5 against 3 gives 2, and 3 against 5 gives
		// -2. Any other argument is compared by text, so an Integer 7 is compared as "7".
		return (obj instanceof MutableInteger
			? getValue() - ((MutableInteger)obj).getValue()
			: InsightUtilities.compareStrings(toString(), obj.toString()));
	}
}
