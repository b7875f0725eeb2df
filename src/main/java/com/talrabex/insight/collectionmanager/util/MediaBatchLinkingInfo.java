/*
 * A mutable holder for the settings and results of a media batch linking step. It carries flags,
 * the mapping file as both a path string and a File, the mapping field name, a relation list and a
 * set of preview filenames. The collection getters return the live objects, so callers change this
 * state directly. The setters replace references without copying.
 */
package com.talrabex.insight.collectionmanager.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaBatchLinkingInfo {

	/**
	 * Starts true while externalMapping starts false, so a new instance means no mapping until the
	 * flags are changed.
	 */
	protected boolean mediaNoMap = true;
	protected boolean externalMapping = false;
	protected boolean firingEnableEvent = false;
	/**
	 * Strings default to empty rather than null, but mappingFile starts null.
	 */
	protected String mappingFilePath = "";
	protected String mappingFieldName = "";
	/**
	 * A raw List, so no element type is enforced.
	 */
	protected List mappingRelationList = new ArrayList();
	protected File mappingFile = null;
	/**
	 * As a HashSet, it keeps each preview filename once; adding a duplicate has no effect.
	 */
	private Set previewFilenames = new HashSet();
	private boolean linkableElementsExist = false;

	public boolean isExternalMapping() {
		return externalMapping;
	}
	public void setExternalMapping(boolean externalMapping) {
		this.externalMapping = externalMapping;
	}
	public boolean isFiringEnableEvent() {
		return firingEnableEvent;
	}
	public void setFiringEnableEvent(boolean firingEnableEvent) {
		this.firingEnableEvent = firingEnableEvent;
	}

	public boolean isLinkableElementsExist() {
		return linkableElementsExist;
	}

	public void setLinkableElementsExist(boolean linkableElementsExist) {
		this.linkableElementsExist = linkableElementsExist;
	}

	public String getMappingFieldName() {
		return mappingFieldName;
	}
	public void setMappingFieldName(String mappingFieldName) {
		this.mappingFieldName = mappingFieldName;
	}
	public File getMappingFile() {
		return mappingFile;
	}
	public void setMappingFile(File mappingFile) {
		this.mappingFile = mappingFile;
	}
	public String getMappingFilePath() {
		return mappingFilePath;
	}
	public void setMappingFilePath(String mappingFilePath) {
		this.mappingFilePath = mappingFilePath;
	}
	public List getMappingRelationList() {
		return mappingRelationList;
	}
	/**
	 * Stores the reference as given; passing null makes the getter return null instead of an empty
	 * list.
	 */
	public void setMappingRelationList(List mappingRelationList) {
		this.mappingRelationList = mappingRelationList;
	}

	public boolean isMediaNoMap() {
		return mediaNoMap;
	}
	public void setMediaNoMap(boolean mediaNoMap) {
		this.mediaNoMap = mediaNoMap;
	}
	/**
	 * Returns the live set, so additions by callers are seen by all other holders of this
	 * instance.
	 */
	public Set getPreviewFilenames() {
		return previewFilenames;
	}
	public void setPreviewFilenames(Set previewFilenames) {
		this.previewFilenames = previewFilenames;
	}

}
