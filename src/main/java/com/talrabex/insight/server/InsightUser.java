/*
 * Holds one user's identity, contact details and two privilege bitmasks as a Serializable value
 * passed to clients. Every string setter except the timestamp and password setters turns null into
 * an empty string. Changing the first or last name rebuilds the full name through createFullName,
 * so the full name follows those two fields. On deserialization, readObject fills fields left null
 * by older streams with empty strings before the object is used.
 */
package com.talrabex.insight.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements a serializeable metadata object that represents an
 * Insight user object as exposed to client calls.
 *
 */
public class InsightUser implements Serializable {

	/**
	 * Logs at level 2 by default, with every message prefixed by the class name.
	 */
	public static void debugOut(String msg) { debugOut(msg, 2); }
	public static void debugOut(String msg, int lvl) { 
		Debug.debugOut("InsightUser: " + msg, lvl); }


	/**
	 * Must stay fixed so streams written earlier still deserialize into this class; changing it
	 * makes those streams fail to load.
	 */
	static final long serialVersionUID = -7950814566139869097L;

	/**
	 * Each admin level from READ up sets bit 0 plus at most one higher bit: EDIT is 1|2, ADD is
	 * 1|4, DELETE is 1|8 and TASK_MASTER is 1|16, so every one of them also contains READ.
	 */
	public static final int SERVER_ADMIN_NONE        =  0;
	public static final int SERVER_ADMIN_READ        =  1;
	public static final int SERVER_ADMIN_EDIT        =  3;
	public static final int SERVER_ADMIN_ADD         =  5;
	public static final int SERVER_ADMIN_DELETE      =  9;
	public static final int SERVER_ADMIN_TASK_MASTER = 17;

	/**
	 * These studio flags are single bits (32, 64, 128) above the admin bits, so they can be OR-ed
	 * into the same int without overlap.
	 */
	public static final int SERVER_STUDIO_AUTHENTICATE        = 32;
	public static final int SERVER_STUDIO_COLLECTION_DELETE   = 64;	
	public static final int SERVER_STUDIO_CATLG_TEMPLATE_DELETE = 128;

	/**
	 * Stays -1 until a caller supplies an ID.
	 */
	protected int userID = -1;
	protected String loginName = "";
	protected String fullName = "";
	protected String firstName = "";
	protected String lastName = "";
	protected String organization = "";
	protected String email = "";
	protected String address = "";
	protected String city = "";
	protected String state = "";
	protected String postalCode = "";
	protected String country = "";
	protected String phone = "";
	protected String createdTimestamp = "";
	/**
	 * Both privilege fields start with no rights and are stored exactly as given by their setters,
	 * with no check of the bits.
	 */
	protected int userServerPrivs = SERVER_ADMIN_NONE;
	protected int collectionServerPrivs = SERVER_ADMIN_NONE;

	protected String password;

	protected List userGroupKeys = new ArrayList();
	protected List userShareKeys = new ArrayList();

	public InsightUser(){}

	public InsightUser(int userID, String loginName, String firstName,
	String lastName, String organization, String email, String address,
	String city, String state, String postalCode, String country,
	String phone, String createdTimestamp)
	{
		setUserID(userID);
		setLoginName(loginName);
		setFirstName(firstName);
		setLastName(lastName);
		// Repeats what setFirstName and setLastName already did, so the full name is built from
		// both names whatever order those two setters ran in.
		setFullName(createFullName());
		setOrganization(organization);
		setEmail(email);
		setAddress(address);
		setCity(city);
		setState(state);
		setPostalCode(postalCode);
		setCountry(country);
		setPhone(phone);
		setCreatedTimestamp(createdTimestamp);
	}

