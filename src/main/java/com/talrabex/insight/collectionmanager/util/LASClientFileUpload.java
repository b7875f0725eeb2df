/*
 * Uploads a set of files, resolved against a theme directory, to a configurable URL as one
 * multipart HTTP POST using Commons HttpClient. Callers set targetURL first and then call write. A
 * non-200 response or any error is printed and rethrown to the caller.
 */
package com.talrabex.insight.collectionmanager.util;

import com.talrabex.insight.core.util.CoreUtilities;

import java.io.File;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class LASClientFileUpload
{
	protected String targetURL = null;
	
	
	public LASClientFileUpload()
	{
	}

	
	public String getTargetURL()
	{
		return targetURL;
	}

	
	public void setTargetURL(String targetURL)
	{
		this.targetURL = targetURL;
	}
	
	
	public void write(String themePath, String[] filePaths) throws Exception
	{
		// An empty list returns without contacting the server, so targetURL is not needed in that
		// case.
		if(filePaths.length == 0)
		{
			return;
		}
		
		PostMethod filePost = null;
        File[] targetFile = new File[filePaths.length];
 		FilePart[] fp = new FilePart[filePaths.length];
        
		try
		{
	        //Create file upload request
	        CoreUtilities.logInfo("write(..): filePost creating. filePaths.length " + filePaths.length);
	        
	        for(int i = 0; i < filePaths.length; i++)
	        {
	        	// Each path is joined to themePath with the platform separator, and the part is
	        	// named by its last path component. For example, "t" and "img/a.png" upload a part
	        	// named "a.png". A missing file makes FilePart throw FileNotFoundException before
	        	// any request is sent.
	        	String fname = themePath + System.getProperty("file.separator") + filePaths[i];
	        	CoreUtilities.logInfo("Uploading a file: " + fname);     
	        	
		        targetFile[i] = new File(fname);
		        fp[i] = new FilePart(targetFile[i].getName(), targetFile[i]);

		        if (fp[i] == null)
		        {
		        	CoreUtilities.logError("uploadLunaThemeFile: check if commons-httpclient-3.x.jar, commons-codec-1.3.jar and commons-logging.jar are in lib and are listed in the lax.");
		        	break;
		        }
	        }
	        
	        filePost = new PostMethod(targetURL);
	        filePost.setRequestEntity(
	                new MultipartRequestEntity((Part[]) fp, filePost.getParams())
	            );
	 
	        HttpClient client = new HttpClient();
	        // The 5000 ms limit applies to opening the connection, not to the transfer itself.
	        client.getHttpConnectionManager().
	                getParams().setConnectionTimeout(5000);
	 
	        // The call blocks until the server responds; only status 200 counts as success, and
	        // any other status becomes an Exception carrying the code.
	        int status = client.executeMethod(filePost);
	        if (status == HttpStatus.SC_OK) {
	        	CoreUtilities.logInfo("write(..): index upload complete");
	        } else {
	        	CoreUtilities.logInfo("write(..): index upload failed");
	        	throw new Exception("write(..): index upload failed, HTTP status " + status);
	        }
	        
		} catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		} finally
		{
			// filePost is still null if the failure happened before the request was built;
			// otherwise the connection is released whether the upload succeeded or failed.
			if (filePost != null)
			{
				filePost.releaseConnection();
			}
		}
	}
}
