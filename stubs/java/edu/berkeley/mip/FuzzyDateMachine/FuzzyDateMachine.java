// Stands in for edu.berkeley.mip.FuzzyDateMachine.FuzzyDateMachine (the UC Berkeley fuzzy-date
// library, not served). Reads the date texts of catalog records into Julian day ranges:
// "1850", "12 March 1850", "March 12, 1850", "1850-03-12", "March 1850", "1850s",
// "1800s", "19th century" (with early/mid/late for its thirds), "300 BC" / "AD 800", ranges
// "1850-1860", "1850-60", "1850 to 1860", "between 1850 and 1860", and "ca."/"circa" (five years
// either way). Years are proleptic Gregorian.
package edu.berkeley.mip.FuzzyDateMachine;

import java.time.LocalDate;
import java.time.temporal.JulianFields;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FuzzyDateMachine
{
	private static final String[] MONTHS = {"january", "february", "march", "april", "may", "june",
		"july", "august", "september", "october", "november", "december"};

	private static final Pattern CIRCA = Pattern.compile("^(circa|ca\\.?|c\\.|about)\\s*");
	private static final Pattern BETWEEN = Pattern.compile("^between\\s+(.+)\\s+and\\s+(.+)$");
	private static final Pattern RANGE = Pattern.compile("\\s*(-|\\bto\\b|\\buntil\\b)\\s*");
	private static final Pattern ERA = Pattern.compile("^(a\\.?d\\.?\\s+)?(.*?)(\\s*(b\\.?c\\.?(e\\.?)?|a\\.?d\\.?|c\\.?e\\.?))?$");
	private static final Pattern ISO = Pattern.compile("^(\\d{1,4})-(\\d{1,2})-(\\d{1,2})$");
	private static final Pattern CENTURY = Pattern.compile("^((early|mid|middle|late)[\\s-]*)?(\\d{1,2})(st|nd|rd|th)\\s+(century|cent\\.?|c\\.?)$");
	private static final Pattern DECADE = Pattern.compile("^(\\d{0,3}0)'?s$");
	private static final Pattern DAY_MONTH_YEAR = Pattern.compile("^(\\d{1,2})\\s+([a-z]{3,})\\.?,?\\s+(\\d{1,4})$");
	private static final Pattern MONTH_DAY_YEAR = Pattern.compile("^([a-z]{3,})\\.?\\s+(\\d{1,2}),?\\s+(\\d{1,4})$");
	private static final Pattern MONTH_YEAR = Pattern.compile("^([a-z]{3,})\\.?,?\\s+(\\d{1,4})$");
	private static final Pattern YEAR = Pattern.compile("^(\\d{1,4})$");

	/**
	 * @return the range the text names, or null if it cannot be read
	 */
	public static FuzzyDate getFuzzyDate(String text)
	{
		String s = text.trim().toLowerCase().replaceAll("[\\[\\]?]", "").replaceAll("\\s+", " ").trim();
		Matcher m = CIRCA.matcher(s);
		boolean circa = m.lookingAt();
		if (circa) s = s.substring(m.end());

		LocalDate[] range = parseDate(s);
		if (range == null)
		{
			m = BETWEEN.matcher(s);
			range = m.matches() ? parseRange(m.group(1), m.group(2)) : null;
		}
		// try each range separator in turn: "1850-03-12" is one date, "1850-1860" two
		m = RANGE.matcher(s);
		while (range == null && m.find())
			range = parseRange(s.substring(0, m.start()), s.substring(m.end()));

		if (range == null || range[0].isAfter(range[1])) return null;
		if (circa)
		{
			range[0] = range[0].minusYears(5);
			range[1] = range[1].plusYears(5);
		}
		return new FuzzyDate(range[0].getLong(JulianFields.JULIAN_DAY), range[1].getLong(JulianFields.JULIAN_DAY));
	}

	// from the start of the first date to the end of the second; "1850-60" ends in 1860, "300-200 BC" is BC on both sides
	private static LocalDate[] parseRange(String first, String second)
	{
		Matcher era = ERA.matcher(second);
		era.matches();
		if (era.group(3) != null && ERA.matcher(first).replaceFirst("$3").length() == 0)
			first = first + era.group(3);
		if (second.matches("\\d{1,2}") && first.matches("\\d{3,4}"))
			second = first.substring(0, first.length() - second.length()) + second;

		LocalDate[] from = parseDate(first);
		LocalDate[] to = parseDate(second);
		return (from == null || to == null) ? null : new LocalDate[] {from[0], to[1]};
	}

	// a single date (a day, month, year, decade or century) as its first and last day
	private static LocalDate[] parseDate(String s)
	{
		Matcher m = ERA.matcher(s.trim());
		if (!m.matches()) return null;
		boolean bc = m.group(4) != null && m.group(4).startsWith("b");
		s = m.group(2).trim();

		if ((m = ISO.matcher(s)).matches())
			return day(year(m.group(1), bc), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		if ((m = DAY_MONTH_YEAR.matcher(s)).matches())
			return day(year(m.group(3), bc), month(m.group(2)), Integer.parseInt(m.group(1)));
		if ((m = MONTH_DAY_YEAR.matcher(s)).matches())
			return day(year(m.group(3), bc), month(m.group(1)), Integer.parseInt(m.group(2)));
		if ((m = MONTH_YEAR.matcher(s)).matches())
		{
			int month = month(m.group(1));
			if (month < 1) return null;
			LocalDate first = LocalDate.of(year(m.group(2), bc), month, 1);
			return new LocalDate[] {first, first.plusMonths(1).minusDays(1)};
		}
		if ((m = YEAR.matcher(s)).matches())
			return years(year(m.group(1), bc), year(m.group(1), bc));
		if ((m = DECADE.matcher(s)).matches())
		{
			// "1850s" is a decade, "1800s" a hundred years
			int span = m.group(1).endsWith("00") ? 99 : 9;
			return years(year(m.group(1), bc), year(m.group(1), bc) + (bc ? -span : span));
		}
		if ((m = CENTURY.matcher(s)).matches())
		{
			int n = Integer.parseInt(m.group(3));
			if (n == 0) return null;
			// astronomical years, earliest first: the 19th century is 1801-1900, the 5th BC 500-401 BC
			int first = bc ? 1 - n * 100 : (n - 1) * 100 + 1;
			String part = (m.group(2) != null) ? m.group(2) : "";
			if (part.equals("early")) return years(first, first + 32);
			if (part.startsWith("mid")) return years(first + 33, first + 65);
			if (part.equals("late")) return years(first + 66, first + 99);
			return years(first, first + 99);
		}
		return null;
	}

	// an astronomical year: 1 BC is year 0
	private static int year(String digits, boolean bc)
	{
		int year = Integer.parseInt(digits);
		return bc ? 1 - year : year;
	}

	// 1..12 from a month name or its abbreviation, 0 if it is none
	private static int month(String name)
	{
		for (int i = 0; i < MONTHS.length; i++)
		{
			if (MONTHS[i].startsWith(name)) return i + 1;
		}
		return 0;
	}

	private static LocalDate[] day(int year, int month, int day)
	{
		if (month < 1 || month > 12 || day < 1 || day > LocalDate.of(year, month, 1).lengthOfMonth()) return null;
		LocalDate date = LocalDate.of(year, month, day);
		return new LocalDate[] {date, date};
	}

	private static LocalDate[] years(int year1, int year2)
	{
		int first = Math.min(year1, year2);
		int last = Math.max(year1, year2);
		return new LocalDate[] {LocalDate.of(first, 1, 1), LocalDate.of(last, 12, 31)};
	}
}