	public void setUserID(int userID) { this.userID = userID; }
	public void setLoginName(String loginName)
		{ this.loginName = (loginName == null ? "" : loginName); }
	public void setFullName(String fullName)
		{ this.fullName = (fullName == null ? "" : fullName); }
	public void setFirstName(String name)
		{ this.firstName = (name == null ? "" : name);
		  // Rebuilding here keeps fullName in step when a name changes after construction.
		  setFullName(createFullName()); }
	public void setLastName(String name)
		{ this.lastName = (name == null ? "" : name);
		  setFullName(createFullName()); }
	public void setOrganization(String organization)
		{ this.organization = (organization == null ? "" : organization); }
	public void setEmail(String email)
		{ this.email = (email == null ? "" : email); }
	public void setAddress(String address)
		{ this.address = (address == null ? "" : address); }
	public void setCity(String city)
		{ this.city = (city == null ? "" : city); }
	public void setState(String state)
		{ this.state = (state == null ? "" : state); }
	public void setPostalCode(String postalCode)
		{ this.postalCode = (postalCode == null ? "" : postalCode); }
	public void setCountry(String country)
		{ this.country = (country == null ? "" : country); }
	public void setPhone(String phone)
		{ this.phone = (phone == null ? "" : phone); }


	public int getUserID() { return userID; }
	public String getLoginName() { return loginName; }
	public String getFullName() { return fullName; }
	public String getFirstName() { return firstName; }
	public String getLastName() { return lastName; }
	public String getOrganization() { return organization; }
	public String getEmail() { return email; }
	public String getAddress() { return address; }
	public String getCity() { return city; }
	public String getState() { return state; }
	public String getPostalCode() { return postalCode; }
	public String getCountry() { return country; }
	public String getPhone() { return phone; }

	/**
	 * With first "Ann" and last "Lee" this yields "Ann Lee"; if InsightUtilities.isNonEmpty
	 * rejects the first name, the result is just "Lee" with no leading space.
	 */
	private String createFullName() {
		return (InsightUtilities.isNonEmpty(firstName)
			? firstName + " " + lastName
			: lastName);
	}


	/**
	 * Shows the combined full name rather than first and last separately, leaves out the password,
	 * timestamp and privileges, and ends with a newline.
	 */
	public String toString() {
		return (new StringBuffer("InsightUser: (")
			.append(userID).append(", ")
			.append(loginName).append(", ")
			.append(fullName).append(", ")
			.append(organization).append(", ")
			.append(email).append(", ")
			.append(address).append(", ")
			.append(city).append(", ")
			.append(state).append(", ")
			.append(postalCode).append(", ")
			.append(country).append(", ")
			.append(phone).append(")\n")
			).toString();
	}

	// To take care of backward compatibility, we check that new fields are properly initialized.
	// If firstName or lastName is null, set firstName = ""
	//   and lastName = fullName, setting fullName as well if it is null.
	// We expect city, state, etc., to be filled with something, so we check these, too, just in case.
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		// Must run first so the stored fields are present before the null checks below.
		ois.defaultReadObject();
		if (firstName == null || lastName == null) {
			firstName = "";
			if (fullName == null)
				fullName = "";
			// The full name is copied as-is and not rebuilt, so fullName "Ann Lee" gives lastName
			// "Ann Lee" with firstName "".
			lastName = fullName;
		}
		// Only a null city resets state, postal code and country; if city was stored but one of
		// the others is null, that field stays null.
		if (city == null) {
			city = "";
			state = "";
			postalCode = "";
			country = "";
		}
	}

	public String getCreatedTimestamp() { return createdTimestamp; }
	public void setCreatedTimestamp(String createdTimestamp) {
		// Unlike the other string setters, this stores null unchanged.
		this.createdTimestamp = createdTimestamp;
	}

	public String getPassword() { return password; }
	/**
	 * Stored as given, with no null mapping.
	 */
	public void setPassword(String password) { this.password = password; }

	public int getUserServerPrivs() { return userServerPrivs; }
	public void setUserServerPrivs(int userSvrPrivs) { userServerPrivs = userSvrPrivs; }

	public int getCollectionServerPrivs() { return collectionServerPrivs; }
	public void setCollectionServerPrivs(int collSvrPrivs) { collectionServerPrivs = collSvrPrivs; }
}
