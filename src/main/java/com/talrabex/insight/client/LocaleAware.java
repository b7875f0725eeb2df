package com.talrabex.insight.client;

import java.util.Locale;

/**
 * A component whose text comes from the resource bundle of its locale and follows locale changes.
 */
public interface LocaleAware
{
	/** Changes the component's locale and updates its text. */
	public void setLocale(Locale locale);

	/** Updates the component's text from the resource bundle of its locale. */
	public void updateResourceProperties();
}
