/*
 * Reads a Kerberos-authenticated user's group profile and contact details from an LDAP directory,
 * then asks the user server for the collections that profile grants. getCollections takes the
 * LoginContext from the authentication handler and runs this object under that context's Subject
 * through Subject.doAs. run then calls performJndiOperation, which writes userName,
 * userGroupProfiles and insightUser, and also ldapException on a communication failure.
 * getCollections reads those fields once doAs returns, so getInsightUser holds LDAP data only
 * after a getCollections call. Of the management methods, addCollectionToGroup and addUserGroup
 * forward to the user server; the rest return false, null or an empty list, or do nothing.
 */
package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.AuthenticationException;
import com.talrabex.insight.client.security.iface.AuthorizationException;
import com.talrabex.insight.client.security.iface.IAuthenticationHandler;
import com.talrabex.insight.client.security.iface.IAuthorizationEntityKey;
import com.talrabex.insight.client.security.iface.IAuthorizationGroup;
import com.talrabex.insight.client.security.iface.IAuthorizationHandler;
import com.talrabex.insight.client.security.iface.IShare;
import com.talrabex.insight.client.security.iface.IShareAuthorizationKey;
import com.talrabex.insight.client.security.iface.IUser;
import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;
import com.talrabex.insight.client.security.iface.SecurityServerConnectionException;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.usergroup.ShareFolder;

import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.sasl.Sasl;

/**
 * Implements PrivilegedAction so that Subject.doAs can run the directory search with the Kerberos
 * credentials of the logged-in Subject. Results come back through the instance fields rather than
 * through the return value of run, so an instance holds the state of its most recent search.
 */
public class LDAPAuthorizationHandler implements IAuthorizationHandler, PrivilegedAction
{
    /** The name of the authenticated user */
    protected String userName = "";

    /** The profile of the user's group(s) */
    protected String userGroupProfiles = "";

    /** The InsightUser with information about the user, from LDAP */
    protected InsightUser insightUser = new InsightUser();

    /** The LoginContext used for GSS-API authentication */
    protected LoginContext lc = null;

    /** The Exception, if one was thrown when trying to connect to the LDAP server */
    protected Exception ldapException = null;

    /**
     * Gets all the collections associated with this authenticated user.
     *
     *@param authn This will be the
     * KerberosAuthenticationHandler instance that was used to authenticate
     * this user to the server.
     *@param useMedeCollections True to fetch the MEDE collections.
     *
     * @exception AuthorizationException If there was a problem determining
     * the authorized collections.
     **/
    public List getCollections(IAuthenticationHandler authn, boolean useMedeCollections) throws AuthorizationException, SecurityServerConnectionException
    {
        // Only a Kerberos handler supplies the LoginContext whose Subject carries the credentials
        // for the GSSAPI bind. Any other handler, and null, fails the instanceof test and is
        // refused.
        if (!(authn instanceof KerberosAuthenticationHandler))
        {
            throw new AuthorizationException();
        }

        // Get the LoginContext
        lc = ((KerberosAuthenticationHandler)authn).getLoginContext();

        // Connect to the LDAP server using the LoginContext
        Subject.doAs(lc.getSubject(), this);

        // Ensure we got a group profile attribute
        debugOut("User group profiles: " + userGroupProfiles);
        // An empty profile means the search produced no target attribute. A communication failure
        // recorded by performJndiOperation is rethrown as a connection error, so callers can tell
        // an unreachable directory from a user without a profile. Every other cause becomes a
        // plain authorization failure.
        if ((userGroupProfiles == null) || (userGroupProfiles.length() == 0))
        {
            if ((ldapException != null) && (ldapException instanceof SecurityServerConnectionException))
            {
                throw (SecurityServerConnectionException)ldapException;
            }

            throw new AuthorizationException();
        }

        // Init some local vars
        List<Object> colls = new Vector();
        // A new client is opened for this one query and closed right after it. The close happens
        // before the result is checked, so the empty-result exception below is thrown with the
        // connection already closed.
        InsightUserClient userClient = new InsightUserClient(InsightUserManager.USER_SERVER_ADDRESS);
        if (userClient.isConnectionGood())
        {
            // Get the collections associated with the user group
            if (useMedeCollections)
            {
                // The flag only picks which user-server query runs. Both queries get the same user
                // name and profile string taken from the LDAP search.
                colls = userClient.getMedeCollectionsByUserGroups(userName, userGroupProfiles);
            }
            else
            {
                colls = userClient.getCollectionsByUserGroups(userName, userGroupProfiles);
            }
            userClient.closeConnection();

            // Make sure we got some collections
            debugOut("Received " + (colls == null ? 0 : colls.size()) + " collection(s).");
            // A null or empty result counts as no access, so a normal return always carries at
            // least one collection.
            if (colls == null || colls.size() < 1)
            {
                throw new AuthorizationException();
            }
        }
        else
        {
            // The user server could not be reached. This is reported with the same exception
            // arguments used for an LDAP communication failure.
            throw new SecurityServerConnectionException(false, true);
        }

        return colls;
    }

