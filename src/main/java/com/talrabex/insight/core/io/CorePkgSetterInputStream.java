package com.talrabex.insight.core.io;

import com.talrabex.insight.server.io.InsightPkgSetterInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * The object input stream that restores the packages stripped by CorePkgRemoverOutputStream;
 * the core name of server.io.InsightPkgSetterInputStream, which does the work.
 */
public class CorePkgSetterInputStream extends InsightPkgSetterInputStream
{
	public CorePkgSetterInputStream(InputStream in) throws IOException
	{
		super(in);
	}
}
