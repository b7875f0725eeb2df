package com.talrabex.insight.server.hierarchy;

import java.io.Serializable;

/**
 * is an object to house information about
 * Thesaurus relationship types.
 *
 */
public class  ThesaurusRelationType implements Serializable {
	/** For Serialization purposes */
	static final long serialVersionUID = 6530058301010842880L;
    
    // Constants
    public static final String RT = "RT";
    public static final String UF = "UF";
    public static final String U = "USE";
    public static final String BT = "BT";
    public static final String NT = "NT";
    
    public static final int UNKNOWN         = 0;
    public static final int RELATED_TERM    = 1;
    public static final int USED_FOR        = 2;
    public static final int USE             = 3;
    public static final int BROADER_TERM    = 4;
    public static final int NARROWER_TERM   = 5;
    
    // Instance Fields
    protected int relationTypeID;
    protected String name;
    protected String abbreviation;
    protected String description;

    /**
     * Turns a relationship type's abbreviation into its corresponding type code.
     * <p>
     *
     * @param abbr The relationship type's abbreviation.
     *
     * @return The corresponding type code, or {@code UNKNOWN}.
     */
    public static int getTypeCode(String abbr) 
    {
        if ( abbr != null ) 
        {
            // Matching ignores case, so "bt" and "Bt" both give BROADER_TERM. The USE constant is
            // the full word, so "U" gives UNKNOWN. A null or unrecognized abbreviation also gives
            // UNKNOWN.
            if ( abbr.equalsIgnoreCase(RT) ) return RELATED_TERM;
            else if ( abbr.equalsIgnoreCase(UF) ) return USED_FOR;
            else if ( abbr.equalsIgnoreCase(U) ) return USE;
            else if ( abbr.equalsIgnoreCase(BT) ) return BROADER_TERM;
            else if ( abbr.equalsIgnoreCase(NT) ) return NARROWER_TERM;
        }

        return UNKNOWN;
    }

    /**
     * Turns a relationship type into that type's inverse type code.
     * <p>
     *
     * @param typeCode The relationship type.
     *
     * @return The inverse type code
     */
    public static int getInverseTypeCode(int typeCode) {
        switch ( typeCode ) 
        {
            // RT is its own inverse and the other four pair up, so applying this twice returns a
            // known code unchanged. UNKNOWN and any other value map to UNKNOWN.
            case RELATED_TERM  : return RELATED_TERM;
            case USED_FOR      : return USE;
            case USE           : return USED_FOR;
            case BROADER_TERM  : return NARROWER_TERM;
            case NARROWER_TERM : return BROADER_TERM;
            default            : return UNKNOWN;
        }
    }

    //*******************************
    //**  Constructors/Finalizers  **
    //*******************************

    /**
     * Creates an uninitialized ThesaurusRelationType object.
     */
    public ThesaurusRelationType() {}

    /** Creates and initializes a thesaurus relationship object. */
    public ThesaurusRelationType(int pRelType, String pName, String pAbbr, String pDesc) {
        // The ID is stored as given, while getTypeCode derives the code from the abbreviation, so
        // the two are not tied to each other.
        relationTypeID = pRelType;
        // Nulls become empty strings, so the getters of an object built with this constructor
        // never return null.
        name = ((pName != null) ? pName : "");
        abbreviation = ((pAbbr != null) ? pAbbr : "");
        description = ((pDesc != null) ? pDesc : "");
    }

    //*******************************
    //**      Object Methods       **
    //*******************************

    /**
     * Two ThesaurusRelationType objects are equal if their IDs and abbreviations
     * (case insensitive) match.
     */
    public boolean equals(Object obj) 
    {
        if ( obj instanceof ThesaurusRelationType ) 
        {
            // Both the ID and the abbreviation must match, with case ignored. Name and description
            // play no part.
            return (relationTypeID == ((ThesaurusRelationType )obj).relationTypeID)
                   && abbreviation.equalsIgnoreCase(((ThesaurusRelationType) obj).abbreviation);
        } 
        else 
        {
            return super.equals(obj);
        }
    }

    /**
     * Returns a hash code consistent with {@link #equals(Object)}.
     */
    public int hashCode()
    {
        // Uses only the ID. Equal objects share an ID, so they share a hash. Types with one ID but
        // different abbreviations collide yet stay unequal.
        return relationTypeID;
    }

    //*******************************
    //**     Public Accessors      **
    //*******************************

    /**
     * Returns The unique ID for this object.
     */
    public int getRelationTypeID() { return relationTypeID; }

    /**
     * Gets the full name of this object.
     */
    public String getName() { return name; }

    /**
     * Gets the abbreviation of this object.
     */
    public String getAbbreviation() { return abbreviation; }

    /**
     * Gets this object's description.
     */
    public String getDescription() { return description; }

    /**
     * Same as calling getTypeCode(getAbbreviation()).
     */
    public int getTypeCode() { return getTypeCode(abbreviation); }
}
