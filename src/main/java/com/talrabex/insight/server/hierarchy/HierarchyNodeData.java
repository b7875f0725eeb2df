package com.talrabex.insight.server.hierarchy;

import java.io.Serializable;

/**
 * A value object to represent local and global Hierarchy nodes.  Accessors are provided in order
 * to retrieve node information and describe the Hierarchy from which the node was taken.
 */
public class HierarchyNodeData implements Serializable
{
	/** For Serialization purposes */
	static final long serialVersionUID = -2508444543591568296L;
	
	/** The serialized value of this object's hierarchy_name */
	public String hierarchyName;
	
	/** The serialized value of this object's node_name */
	public String nodeName;

	/** The serialized value of this object's node_id */
	public int nodeID;
	
	/** The serialized value of this object's parent_node_id */
	public int parentNodeID;
	
	/** The serialized value of this object's total_child_count */
	public int totalChildCount;
	
	/**
	 * The serialized value of this object's unique identifier, may be absent if the value
	 * is not known.
	 */
	public String uniqueIdentifier;
	
	/** Indicates whether this node is local or global. */
	public boolean isLocalNode = false; 
	
	/** The serialized value of this object's hierarchy_id */
	public transient int hierarchyID;
	
	/** ID of the starting node for these nodes */
	public transient int startID;
	
	/** ID of the ending node for these nodes */
	public transient int endID;

	/**
	 * Constructor needed for serialization.
	 */
	public HierarchyNodeData() 
	{
	}
	
	/**
	 * Creates a new node with all necessary information.
	 * @param hName The name of the hierarchy to which this node belongs.
	 * @param nName The name of the node.
	 * @param nID The ID of the node.
	 * @param parentNodeID The ID of the parent node
	 * @param totalChildCount The total child count for the node
	 * @param uniID The unique identifier for the node, or null if it has no unique
	 * identifier.
	 */
	public HierarchyNodeData(String hName, String nName, int nID, int parentNodeID, int totalChildCount, 
        String uniID)
	{
		// Only the values passed in are set here. isLocalNode stays false until setLocalNode is
		// called, and hierarchyID, startID and endID stay 0. Those three are transient, so they
		// also come back as 0 after deserialization.
		hierarchyName = hName;
		nodeName = nName;
		this.totalChildCount = totalChildCount;
		nodeID = nID;
		this.parentNodeID = parentNodeID;
		uniqueIdentifier = uniID;
	}
	
	/**
	 * Gets the node's hierarchy name.
	 * @return The node's hierarchy name.
	 */
	public String getHierarchyName() { return hierarchyName; }
	
	/**
	 * Gets the node's name.
	 * @return The node's name.
	 */
	public String getNodeName() { return nodeName; }

	/**
	 * Gets the node's ID.
	 * @return The node's ID.
	 */
	public int getNodeID() { return nodeID; }

	/**
	 * Gets the node's unique identifier.
	 * @return The node's unique identifier, or {@code null} if the value
	 * is absent.
	 */
	public String getUniqueIdentifier() { return uniqueIdentifier; }

	/**
	 * Gets the node's parent's ID.
	 * @return The node's parent's ID.
	 */
	public int getParentNodeID() { return parentNodeID; } 

	/**
	 * Gets the total amount of children the node has.  If the node is not being served with
	 * all its children, the total count will be the count of children for the node's parent
	 * @return The total children count for the node
	 */
	public int getTotalChildCount() { return totalChildCount; }

	/**
	 * Returns whether or not the node has children.
	 * @return Whether the node is a leaf
	 */
	public boolean isLeaf() { return totalChildCount <= 0; }

    /**
     * Determines whether this node is local or global.  A local node indicates that this Hierarchy
     * node is local to the system that served it -- otherwise, the node is served entirely by a 
     * system remote to the presently-connected Imagebase, meaning that the remote system is not 
     * linked to this Imagebase in the master node system.
     * 
     * @return {@code true} if the node is local, or {@code false} if the node is global or remote
     */
    public boolean isLocalNode()
    {
        return isLocalNode;
    }
	
	/**
	 * Sets the node's total child count.  This should be set if the node is a leaf and getting
	 * children has uncovered that it now has children, or if the node is traversed more than
	 * once in the same retrieval and has some of its children listed but not all. 
	 * @param count The total child count for the node
	 */
	public void setTotalChildCount(int count) { totalChildCount = count; }
	
	/**
	 * Sets whether the node is local to the connected system, or if it is global or remote.
	 * @param isLocal Whether the node is local or not
	 */
	public void setLocalNode(boolean isLocal)
	{
	   isLocalNode = isLocal;
	}
	
	/**
	 * Used by the client side to display list items and tree items
	 */
	public String toString()
	{
		// Returns the node name unchanged, so this is null when the node was built without a name.
		return getNodeName();
	}

	/**
	 * A node is equal to another if it's hierarchy name and node name are the same
	 */
	public boolean equals(Object o)
	{
		// nothing equals null
		if (o == null)
			return false;
		
		// if the object is a hierarchy node
		if (o instanceof HierarchyNodeData)
		{	
			// Only the two names are compared. Node IDs, parent IDs, child counts, unique
			// identifiers and locality are ignored, so nodes with the same names but different IDs
			// count as equal and collapse into one entry in a set or map key.
			HierarchyNodeData n = (HierarchyNodeData)o;
			
			// if both objects are valid
			return hierarchyName != null
				&& nodeName != null
				&& hierarchyName.equals(n.hierarchyName)
				&& nodeName.equals(n.nodeName);
		}
	
		// otherwise run the default equals method
		return super.equals(o);
	}

	/**
	 * The hash code is based on the hierarchy name and node name, consistent with equals
	 */
	public int hashCode()
	{
		// Uses the same two names as equals, so equal nodes always hash alike. A null name
		// contributes 0. For example, a null hierarchy name with node name "a" gives 31 * 0 +
		// "a".hashCode() = 97.
		int result = (hierarchyName == null) ? 0 : hierarchyName.hashCode();
		return 31 * result + ((nodeName == null) ? 0 : nodeName.hashCode());
	}
}
