/*
 * Describes one condition of a link search. It combines the inherited field mapping, relationship
 * and value with user group shells, client addresses, a collection key and an optional fuzzy
 * Julian date range. Instances are built from the group shells and a boolean operator, and the
 * other parts are then filled in through setters. Equality adds only the date range to the
 * inherited comparison. toString renders the condition as readable text and shows the date range
 * in place of the relationship and value when the mapped field supports fuzzy date searching.
 */
package com.talrabex.insight.server.links;

import com.talrabex.insight.server.CollectionKey;
import com.talrabex.insight.server.FieldCriterion;
import com.talrabex.insight.server.ucb.FuzzyDateJulianRange;

import java.util.Vector;

/**
 * <p>Title: LinkFieldCriterion </p>
 * <p>Description: A FieldCriterion for searching links, with the user group shells,
 *                 client addresses and an optional fuzzy date range. </p>
 *
 */

public class LinkFieldCriterion extends FieldCriterion {

    /**
     * Fixed serialization version; changing it breaks reading instances serialized earlier.
     */
    static final long serialVersionUID = -3124712849475069157L;

    protected CollectionKey key;
    /**
     * The caller's Vector is stored and returned as is, so later changes the caller makes to it
     * are visible through getUserGroupShells.
     */
    protected Vector userGroupShells = null;
    protected String clientIP = null;
    protected String localClientIP = null;
    /**
     * Null means no date restriction; toString uses the range only when the field mapping is
     * fuzzy-date searchable.
     */
    protected FuzzyDateJulianRange fuzzyDateJulianRange = null;


    /**
     *  Creates a link criterion joined to the other criteria with OR.
     *
     *@param  userGroupShellsIn     the user group shells to search
     */

    public LinkFieldCriterion(Vector userGroupShellsIn) {

        // Operator 0 is the value toString renders as OR, which matches the documented default for
        // this constructor.
        this(0, userGroupShellsIn);
    }


    /**
     *  Creates a link criterion joined to the other criteria using the <code>booleanOperator</code> specified.
     *
     *@param  booleanOperatorIn     the boolean operator
     *@param  userGroupShellsIn     the user group shells to search
     */

    public LinkFieldCriterion(int booleanOperatorIn, Vector userGroupShellsIn) {

        this.booleanOperator = booleanOperatorIn;
        // Every link criterion sets the inherited type code to 10, whichever constructor is used.
        this.fcType = 10;
        this.userGroupShells = userGroupShellsIn;
    }



    public void setCollectionKey(CollectionKey keyIn) {
        this.key = keyIn;
    }

    public void setClientIP(String clientIPIn) {
        this.clientIP = clientIPIn;
    }

    public void setLocalClientIP(String localClientIPIn) {
        this.localClientIP = localClientIPIn;
    }


    public void setFuzzyDateJulianRange(FuzzyDateJulianRange fuzzyDateIn) {
        this.fuzzyDateJulianRange = fuzzyDateIn;
    }


    public CollectionKey getCollectionKey() {
        return key;
    }

    public Vector getUserGroupShells() {
        return userGroupShells;
    }

    public String getClientIP () {
        return clientIP;
    }

    public String getLocalClientIP () {
        return localClientIP;
    }

    public FuzzyDateJulianRange getFuzzyDateJulianRange() {
        return fuzzyDateJulianRange;
    }


    public boolean equals(Object obj) {

        if (obj == null) return false;

        if (obj instanceof LinkFieldCriterion) {

            LinkFieldCriterion ufc = (LinkFieldCriterion) obj;

            // Beyond the inherited comparison, only the date range is checked: both null, or this
            // range equal to the other's. The collection key, group shells and client addresses
            // play no part here.
            return (super.equals(obj) &&
                        ((getFuzzyDateJulianRange() == null &&
                          ufc.getFuzzyDateJulianRange() == null) ||
                         (getFuzzyDateJulianRange() != null &&
                          getFuzzyDateJulianRange().equals(ufc.getFuzzyDateJulianRange()))
                        )
                    );

        } else {

            return false;
        }
    }


    public String toString() {

        StringBuffer buf = new StringBuffer();

        // Any operator other than 0 is shown as AND.
        if (booleanOperator == 0)
            buf.append("OR ");
        else
            buf.append("AND ");

        buf.append("[Link: ");

        // A criterion without a field mapping still renders, labelled NO FIELD.
        if (fieldMapping == null) {
            buf.append("NO FIELD");
        } else {
            buf.append(fieldMapping.fieldName);
        }
        buf.append("]");

        // All three conditions must hold for the range to be shown; a range set on a field that is
        // not fuzzy-date searchable is silently left out. For example, a range from 2451545 to
        // 2451910 on such a field appends " fuzzy date range [2451545 - 2451910]".
        if (fuzzyDateJulianRange != null && fieldMapping != null &&
            fieldMapping.isFuzzyDateSearchable()) {

            buf.append(" fuzzy date range [" + fuzzyDateJulianRange.getStartJulian() + " - "
                    + fuzzyDateJulianRange.getEndJulian() + "]");

        } else {

            // Relationship codes 0 to 12 each map to a label below; any other code adds no label,
            // but the quoted value is still appended.
            switch (relationship) {
                case 0:
                    buf.append(" (no relation) ");
                    break;
                case 1:
                    buf.append(" = ");
                    break;
                case 2:
                    buf.append(" contains ");
                    break;
                case 3:
                    buf.append(" begins with ");
                    break;
                case 4:
                    buf.append(" ends with ");
                    break;
                case 5:
                    buf.append(" > ");
                    break;
                case 6:
                    buf.append(" < ");
                    break;
                case 7:
                    buf.append(" >= ");
                    break;
                case 8:
                    buf.append(" <= ");
                    break;
                case 9:
                    buf.append(" does not contain ");
                    break;
                case 10:
                    buf.append(" /= ");
                    break;
                case 11:
                    buf.append(" empty field ");
                    break;
                case 12:
                    buf.append(" non-empty field ");
                    break;
            }
            // The value is quoted for every relationship, even for the empty and non-empty cases,
            // so code 2 with value abc gives ` contains "abc"`, and a null value prints as "null".
            buf.append("\"" + equivalence + "\"");
        }
        return buf.toString();
  }


}
