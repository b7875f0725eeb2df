/*
 * Two marker instances, each an empty anonymous class, so actions compare by identity.
 */
package com.talrabex.insight.sdk.service.local;

public interface Action
{
	public static final Action ADD_RECORDS = new Action(){};
	public static final Action FLUSH_TRANSACTION = new Action() {};
}
