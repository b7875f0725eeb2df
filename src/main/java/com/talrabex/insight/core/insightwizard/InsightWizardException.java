package com.talrabex.insight.core.insightwizard;

/**
 * The checked exception used throughout the wizard framework.
 */
public class InsightWizardException extends Exception
{
	public InsightWizardException(String message)
	{
		super(message);
	}

	public InsightWizardException(Throwable cause)
	{
		super(cause);
	}
}
