/*
 * Stand-in for a site's Kerberos KDC and its directory server that takes GSSAPI binds, the hosts
 * that the Kerberos login (KerberosAuthenticationHandler) and the LDAP group profiles
 * (LDAPAuthorizationHandler) use. Both are real servers run on loopback: Apache Kerby's KDC and
 * UnboundID's in-memory LDAP server, with a SASL GSSAPI bind handler acting as the LDAP service
 * principal. The people come from an LDIF file: each entry with a userPrincipalName gets a Kerberos
 * principal whose password is the entry's userPassword.
 *
 *   java standin.KerberosLdapStandIn [-dir DIR] [-kdcport N] [-ldapport N] [-ldif FILE]
 *
 * It writes DIR/krb5.conf and DIR/login.conf, the files that the user server stand-in sends the
 * programs as the security settings KerberosConf and LoginModuleConf
 * (stubs/data/kerberos-login.properties names them).
 */
package standin;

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
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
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

public class KerberosLdapStandIn
{
	public static final String REALM = "TALRABEX.EXAMPLE";
	public static final String BASE_DN = "dc=talrabex,dc=example";
	public static final String DEFAULT_LDIF = "stubs/data/kerberos-people.ldif";

	protected SimpleKdcServer kdc;
	protected InMemoryDirectoryServer ldap;

	/** Starts the KDC and the LDAP server (a port of 0 takes a free one) and writes the files into dir */
	public KerberosLdapStandIn(File dir, int kdcPort, int ldapPort, String ldif)
		throws Exception
	{
		dir.mkdirs();
		if (kdcPort == 0)
		{
			ServerSocket free = new ServerSocket(0);
			kdcPort = free.getLocalPort();
			free.close();
		}
		kdc = new SimpleKdcServer();
		kdc.setWorkDir(dir);
		kdc.setKdcHost("localhost");
		kdc.setKdcRealm(REALM);
		kdc.setAllowUdp(false);
		kdc.setKdcTcpPort(kdcPort);
		kdc.init();
		kdc.start();
		File keytab = new File(dir, "ldap.keytab");
		keytab.delete();
		kdc.createAndExportPrincipals(keytab, "ldap/localhost@" + REALM);

		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), ldapPort, null));
		config.setSchema(null);
		config.addSASLBindHandler(new GssapiBindHandler(new KerberosPrincipal("ldap/localhost@" + REALM), keytab));
		ldap = new InMemoryDirectoryServer(config);
		ldap.importFromLDIF(true, ldif);
		ldap.startListening();
		List people = ldap.search(BASE_DN, SearchScope.SUB, "(userPrincipalName=*)").getSearchEntries();
		for (Iterator it = people.iterator(); it.hasNext(); )
		{
			SearchResultEntry person = (SearchResultEntry)it.next();
			kdc.createPrincipal(person.getAttributeValue("userPrincipalName"), person.getAttributeValue("userPassword"));
		}

		write(new File(dir, "krb5.conf"), "[libdefaults]\n default_realm = " + REALM + "\n udp_preference_limit = 1\n"
			+ " dns_canonicalize_hostname = false\n[realms]\n " + REALM + " = {\n  kdc = localhost:" + kdcPort + "\n }\n");
		write(new File(dir, "login.conf"), "Insight {\n com.sun.security.auth.module.Krb5LoginModule required;\n};\n");
	}

	private static void write(File file, String text)
		throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	public int getLdapPort()
	{
		return ldap.getListenPort();
	}

	public void close()
		throws Exception
	{
		ldap.shutDown(true);
		kdc.stop();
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

	public static void main(String[] args)
		throws Exception
	{
		File dir = new File("target/kerberos");
		int kdcPort = 10088;
		int ldapPort = 10390;
		String ldif = DEFAULT_LDIF;
		for (int i = 0; i + 1 < args.length; i += 2)
		{
			if (args[i].equals("-dir"))
			{
				dir = new File(args[i + 1]);
			}
			else if (args[i].equals("-kdcport"))
			{
				kdcPort = Integer.parseInt(args[i + 1]);
			}
			else if (args[i].equals("-ldapport"))
			{
				ldapPort = Integer.parseInt(args[i + 1]);
			}
			else if (args[i].equals("-ldif"))
			{
				ldif = args[i + 1];
			}
		}
		KerberosLdapStandIn hosts = new KerberosLdapStandIn(dir, kdcPort, ldapPort, ldif);
		System.out.println("Kerberos KDC (realm " + REALM + ") on localhost:" + kdcPort + ", LDAP server on localhost:"
			+ hosts.getLdapPort() + "; wrote " + new File(dir, "krb5.conf") + " and " + new File(dir, "login.conf"));
		Thread.currentThread().join();
	}
}