    /**
     * Connect to the LDAP server using the LoginContext.
     **/
    public Object run()
    {
        // Subject.doAs invokes this with the Subject's credentials in effect, and the GSSAPI bind
        // in performJndiOperation relies on them. All results are stored in fields, so the return
        // value is null.
        performJndiOperation();
        return null;
    }

    /**
     * Connects to the LDAP server and authenticates using the LoginContext
     * Subject. If the LDAP attribute that holds the user group profile field
     * is returned, it is saved for future use.
     **/
    private void performJndiOperation()
    {
        // Get Subject security principals.
        Subject servSubj = lc.getSubject();
        Set principals = servSubj.getPrincipals();

        // Get the Ldap search attributes.
        Properties ip = InsightUserManager.LOGIN_PROPS;
        // Each setting is read from the shared login properties on every search rather than being
        // stored in this object.
        String searchAttrName = ip.getProperty("UserAttributeName");
        String baseDN = ip.getProperty("BaseDN");
        String targetAttrName = ip.getProperty("TargetAttributeName");
        String orgAttrName = ip.getProperty("OrganizationAttributeName");
        String emailAttrName = ip.getProperty("EmailAttributeName");
        String phoneAttrName = ip.getProperty("PhoneAttributeName");
        String ldapURL = ip.getProperty("LdapURL");
        debugOut("searchAttrName " + searchAttrName);
        debugOut("baseDN " + baseDN);
        debugOut("targetAttrName " + targetAttrName);
        debugOut("ldapURL " + ldapURL);
        debugOut("orgAttrName " + orgAttrName);
        debugOut("emailAttrName " + emailAttrName);
        debugOut("phoneAttrName " + phoneAttrName);

        // Take the name of the first principal.
        Iterator iterator = principals.iterator();
        // Only the first principal returned by the set's iterator is used. If the Subject has no
        // principals, userName keeps its previous value, which starts as the empty string.
        if (iterator.hasNext())
        {
            userName = ((Principal)iterator.next()).getName();
        }

        // Construct an LDAP filter for searching for the principal's record
        String filter = "(" + searchAttrName + "=" + escapeFilterValue(userName) + ")";
        // Escaping keeps characters in the principal name from changing the filter's structure.
        // With UserAttributeName uid and principal a*b@REALM, the filter is (uid=a\2ab@REALM),
        // which matches that literal name rather than acting as a wildcard.
        debugOut("Filter " + filter);

        // Specify an environment and connect!
        Hashtable<Object, Object> env = new Hashtable(11);
        // Uses the JDK's built-in LDAP provider, connecting to the configured URL.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, ldapURL);
        // The SASL GSSAPI mechanism binds with the Kerberos credentials of the Subject that doAs
        // is running under, so no password is put in the environment.
        env.put(Context.SECURITY_AUTHENTICATION, "GSSAPI");
        // Asks for mutual authentication, so the LDAP server must also prove its identity to the
        // client during the bind.
        env.put(Sasl.SERVER_AUTH, "true");

        InitialDirContext ctx = null;
        try
        {
            // Building the context connects and binds. An unreachable server therefore shows up
            // here and is caught by the CommunicationException handler.
            ctx = new InitialDirContext(env);

            // Create a search scope for retrieving the group profile attribute
            SearchControls sc = new SearchControls();
            // Subtree scope searches baseDN and every entry below it, so the user's record does
            // not have to sit directly under the base.
            sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Search for the user's LDAP record, and get the user group profiles
            NamingEnumeration namingEnum = ctx.search(baseDN, filter, sc);

            try
            {
                // Only the first matching entry is read; any further matches are ignored.
                if (namingEnum.hasMore() == true)
                {
                    SearchResult searchResult = (SearchResult)namingEnum.next();
                    Attributes resultAttrs = searchResult.getAttributes();
                    try
                    {
                        Attribute targetAttr = resultAttrs.get(targetAttrName);
                        // Only the first value of the target attribute is used. If the attribute
                        // is missing, get returns null and the resulting exception lands in the
                        // catch below. userGroupProfiles and the contact fields then stay
                        // unchanged, and getCollections treats an empty profile as an
                        // authorization failure.
                        userGroupProfiles = (String)targetAttr.get(0);

                        Attribute emailAttr = resultAttrs.get(emailAttrName);
                        Attribute orgAttr = resultAttrs.get(orgAttrName);
                        Attribute phoneAttr = resultAttrs.get(phoneAttrName);

                        // Unlike the target attribute, a missing contact attribute is tolerated
                        // and stored as an empty string.
                        insightUser.setEmail(emailAttr == null ? "" : (String)emailAttr.get(0));
                        insightUser.setOrganization(orgAttr == null ? "" : (String)orgAttr.get(0));
                        insightUser.setPhone(phoneAttr == null ? "" : (String)phoneAttr.get(0));

                        // Set some logical defaults ...
                        insightUser.setLastName(userName);
                        // The principal name fills both the last name and the login name, because
                        // the search reads no name attributes.
                        insightUser.setLoginName(userName);

                        debugOut(insightUser.toString());
                    }
                    catch(Exception e)
                    {
                        debugOut("Exception, the TargetAttributeName \"" + targetAttrName + "\" was not found or configured incorrectly: " + InsightUtilities.getStackTrace(e));
                    }
                }
            }
            catch(Exception e)
            {
                debugOut("Exception, the search filter \"" + filter + "\" did not find the user, or the UserAttributeName or baseDN may not have been configured correctly: " + InsightUtilities.getStackTrace(e));
            }
            ctx.close();
        }
        catch(CommunicationException ce)
        {
            // This handler must stay ahead of the NamingException one, because
            // CommunicationException is a subclass of NamingException and would otherwise never be
            // reached.
            debugOut("Communication exception:\n" + InsightUtilities.getStackTrace(ce));
            // Only communication failures are recorded for getCollections. Other naming errors,
            // such as a rejected bind, are just logged and surface there as a missing group
            // profile.
            ldapException = new SecurityServerConnectionException(false, true);
        }
        catch(NamingException ne)
        {
            debugOut("Naming exception:\n" + InsightUtilities.getStackTrace(ne));
        }
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter value.
     **/
    private static String escapeFilterValue(String value)
    {
        // A null value is returned as is.
        if (value == null)
        {
            return null;
        }
        // Each special character becomes a backslash followed by its two-digit hex code. For
        // example, John*(x) becomes John\2a\28x\29.
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                // The backslash itself must be escaped as well; otherwise a backslash already in
                // the name would be read as the start of an escape sequence.
                case '\\': escaped.append("\\5c"); break;
                case '*': escaped.append("\\2a"); break;
                case '(': escaped.append("\\28"); break;
                case ')': escaped.append("\\29"); break;
                case '\0': escaped.append("\\00"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /** Returns the user information read from LDAP. **/
    public InsightUser getInsightUser(SecurityCallbackHandler _aCallBackHandler, IAuthenticationHandler authn) throws SecurityServerConnectionException
    {
        // Returns the object that the LDAP search filled in, and ignores both arguments. Before
        // getCollections runs, or when the target attribute was missing, its fields hold
        // InsightUser's own defaults.
        return insightUser;
    }

    /**
     * Reports no management support. Most of the management methods below return false, null or an
     * empty list.
     */
    public boolean supportsManagement(SecurityCallbackHandler _aCallBackHandler) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    public List getUserKeys(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return null;
    }

    public IUser getUser(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey userKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return null;
    }

    public void saveUser(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IUser updatedUser) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
    }

    public List getGroupKeys(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return null;
    }

    public IAuthorizationGroup getGroup(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey groupKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return null;
    }

    public void saveGroup(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationGroup updatedGroup) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
    }

    public List getShareKeys(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return null;
    }

    public IShare getShare(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey shareKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return null;
    }

    public void saveShare(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IShare updatedShare) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
    }

