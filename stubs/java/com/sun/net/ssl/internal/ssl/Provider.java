/*
 * Stand-in for com.sun.net.ssl.internal.ssl.Provider, the JSSE provider class of Java 1.3/1.4,
 * gone from the JDK. LDAPAuthenticationSearchHandler installs it only on a 1.3 JRE; here it is a
 * plain provider so that the handler builds. The JDK's own SunJSSE provider does the SSL work.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
	public Provider()
	{
		super("SunJSSE", "1.0", "Stand-in for the Java 1.3 JSSE provider");
	}
}
