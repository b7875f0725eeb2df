package com.talrabex.insight.sdk.service;

/*
 * Title			: LunaServicesFactoryConfigurationError
 * Description		: Error Class to capture Factories implementations Configuration issues
*/
public class LunaServicesFactoryConfigurationError extends Error
{
	public LunaServicesFactoryConfigurationError()
	{
	}

	public LunaServicesFactoryConfigurationError(Throwable p_parent)
	{
		super(p_parent);
	}
}
