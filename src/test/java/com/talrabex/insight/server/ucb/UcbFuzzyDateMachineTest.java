/*
 * Checks that date texts become Julian day ranges. A year spans all its days, a two-digit end year
 * takes the start year's century, and a day is a one-day range. A "late" century is its last
 * third, 1867 to 1900, and a reversed or unreadable text gives null.
 */
package com.talrabex.insight.server.ucb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UcbFuzzyDateMachineTest
{
    // Julian day numbers of 1 January 1850 and 31 December 1860
    static final long JAN_1_1850 = 2396759;
    static final long DEC_31_1860 = 2400776;

    @Test
    public void turnsFuzzyDatesIntoJulianRanges()
    {
        // 1850 has 365 days, so its last day is 364 days after the first.
        assertEquals(new FuzzyDateJulianRange(JAN_1_1850, JAN_1_1850 + 364),
                UcbFuzzyDateMachine.getFuzzyDateJulianRange("1850"));
        assertEquals(new FuzzyDateJulianRange(JAN_1_1850, DEC_31_1860),
                UcbFuzzyDateMachine.getFuzzyDateJulianRange("1850-60"));
        // 1850 is not a leap year, so 12 March is 31 + 28 + 11 = 70 days after 1 January.
        assertEquals(new FuzzyDateJulianRange(JAN_1_1850 + 70, JAN_1_1850 + 70),
                UcbFuzzyDateMachine.getFuzzyDateJulianRange("12 March 1850"));

        FuzzyDateJulianRange lateCentury = UcbFuzzyDateMachine.getFuzzyDateJulianRange("late 19th century");
        assertEquals(2402968, lateCentury.getStartJulian()); // 1 January 1867
        assertEquals(2415385, lateCentury.getEndJulian());   // 31 December 1900

        assertNull(UcbFuzzyDateMachine.getFuzzyDateJulianRange("1860-1850"));
        assertNull(UcbFuzzyDateMachine.getFuzzyDateJulianRange("sometime"));
    }
}