    /**
     * Returns a new empty list rather than null.
     */
    public List getShareSubfolderList(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey shareKey, ShareFolder rootFolder) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        List result = new ArrayList();

        return result ;
    }

    public boolean addFolderToShare(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey shareKey, IAuthorizationEntityKey collectionKey, ShareFolder parentFolder, String userPath, boolean includesSubfolders) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false ;
    }

    public boolean removeFolderFromShare(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey shareKey, ShareFolder parentFolder, boolean includesSubfolders) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false ;
    }

    public boolean linkKeys(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey onekey, IAuthorizationEntityKey anotherkey, Object arg) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    public boolean unlinkKeys(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey oneKey, IAuthorizationEntityKey anotherKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    public boolean setUserShareRights(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IShareAuthorizationKey shareAuthKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    public boolean addCollectionToGroup(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, CollectionKey collectionKey, String collDesc, int permissions, IAuthorizationEntityKey groupKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        InsightUserClient userClient = null;

        try
        {
            userClient = new InsightUserClient(InsightUserManager.USER_SERVER_ADDRESS);
            if (userClient.isConnectionGood())
            {
                // The collection key is wrapped, and the group is passed as its unique identifier
                // string. The user server's boolean answer is returned unchanged.
                return userClient.addCollectionToGroup(CollectionKeyWrapper.createCollectionKeyWrapper(collectionKey), collDesc, permissions, groupKey.getUniqueIdentifier());
            }

            // An unusable connection is reported as a connection error instead of returning false.
            throw new SecurityServerConnectionException(false, true);
        }
        finally
        {
            // Runs on every path, including the return above and any exception from the call. The
            // null check covers a constructor that throws before userClient is assigned.
            if (userClient != null)
            {
                userClient.closeConnection();
            }
        }
    }

    public boolean addUserToGroup(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey groupKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    public boolean removeUserFromGroup(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey groupKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    public boolean removeUserFromShare(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey shareKey, IAuthorizationEntityKey userKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    public boolean addUserToShare(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey userKey, IAuthorizationEntityKey shareKey, boolean canRead, boolean canWrite, boolean canManage) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    public IAuthorizationEntityKey addUser(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, String userName) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return null;
    }

    public boolean removeUser(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey userKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    public IAuthorizationEntityKey addUserGroup(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, String groupName, String groupDesc) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        // Add the user group object (entity type 1)
        List params = new ArrayList();
        params.add(groupName);
        params.add(groupDesc);
        // The group name and description are sent positionally, name first. On success the key is
        // built from the group name alone and tied to ManagedUserGroup, so the name serves as the
        // group's unique identifier.
        if (addAuthorizationEntity(1, params))
        {
            // Return a key for the managed user group object
            ManagedInsightAuthorizationEntityKey mugKey = new ManagedInsightAuthorizationEntityKey(groupName, ManagedUserGroup.class);
            return mugKey;
        }

        // A false answer from the user server becomes an exception, so this method never returns
        // null.
        throw new AuthorizationException("Unable to add user group.");
    }

    /**
     * Follows the same pattern as addCollectionToGroup: open a new client, raise a connection
     * error if it is unusable, and close it in finally. It returns the user server's answer for
     * the given entity type and parameters.
     */
    private boolean addAuthorizationEntity(int type, Object params) throws SecurityServerConnectionException
    {
        InsightUserClient userClient = null;

        try
        {
            userClient = new InsightUserClient(InsightUserManager.USER_SERVER_ADDRESS);
            if (userClient.isConnectionGood())
            {
                return userClient.addAuthorizationEntity(type, params);
            }

            throw new SecurityServerConnectionException(false, true);
        }
        finally
        {
            if (userClient != null)
            {
                userClient.closeConnection();
            }
        }
    }

    public boolean removeUserGroup(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey groupKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    public IAuthorizationEntityKey addShare(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, String shareName) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return null;
    }

    public boolean removeShare(IAuthenticationHandler authn, SecurityCallbackHandler _aCallBackHandler, IAuthorizationEntityKey shareKey) throws AuthenticationException, AuthorizationException, SecurityServerConnectionException
    {
        return false;
    }

    /**
     * Show Insight-related debug statements.
     *
     *@param s The debug statement to show.
     **/
    public static void debugOut(String s)
    {
        // Messages logged without an explicit level use level 2.
        debugOut(s, 2);
    }

    /**
     * Show Insight-related debug statements.
     *
     *@param s The debug statement to show.
     *@param debugLvl The debug level of the statement.
     **/
    public static void debugOut(String s, int debugLvl)
    {
        // The class-name prefix lets this handler's messages be told apart in the shared debug
        // output.
        Debug.debugOut("LDAPAuthorizationHandler: " + s, debugLvl);
    }
}
