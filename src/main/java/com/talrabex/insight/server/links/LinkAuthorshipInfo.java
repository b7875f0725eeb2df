/*
 * Holds the author, subject, category, organization, email, username and a millisecond time stamp
 * that describe who wrote a link, as a serializable value object. The no-argument constructor
 * fills every string with an empty string and stamps the current time. The full constructor and
 * the setters store values as given, nulls included. The string getters turn a stored null into an
 * empty string before returning it, so callers never receive null from them.
 */
package com.talrabex.insight.server.links;

import com.talrabex.insight.server.Debug;

import java.io.Serializable;

/**
 * <p>Title: LinkAuthorshipInfo </p>
 * <p>Description: This class stores the authorship info for specific Link. </p>
 */

public class LinkAuthorshipInfo implements Serializable {

    /**
     * Fixed serialization version; if it changes, instances serialized with the old value can no
     * longer be read back.
     */
    static final long serialVersionUID = 4451964235994218250L;

    protected String author = null;
    protected String subject = null;
    protected String category = null;
    protected String org = null;
	protected String email = null;
	protected String username = null;
    /**
     * Milliseconds since the epoch when set by the no-argument constructor; otherwise whatever
     * value the caller supplies.
     */
    protected long dateStamp;


    public LinkAuthorshipInfo() {

        author = "";
        subject = "";
        category = "";
        org = "";
        email = "";
	    username = "";

	    dateStamp = System.currentTimeMillis();

    }


    /**
     * Every argument is kept unchanged, so a null string stays null until its getter first reads
     * it.
     */
    public LinkAuthorshipInfo(String authorIn,
                              String subjectIn,
                              String categoryIn,
                              String orgIn,
                              String emailIn,
                              String usernameIn,
                              long dateStampIn) {


        this.author = authorIn;
        this.subject = subjectIn;
        this.category = categoryIn;
        this.org = orgIn;
        this.email = emailIn;
        this.username = usernameIn;
        this.dateStamp = dateStampIn;


    }


    /**
     * Copies through the getters, so a null string in the source arrives here as an empty string,
     * and the source's own field is also rewritten to an empty string by that getter call.
     */
    public LinkAuthorshipInfo(LinkAuthorshipInfo authInfoIn) {

        this.author = authInfoIn.getAuthor();
        this.subject = authInfoIn.getSubject();
        this.category = authInfoIn.getCategory();
        this.org = authInfoIn.getOrganization();
        this.email = authInfoIn.getEmail();
        this.username = authInfoIn.getUsername();
        this.dateStamp = authInfoIn.getDateStamp();
    }


    public void setAuthor(String authorIn) {
        this.author = authorIn;
    }

    public void setSubject(String subjectIn) {
        this.subject = subjectIn;
    }

    public void setCategory(String categoryIn) {
        this.category = categoryIn;
    }

    public void setOrganization(String orgIn) {
        this.org = orgIn;
    }

    public void setEmail(String emailIn) {
        this.email = emailIn;
    }

    public void setUsername(String usernameIn) {
        this.username = usernameIn;
    }

    public void setDateStamp(long dateStampIn) {
        this.dateStamp = dateStampIn;
    }


    public String getAuthor() {
	  // Lazily replaces a stored null with an empty string, so even a read writes to the object;
	  // the other string getters below follow the same pattern.
	  if (author == null) author = "";
        return author;
    }


    public String getSubject() {
	  if (subject == null) subject = "";
        return subject;
    }


    public String getCategory() {
	  if (category == null) category = "";
        return category;
    }


    public String getOrganization() {
	  if (org == null) org = "";
        return org;
    }


    public String getEmail() {
	  if (email == null) email = "";
        return email;
    }


    public String getUsername() {
	  if (username == null) username = "";
        return username;
    }


    public long getDateStamp() {
        return dateStamp;
    }


    /**
     * Uses debug level 3 when the caller gives none.
     */
    public static void debugOut(String outStr) {
        debugOut(outStr, 3);
    }


    /**
     * Prefixes every message with the class name before passing it to the shared Debug output.
     */
    public static void debugOut(String outStr, int debugLevel) {
        Debug.debugOut("LinkAuthorshipInfo: " + outStr, debugLevel);
    }

}
