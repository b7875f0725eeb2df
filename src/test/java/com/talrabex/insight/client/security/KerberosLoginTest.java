package com.talrabex.insight.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.server.security.InsightSecuritySettings;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.listener.InMemorySASLBindHandler;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.ResultCode;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.PrivilegedExceptionAction;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KeyTab;
import javax.security.sasl.AuthorizeCallback;
import javax.security.sasl.Sasl;
import javax.security.sasl.SaslServer;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

/**
 * Kerberos login through JAAS (KerberosAuthenticationHandler) against a Kerby KDC, and the user's
 * collections from his LDAP group profile read over a GSSAPI bind (LDAPAuthorizationHandler), as
 * the security settings of the user server choose them.
 */
public class KerberosLoginTest
{
	private static final String REALM = "TALRABEX.EXAMPLE";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static InsightServerStandIn server;
	private static SimpleKdcServer kdc;
	private static InMemoryDirectoryServer ldap;

	@BeforeClass
	public static void startServers() throws Exception
	{
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);

		ServerSocket free = new ServerSocket(0);
		int kdcPort = free.getLocalPort();
		free.close();
		kdc = new SimpleKdcServer();
		kdc.setWorkDir(tmp.getRoot());
		kdc.setKdcHost("localhost");
		kdc.setKdcRealm(REALM);
		kdc.setAllowUdp(false);
		kdc.setKdcTcpPort(kdcPort);
		kdc.init();
		kdc.start();
		kdc.createPrincipal("jdoe@" + REALM, "kerb-pw");
		File keytab = new File(tmp.getRoot(), "ldap.keytab");
		kdc.createAndExportPrincipals(keytab, "ldap/localhost@" + REALM);

		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=talrabex,dc=example");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		config.setSchema(null);
		config.addSASLBindHandler(new GssapiBindHandler(new KerberosPrincipal("ldap/localhost@" + REALM), keytab));
		ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: dc=talrabex,dc=example", "objectClass: domain", "dc: talrabex");
		ldap.add("dn: cn=jdoe,dc=talrabex,dc=example", "objectClass: person", "cn: jdoe", "sn: Doe",
			"userPrincipalName: jdoe@" + REALM, "insightGroupProfile: staff", "mail: jdoe@talrabex.example", "o: Talrabex");
		ldap.startListening();

		String krb5 = "[libdefaults]\n default_realm = " + REALM + "\n udp_preference_limit = 1\n dns_canonicalize_hostname = false\n"
			+ "[realms]\n " + REALM + " = {\n  kdc = localhost:" + kdcPort + "\n }\n";
		InsightSecuritySettings settings = new InsightSecuritySettings();
		settings.put("AuthenticationHandler", KerberosAuthenticationHandler.class.getName());
		settings.put("AuthorizationHandler", LDAPAuthorizationHandler.class.getName());
		settings.put("KerberosConf", krb5.getBytes("UTF-8"));
		settings.put("LoginModuleConf", "Insight {\n com.sun.security.auth.module.Krb5LoginModule required;\n};\n".getBytes("UTF-8"));
		settings.put("LdapURL", "ldap://localhost:" + ldap.getListenPort());
		settings.put("BaseDN", "dc=talrabex,dc=example");
		settings.put("UserAttributeName", "userPrincipalName");
		settings.put("TargetAttributeName", "insightGroupProfile");
		settings.put("EmailAttributeName", "mail");
		settings.put("OrganizationAttributeName", "o");
		settings.put("PhoneAttributeName", "telephoneNumber");
		InsightUserManager.configure(server.getUserServerAddress(), settings);
	}

	@AfterClass
	public static void stopServers() throws Exception
	{
		ldap.shutDown(true);
		kdc.stop();
		server.close();
	}

	@Test
	public void kerberosLoginThroughJaasRefusesAWrongPassword() throws Exception
	{
		InsightUserManager manager = InsightUserManager.getInstance();
		assertTrue(manager.getAuthenticationHandler() instanceof KerberosAuthenticationHandler);
		manager.getAuthenticationHandler().authenticate(new DefaultCallbackHandler("jdoe", "kerb-pw"));
		assertTrue(manager.isAuthenticated());
		try
		{
			InsightUserManager.getInstance().getAuthenticationHandler().authenticate(new DefaultCallbackHandler("jdoe", "wrong"));
			fail("wrong password accepted");
		}
		catch (AuthenticationException expected)
		{
		}
	}

	@Test
	public void collectionsOfTheLdapGroupProfileOverGssapi() throws Exception
	{
		InsightUserManager manager = InsightUserManager.getInstance();
		DefaultCallbackHandler jdoe = new DefaultCallbackHandler("jdoe", "kerb-pw");
		assertEquals(2, manager.getCollections(jdoe).size());
		assertEquals("jdoe@talrabex.example", manager.getInsightUser(jdoe).getEmail());
		assertEquals("Talrabex", manager.getInsightUser(jdoe).getOrganization());
	}

	/**
	 * Lets the in-memory LDAP server take SASL GSSAPI binds, with the JDK's GSSAPI SASL server
	 * acting as the LDAP service principal from its keytab.
	 */
	private static class GssapiBindHandler extends InMemorySASLBindHandler
	{
		private final Subject service = new Subject();

		GssapiBindHandler(KerberosPrincipal principal, File keytab)
		{
			service.getPrincipals().add(principal);
			service.getPrivateCredentials().add(KeyTab.getInstance(principal, keytab));
		}

		public String getSASLMechanismName()
		{
			return "GSSAPI";
		}

		public BindResult processSASLBind(final InMemoryRequestHandler handler, final int messageID, DN bindDN,
			final ASN1OctetString credentials, List<Control> controls)
		{
			try
			{
				return Subject.doAs(service, new PrivilegedExceptionAction<BindResult>()
				{
					public BindResult run() throws Exception
					{
						Map<String, Object> state = handler.getConnectionState();
						SaslServer sasl = (SaslServer)state.get("sasl");
						if (sasl == null)
						{
							sasl = Sasl.createSaslServer("GSSAPI", "ldap", "localhost", null, new CallbackHandler()
							{
								public void handle(Callback[] callbacks)
								{
									AuthorizeCallback authorize = (AuthorizeCallback)callbacks[0];
									authorize.setAuthorized(authorize.getAuthenticationID().equals(authorize.getAuthorizationID()));
								}
							});
							state.put("sasl", sasl);
						}
						byte[] challenge = sasl.evaluateResponse((credentials == null) ? new byte[0] : credentials.getValue());
						ASN1OctetString serverCredentials = (challenge == null) ? null : new ASN1OctetString(challenge);
						if (!sasl.isComplete())
						{
							return new BindResult(messageID, ResultCode.SASL_BIND_IN_PROGRESS, null, null, null, null, serverCredentials);
						}
						state.remove("sasl");
						return new BindResult(messageID, ResultCode.SUCCESS, null, null, null, null, serverCredentials);
					}
				});
			}
			catch (Exception e)
			{
				return new BindResult(messageID, ResultCode.INVALID_CREDENTIALS, e.toString(), null, null, null);
			}
		}
	}
}
