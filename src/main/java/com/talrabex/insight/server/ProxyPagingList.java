package com.talrabex.insight.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of paged thumbnail results that are currently being used.
 *
 */
class ProxyPagingList {


	/**
	 *
	 * Array is
	 *   [connection, List [ array ]]
	 * and the inner array is
	 *   [query, usageCount, pagingNum]
	 *
	 */
	private final List collectionPagingList = new ArrayList();
	private int maxQueryListSize;
	/**
	 * Static, so shared across instances: per thread, maps each connection to the last query
	 * added, which finish() releases. A later add on the same connection replaces it.
	 */
	private static ThreadLocal localActiveSearchMap = new ThreadLocal();


	protected ProxyPagingList(int size) { maxQueryListSize = size; }

	protected void setMaxQueryListSize(int size) {
		maxQueryListSize = size;

		Iterator iter = collectionPagingList.iterator();
		while (iter.hasNext()) {
			Object [] o = (Object [])iter.next();
			List list =  (List)o[1];

			synchronized (list) {
				while (list.size() > maxQueryListSize) {
					list.remove(0);
				}
			}
		}
	}

	protected int getMaxQueryListSize() { return maxQueryListSize; }

	/**
	 * Adds a new search on a given collection
	 * connection to the paging list, if necessary.  Returns the
	 * paging number for the connection and query.
	 *
	 */
	protected int add(CollectionConnection cc, ThumbnailQuery query) {

		// get the query list for this connection
		List queryList = getQueryList(cc);
		int pageNumber = 0;

		try {
			// Collections.synchronizedList locks on the list itself, so this block also excludes
			// the list's own add and remove calls.
			synchronized(queryList) {

				// iterate over the list to see if query is there
				Iterator iter = queryList.iterator();
				while (iter.hasNext()) {
					Object[] o = (Object[])iter.next();

					ThumbnailQuery existingQuery = (ThumbnailQuery)o[0];
					if (existingQuery.equals(query)) {
						// increment usage count
						int currCount = ((Integer)o[1]).intValue();
						o[1] = new Integer(++currCount);

						// move o to end of list
						iter.remove();
						queryList.add(o);

						// return the paging list number
						pageNumber = ((Integer)o[2]).intValue();
						return pageNumber;
					}
				}

				// query wasn't there.
				pageNumber = queryList.size(); // defaults to next page in query list
				if (pageNumber >= maxQueryListSize)
				{
					// query list for connection is full. reuse the page of the oldest unused query.
					pageNumber = removeOldest(queryList);
				}

				// don't forget to add it
				Object[] o = new Object[3];
				o[0] = query;
				o[1] = new Integer(1);
				o[2] = new Integer(pageNumber);
				queryList.add(o);

				return pageNumber;

			} // end synch (queryList)
		} finally {
			// mark it so we know we're using a paged search on 
			// this collection
			Map m = (Map)localActiveSearchMap.get();
			// Runs on the early return too, so every add is recorded for finish().
			if (m == null) {
				m = new HashMap();
				localActiveSearchMap.set(m);
			}
			m.put(cc, query);
		}

	}

	protected void finish() {
		try {
			Map m = (Map)localActiveSearchMap.get();
			if (m == null) return;

			Iterator tciIter = m.keySet().iterator();
			while (tciIter.hasNext()) {
				CollectionConnection cc = (CollectionConnection)tciIter.next();
				ThumbnailQuery query = (ThumbnailQuery)m.get(cc);
				List queryList = getQueryList(cc);

				// decrement usage count for query, if there is one.
				synchronized(queryList) {
					Iterator iter = queryList.iterator();
					while (iter.hasNext()) {
						Object[] o = (Object[])iter.next();
						if (((ThumbnailQuery)o[0]).equals(query)) {
							// found it, so decrement
							int currCount = ((Integer)o[1]).intValue();
							o[1] = new Integer(--currCount);
							break;
						}
					}
				}
				tciIter.remove(); // remove from map
			}

		} finally {
			// Cleared even if a decrement throws.
			localActiveSearchMap.set(null);
		}
	}

	/**
	 * finds the oldest (first in results list) ThumbnailQuery with
	 * usage count of 0.
	 *
	 */
	private int removeOldest(List queryList) {

		synchronized(queryList) {
			// Blocks until some entry's usage count reaches 0; the wait releases the list lock so
			// finish() in other threads can decrement, and it rescans at least every 10 ms.
			while (true) {
				Iterator iter = queryList.iterator();
				while (iter.hasNext()) {
					Object[] o = (Object[])iter.next();
					int currCount = ((Integer)o[1]).intValue();
					if (currCount == 0) {
						// it's old and not being used. remove it.
						iter.remove();
						// and return its page number
						return ((Integer)o[2]).intValue();
					}
				} // end while iter

				// everything is in use. just wait a little while
				// and try again.
				try { queryList.wait(10); } catch (InterruptedException ie) {}

			} // end while true
		} // end synch
	} // end removeOldest

	private synchronized List getQueryList(CollectionConnection cc) {

		// iterate over the list to find this connection
		Iterator iter = collectionPagingList.iterator();
		while (iter.hasNext()) {
			Object[] o = (Object[])iter.next();
			CollectionConnection existingCC = (CollectionConnection)o[0];
			// Matched by agreeing keys, not identity, so such connections share one query list and
			// its page numbers.
			if (CollectionKeyDistributor.keysAgree(cc.tci, existingCC.tci)) {
				// found it
				return (List)o[1];
			}
		}

		// connection wasn't found. we need to add it.
		List newList = Collections.synchronizedList(new LinkedList());
		Object[] o = new Object[2];
		o[0] = cc;
		o[1] = newList;
		collectionPagingList.add(o);

		return newList;
	}
}
