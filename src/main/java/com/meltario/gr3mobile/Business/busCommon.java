/*
 * Static conversion helpers that turn text read from XML into dates, booleans and numbers and
 * back, plus rounding, day comparison, age in months and a drop-down adapter built from XML.
 * Numeric narrowing goes through decimal text: a double is written with BigDecimal.toPlainString
 * and everything after the first dot is cut off before Integer or Long parsing. The date parsers
 * catch parse failures and return January 1, 1900 instead. Each method creates its own
 * SimpleDateFormat, so no formatter is shared between calls.
 */
package com.meltario.gr3mobile.Business;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.StringReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busCommon {

	/**
	 * Formats in the device's default time zone with the same month/day/four-digit-year pattern
	 * that StringToDate reads back.
	 */
	public static String DateToString(Date p_Date) {
		DateFormat m_DateFormat = new SimpleDateFormat("MM/dd/yyyy");
		return m_DateFormat.format(p_Date);
	}

	public static Date StringToDate(String p_Date) {
		Date m_Date;
		DateFormat m_DateFormat = new SimpleDateFormat("MM/dd/yyyy");
		try {
			m_Date = m_DateFormat.parse(p_Date);
		} catch (Exception e) {
			// Any parse failure, null input included, falls back to January 1, 1900; Calendar.set
			// changes only the date fields, so the current time of day stays in the result.
			Calendar m_Calendar = Calendar.getInstance();
			m_Calendar.set(1900, Calendar.JANUARY, 1);
			m_Date = m_Calendar.getTime();
		}
		return m_Date;
	}

	public static String DateToISOString(Date p_Date) {
		DateFormat m_DateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String m_String = m_DateFormat.format(p_Date);
		// The midnight time and +08:00 offset are fixed text, not taken from the date or the
		// device's zone.
		return m_String + "T00:00:00+08:00";
	}

	public static Date ISOStringToDate(String p_Date) {
		Date m_Date;
		// Only text containing a T is read, and only its first ten characters as yyyy-MM-dd, so
		// the time and offset are ignored; text without a T, or too short for the substring, gives
		// the 1900 fallback.
		if (p_Date.contains("T")) {
			DateFormat m_DateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				m_Date = m_DateFormat.parse(p_Date.substring(0, 10));
			} catch (Exception e) {
				Calendar m_Calendar = Calendar.getInstance();
				m_Calendar.set(1900, Calendar.JANUARY, 1);
				m_Date = m_Calendar.getTime();
			}
		} else {
			Calendar m_Calendar = Calendar.getInstance();
			m_Calendar.set(1900, Calendar.JANUARY, 1);
			m_Date = m_Calendar.getTime();
		}
		return m_Date;
	}

	/**
	 * Unreadable MM/dd/yyyy input comes out as the 1900 fallback in ISO form rather than as an
	 * error.
	 */
	public static String StringToISOString(String p_Date) {
		Date m_Date = StringToDate(p_Date);
		return DateToISOString(m_Date);
	}

	public static String ISOStringToString(String p_Date) {
		Date m_Date = ISOStringToDate(p_Date);
		return DateToString(m_Date);
	}

	public static Boolean StringToBoolean(String p_Boolean) {
		// "1" and "0" are checked first; any other text is true only if it equals "true" ignoring
		// case.
		if (p_Boolean.equals("1")) {
			return true;
		} else {
			if (p_Boolean.equals("0")) {
				return false;
			} else {
				return Boolean.parseBoolean(p_Boolean);
			}
		}
	}

	public static String BooleanToString(Boolean p_Boolean) {
		if (p_Boolean) {
			return "1";
		} else {
			return "0";
		}
	}

	public static int StringToInt(String p_Int) {
		// Everything after the first dot is dropped before parsing, so "12.75" gives 12 and "-3.9"
		// gives -3; text out of int range or with non-digits throws NumberFormatException.
		if (p_Int.toLowerCase().contains(".")) {
			return Integer.parseInt(p_Int.split("\\.")[0]);
		} else {
			return Integer.parseInt(p_Int);
		}
	}

	public static String IntToString(int p_Int) {
		return Integer.toString(p_Int);
	}

	public static Long StringToLong(String p_Long) {
		if (p_Long.toLowerCase().contains(".")) {
			return Long.parseLong(p_Long.split("\\.")[0]);
		} else {
			return Long.parseLong(p_Long);
		}
	}

	public static String LongToString(Long p_Long) {
		return Long.toString(p_Long);
	}

	public static Double StringToDouble(String p_Double) {
		return Double.parseDouble(p_Double);
	}

	public static String DoubleToString(Double p_Double) {
		return p_Double.toString();
	}

	public static Double IntToDouble(int p_Int) {
		return StringToDouble(IntToString(p_Int));
	}

	/**
	 * Truncates toward zero through plain decimal text, so 3.99 gives 3.
	 */
	public static int DoubleToInt(double p_Double) {
		// toPlainString avoids exponent text such as 1.0E7 (giving 10000000), which the dot split
		// could not parse.
		return StringToInt(BigDecimal.valueOf(p_Double).toPlainString());
	}

	public static Double LongToDouble(long p_Long) {
		return StringToDouble(LongToString(p_Long));
	}

	/**
	 * Same truncation as DoubleToInt, parsed as a long so values beyond int range still convert.
	 */
	public static Long DoubleToLong(double p_Double) {
		return StringToLong(BigDecimal.valueOf(p_Double).toPlainString());
	}

	public static String BigDecimalToString(BigDecimal p_BigDecimal) {
		return p_BigDecimal.toString();
	}

	public static BigDecimal StringToBigDecimal(String p_BigDecimal) {
		return new BigDecimal(p_BigDecimal);
	}

	/**
	 * Cuts the value off at p_Places decimals instead of rounding: 1.25 with one place scales by
	 * 10 to 12.5, truncates to 12 and returns 1.2. A p_Places of zero or less keeps only the
	 * integer part, and the scaled value must fit in an int.
	 */
	public static Double Round(Double p_Double, int p_Places) {
		Double m_Round;
		// The factor starts at 10 and gains one power of ten per place beyond the first, giving 10
		// to the power p_Places.
		int m_Exponent = p_Places - 1;
		if (m_Exponent >= 0) {
			Double m_Factor = 10D;
			for (int m_Index = 0; m_Index < m_Exponent; m_Index++)
				m_Factor = m_Factor * 10;
			int m_Int = StringToInt(BigDecimal.valueOf(p_Double * m_Factor).toPlainString());
			m_Round = StringToDouble(IntToString(m_Int)) / m_Factor;
		} else {
			int m_Int = StringToInt(BigDecimal.valueOf(p_Double).toPlainString());
			m_Round = StringToDouble(IntToString(m_Int));
		}
		return m_Round;
	}
	
	/**
	 * Compares only the calendar day in the default zone, ignoring time of day, so two 1900
	 * fallback dates compare equal.
	 */
	public static Boolean DateEqual(Date p_Date1, Date p_Date2){
		DateFormat m_DateFormat = new SimpleDateFormat("MM/dd/yyyy");
		String m_Date1 = m_DateFormat.format(p_Date1); 
		String m_Date2 = m_DateFormat.format(p_Date2);
		return m_Date1.equals(m_Date2);
	}
	
	/**
	 * Accepts whatever Double.parseDouble does, including surrounding whitespace, exponents, NaN
	 * and Infinity; null throws NullPointerException instead of returning false.
	 */
	public static Boolean StringNumeric(String p_String){
		try{
			Double.parseDouble(p_String);
		}
		catch (NumberFormatException e){
			return false;
		}
		return true;
	}
	
	/**
	 * Counts whole months up to today; a month counts only once today's day of month reaches the
	 * birth day.
	 */
	public static int AgeInMonth(Date p_BirthDate){
		Calendar m_BirthDate = Calendar.getInstance();
		m_BirthDate.setTime(p_BirthDate);
		Calendar m_CurrentDate = Calendar.getInstance();
		m_CurrentDate.setTime(new Date());
		int m_AgeInMonths = 0;
		// A birth day past the end of the current month is clamped to that month's last day, so a
		// 31st counts as reached on the 30th of a 30-day month.
		if (m_BirthDate.get(Calendar.DAY_OF_MONTH) > m_CurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH)){
			m_BirthDate = new GregorianCalendar(m_BirthDate.get(Calendar.YEAR), m_BirthDate.get(Calendar.MONTH), m_CurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		// Birth month later in the year than today's month, so the current year is incomplete:
		// born on the 20th of month index 4, today the 10th of month index 2 two years later,
		// (2-1)*12=12 plus 2-4+11=9 gives 21.
		if (m_CurrentDate.get(Calendar.MONTH) < m_BirthDate.get(Calendar.MONTH)){
			m_AgeInMonths = m_AgeInMonths + (m_CurrentDate.get(Calendar.YEAR) - 1 - m_BirthDate.get(Calendar.YEAR)) * 12;
			if (m_CurrentDate.get(Calendar.DAY_OF_MONTH) < m_BirthDate.get(Calendar.DAY_OF_MONTH)){
				m_AgeInMonths = m_AgeInMonths + m_CurrentDate.get(Calendar.MONTH) - m_BirthDate.get(Calendar.MONTH) + 11;
			}
			else{
				m_AgeInMonths = m_AgeInMonths + m_CurrentDate.get(Calendar.MONTH) - m_BirthDate.get(Calendar.MONTH) + 12;
			}
		}
		else if (m_CurrentDate.get(Calendar.MONTH) > m_BirthDate.get(Calendar.MONTH)){
			m_AgeInMonths = m_AgeInMonths + (m_CurrentDate.get(Calendar.YEAR) - m_BirthDate.get(Calendar.YEAR)) * 12;
			if (m_CurrentDate.get(Calendar.DAY_OF_MONTH) < m_BirthDate.get(Calendar.DAY_OF_MONTH)){
				m_AgeInMonths = m_AgeInMonths + m_CurrentDate.get(Calendar.MONTH) - m_BirthDate.get(Calendar.MONTH) - 1;
			}
			else{
				m_AgeInMonths = m_AgeInMonths + m_CurrentDate.get(Calendar.MONTH) - m_BirthDate.get(Calendar.MONTH);
			}
		}
		else{
			// Same month: the last year counts only if the birth day has been reached, otherwise
			// eleven months are added to the previous full years.
			if (m_CurrentDate.get(Calendar.DAY_OF_MONTH) < m_BirthDate.get(Calendar.DAY_OF_MONTH)){
				m_AgeInMonths = m_AgeInMonths + (m_CurrentDate.get(Calendar.YEAR) - 1 - m_BirthDate.get(Calendar.YEAR)) * 12 + 11;
			}
			else{
				m_AgeInMonths = m_AgeInMonths + (m_CurrentDate.get(Calendar.YEAR) - m_BirthDate.get(Calendar.YEAR)) * 12;
			}
		}
		return m_AgeInMonths;
	}
	
	/**
	 * Each Key tag starts a new item and the following Code tag fills and appends it, so a Key
	 * must come before its Code; tag names match ignoring case. Parse errors are swallowed and the
	 * items read so far are still returned, shown through toString in the platform's one-line list
	 * row.
	 */
	public static ArrayAdapter<busCommonDropDownItem> BuildDropDownItems(Context p_Context, String p_DropDownXML) {
		ArrayList<busCommonDropDownItem> m_Items = new ArrayList<busCommonDropDownItem>();
		busCommonDropDownItem m_Item = null;
		try {
	        XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
	        m_Factory.setNamespaceAware(true);
	        XmlPullParser m_XMLParser = m_Factory.newPullParser();
	        m_XMLParser.setInput(new StringReader(p_DropDownXML));
	        while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
	        	if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
	        		if (m_XMLParser.getName().equalsIgnoreCase("Key")) {
	        			m_Item = new busCommonDropDownItem();
	        			m_Item.Key = m_XMLParser.nextText();
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("Code")) {
	        			m_Item.Code = m_XMLParser.nextText();
	        			m_Items.add(m_Item);
	        		}
	        	}
	        	m_XMLParser.next();
			}
		} catch (Exception e) {
			
		}
		return new ArrayAdapter<busCommonDropDownItem>(p_Context, android.R.layout.simple_list_item_1, android.R.id.text1, m_Items);
	}
}
