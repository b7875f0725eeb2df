/*
 * Maps integer simple error codes, taken from the constants of SimpleErrorCodes, to fixed English
 * message strings. The constructor fills the table once, and getSimpleErrorString looks codes up
 * in it, returning "Unknown error" for any code without an entry. The localized variant delegates
 * to the same lookup, and the lookups use only errorCode.
 */
package com.talrabex.insight.sdk.impl.api;

import com.talrabex.insight.sdk.api.LunaUtil;
import com.talrabex.insight.sdk.service.SimpleErrorCodes;
import com.talrabex.insight.sdk.service.local.BaseLocalService;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * A local implementation of the Luna IMS Utility services.
 */
public class LocalUtilService 
	extends BaseLocalService
	implements LunaUtil, SimpleErrorCodes
{
	/**
	 * Keyed by the int error codes. It is written only in the constructor and read afterwards by
	 * getSimpleErrorString.
	 */
	private final IntHashMap en_US_simpleErrorCodeStrings = new IntHashMap();
	private final String UNKNOWN_ERROR_CODE = "Unknown error";
	
	
	public LocalUtilService()
	{
		super();
		
		// Each put goes through IntHashMap and boxes the code. If two constants share a value, the
		// later put replaces the earlier message.
		en_US_simpleErrorCodeStrings.put(SUCCESS, 	"Success");
		en_US_simpleErrorCodeStrings.put(USER_MANAGER_CONNECTION_ERROR, 	"Unable to contact User Manager");
		en_US_simpleErrorCodeStrings.put(COLLECTION_MANAGER_CONNECTION_ERROR, 	"Unable to contact Collection Manager");
		en_US_simpleErrorCodeStrings.put(AUTHENTICATION_SERVER_COMMUNICATION_ERROR, 	"Communication error during authentication");
		en_US_simpleErrorCodeStrings.put(AUTHORIZATION_SERVER_COMMUNICATION_ERROR, 	"Communication error during authorization");
		en_US_simpleErrorCodeStrings.put(AUTHENTICATION_DENIAL, 	"Authentication denial");
		en_US_simpleErrorCodeStrings.put(COLLECTION_ACCESS_AUTHORIZATION_DENIAL, 	"Access to collection denied");
		en_US_simpleErrorCodeStrings.put(INVALID_SECURITY_TOKEN, 	"Invalid security token");
		en_US_simpleErrorCodeStrings.put(XML_PARSE_ERROR, 	"Error during XML parsing");
		en_US_simpleErrorCodeStrings.put(COLLECTION_MANAGER_TRANSACTION_IO_ERROR, 	"Error communicating with Collection Manager during processing");
		en_US_simpleErrorCodeStrings.put(MEDIA_SERVER_CONNECTION_ERROR, 	"Unable to contact Media Manager");
		en_US_simpleErrorCodeStrings.put(UNSUPPORTED_CHARACTER_ENCODING, "Unsupported character encoding");
	}

	public String getLocalizedMessage(String securityToken, int errorCode, String language, String country)
		throws RemoteException
	{
		return null;
	}

	public String getMessage(String securityToken, int errorCode)
		throws RemoteException
	{
		return null;
	}

	public String getLocalizedSimpleErrorString(String securityToken, int errorCode, String language, String country)
	{
		// Delegates, so the result is always the en_US text, whatever language and country are
		// passed.
		return getSimpleErrorString(securityToken, errorCode);
	}

	public String getSimpleErrorString(String securityToken, int errorCode)
	{
		String result = null;

		// An unmapped code yields null here, which the return below turns into UNKNOWN_ERROR_CODE.
		result = (String) en_US_simpleErrorCodeStrings.get(errorCode);

		return (result == null ? UNKNOWN_ERROR_CODE : result);
	}
	
	
	/**
	 * Defines a mapping of integer keys to Objects values.<br/><br/>
	 * 
	 * The int keys are boxed to Integer for storage and lookup.
	 */
	class IntHashMap
		extends HashMap
	{
		public Object put(int key, Object value)
		{
			// Integer equality is by value, so put(5, "x") followed by get(5) finds the entry even
			// though each call boxes a new Integer.
			return super.put(new Integer(key), value);
		}
		
		public Object get(int key)
		{
			return super.get(new Integer(key));
		}
	}
}
