/*
 * Builds the URL for an image file, and when the collection enables media security outside
 * ticketless mode, it opens a server client, asks for a ticket for the collection and appends it
 * to the URL. Otherwise, or when the connections are not good or the ticket is null or empty, the
 * plain URL is returned.
 */
package com.talrabex.insight.client.media;

import com.talrabex.insight.client.CollectionConfiguration;
import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightSmartClient;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.security.MediaSecurityUtilities;

import java.net.URL;

/**
 *	Builds media URLs, appending a media security ticket when the
 * collection requires one.
 */
public class SecureMediaURL
{
	public static void debugOut(String msg) { debugOut(msg, 2); }
	public static void debugOut(String msg, int dbl) { Debug.debugOut("QuickTimeMediaPlayer: " + msg, dbl); }

	//-------------------------------------------------------------------------------------

	public static URL getSecureImageURL(ImageFile imageFile, CollectionKey colKey)
	{
		URL urlOut = null;
		TrinityCollectionInfo tciSC = TrinityCollectionInfo.getTci(CollectionConfiguration.SELECTED_COLLECTIONS, colKey);
		urlOut = InsightUtilities.getUrl(imageFile.URL);

		// Try to get a ticket if required.
		if(tciSC.getMediaSecurityEnabled() && !tciSC.getMediaSecurityTicketlessMode())
		{
			InsightSmartClient tclientSC = new InsightSmartClient(tciSC);
			if(tclientSC.areConnectionsGood())
			{
				String ticketID = tclientSC.getMediaTicket(colKey);
				if(ticketID != null && ticketID.length() > 0)
					urlOut = MediaSecurityUtilities.appendTicketToUrl(urlOut, ticketID);
			}

			// Runs whether or not the connections were good, so the client is closed on every
			// secured path.
			tclientSC.closeConnections();
		}

		return(urlOut);
	}
}
