/*
 * Tests LDAP login with settings built in code rather than fetched from the user server.
 * LDAPAuthenticationSearchHandler checks the password against an in-memory UnboundID directory
 * that holds one user, uid=jdoe with password ldap-pw. DefaultAuthorizationHandler takes the
 * collections from the local InsightServerStandIn. Both servers are started once for the class and
 * shared by its tests. Each test builds its manager through manager, and the tests differ in one
 * setting only: a search filter or a security principal.
 */
package com.talrabex.insight.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.server.security.InsightSecuritySettings;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.InsightServerStandIn;

/**
 * LDAP login (LDAPAuthenticationSearchHandler, chosen by the security settings) against an
 * in-memory LDAP server, with the collections from the stand-in user server.
 */
public class LDAPAuthenticationSearchHandlerTest
{
	private static InsightServerStandIn server;
	private static InMemoryDirectoryServer ldap;

	@BeforeClass
	public static void startServers() throws Exception
	{
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=talrabex,dc=example");
		// Port 0 lets the listener take a free port. The port actually used is read back with
		// getListenPort when the LDAP URL is built.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		ldap = new InMemoryDirectoryServer(config);
		// Entries are added parent first, because the in-memory directory rejects an entry whose
		// parent does not exist.
		ldap.add("dn: dc=talrabex,dc=example", "objectClass: domain", "dc: talrabex");
		ldap.add("dn: ou=people,dc=talrabex,dc=example", "objectClass: organizationalUnit", "ou: people");
		ldap.add("dn: uid=jdoe,ou=people,dc=talrabex,dc=example", "objectClass: inetOrgPerson", "uid: jdoe",
			"cn: Jane Doe", "sn: Doe", "userPassword: ldap-pw");
		ldap.startListening();
	}

	@AfterClass
	public static void stopServers() throws Exception
	{
		ldap.shutDown(true);
		server.close();
	}

	/**
	 * Each call replaces the singleton's whole configuration, so a test's manager carries only its
	 * own varying setting alongside the fixed ones.
	 */
	private static InsightUserManager manager(String key, String value)
	{
		InsightSecuritySettings settings = new InsightSecuritySettings();
		settings.put("AuthenticationHandler", LDAPAuthenticationSearchHandler.class.getName());
		settings.put("AuthorizationHandler", DefaultAuthorizationHandler.class.getName());
		settings.put("LdapURL", "ldap://localhost:" + ldap.getListenPort());
		settings.put("BaseDN", "dc=talrabex,dc=example");
		settings.put("LdapUserAttribute", "uid");
		settings.put(key, value);
		settings.put("LdapSearchAttributes_1", "cn");
		InsightUserManager.configure(server.getUserServerAddress(), settings);
		InsightUserManager manager = InsightUserManager.getInstance();
		// If the settings produced any other handler, the logins below would be testing that
		// handler instead.
		assertTrue(manager.getAuthenticationHandler() instanceof LDAPAuthenticationSearchHandler);
		return manager;
	}

	/**
	 * Passes only when the login throws AuthenticationException. Any other exception propagates
	 * and fails the test.
	 */
	private static void assertRefused(InsightUserManager manager, String user, String password) throws Exception
	{
		try
		{
			manager.getCollections(new DefaultCallbackHandler(user, password));
			fail(user + "/" + password + " accepted");
		}
		catch (AuthenticationException expected)
		{
		}
	}

	@Test
	public void searchAndBindLogsInTwiceAndRefusesAWrongPassword() throws Exception
	{
		InsightUserManager manager = manager("LdapSearchFilter_1", "(objectClass=inetOrgPerson)");
		DefaultCallbackHandler jdoe = new DefaultCallbackHandler("jdoe", "ldap-pw");
		// The same handler is used twice to check that a second login still succeeds and yields
		// the same two collections.
		assertEquals(2, manager.getCollections(jdoe).size());
		assertEquals(2, manager.getCollections(jdoe).size());
		assertRefused(manager, "jdoe", "secret");
		// An unknown uid is refused in the same way as a wrong password.
		assertRefused(manager, "nobody", "ldap-pw");
	}

	@Test
	public void bindAsSecurityPrincipal() throws Exception
	{
		// Sets the people branch as the security principal in place of a search filter. The right
		// and wrong passwords are then checked as before.
		InsightUserManager manager = manager("LdapSecurityPrincipal_1", "ou=people,dc=talrabex,dc=example");
		assertEquals(2, manager.getCollections(new DefaultCallbackHandler("jdoe", "ldap-pw")).size());
		assertRefused(manager, "jdoe", "wrong");
	}
}
