package com.talrabex.insight.core.iface;

/**
 * Supplies the ResourceLoader through which resource bundles are fetched.
 */
public interface ResourceLoaderFactory
{
	public ResourceLoader getResourceLoader();
}
