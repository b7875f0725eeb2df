package com.talrabex.insight.client.security.ldap;

import com.talrabex.insight.server.Debug;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

/**
 * Checks a username and password against an LDAP server, in one of two ways:
 * <ul>
 * <li>by binding as &lt;LdapUserAttribute&gt;=&lt;username&gt;,&lt;principal&gt; for each security principal
 * (the list, else the single LdapSecurityPrincipal, else BaseDN), then reading the entry's
 * LdapSecurityPrincipalAttributes;</li>
 * <li>when there is no security principal and filters were added: by searching BaseDN for
 * (&amp;&lt;filter&gt;(&lt;LdapUserAttribute&gt;=&lt;username&gt;)), with the filter's search attributes, and
 * binding as each entry found.</li>
 * </ul>
 * The first successful bind authenticates the user.
 */
public class LDAPAuthenticationSearchImpl
{
	protected String ldapUserAttribute;
	protected String ldapURL;
	protected String baseDN;
	protected boolean loginSSL = false;
	protected String ldapSecurityPrincipal;
	protected String ldapSecurityPrincipalAttributes;
	protected List ldapSecurityPrincipalList;
	/** The search filters, each mapped to its comma-separated search attributes. */
	protected Map filters = new LinkedHashMap();

	public LDAPAuthenticationSearchImpl()
	{
	}

	public void setLdapUserAttribute(String ldapUserAttribute)
	{
		this.ldapUserAttribute = ldapUserAttribute;
	}

	public void setLdapURL(String ldapURL)
	{
		this.ldapURL = ldapURL;
	}

	public void setBaseDN(String baseDN)
	{
		this.baseDN = baseDN;
	}

	public void setLoginSSL(Boolean loginSSL)
	{
		// A null value counts as false.
		this.loginSSL = Boolean.TRUE.equals(loginSSL);
	}

	public void setLdapSecurityPrincipal(String ldapSecurityPrincipal)
	{
		this.ldapSecurityPrincipal = ldapSecurityPrincipal;
	}

	public void setLdapSecurityPrincipalAttributes(String ldapSecurityPrincipalAttributes)
	{
		this.ldapSecurityPrincipalAttributes = ldapSecurityPrincipalAttributes;
	}

	public void setLdapSecurityPrincipalList(List ldapSecurityPrincipalList)
	{
		this.ldapSecurityPrincipalList = ldapSecurityPrincipalList;
	}

	public List getLdapSecurityPrincipalList()
	{
		return ldapSecurityPrincipalList;
	}

	/** Adds a search filter; adding the same filter again only replaces its search attributes. */
	public void addFilter(String filter, String searchAttributes)
	{
		filters.put(filter, searchAttributes);
	}

	/**
	 * Returns true if the username and password bind to the LDAP server.
	 * @param userAttributes if not null, receives the attributes read from the user's entry
	 */
	public boolean authenticate(String username, String password, Attributes userAttributes)
	{
		// a simple bind with an empty password is an unauthenticated bind, which some servers accept
		if ((password == null) || (password.length() == 0))
		{
			return false;
		}
		List principals = ldapSecurityPrincipalList;
		if ((principals == null) || principals.isEmpty())
		{
			principals = new ArrayList();
			if (ldapSecurityPrincipal != null)
			{
				principals.add(ldapSecurityPrincipal);
			}
			else if (filters.isEmpty())
			{
				// BaseDN serves as a principal only when no filters were added. With filters the
				// list stays empty and the search is used.
				principals.add(baseDN);
			}
		}
		Iterator it = principals.iterator();
		while (it.hasNext())
		{
			// The username is escaped for a DN, so "a,b" becomes "a\,b". The principal is appended
			// as it is.
			String dn = ldapUserAttribute + "=" + Rdn.escapeValue(username) + "," + it.next();
			try
			{
				DirContext ctx = connect(dn, password);
				// Null IDs read every attribute. A failure to read counts like a failed bind, and
				// the next principal is tried.
				Attributes found = ctx.getAttributes(dn, attributeIDs(ldapSecurityPrincipalAttributes));
				ctx.close();
				copy(found, userAttributes);
				return true;
			}
			catch (NamingException ne)
			{
				debugOut("Bind as " + dn + " failed: " + ne);
			}
		}
		// The search is used only when there was no principal to bind with.
		return principals.isEmpty() && authenticateBySearch(username, password, userAttributes);
	}

	private boolean authenticateBySearch(String username, String password, Attributes userAttributes)
	{
		Iterator it = filters.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry filter = (Map.Entry)it.next();
			try
			{
				SearchControls controls = new SearchControls();
				controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				controls.setReturningAttributes(attributeIDs((String)filter.getValue()));
				// The search runs anonymously, and only the entries it finds are bound with the
				// password.
				DirContext ctx = connect(null, null);
				// The username goes in as filter argument {0}, which JNDI escapes. The filter
				// itself is inserted as it is.
				NamingEnumeration results = ctx.search(baseDN, "(&" + filter.getKey() + "(" + ldapUserAttribute + "={0}))",
					new Object[] {username}, controls);
				while (results.hasMore())
				{
					SearchResult result = (SearchResult)results.next();
					try
					{
						connect(result.getNameInNamespace(), password).close();
						ctx.close();
						// The attributes come from the search result, so they are the filter's
						// search attributes.
						copy(result.getAttributes(), userAttributes);
						return true;
					}
					catch (NamingException ne)
					{
						debugOut("Bind as " + result.getNameInNamespace() + " failed: " + ne);
					}
				}
				ctx.close();
			}
			catch (NamingException ne)
			{
				debugOut("Search with " + filter.getKey() + " failed: " + ne);
			}
		}
		return false;
	}

	/** Connects anonymously (dn null) or bound as dn. */
	private DirContext connect(String dn, String password)
		throws NamingException
	{
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, ldapURL);
		if (dn != null)
		{
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, dn);
			env.put(Context.SECURITY_CREDENTIALS, password);
		}
		if (loginSSL)
		{
			env.put(Context.SECURITY_PROTOCOL, "ssl");
		}
		return new InitialDirContext(env);
	}

	private static String[] attributeIDs(String commaSeparated)
	{
		// Spaces around commas are dropped, so "cn, mail" gives cn and mail. Null means all
		// attributes.
		return (commaSeparated == null) ? null : commaSeparated.split("\\s*,\\s*");
	}

	private static void copy(Attributes from, Attributes to)
		throws NamingException
	{
		if (to != null)
		{
			NamingEnumeration all = from.getAll();
			while (all.hasMore())
			{
				// An attribute with the same ID in the target is replaced.
				to.put((Attribute)all.next());
			}
		}
	}

	public static void debugOut(String msg)
	{
		Debug.debugOut("LDAPAuthenticationSearchImpl: " + msg, 2);
	}
}
