/*
 * Holds one debit-advice batch: header fields for a center, loan type and cut-off date, plus a
 * list of per-client loan lines. LoadLoans fills the header and the list from an XML string, and
 * the totals and BuildLoansString then read that same Loans list. The static helpers work on a
 * plain Object list whose elements must all be busLoanApproveDebitAdviceItem1. The serialized
 * output includes an IsVerified flag that loading never reads from the XML but resets to false on
 * every line.
 */
package com.meltario.gr3mobile.Business;

import android.text.TextUtils;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanApproveDebitAdvice {
	public Long ID;
	public String CenterName;
	public String LoanType;
	public Date CutOffDate;
	public ArrayList<busLoanApproveDebitAdviceItem1> Loans;
	
	public busLoanApproveDebitAdvice() {
		InitializeFields();
	}
	
	private void InitializeFields() {
		this.ID = 0L;
		this.CenterName = "";
		this.LoanType = "";
		// Default cut-off date kept until LoadLoans meets a CutOffDate element; loaded values go
		// through ISOStringToDate rather than StringToDate.
		this.CutOffDate = busCommon.StringToDate("01/01/1900");
		this.Loans = new ArrayList<busLoanApproveDebitAdviceItem1>();
	}
	
	/**
	 * Replaces Loans with the lines found in p_LoanXML. A header field is overwritten only when
	 * its element appears, so an absent one keeps its earlier value. If parsing or a conversion
	 * throws, Loans is emptied before the exception is rethrown, while header fields already
	 * assigned keep their new values.
	 */
	public void LoadLoans(String p_LoanXML) throws Exception {
		XmlPullParserFactory m_Factory = null;
		XmlPullParser m_XMLParser = null;
		busLoanApproveDebitAdviceItem1 m_Item = null;
		Loans.clear();
		try {
			m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanXML));
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) { 
				// Tags match by case-insensitive name alone, whatever their nesting, so a line is
				// built purely by element order. ClientName starts a new item, the following
				// fields fill it, and VerificationCode completes it and adds it to Loans; a line
				// with no VerificationCode is never added.
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
					if (m_XMLParser.getName().equalsIgnoreCase("ID")) {
						this.ID = busCommon.StringToLong(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("CenterName")) {
						this.CenterName = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase("LoanType")) {
						this.LoanType = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase("CutOffDate")) {
						this.CutOffDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("ClientName")) {
						m_Item = new busLoanApproveDebitAdviceItem1();
						m_Item.ClientName = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
						m_Item.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Due")) {
						m_Item.Due = busCommon.StringToBigDecimal(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Collection")) {
						m_Item.Collection = busCommon.StringToBigDecimal(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Payment")) {
						m_Item.Payment = busCommon.StringToBigDecimal(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Balance")) {
						m_Item.Balance = busCommon.StringToBigDecimal(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("IsFlexiLoan")) {
						m_Item.IsFlexiLoan = busCommon.StringToBoolean(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("VerificationCode")) {
						// Verification is not taken from the XML, so every loaded line starts
						// unverified.
						m_Item.IsVerified = false;
						m_Item.VerificationCode = m_XMLParser.nextText();
						this.Loans.add(m_Item);
					}
				}
				// nextText leaves the parser on the element's END_TAG, so this next() moves past
				// it; for any other event it just steps to the following one.
				m_XMLParser.next();
			}
		} catch (Exception err) {
			this.Loans.clear();
			throw err;
		}
	}
	
	/**
	 * Serializes Loans in list order, giving "<DETAILS></DETAILS>" for an empty list. Text fields
	 * are HTML-encoded so characters such as & or < in a client name cannot break the markup,
	 * while numbers and flags go through the busCommon converters.
	 */
	public String BuildLoansString() { 
		busLoanApproveDebitAdviceItem1 l_Item;
		String m_Details = "<DETAILS>";
		for (int i = 0; i < this.Loans.size(); i++) {
			l_Item = this.Loans.get(i);
			m_Details += "<DETAIL>";
			m_Details += "<ClientName>" + TextUtils.htmlEncode(l_Item.ClientName) + "</ClientName>";
			m_Details += "<LoanAccount>" + busCommon.LongToString(l_Item.LoanAccount) + "</LoanAccount>";
			m_Details += "<Due>" + busCommon.BigDecimalToString(l_Item.Due) + "</Due>";
			m_Details += "<Collection>" + busCommon.BigDecimalToString(l_Item.Collection) + "</Collection>";
			m_Details += "<Payment>" + busCommon.BigDecimalToString(l_Item.Payment) + "</Payment>";
			m_Details += "<Balance>" + busCommon.BigDecimalToString(l_Item.Balance) + "</Balance>";
			m_Details += "<IsFlexiLoan>" + busCommon.BooleanToString(l_Item.IsFlexiLoan) + "</IsFlexiLoan>";
			m_Details += "<IsVerified>" + busCommon.BooleanToString(l_Item.IsVerified) + "</IsVerified>";
			m_Details += "<VerificationCode>" + TextUtils.htmlEncode(l_Item.VerificationCode) + "</VerificationCode>";
			m_Details += "</DETAIL>";
		}
		return m_Details + "</DETAILS>"; 
	}
	
	/**
	 * Produces the same markup as BuildLoansString for any list; each element must be a
	 * busLoanApproveDebitAdviceItem1 or the cast throws ClassCastException.
	 */
	public static String BuildbusLoanApproveDebitAdviceItem1ArrayString(ArrayList<Object> p_Array) { 
		busLoanApproveDebitAdviceItem1 l_Item;
		String m_Details = "<DETAILS>";
		for (Object l_Object : p_Array) {
			l_Item = (busLoanApproveDebitAdviceItem1)l_Object;
			m_Details += "<DETAIL>";
			m_Details += "<ClientName>" + TextUtils.htmlEncode(l_Item.ClientName) + "</ClientName>";
			m_Details += "<LoanAccount>" + busCommon.LongToString(l_Item.LoanAccount) + "</LoanAccount>";
			m_Details += "<Due>" + busCommon.BigDecimalToString(l_Item.Due) + "</Due>";
			m_Details += "<Collection>" + busCommon.BigDecimalToString(l_Item.Collection) + "</Collection>";
			m_Details += "<Payment>" + busCommon.BigDecimalToString(l_Item.Payment) + "</Payment>";
			m_Details += "<Balance>" + busCommon.BigDecimalToString(l_Item.Balance) + "</Balance>";
			m_Details += "<IsFlexiLoan>" + busCommon.BooleanToString(l_Item.IsFlexiLoan) + "</IsFlexiLoan>";
			m_Details += "<IsVerified>" + busCommon.BooleanToString(l_Item.IsVerified) + "</IsVerified>";
			m_Details += "<VerificationCode>" + TextUtils.htmlEncode(l_Item.VerificationCode) + "</VerificationCode>";
			m_Details += "</DETAIL>";
		}
		return m_Details + "</DETAILS>"; 
	}
	
	/**
	 * True only when every element is verified; the loop does not stop early, and an empty list
	 * gives true.
	 */
	public static boolean IsVerified(ArrayList<Object> p_Array) {
		boolean m_IsVerified = true; 
		for (Object l_Object : p_Array) { 
			if (!((busLoanApproveDebitAdviceItem1)l_Object).IsVerified) {
				m_IsVerified = false;
			}
		}
		return m_IsVerified;
	}
	
	/**
	 * Valid only when the summed Payment is strictly above zero, since BigDecimal.compareTo
	 * returns 1 only for greater. For example, payments 5.00 and -5.00 total 0 and fail, and an
	 * empty list fails too.
	 */
	public static boolean IsValidAmount(ArrayList<Object> p_Array) {
		boolean m_IsValid = true; 
		BigDecimal m_Total = new BigDecimal("0");
		for (Object l_Object : p_Array) { 
			m_Total = m_Total.add(((busLoanApproveDebitAdviceItem1)l_Object).Payment);
		}
		if (m_Total.compareTo(new BigDecimal("0")) != 1) {
			m_IsValid = false;
		}
		return m_IsValid;
	}

	/**
	 * Sums Collection over the loaded lines, giving 0 when Loans is empty; GetTotalPayment below
	 * does the same for Payment.
	 */
	public BigDecimal GetTotalCollection() {
		BigDecimal m_Total = new BigDecimal("0");
		for (busLoanApproveDebitAdviceItem1 l_Item : this.Loans) {
			m_Total = m_Total.add(l_Item.Collection);
		}
		return m_Total;
	}
	
	public BigDecimal GetTotalPayment() {
		BigDecimal m_Total = new BigDecimal("0");
		for (busLoanApproveDebitAdviceItem1 l_Item : this.Loans) {
			m_Total = m_Total.add(l_Item.Payment);
		}
		return m_Total;
	}
}
