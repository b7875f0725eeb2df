package com.talrabex.insight.server.security;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;

/**
 * <p>Title: MediaSecurityUtilities</p>
 * <p>Description: Common security utilities for registering media security
 * tickets and uploading media files.</p>
 */

public class MediaSecurityUtilities
    implements MediaSecurityConstants {

    /** File names passed to uploadMediaFiles during the life of this VM. **/
    protected static HashSet uploadedURLSet = new HashSet();

  /**********************************************************************
	* Debug message output for Media Security Messages.
	* Calls <code>{@link #debugOut(String message, int level)}</code> with
	* a default debug output level of 2.
	*
	* @param message the debug message
	*
	*********************************************************************/
	public static void debugOut(String message) {
		// Level 2 is the default for messages from this class.
		debugOut(message, 2);
	}

  /**********************************************************************
	* Debug message output for Media Security Messages.
	*
	* @param message the debug message
	* @param level <code>int</code> The degree to which the message is
	* important.  0=extreme normalcy, 5=total disaster
	*
	*********************************************************************/
	public static void debugOut(String message, int level) {
		Debug.debugOut("MediaSecurityUtilities: " + message, level);
	}

  /**********************************************************************
	* Registers the given security ticket with the given url passed as an
	* HTTP GET request.
	*
	* @param registerTicketUrl The URL to request the ticket register
	*	against.
	* @param ticket The ticket to register for this overall transaction.
	*
	* @exception Exception in the event that the ticket cannot be
	*	registered properly.
	*
	*********************************************************************/
	public static void registerTicket(String registerTicketUrl, String ticket)
														throws Exception {
		// This is null when either argument is empty, and new URL then fails with
		// MalformedURLException.
		String urlString = getRegisterTicketUrl(registerTicketUrl, ticket);

		debugOut("Register ticket url:\n" + urlString);
		URL url = new URL(urlString);

		URLConnection urlConn = url.openConnection();
		urlConn.connect();

        debugOut("UrlConnection: " + urlConn.getClass().getName());

		int statusCode = MediaSecurityUtilities.getStatusCode(urlConn);

		debugOut("Status code: " + statusCode);

		// Only an exact 200 counts as registered. The -1 returned for any failure also ends here.
		if (statusCode != 200) {
			throw new Exception("Failed to register ticket: "
				+ ticket + ", status code: " + statusCode);
		}
	}

  /**********************************************************************
	* Given the set of parameters, this will return the url that can be
	* used as the http ticket regisster request.
	*
	* @param registerTicketUrl The ticket register URL.
	* @param ticket The ticket to register.
	*
	* @return The URL string to use as a URL to register the given
	*	ticket.
	*
	*********************************************************************/
	public static String getRegisterTicketUrl(String registerTicketUrl, String ticket) {
		if (InsightUtilities.isNonEmpty(registerTicketUrl)
				&& InsightUtilities.isNonEmpty(ticket)) {

			// Trailing slashes are removed so the query string follows the path directly.
			StringBuffer url = new StringBuffer(
				InsightUtilities.rightTrimSlashes(registerTicketUrl) + "?"
					+ "cmd" + "=" + "register");
			url.append("&" + getTicketParameter(ticket));

			return url.toString();
		}

		return null;
	}

  /**********************************************************************
	* Gets the set of parameters separated by <code>'&'</code> characters
	* to use as an http parameter set to register the ticket.
	*
	* @param ticket The Security Ticket.
	* @param duration The duration for which this ticket can be used.
	* @param maxResources The max resources that can be used with this ticket.
	* @param ipAddress The IP Address for which the ticket is valid.
	*
	* @return String The parameter set.
	*
	*********************************************************************/
	public static String getRegisterTicketParams(String ticket, int duration,
										int maxResources, String ipAddress) {

		// An empty ticket returns null regardless of the other arguments.
		if (InsightUtilities.isNonEmpty(ticket)) {
			StringBuffer params = new StringBuffer();

			params.append(getTicketParameter(ticket));
			params.append("&duration=" + duration);
			params.append("&maxres=" + maxResources);
			params.append("&clientip=" + ipAddress);

			return params.toString();
		}

		return null;
	}

  /**********************************************************************
	* Appends the ticket parameter to the object tag url.
	*
	* @param url The object tag url.
	* @param ticket the security ticket.
	*
	* @return the url including the ticket parameter.
	*
	*********************************************************************/
	public static URL appendTicketToUrl(URL url, String ticket) {
		try {
			if (url != null && InsightUtilities.isNonEmpty(ticket)) {
				String renderUrl = appendUrlParam(url.toString(),
					MediaSecurityUtilities.getTicketParameter(ticket));

				return new URL(renderUrl);
			}
		} catch (Exception ex) {
			debugOut("Exception in appendTicketToUrl():\n"
					 + InsightUtilities.getStackTrace(ex));
		}

		// The original url is returned unchanged when url is null, the ticket is empty, or the new
		// URL cannot be built.
		return url;
	}

  /**********************************************************************
	* Gets the ticket parameter to be appended as part of an http request
	*	or tag URL.
	*
	* @param ticket Your security ticket
	* @return String in the form "ticket=security_ticket".
	*
	*********************************************************************/
	public static String getTicketParameter(String ticket) {
		try {
			// An empty ticket yields an empty string. The platform must support UTF-8, so the null
			// branch is not expected to run.
			return InsightUtilities.isNonEmpty(ticket)
				? "ticket" + "=" + URLEncoder.encode(ticket, "UTF-8")
				: "";
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
	}

  /**********************************************************************
	* Appends the param to the given URL string after a '?' character.
	*
	* @param url The object tag url
	* @param param The parameter (or set of URL encoded parameters) to
	*	append to the url.
	*
	* @return The url with the param appended.
	*
	*********************************************************************/
	public static String appendUrlParam(String url, String param) {
		return InsightUtilities.isNonEmpty(url) && InsightUtilities.isNonEmpty(param)
					? url + (url.indexOf('?') > -1 ? '&' : '?') + param
					: url;
	}

  /**********************************************************************
	* Gets the HTTP status code of the response to the given connection.
	*
	* <p>
	*	Status codes as defined in RFC 2616:
	*
	* <pre>
	*
	*	First Digit		Status-Code			Description
	*	-----------		-----------			-----------
    *     1xx: 	Indicational	Request received, continuing process
    *
    *     2xx: 	Success			The action was successfully received,
    *             				understood, and accepted
    *
    *     3xx: 	Redirection    	Further action must be taken in order to
    *                             complete the request
    *
    *     4xx: 	Client Error	The request contains bad syntax or cannot be
    *                             fulfilled
	*
    *     5xx: 	Server Error	The server failed to fulfill an apparently
    *                             valid request
	* </pre>
	* For file URLs there is no HTTP response, so 200 is returned.  If the
	* code can't be found for any reason then it will return -1.
	*
	* @return The Status code or -1 if it could not be found.
	*
	*********************************************************************/
	public static int getStatusCode(URLConnection urlConn) {
		int statusCode = -1;

		if (urlConn != null) {
			try {
				// A file URL has no status line, so it is treated as a success.
				if (!urlConn.getURL().getProtocol().equalsIgnoreCase("file")) {
					// Fetching the input stream forces the request to be sent and the response
					// read before header field 0 is examined. HttpURLConnection throws here for
					// 4xx and 5xx responses, so those come back as -1 rather than their code.
					urlConn.getInputStream();
					statusCode = getStatusCode(urlConn.getHeaderField(0));
				} else {
					statusCode = 200;
				}
			} catch (Exception ex) {
				debugOut("Exception in getStatusCode():\n" + InsightUtilities.getStackTrace(ex));
			}
		}

		return statusCode;
	}

  /**********************************************************************
	* Gets the HTTP status code associated with the given HTTP Response
	* Message.  This will take the three characters following the first
	* run of spaces in this message and return them as an int.
	*
	* Here is an example of a status message:
	*
	* <pre>
	*	HTTP/1.1 200 OK
	* </pre>
	*
	* @param headerMessage The raw first field in the response
	*
	* @return The Status code or -1 if it could not be found.
	*
	*********************************************************************/
	public static int getStatusCode(String headerMessage) {
		int statusCode = -1;

		if (InsightUtilities.isNonEmpty(headerMessage)) {
			try {
				int startIndex = headerMessage.indexOf(' ');
				while (headerMessage.charAt(startIndex) == ' ') {
					startIndex++;
				}

				// The status code is the three characters after the first run of spaces. For
				// "HTTP/1.1 200 OK" the first space is at index 8, so index 9 is reached and "200"
				// is parsed. If there is no space, the spaces run to the end, or fewer than three
				// characters follow, the exception is swallowed and -1 is returned.
				statusCode = Integer.parseInt(headerMessage.substring(startIndex, startIndex + 3));
			} catch (Exception ex1) {
			}
		}

		return statusCode;
	}

  /**********************************************************************
	* Uploads the media files that are in the fs cache.
	* This method calls the uploadMediaFiles method with a value of false
	* for replace.
	*
	* @param fsFileNames List of Strings which is the FS Server filenames
	*	to locate the media files.
	* @param uploadMediaFilesUrl The url to call to post the server side
	*	file names to.
	* @param localDirForMediaFiles The home for the media files directory.
	*
	* @exception IOException when something happens.
	*
	*********************************************************************/
	public static void uploadMediaFiles(List fsFileNames, String uploadMediaFilesUrl,
										String localDirForMediaFiles)
										throws IOException {
		uploadMediaFiles(fsFileNames, uploadMediaFilesUrl, localDirForMediaFiles, false);
	}

  /**********************************************************************
	* Uploads the media files that are in the fs cache.
	*
	* @param fsFileNames List of Strings which is the FS Server filenames
	*	to locate the media files.
	* @param uploadMediaFilesUrl The url to call to post the server side
	*	file names to.
	* @param localDirForMediaFiles The home for the media files directory.
	* @param replaceFlag If true, a "replace" field is sent so that the
	*	server side will replace existing files upon upload.
	*
	* @exception IOException when something happens.
	*
	*********************************************************************/
	public static void uploadMediaFiles(List fsFileNames, String uploadMediaFilesUrl,
										String localDirForMediaFiles, boolean replaceFlag)
										throws IOException {

		// A null or empty list uploads nothing and throws nothing.
		if (fsFileNames != null && fsFileNames.size() != 0) {
			for (int i = 0; i < fsFileNames.size(); i++) {
				String fileName = (String) fsFileNames.get(i);
				debugOut("Uploading media file: " + fileName);

                // Remember every file name passed for upload
                uploadedURLSet.add(fileName);

				URLConnection urlConn = null;
				DataOutputStream dos = null;
				FileInputStream fileInStream = null;

				try {
					// A separate connection and POST is made for every file.
					URL url = new URL(uploadMediaFilesUrl + "?" + "cmd" + "=" + "uploadmedia");
					urlConn = url.openConnection();
					urlConn.setDoOutput(true);
					urlConn.setDoInput(true);
					urlConn.setUseCaches(false);

					// Each part starts with "--" plus this value, so the delimiter line is
					// "----7d021a37605f0". The value must not appear in the file data or field
					// values.
					String boundary = "--7d021a37605f0";
					urlConn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);

					debugOut("Before DataOutputStream");
					dos = new DataOutputStream(urlConn.getOutputStream());

					StringBuffer dataStream = new StringBuffer();
					dataStream.append("--"+boundary+"\r\n");
					dataStream.append("Content-Disposition: form-data; name=\"clientlocalfpath\"\r\n");
					dataStream.append("\r\n");
					dataStream.append(fileName+"\r\n");

					// The "replace" part is sent only when the flag is true, and its value is the
					// text "true".
					if (replaceFlag) {
						dataStream.append("--"+boundary+"\r\n");
						dataStream.append("Content-Disposition: form-data; name=\"replace\"\r\n");
						dataStream.append("\r\n");
						dataStream.append(replaceFlag+"\r\n");
					}

					dataStream.append("--"+boundary+"\r\n");
					dataStream.append("Content-Disposition: form-data; name=\"clientlocaldir\"\r\n");
					dataStream.append("\r\n");
					dataStream.append(localDirForMediaFiles+"\r\n");

					dataStream.append("--"+boundary+"\r\n");
					dataStream.append("Content-Disposition: form-data;"
								+ "name=\"mediafile\"; filename=\""+fileName+"\"\r\n");
					dataStream.append("Content-Type: application/x-zip-compressed\r\n");
					dataStream.append("\r\n");

					// The headers and field values are encoded with the platform default charset.
					dos.write(dataStream.toString().getBytes());
					debugOut("Data Stream:\n" + dataStream.toString());
					debugOut("Before file data send.");

					try {
						fileInStream = new FileInputStream(fileName);
						int maxBuf = 1024;
						int bufSize = fileInStream.available();
						debugOut("Size of file: " + bufSize);
						byte[] buf;

						// The file is copied in chunks of at most 1024 bytes until available()
						// reports nothing left. A 2500-byte file goes out as 1024, 1024 and 452
						// bytes.
						while ((bufSize = fileInStream.available()) > 0) {
							buf = bufSize >= maxBuf ? new byte[maxBuf] : new byte[bufSize];
							int len = fileInStream.read(buf);
							if(len==-1) break;
							dos.write(buf, 0, len);
						}

						// The finally block closes the stream again, which has no effect on an
						// already closed stream.
						fileInStream.close();
					} catch (IOException ex1) {
						System.out.println("Caught exception while reading/writing media file: \n" +
							InsightUtilities.getStackTrace(ex1));
						// The exception is rethrown so the outer handler logs it again and
						// propagates it. Files later in the list are not uploaded.
						throw ex1;
					} finally {
						if (fileInStream != null) {
							try { fileInStream.close(); } catch (Exception ex2) {}
						}
					}

					dataStream = new StringBuffer();
					// The leading CRLF ends the file part, and the trailing "--" marks the final
					// boundary.
					dataStream.append("\r\n--" + boundary + "--\r\n");
					dos.write(dataStream.toString().getBytes());

					dos.flush();
					dos.close();
					dos = null;
					// Opening the response stream is what completes the POST with the server. The
					// response body and status are not examined.
					urlConn.getInputStream().close();
					debugOut("After http stream close. HttpMultiPartPost Done.");
				} catch (IOException ex) {
					debugOut("Caught exception while uploading media file: \n" +
						InsightUtilities.getStackTrace(ex));
					// The first failure aborts the whole loop, but names already added to
					// uploadedURLSet stay there.
					throw ex;
				} finally {
					// dos is still set only when a failure happened before the normal close, so
					// the stream is closed exactly once.
					if (dos != null) {
						try { dos.flush(); dos.close(); } catch (Exception ex1) {}
						dos = null;
					}
				}
			}
		}
	}

}
