/*
 * Abstract factory that hands out session, record and utility services. Callers first get a
 * concrete factory from newInstance, either the built-in local one or one named by class, and then
 * ask it for each service.
 */
package com.talrabex.insight.sdk.service;

import com.talrabex.insight.sdk.api.LunaSession;
import com.talrabex.insight.sdk.api.LunaUtil;
import com.talrabex.insight.sdk.api.content.LunaRecord;
import com.talrabex.insight.sdk.service.local.LunaServicesFactoryLocalImplClientSkeleton;

/*
 * Title			: LunaServicesFactory
 * Description		: Provides abstract Factory that describes the interface (abstract class) of the Factory implementations.
*/
public abstract class LunaServicesFactory 
{
	/**
	 * Takes no configuration and always returns the local skeleton implementation.
	 */
	public static LunaServicesFactory newInstance() throws LunaServicesFactoryConfigurationError
	{
		// only a single implementation
		return new LunaServicesFactoryLocalImplClientSkeleton();
	}

	public static LunaServicesFactory newInstance (String p_implementationClass) throws LunaServicesFactoryConfigurationError
	{
		try
		{
			// The named class needs a public no-argument constructor and must extend this class;
			// an unknown name or a failed cast is caught below.
			LunaServicesFactory factory = (LunaServicesFactory) Class.forName(p_implementationClass).newInstance();
			return factory;
		}
		catch (Exception e)
		{
			// Every failure, whether from loading, constructing or casting, reaches the caller
			// wrapped in the configuration error.
			throw new LunaServicesFactoryConfigurationError(e);
		}
	}

	public abstract LunaSession getLunaSessionService() throws LunaServicesFactoryConfigurationError;

	public abstract LunaRecord getLunaRecordService() throws LunaServicesFactoryConfigurationError;
	public abstract LunaUtil getLunaUtilService() throws LunaServicesFactoryConfigurationError;	
}
