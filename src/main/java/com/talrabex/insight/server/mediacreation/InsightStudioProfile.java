/*
 * Default studio profile that chooses between two resolution lists built once in the static block:
 * nine entries (five of type 0, four of type 13) when JPEG2000 is licensed, and five of type 0
 * otherwise. The licence flag is static, so setting it on one instance decides which list
 * instances constructed afterwards start with, while existing instances keep their current list.
 */
package com.talrabex.insight.server.mediacreation;

import java.util.ArrayList;
import java.util.List;

public class InsightStudioProfile extends MediaBatchProfile {

	private static final List licensedResolutions;
	private static final List notLicensedResolutions;

	public static final int[] LICENSED_RESOLUTION_TYPES = {0, 0, 0, 0, 0, 13, 13, 13, 13};

	public static final int[] NOT_LICENSED_RESOLUTION_TYPES = {0, 0, 0, 0, 0};

	static
	{
		licensedResolutions = new ArrayList();
		for (int i = 0; i < LICENSED_RESOLUTION_TYPES.length; i++) {
			MediaBatchProfileResolution mediaBatchProfileResolution = new MediaBatchProfileResolution(i, LICENSED_RESOLUTION_TYPES[i]);
			licensedResolutions.add(mediaBatchProfileResolution);
		}

		notLicensedResolutions = new ArrayList();
		for (int i = 0; i < NOT_LICENSED_RESOLUTION_TYPES.length; i++) {
			MediaBatchProfileResolution mediaBatchProfileResolution = new MediaBatchProfileResolution(i, NOT_LICENSED_RESOLUTION_TYPES[i]);
			notLicensedResolutions.add(mediaBatchProfileResolution);
		}
	}

	/**
	 * Shared by all instances; it stays false until setLicensedJp2kEncoder(true) is called on any
	 * instance.
	 */
	private static boolean licensedForJPEG2000 = false;

	public InsightStudioProfile() {
		super(
			"Insight Studio w/ JPEG2000",
			-2,
			"",
			"",
			true,
			false,
			licensedForJPEG2000 ? licensedResolutions : notLicensedResolutions);
	}

	public void setLicensedJp2kEncoder(boolean licensedForJPEG2000) {

		InsightStudioProfile.licensedForJPEG2000 = licensedForJPEG2000;
		// Switches this instance's list at once; the static flag written above only affects
		// instances constructed later.
		this.resolutions = licensedForJPEG2000 ? licensedResolutions : notLicensedResolutions;
	}

	public boolean isLicensedJp2kEncoder() {
          return licensedForJPEG2000;
	}

	public boolean isDefaultProfile() {
		return true;
	}


	public boolean isCustomProfile() {
		return false;
	}

}
