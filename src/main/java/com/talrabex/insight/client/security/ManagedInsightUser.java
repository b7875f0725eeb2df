/*
 * Wraps a server-side InsightUser with two lists of authorization keys, one for groups and one for
 * shares, to form the client-facing user. Profile getters and setters pass straight through to the
 * wrapped user. The key lists are handed out only as read-only views and can be replaced or
 * extended only through the package-private methods. A null list is always swapped for an empty
 * ArrayList, so the key lists are never null.
 */
package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.IAuthorizationEntityKey;
import com.talrabex.insight.client.security.iface.IUser;
import com.talrabex.insight.server.InsightUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManagedInsightUser implements Serializable, IUser
{
	static final long serialVersionUID = -6955855963860028513L;

	/**
	 * Every profile accessor reads or writes this object, so changes made here are seen by anyone
	 * else holding it.
	 */
	private InsightUser insightUser;
	private List groupKeys;
	private List shareKeys;

	/**
	 * Blocks no-argument construction, so each instance comes from the package-private constructor
	 * with a user supplied.
	 */
	private ManagedInsightUser()
	{
		/* not allowed */
	}

	ManagedInsightUser(InsightUser user, List groupKeys, List shareKeys)
	{
		super();
		insightUser = user;
		// The caller's list is kept by reference, not copied, so a later addShareAuthorizationKey
		// writes into that same list.
		this.groupKeys = groupKeys == null ? new ArrayList() : groupKeys;
		this.shareKeys = shareKeys == null ? new ArrayList() : shareKeys;
	}

	public IAuthorizationEntityKey getKey()
	{
		// The key is rebuilt on each call from the current login name, so calling setLoginName
		// changes the key returned afterwards.
		return new ManagedInsightAuthorizationEntityKey(insightUser.getLoginName(), ManagedInsightUser.class);
	}

	public List getAuthorizationGroupKeys()
	{
		// The view tracks later changes to groupKeys, and any attempt to modify it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(groupKeys);
	}

	/**
	 * Replaces the whole list rather than merging, and null clears it to an empty list.
	 */
	void setAuthorizationGroupKeys(List groupKeys)
	{
		this.groupKeys = groupKeys == null ? new ArrayList() : groupKeys;
	}

	public List getShareAuthorizationKeys()
	{
		return Collections.unmodifiableList(shareKeys);
	}

	void addShareAuthorizationKey(IAuthorizationEntityKey shareKey)
	{
		// contains relies on the keys' equals, so adding a key equal to one already present does
		// nothing.
		if (!shareKeys.contains(shareKey))
		{
			shareKeys.add(shareKey);
		}
	}

	void setShareAuthorizationKeys(List shareKeys)
	{
		this.shareKeys = shareKeys == null ? new ArrayList() : shareKeys;
	}

	/**
	 * This setter and the ones after it only forward the value to the wrapped user and do no
	 * checks of their own.
	 */
	public void setUserID(int userID)
	{
		insightUser.setUserID(userID);
	}

	public void setLoginName(String loginName)
	{
		insightUser.setLoginName(loginName);
	}

	public void setFullName(String fullName)
	{
		insightUser.setFullName(fullName);
	}

	public void setFirstName(String firstName)
	{
		insightUser.setFirstName(firstName);
	}

	public void setLastName(String lastName)
	{
		insightUser.setLastName(lastName);
	}

	public void setOrganization(String organization)
	{
		insightUser.setOrganization(organization);
	}

	public void setEmail(String email)
	{
		insightUser.setEmail(email);
	}

	public void setAddress(String address)
	{
		insightUser.setAddress(address);
	}

	public void setCity(String city)
	{
		insightUser.setCity(city);
	}

	public void setState(String state)
	{
		insightUser.setState(state);
	}

	public void setPostalCode(String postalCode)
	{
		insightUser.setPostalCode(postalCode);
	}

	public void setCountry(String country)
	{
		insightUser.setCountry(country);
	}

	public void setPhone(String phone)
	{
		insightUser.setPhone(phone);
	}

	public void setPassword(String password)
	{
		insightUser.setPassword(password);
	}


	public int getUserID()
	{
		return insightUser.getUserID();
	}

	public String getLoginName()
	{
		return insightUser.getLoginName();
	}

	public String getFullName()
	{
		return insightUser.getFullName();
	}

	public String getFirstName()
	{
		return insightUser.getFirstName();
	}

	public String getLastName()
	{
		return insightUser.getLastName();
	}

	public String getOrganization()
	{
		return insightUser.getOrganization();
	}

	public String getEmail()
	{
		return insightUser.getEmail();
	}

	public String getAddress()
	{
		return insightUser.getAddress();
	}

	public String getCity()
	{
		return insightUser.getCity();
	}

	public String getState()
	{
		return insightUser.getState();
	}

	public String getPostalCode()
	{
		return insightUser.getPostalCode();
	}

	public String getCountry()
	{
		return insightUser.getCountry();
	}

	public String getPhone()
	{
		return insightUser.getPhone();
	}

	public String getPassword()
	{
		return insightUser.getPassword();
	}

	public String toString()
	{
		// The output lists the id, login name and contact fields, but leaves out full name and
		// password.
		StringBuffer msg = new StringBuffer("ManagedInsightUser (id = ").append(insightUser.getUserID()).append(")\n");

	    msg.append("\tUserName:   ").append(insightUser.getLoginName()).append("\n");
	    msg.append("\tFirstName:  ").append(insightUser.getFirstName()).append("\n");
	    msg.append("\tLastName:   ").append(insightUser.getLastName()).append("\n");
	    msg.append("\tAddress:    ").append(insightUser.getAddress()).append("\n");
	    msg.append("\tCity:       ").append(insightUser.getCity()).append("\n");
	    msg.append("\tState:      ").append(insightUser.getState()).append("\n");
	    msg.append("\tPostalCode: ").append(insightUser.getPostalCode()).append("\n");
	    msg.append("\tCountry:    ").append(insightUser.getCountry()).append("\n");
	    msg.append("\tPhone:      ").append(insightUser.getPhone()).append("\n");
	    msg.append("\tOrg:        ").append(insightUser.getOrganization()).append("\n");
	    msg.append("\tEmail:      ").append(insightUser.getEmail()).append("\n");

	    // Each list is printed with its own toString, which shows each key's toString inside
	    // square brackets.
	    msg.append("\tUserGroups: ").append(groupKeys).append("\n");
	    msg.append("\tUserShares: ").append(shareKeys).append("\n");

	    return msg.toString();
	}

	/* Returns the wrapped InsightUser with all its attributes */
	protected Object getFullInfo()
	{
		// Hands out the live wrapped object itself, so changes made to it show up through this
		// wrapper.
		return insightUser;
	}
}
