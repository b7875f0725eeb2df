package com.talrabex.insight.server.usergroup;

import java.io.Serializable;

/**
 * A user group as the client knows it; the tree only passes it on.
 */
public class UserGroupShell implements Serializable
{
	static final long serialVersionUID = 7705386913356120734L;
}
