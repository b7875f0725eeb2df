package com.talrabex.insight.core.insightwizard.parser.iface;

import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;

/**
 * An interface providing a simple mechanism for polling a <code>ParserTree</code> for
 * exceptions and exceptional timing for managing and reporting. The <code>ParserTree</code>
 * will always report elapsed time in milliseconds for a timing-related task, and will store the
 * Throwable object from any exceptional condition.
 */
public interface ParserStatus extends InsightWizardConsts {

    /**
     * Used to determine if an exception was thrown during
     * the last attempt by this tree to parse a descriptor
     *
     * @return <code>true</code> if the last attempt to parse
     *         a descriptor from source threw an exception,
     *         otherwise this returns <code>false</code>.
     */
    public boolean hadParsingError();

    /**
     * @return <code>Throwable</code> returned from parsing, or <code>null</code> if no exception occurred.
     */
    public Throwable getParsingError();

    /**
     * @return <code>long</code> denoting elapsed time (in milliseconds) for parsing.
     */
    public long getElapsedTime();

}
