package com.talrabex.insight.core.io;

import com.talrabex.insight.server.io.InsightPkgRemoverFilterOutputStream;
import com.talrabex.insight.server.io.InsightPkgRemoverOutputStream;

import java.io.IOException;

/**
 * The object output stream that strips package names from the classes it writes
 * (made by the inherited getInstance(OutputStream)); the core name of
 * server.io.InsightPkgRemoverOutputStream, which does the work.
 */
public class CorePkgRemoverOutputStream extends InsightPkgRemoverOutputStream
{
	public CorePkgRemoverOutputStream(InsightPkgRemoverFilterOutputStream out) throws IOException
	{
		super(out);
	}
}
