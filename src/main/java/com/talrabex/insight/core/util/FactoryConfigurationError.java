/*
 * An unchecked Error subclass whose four constructors hand an optional message and cause straight
 * to Error's matching constructors.
 */
package com.talrabex.insight.core.util;

public class FactoryConfigurationError extends Error {
    public FactoryConfigurationError() {
        super();
    }

    public FactoryConfigurationError(String msg) {
        super(msg);
    }

    public FactoryConfigurationError(Throwable t) {
        super(t);
    }

    public FactoryConfigurationError(String msg, Throwable t) {
        super(msg,t);
    }
}
