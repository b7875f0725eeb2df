/*
 * Integer status codes for service calls: zero means success, and the values from one to eleven
 * name connection, security, parsing, I/O and encoding failures.
 */
package com.talrabex.insight.sdk.service;

public interface SimpleErrorCodes
{
	public static final int SUCCESS = 0;

	public static final int USER_MANAGER_CONNECTION_ERROR = 1;
	public static final int COLLECTION_MANAGER_CONNECTION_ERROR = 2;
	public static final int AUTHENTICATION_SERVER_COMMUNICATION_ERROR = 3;
	public static final int AUTHORIZATION_SERVER_COMMUNICATION_ERROR = 4;
	public static final int AUTHENTICATION_DENIAL = 5;
	public static final int COLLECTION_ACCESS_AUTHORIZATION_DENIAL = 6;
	public static final int INVALID_SECURITY_TOKEN = 7;

	/**
	 * The codes from eight onward cover data, transaction, media and encoding problems.
	 */
	public static final int XML_PARSE_ERROR = 8;
	public static final int COLLECTION_MANAGER_TRANSACTION_IO_ERROR = 9;
	public static final int MEDIA_SERVER_CONNECTION_ERROR = 10;
	public static final int UNSUPPORTED_CHARACTER_ENCODING = 11;
}
