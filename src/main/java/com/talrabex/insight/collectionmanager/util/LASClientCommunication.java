package com.talrabex.insight.collectionmanager.util;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.LunaClientBase;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.TrinityCollectionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class LASClientCommunication
{
	protected String lasUrlString = null;
	protected URLConnection connection = null;	
	

	public LASClientCommunication()
	{
	}
	
	public LASClientCommunication(String lasUrlString)
	{
		this.lasUrlString = lasUrlString;
	}

	
	/**
	 * Only http: and https: URLs open a connection. Otherwise the connection field is left
	 * unchanged, null on a fresh instance, and the send methods then fail with
	 * NullPointerException.
	 */
	protected void init(String connType) throws Exception
	{
		if(lasUrlString != null)
		{
			if( lasUrlString.startsWith("https:") || lasUrlString.startsWith("http:") )
			{
				URL url = new URL(lasUrlString);
				connection = url.openConnection();
				
				// Any value other than "GET" gives POST. The cast holds because only http and
				// https URLs reach this point.
				if("GET".equals(connType))
				{
					((HttpURLConnection)connection).setRequestMethod("GET");	
				}
				else
				{
					((HttpURLConnection)connection).setRequestMethod("POST");	
				}
				
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
			}
			else
			{
				debugOut("init(): Error: lasUrlString: " + lasUrlString);	
			}
		}
		else
		{
			debugOut("init(): Error: lasUrlString is null.");	
		}
	}
	

	/**
	 * @param lasUrlString set the lasUrlString
	 */
	public void setLasUrlString(String lasUrlString)
	{
		this.lasUrlString = lasUrlString;
	}
	
	
	/**
	 * Append a name and value to a name=value format string.
	 * @param start set to true if this is the first value appended to the buffer.
	 * Otherwise set false and the append will be preceded by an '&'.
	 * @param name The parameter name string
	 * @param value The parameter value string
	 * @return The results in name=value format.
	 */
	protected String appendNameValue(boolean start, String name, String value)
	{
		// Example: start false, name "user", value "a b" gives "&user=a+b". If encoding fails,
		// only the "&" or the empty string is returned.
		String addString = "";
		
		if(start == false)
		{
			addString = "&";
		}
		
		try
		{
			addString += (URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
		}
		catch (Exception e)
		{
			
		}
		
		return addString;
	}
	
	
	/**
	 * Null fields and collection IDs below 1 are left out. The first pair written has no leading
	 * '&' because the buffer is still empty.
	 */
	protected String createLoginMessage(LASLogin login)
	{
		StringBuffer buf = new StringBuffer();

		String userName = login.getUserName();
		
		if(userName != null)
		{
			buf.append(appendNameValue((buf.length()==0), LASLogin.PARAM_USER_NAME, userName));
		}
		
		String password = login.getPassword();
		
		if(password != null)
		{
			buf.append(appendNameValue((buf.length()==0), LASLogin.PRRAM_PASSWORD, password));
		}
		
		String institutionId = login.getInstitutionId();
		
		if(institutionId != null)
		{
			buf.append(appendNameValue((buf.length()==0), LASLogin.PARAM_INSTITUTION_ID, institutionId));
		}
		
		long collectionId = login.getCollectionId();
		
		if(collectionId >= 1)
		{
			buf.append(appendNameValue((buf.length()==0), LASLogin.PARAM_COLLECTION_ID, Long.toString(collectionId)));
		}
		
		String vcId = login.getVcId();
		
		if(vcId != null)
		{
			buf.append(appendNameValue((buf.length()==0), LASLogin.PARAM_VC_ID, vcId));
		}
		
		String userServerAddress = login.getUserServerAddress();
		
		if(userServerAddress != null)
		{
			buf.append(appendNameValue((buf.length()==0), LASLogin.PARAM_USER_SERVER_ADDRESS, userServerAddress));
		}
		
		return buf.toString();
	}
	
	public String sendRequest(LASLogin login) throws Exception
	{
		
		return sendRequest(createLoginMessage(login));
	}

	/**
	 * The body is the string passed in, written with the platform default charset. For a login it
	 * is the form-encoded text from createLoginMessage.
	 */
	public String sendRequest(String xmlMessage) throws Exception
	{
		OutputStream outputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		InputStream resultStream = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String line;
        String resultString = "";
        
		// Must run first: it creates the connection that every following call uses.
		init("POST");
		connection.setRequestProperty("CONTENT_LENGTH", "" + ((xmlMessage == null) ? 0 : xmlMessage.length()));
        
		try
		{
            // Send the request data
            outputStream = connection.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(xmlMessage);
            outputStreamWriter.flush();
           
            // Get the response
            resultStream = connection.getInputStream();
            isr = new InputStreamReader(resultStream);
            reader = new BufferedReader(isr);
            

			line = null;
			// Line breaks are dropped, so a multi-line response comes back as one string.
			while ((line = reader.readLine()) != null)
			{
				resultString += line;
			}

		} catch (IOException ex)
		{
			ex.printStackTrace();
			// IOException is printed and rethrown here, whereas send() swallows it and returns
			// what was read.
			throw ex;
		} finally
		{
			try
			{
				if (outputStreamWriter != null)
				{
					outputStreamWriter.close();
				}

				if (outputStream != null)
				{
					outputStream.close();
				}

				if (reader != null)
				{
					reader.close();
				}

				if (isr != null)
				{
					isr.close();
				}

				if (resultStream != null)
				{
					resultStream.close();
				}

			} catch (IOException e)
			{
			}
		}
		
		return resultString;
	}
	
	
	/**
	 * GET request. On IOException the partial or empty result is returned instead of an exception.
	 */
	public String send() throws Exception
	{
		InputStream resultStream = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String line;
        String resultString = "";
        
		init("GET");
		                                                        
		try
		{
			resultStream = connection.getInputStream();
            isr = new InputStreamReader(resultStream);
            reader = new BufferedReader(isr);
            
			line = null;
			while ((line = reader.readLine()) != null)
			{
				resultString += line;
			}

		} catch (IOException ex)
		{
			ex.printStackTrace();
		} finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}

				if (isr != null)
				{
					isr.close();
				}

				if (resultStream != null)
				{
					resultStream.close();
				}

			} catch (IOException e)
			{
			}
		}
		
		return resultString;		
	}
	
	
	
	/**
	 * Returns the whole response body as the session ID. Returns null if the request throws.
	 */
	public static String getSessionIdFromLAS(String lasUrl, TrinityCollectionInfo trinityCollectionInfo)
	{
		String sessionId = null;
		LASClientCommunication lasClientCommunication;
		LASLogin lasLogin;
		
		String userName = LunaClientBase.INSIGHT_USER.getLoginName();
		String password = LunaClientBase.INSIGHT_USER.getPassword();
		
		
		debugOut("User name = " + userName);
		debugOut("Institution ID = " + trinityCollectionInfo.getInstitutionID());
		debugOut("Collection ID = " + trinityCollectionInfo.getCollectionID());
		debugOut("VC ID = " + trinityCollectionInfo.getVCID());
		debugOut("User Server Address = " + InsightConstants.main.getUserServerAddress());
		
		lasLogin = new LASLogin();
		lasLogin.setUserName(userName);
		lasLogin.setPassword(password);
		lasLogin.setInstitutionId(trinityCollectionInfo.getInstitutionID());
		try
		{
			// A non-numeric collection ID leaves the login's collection ID unset.
			lasLogin.setCollectionId(Long.parseLong(trinityCollectionInfo.getCollectionID()));
		}
		catch (NumberFormatException e)
		{
			// a collection ID that is no number is not sent
		}
		lasLogin.setVcId(trinityCollectionInfo.getVCID());
		lasLogin.setUserServerAddress(InsightConstants.main.getUserServerAddress());
		
		lasClientCommunication = new LASClientCommunication(lasUrl);
		
		try
		{
			sessionId = lasClientCommunication.sendRequest(lasLogin);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return sessionId;
	}

	
	
	public static void debugOut(String message)
	{
		debugOut(message, 2);
	}
	
	
	public static void debugOut(String message, int level)	
	{
		String prefix = "EditorView: ";
		Debug.debugOut(prefix + message, level);
	}

	
}
