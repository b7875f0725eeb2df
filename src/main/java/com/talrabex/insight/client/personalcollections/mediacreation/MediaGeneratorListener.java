package com.talrabex.insight.client.personalcollections.mediacreation;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

import java.util.List;

/**
 * Told by the MediaGenerator how the making of media goes.
 */
public interface MediaGeneratorListener
{
	/**
	 * @param sourceMediaCount the number of source media to process
	 * @param sourceDestCombos the number of files to make from them
	 */
	public void processingStarted(int sourceMediaCount, int sourceDestCombos);

	/** @param sourceMedia the path of the source medium now processed */
	public void processingSourceStarted(String sourceMedia);

	public void processingFinished() throws InsightWizardException;

	public void processingCancelled();

	/** @param mediaGenerationResults the ProcessedMediaResults, one for each source medium, before processingFinished */
	public void setResults(List mediaGenerationResults);
}
