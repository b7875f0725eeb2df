/*
 * Holds a media batch profile's name, ID, URL prefixes, default and custom flags and its
 * resolutions, all set once by the constructor, and gives out the ID, the resolutions and both
 * prefixes.
 */
package com.talrabex.insight.server.mediacreation;

import java.io.Serializable;
import java.util.List;

/**
 * A named set of resolutions (MediaBatchProfileResolution) and the URL
 * prefixes under which the made media are served.
 */
public abstract class MediaBatchProfile implements IMediaBatchProfile, Serializable {

	protected String profileName;
	protected int profileId;
	protected String urlPrefix;
	protected String sidUrlPrefix;
	protected boolean defaultProfile;
	protected boolean customProfile;
	protected List resolutions;

	public MediaBatchProfile(String profileNameIn, int profileIdIn, String urlPrefixIn, String sidUrlPrefixIn,
			boolean defaultProfileIn, boolean customProfileIn, List resolutionsIn) {

		this.profileName = profileNameIn;
		this.profileId = profileIdIn;
		this.urlPrefix = urlPrefixIn;
		this.sidUrlPrefix = sidUrlPrefixIn;
		this.defaultProfile = defaultProfileIn;
		this.customProfile = customProfileIn;
		// The caller's list itself is kept, not a copy, so later changes to it show in
		// getResolutions.
		this.resolutions = resolutionsIn;
	}

	public int getProfileId() {
		return profileId;
	}

	/**
	 * Returns that same list, so changing it changes the profile.
	 */
	public List getResolutions() {
		return resolutions;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public String getSidUrlPrefix() {
		return sidUrlPrefix;
	}
}
