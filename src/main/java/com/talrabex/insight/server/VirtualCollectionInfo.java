package com.talrabex.insight.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection made up of other collections; searches on it run on each member.
 */
public class VirtualCollectionInfo extends TrinityCollectionInfo
{
	static final long serialVersionUID = 3419760264713893020L;

	// the member TrinityCollectionInfos
	protected List collections;

	public VirtualCollectionInfo(String serverAddress, int serverPort, String institutionID,
			String collectionID, String vcID, String collectionName, List collections)
	{
		super(serverAddress, serverPort, institutionID, collectionID, vcID, collectionName);
		this.collections = collections;
	}

	/**
	 * Returns a list of the collections in the given list, with each virtual collection
	 * replaced by its members.
	 */
	public static List flattenCollectionList(List collections)
	{
		List result = new ArrayList();
		if (collections == null) return result;

		for (Iterator i = collections.iterator(); i.hasNext(); )
		{
			Object o = i.next();
			if (o instanceof VirtualCollectionInfo)
				result.addAll(flattenCollectionList(((VirtualCollectionInfo)o).collections));
			else
				result.add(o);
		}
		return result;
	}
}
