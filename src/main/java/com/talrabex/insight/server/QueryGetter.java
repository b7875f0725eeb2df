/*
 * Sends one thumbnail query to the server on a worker thread and passes the resulting distribution
 * to a shared result collector. The constructor registers the getter with the collector. run
 * writes a GET_THUMBNAIL_DISTRIBUTION request, waits, and reads one reply object. It stores the
 * reply on the group info and the collector, or reports failure to the progress listener. Either
 * way it then deregisters from the collector.
 */
package com.talrabex.insight.server;

public class QueryGetter extends ThreadedGetter {
	
	///////////////////////////////////
	//  THUMBNAIL QUERY RETRIEVAL    //
	///////////////////////////////////
	
	protected ThumbnailQuery query;
	protected TrinityCollectionInfo tci;
	protected QueryResultCollector qrc;
	protected String username;
	protected String localAddress;


	public QueryGetter(ThumbnailQuery query,
					   TrinityCollectionInfo tci,
					   CollectionConnection cc,
					   String localAddress,
					   ResultsProgressListener rpl,
					   QueryResultCollector qrc,
					   String username)
	{
		super();
		this.query = query;
		this.tci = tci;
		this.qrc = qrc;
		// A null user name becomes an empty string, so the USER_NAME parameter sent to the server
		// is never null.
		this.username = (username != null) ? username : "";
		this.cc = cc;
		this.rpl = rpl;
		this.localAddress = localAddress;
		// Pairs with the removeClient call at the end of run, so the collector's client count
		// reflects getters that have not yet finished.
		this.qrc.addClient();
	}

	public void run() {
		this.setPriority(Thread.MIN_PRIORITY);
		ThumbnailDistribution thumbDist = null;
		DynamicThumbnailDistribution dynamicDist = null;
		try {
			// use the query to populate the distribution
			debugOut("In doThumbnailQuery()");
			InsightRequest req = InsightRequest.newRequest(InsightServicerCommands.GET_THUMBNAIL_DISTRIBUTION, tci, localAddress);
			req.addObjectParam("THUMBNAIL_QUERY", query);
			req.addStringParam("USER_NAME", username);

			// send it off to the server
			cc.oos.writeObject(req);
			cc.oos.flush();

			// wait for data
			debugOut("doThumbnailQuery(): Waiting for data.");
			// The reply is read only for a positive code; otherwise both distributions stay null
			// and the failure branch below runs.
			int retCode = waitWhileKeepAlive(1);

			if (retCode > 0) {
				Object inputObj = cc.ois.readObject();
				if (inputObj instanceof ThumbnailDistribution) {
					thumbDist = (ThumbnailDistribution)inputObj;
					debugOut("doThumbnailQuery() results: " + thumbDist);
				}
				else if (inputObj instanceof DynamicThumbnailDistribution) {
					dynamicDist = (DynamicThumbnailDistribution)inputObj;
					debugOut("doThumbnailQuery() results: " + dynamicDist);
				}
			}

			debugOut("doThumbnailQuery(): After data retrieval.");

		} catch (Exception e) {
			// handle exceptions
			debugOut("Exception in doThumbnailQuery:\n" + InsightUtilities.getStackTrace(e), 2);
			rpl.serverContacted(false);
			rpl.resultLoadFailed();
		}

		// set thumbnail dist on group info node and notify listeners
		if ((thumbDist != null) && (dynamicDist == null)) {
			dynamicDist = DynamicThumbnailDistribution.getDynamicDistribution(thumbDist);
		}

		if (dynamicDist != null) {
			cc.totalRecords = dynamicDist.totalCount;
			rpl.getGroupInfo().setThumbnailDistribution(dynamicDist);
			qrc.addResult(dynamicDist);
		} else {
			rpl.serverContacted(false);
			rpl.resultLoadFailed();
		}
		// Reached after success, failure and caught exceptions alike, so each getter lowers the
		// count once.
		qrc.removeClient();
	}

	public void debugOut(String msg) { debugOut(msg, 3); }
	public void debugOut(String msg, int lvl) {	
		Debug.debugOut("QG: " + msg, lvl); 
	}	
}
