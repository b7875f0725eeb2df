/*
 * Answers JAAS name and password callbacks with credentials read from a SecurityCallbackHandler,
 * which must be supplied through setDefaultCallBackHandler before handle receives either kind. Any
 * other callback type ends handling with an UnsupportedCallbackException. The static debugOut
 * methods pass messages to Debug with the class name as a prefix.
 */
package com.talrabex.insight.client.security;

import com.talrabex.insight.client.security.iface.SecurityCallbackHandler;
import com.talrabex.insight.server.Debug;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Callback handler implementation.
 */
public class KerberosProxyCallbackHandler implements CallbackHandler
{
    /**
     * Credential source read by handle; it stays null until setDefaultCallBackHandler is called.
     */
    protected SecurityCallbackHandler defaultHandler = null;

    public KerberosProxyCallbackHandler()
    {
        // do nothing...
    }

    public void handle(Callback[] callbacks)
        throws IOException, UnsupportedCallbackException
    {


        // Callbacks are answered in array order, so an unsupported one throws after earlier
        // callbacks have already been filled in.
        for (int i = 0; i < callbacks.length; i++)
        {
            // retrieve the username...
            if (callbacks[i] instanceof NameCallback)
            {
                NameCallback nc = (NameCallback)callbacks[i];
                nc.setName(defaultHandler.getUsername());
            }
            // retrieve the password....
            else if (callbacks[i] instanceof PasswordCallback)
            {
                PasswordCallback pc = (PasswordCallback)callbacks[i];
                String s =  defaultHandler.getPassword();
                // PasswordCallback takes chars, so the string is copied into an array of its exact
                // length; a 6-character password gives a 6-element array.
                char[] c = new char[s.length()];
                s.getChars(0, c.length, c, 0);
                pc.setPassword(c);
            }
            else
            {
                throw new UnsupportedCallbackException(callbacks[i]);
            }
        }
    }

    /**
     * Replaces any earlier source, and later handle calls read from the new one.
     */
    public void setDefaultCallBackHandler(SecurityCallbackHandler inHandler)
    {
        defaultHandler = inHandler;
    }

	public static void debugOut(String output)
	{
		// Level 2 serves as the default debug level.
		debugOut(output, 2);
	}


	public static void debugOut(String output, int level)
	{
		Debug.debugOut("KerberosProxyCallbackHandler: " + output, level);
	}
}
