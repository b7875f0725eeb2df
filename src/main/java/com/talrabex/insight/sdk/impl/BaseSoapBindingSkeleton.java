package com.talrabex.insight.sdk.impl;

import com.talrabex.insight.sdk.service.LunaServicesFactory;

/**
 * Base class for the SOAP binding skeletons; provides the shared services factory.
 */

public abstract class BaseSoapBindingSkeleton extends Object
{
    protected static final LunaServicesFactory servicesFactory = LunaServicesFactory.newInstance();


}
