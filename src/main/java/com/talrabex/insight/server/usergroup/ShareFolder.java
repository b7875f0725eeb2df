package com.talrabex.insight.server.usergroup;

import java.io.Serializable;

/**
 * A folder of a share; the tree only passes it on.
 */
public class ShareFolder implements Serializable
{
	static final long serialVersionUID = -4466823617301580299L;
}
