/*
 * Checks toString and equals of keyword, link and fuzzy date criteria. criterion fills a criterion
 * with the shared DATE mapping, a relationship code and a value. The tests then show which of
 * these take part in equality, along with the criterion's class and any fuzzy date range.
 */
package com.talrabex.insight.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.server.links.LinkFieldCriterion;
import com.talrabex.insight.server.ucb.FuzzyDateFieldCriterion;
import com.talrabex.insight.server.ucb.UcbFuzzyDateMachine;

import org.junit.Test;

public class FieldCriterionTest
{
    /**
     * Shared by both tests; fuzzyDateCriteriaCompareByRange changes it through
     * setFieldStandardName, and the new name persists for any later use of DATE in this class.
     */
    static final FieldMapping DATE = new FieldMapping(7, "date", "Date", 3, 0, true, true, true, true);

    /**
     * Returns its own argument after setting it up, so the caller can cast the result back to the
     * subclass it passed in.
     */
    static FieldCriterion criterion(FieldCriterion fc, int relationship, String value)
    {
        fc.setFieldMapping(DATE);
        fc.setRelationship(relationship);
        fc.setEquivalence(new CriterionValue(value));
        return fc;
    }

    @Test
    public void keywordAndLinkCriteriaCompareAndDescribeThemselves()
    {
        FieldCriterion keywords = criterion(new KeywordsFieldCriterion(1), 2, "river");
        assertEquals("AND KEYWORDS: \"river\"", keywords.toString());
        assertTrue(keywords.equals(criterion(new KeywordsFieldCriterion(1), 2, "river")));
        assertFalse(keywords.equals(criterion(new KeywordsFieldCriterion(1), 2, "lake")));

        LinkFieldCriterion link = (LinkFieldCriterion) criterion(new LinkFieldCriterion(null), 2, "river");
        assertEquals("OR [Link: date] contains \"river\"", link.toString());
        // same field, relation and value, but a keyword criterion is not a link criterion
        assertFalse(link.equals(criterion(new KeywordsFieldCriterion(0), 2, "river")));

        // Setting a fuzzy date range replaces the contains clause in the text and joins equality:
        // two link criteria that are otherwise equal differ until both hold the same range.
        link.setFuzzyDateJulianRange(UcbFuzzyDateMachine.getFuzzyDateJulianRange("1850"));
        // The range printed for 1850 spans 2397123 - 2396759 + 1 = 365 values.
        assertEquals("OR [Link: date] fuzzy date range [2396759 - 2397123]", link.toString());
        LinkFieldCriterion other = (LinkFieldCriterion) criterion(new LinkFieldCriterion(null), 2, "river");
        assertFalse(link.equals(other));
        other.setFuzzyDateJulianRange(UcbFuzzyDateMachine.getFuzzyDateJulianRange("1850"));
        assertTrue(link.equals(other));
    }

    @Test
    public void fuzzyDateCriteriaCompareByRange()
    {
        FuzzyDateFieldCriterion fuzzy = new FuzzyDateFieldCriterion(1, UcbFuzzyDateMachine.getFuzzyDateJulianRange("1850s"));
        fuzzy.setFieldMapping(DATE);
        DATE.setFieldStandardName("VRA");
        // The text now shows the standard name VRA, set on DATE just above, followed by the
        // mapping's id 7 and its name date.
        assertEquals("AND [FuzzyDate: VRA, 7, date] range [2396759 - 2400410]", fuzzy.toString());
        // '1850s' and '1850-1859' give the same range, so these criteria are equal; '1850' alone
        // gives the narrower range ending at 2397123 and is not equal.
        assertTrue(fuzzy.equals(new FuzzyDateFieldCriterion(1, UcbFuzzyDateMachine.getFuzzyDateJulianRange("1850-1859"))));
        assertFalse(fuzzy.equals(new FuzzyDateFieldCriterion(1, UcbFuzzyDateMachine.getFuzzyDateJulianRange("1850"))));
    }
}
