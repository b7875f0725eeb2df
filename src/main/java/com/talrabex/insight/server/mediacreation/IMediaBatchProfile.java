package com.talrabex.insight.server.mediacreation;

import java.util.List;

/**
 * Describes the resolutions made from each source file of a media batch.
 */
public interface IMediaBatchProfile {

	// The profile every Insight Studio batch uses (id -2)
	public static final IMediaBatchProfile INSIGHT_JP2_BATCH_PROFILE = new InsightStudioProfile();

	public int getProfileId();

	public List getResolutions();

	public String getUrlPrefix();

	public String getSidUrlPrefix();

	public void setLicensedJp2kEncoder(boolean licensedForJPEG2000);
}
