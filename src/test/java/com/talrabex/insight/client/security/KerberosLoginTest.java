package com.talrabex.insight.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.collectionmanager.CollectionManager;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;
import standin.KerberosLdapStandIn;

/**
 * Kerberos login through JAAS (KerberosAuthenticationHandler) against the KDC of the stand-in
 * launcher, and the user's collections from his LDAP group profile read over a GSSAPI bind
 * (LDAPAuthorizationHandler), as the Collection Manager configures them from the security settings
 * of the user server (stubs/data/kerberos-login.properties).
 */
public class KerberosLoginTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static KerberosLdapStandIn hosts;
	private static InsightServerStandIn server;

	@BeforeClass
	public static void startServers() throws Exception
	{
		// Ports 0 and 0; the LDAP port in use is read back when the settings are written.
		hosts = new KerberosLdapStandIn(tmp.getRoot(), 0, 0, KerberosLdapStandIn.DEFAULT_LDIF);
		// the example's settings, with the files and the LDAP port of this run
		File settings = tmp.newFile("settings.properties");
		FileOutputStream out = new FileOutputStream(settings);
		// A properties file reads backslashes as escapes, so paths are written with forward
		// slashes. ISO-8859-1 is the encoding of properties files read from a byte stream.
		out.write(("security.KerberosConf=" + new File(tmp.getRoot(), "krb5.conf").getPath().replace('\\', '/')
			+ "\nsecurity.LoginModuleConf=" + new File(tmp.getRoot(), "login.conf").getPath().replace('\\', '/')
			+ "\nsecurity.LdapURL=ldap://localhost:" + hosts.getLdapPort() + "\n").getBytes("ISO-8859-1"));
		out.close();
		// Data files joined by ':', with the settings of this run last.
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA + ":stubs/data/kerberos-login.properties:" + settings);
	}

	@AfterClass
	public static void stopServers() throws Exception
	{
		server.close();
		hosts.close();
	}

	@Test
	public void logsInWithTheKerberosPasswordToTheCollectionsOfTheLdapGroupProfile() throws Exception
	{
		CollectionManager manager = new CollectionManager(server.getUserServerAddress());
		try
		{
			// Only the Kerberos password logs in; the user server's own password for jdoe is
			// refused.
			manager.login("jdoe", "secret");
			fail("the user server's password accepted");
		}
		catch (AuthenticationException expected)
		{
		}
		Object[] choices = manager.login("jdoe", "kerb-pw");
		assertEquals(KerberosAuthenticationHandler.class, InsightUserManager.getInstance().getAuthenticationHandler().getClass());
		// the profile "public" opens Art Prints only, where the user server's own groups would give two
		assertEquals("Art Prints", ((TrinityCollectionInfo)choices[0]).getCollectionName());
		// The profile gives 4 choices in all, with Art Prints first.
		assertEquals(4, choices.length);
		assertEquals("jdoe@talrabex.example Talrabex", LunaClientBase.INSIGHT_USER.getEmail() + " " + LunaClientBase.INSIGHT_USER.getOrganization());
	}
}
