/*
 * Abstract serializable record that ties a link to one object and image inside a collection key
 * (institution, collection and VC ID), with an optional region, color, save location, group
 * details and authorship. The keyed constructors all chain to the full one, which copies the three
 * key strings out of the given CollectionKey. Equality uses the key, object ID, image ID and
 * region, and ignores color, group and authorship fields. Some getters fill in defaults on first
 * read, and a custom readObject maps the older int objectID field into objectIDLong.
 */
package com.talrabex.insight.server.links;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyDistributor;
import com.talrabex.insight.server.CollectionKeyWrapper;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * <p>Title: LinkData </p>
 * <p>Description: This class stores the link info for a specific object. </p>
 */


public abstract class LinkData implements Serializable, CollectionKey {

    static final long serialVersionUID = 311351730724317057L;

    /**
     * These are the allowed values for saveLocation, and COLLECTION is the default.
     */
    public static final int COLLECTION = 0;
    public static final int USER_GROUP = 1;
    public static final int LOCAL_DISK = 2;

	public String institutionID;
    public String collectionID;
	public String vcID;
    public long objectIDLong;
    public long imageID;
    public Rectangle region = null;
    public Color color = null;
    public int saveLocation = COLLECTION;
	public String groupName = null;
	public String groupCodeKey = null;
	public LinkAuthorshipInfo authorshipInfo = null;


	/**
	 * No constructor sets this, so it can only be assigned through setGroupSignature.
	 */
	protected String groupSignature = null;

	// DEPRECATED:
	private int objectID = 0;

    public LinkData() {}


    public LinkData(CollectionKey keyIn, long objectIDLongIn, long imageIDIn) {
        this(keyIn, objectIDLongIn, imageIDIn, null, null);
    }


    public LinkData(CollectionKey keyIn, long objectIDLongIn, long imageIDIn, Rectangle regionIn) {
        this(keyIn, objectIDLongIn, imageIDIn, regionIn, null);
    }


    public LinkData(CollectionKey keyIn, long objectIDLongIn, long imageIDIn, Rectangle regionIn, Color colorIn) {

        // The save location defaults to COLLECTION, and the group name, group code key and
        // authorship stay null.
        this(keyIn, objectIDLongIn, imageIDIn, regionIn, colorIn, LinkData.COLLECTION, null, null, null);
    }


    public LinkData(CollectionKey keyIn, long objectIDLongIn, long imageIDIn, Rectangle regionIn, Color colorIn,
                    int savedInIn, String groupNameIn, String groupCodeKeyIn, LinkAuthorshipInfo linkAuthorshipInfoIn) {

        // Only the three key strings are kept, and the key object itself is not referenced
        // afterwards.
        this.collectionID = keyIn.getCollectionID();
	    this.institutionID = keyIn.getInstitutionID();
	    this.vcID = keyIn.getVCID();
        this.objectIDLong = objectIDLongIn;
        this.imageID = imageIDIn;
        this.region = regionIn;
        this.color = colorIn;
        this.saveLocation = savedInIn;
		this.groupName = groupNameIn;
		this.groupCodeKey = groupCodeKeyIn;
		this.authorshipInfo = linkAuthorshipInfoIn;


    }


    public void setRegion (Rectangle regionIn) {
        region = regionIn;
    }


    public void setColor (Color colorIn) {
        color = colorIn;
    }


    public void setSaveLocation (int saveLocationIn) {
        saveLocation = saveLocationIn;
    }


	public void setGroupName(String groupNameIn) {
		this.groupName = groupNameIn;
	}


	public void setGroupCodeKey(String groupCodeKeyIn) {
		this.groupCodeKey = groupCodeKeyIn;
	}


	public void setAuthorshipInfo(LinkAuthorshipInfo authorshipInfoIn) {
		this.authorshipInfo = authorshipInfoIn;
	}


	public void setGroupSignature(String signatureIn) {

		groupSignature = signatureIn;
	}


	public long getObjectID () {

		return objectIDLong;
    }


    public long getImageID () {
        return imageID;
    }


    public Rectangle getRegion () {
        return region;
    }


    public Color getColor () {
        return color;
    }


    public int getSaveLocation () {
        return saveLocation;
    }

	public String getGroupName() {
		return groupName;
	}


	public String getGroupCodeKey() {
		return groupCodeKey;
	}

	public String getGroupSignature() {

		return groupSignature;
	}


	public LinkAuthorshipInfo getAuthorshipInfo() {

		// The field is created on first read, so callers always get a non-null LinkAuthorshipInfo
		// and the object changes as a side effect.
		if (authorshipInfo == null) authorshipInfo = new LinkAuthorshipInfo();
		return authorshipInfo;
	}


    public boolean equals(Object obj) {

		if (obj instanceof LinkData) {

			LinkData ld = (LinkData) obj;
			// Regions match when both are null or when Rectangle.equals holds.
			return
			CollectionKeyDistributor.keysAgree(this, ld) &&
			getObjectID() == ld.getObjectID() &&
			getImageID() == ld.getImageID() &&
			(getRegion() == null ? ld.getRegion() == null : getRegion().equals(ld.getRegion()));

		} else {

			// For any object that is not a LinkData, this falls back to Object identity.
			return super.equals(obj);
		}
	}


    public int hashCode() {

		// The hash uses only the two IDs, which agrees with equals because equal links share them;
		// for example, object 2 and image 5 give 2*31+5 = 67, and the long result is truncated to
		// int.
		return (int) (getObjectID() * 31 + getImageID());
	}

	//////////////////////////
	// CollectionKey interface
	//
	public String getInstitutionID() {
	    return institutionID;
    }

    public String getCollectionID() {
        return collectionID;
    }


	public String getVCID() {
		// A missing VC ID is replaced by "NA" and stored, so later calls and key strings see the
		// same value.
		if (vcID == null) vcID = "NA";
		return vcID;
	}

	public String toKeyString() {

		return CollectionKeyWrapper.toKeyString(this);
	}




	//////////////////////////////////////////
	// DEPRECATED: kept so informtion in older link files can be read properly

	private void readObject(ObjectInputStream oisIn) throws IOException, ClassNotFoundException {

		oisIn.defaultReadObject();
		// An older stream that carries only the int objectID leaves objectIDLong at 0 after
		// defaultReadObject, so the int value is copied across.
		if (objectIDLong == 0) objectIDLong = objectID;
	}
}
