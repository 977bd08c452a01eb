/*
 * Holds one debit-memo batch with the same header fields as the debit advice and a list of
 * per-client loan lines that carry no verification data. LoadLoans parses an XML string into the
 * header and Loans, and BuildLoansString and the totals read that list. The static helpers check
 * or serialize a plain Object list whose elements must all be busLoanApproveDebitMemoItem1.
 * IsValidLoans bounds each payment and IsValidAmount requires a positive total.
 */
package com.meltario.gr3mobile.Business;

import android.text.TextUtils;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanApproveDebitMemo {
	public Long ID;
	public String CenterName;
	public String LoanType;
	public Date CutOffDate;
	public ArrayList<busLoanApproveDebitMemoItem1> Loans;
	
	public busLoanApproveDebitMemo() {
		InitializeFields();
	}
	
	private void InitializeFields() {
		this.ID = 0L;
		this.CenterName = "";
		this.LoanType = "";
		this.CutOffDate = busCommon.StringToDate("01/01/1900");
		this.Loans = new ArrayList<busLoanApproveDebitMemoItem1>();
	}
	
	/**
	 * Replaces Loans with the lines parsed from p_LoanXML. On any exception Loans is emptied and
	 * the exception rethrown, though header fields already read keep their new values.
	 */
	public void LoadLoans(String p_LoanXML) throws Exception {
		XmlPullParserFactory m_Factory = null;
		XmlPullParser m_XMLParser = null;
		busLoanApproveDebitMemoItem1 m_Item = null;
		Loans.clear();
		try {
			m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanXML));
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) { 
				// Matching is by case-insensitive tag name only: ClientName opens a new line, and
				// IsFlexiLoan fills its flag and adds it to Loans. A line without an IsFlexiLoan
				// element is therefore never added.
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
						m_Item = new busLoanApproveDebitMemoItem1();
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
						this.Loans.add(m_Item);
					}
				}
				// nextText leaves the parser on the END_TAG, so this next() steps past it; for any
				// other event it simply advances.
				m_XMLParser.next();
			}
		} catch (Exception err) {
			this.Loans.clear();
			throw err;
		}
	}
	
	/**
	 * Serializes Loans in list order like the debit advice but without verification elements; an
	 * empty list yields "<DETAILS></DETAILS>". Client names are HTML-encoded so markup characters
	 * stay literal text.
	 */
	public String BuildLoansString() { 
		busLoanApproveDebitMemoItem1 l_Item;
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
			m_Details += "</DETAIL>";
		}
		return m_Details + "</DETAILS>"; 
	}
	
	/**
	 * Produces the same markup as BuildLoansString for any list; each element must be a
	 * busLoanApproveDebitMemoItem1 or the cast throws ClassCastException.
	 */
	public static String BuildbusLoanApproveDebitMemoItem1ArrayString(ArrayList<Object> p_Array) { 
		busLoanApproveDebitMemoItem1 l_Item;
		String m_Details = "<DETAILS>";
		for (Object l_Object : p_Array) {
			l_Item = (busLoanApproveDebitMemoItem1)l_Object;
			m_Details += "<DETAIL>";
			m_Details += "<ClientName>" + TextUtils.htmlEncode(l_Item.ClientName) + "</ClientName>";
			m_Details += "<LoanAccount>" + busCommon.LongToString(l_Item.LoanAccount) + "</LoanAccount>";
			m_Details += "<Due>" + busCommon.BigDecimalToString(l_Item.Due) + "</Due>";
			m_Details += "<Collection>" + busCommon.BigDecimalToString(l_Item.Collection) + "</Collection>";
			m_Details += "<Payment>" + busCommon.BigDecimalToString(l_Item.Payment) + "</Payment>";
			m_Details += "<Balance>" + busCommon.BigDecimalToString(l_Item.Balance) + "</Balance>";
			m_Details += "<IsFlexiLoan>" + busCommon.BooleanToString(l_Item.IsFlexiLoan) + "</IsFlexiLoan>";
			m_Details += "</DETAIL>";
		}
		return m_Details + "</DETAILS>"; 
	}
	
	/**
	 * Valid only when every line pays no more than both its Collection and its Balance, and the
	 * first line that breaks this ends the loop. For example, Payment 100 with Collection 80 fails
	 * even if Balance is 500, and an empty list is valid. compareTo ignores scale, so 100.00
	 * against 100 counts as equal and passes.
	 */
	public static boolean IsValidLoans(ArrayList<Object> p_Array) {
		boolean m_IsValid = true;
		busLoanApproveDebitMemoItem1 m_Item;
		for (Object l_Object : p_Array) { 
			m_Item = (busLoanApproveDebitMemoItem1)l_Object;
			if (m_Item.Payment.compareTo(m_Item.Collection) == 1 ||
					m_Item.Payment.compareTo(m_Item.Balance) == 1) {
				m_IsValid = false;
				break;
			} 
		}
		return m_IsValid;
	}
	
	/**
	 * Valid only when the summed Payment is strictly above zero; an empty list or payments netting
	 * to 0 fail.
	 */
	public static boolean IsValidAmount(ArrayList<Object> p_Array) {
		boolean m_IsValid = true; 
		BigDecimal m_Total = new BigDecimal("0");
		for (Object l_Object : p_Array) { 
			m_Total = m_Total.add(((busLoanApproveDebitMemoItem1)l_Object).Payment);
		}
		if (m_Total.compareTo(new BigDecimal("0")) != 1) {
			m_IsValid = false;
		}
		return m_IsValid;
	}

	/**
	 * Sums Collection over the loaded lines, 0 when Loans is empty; GetTotalPayment does the same
	 * for Payment.
	 */
	public BigDecimal GetTotalCollection() {
		BigDecimal m_Total = new BigDecimal("0");
		for (busLoanApproveDebitMemoItem1 l_Item : this.Loans) {
			m_Total = m_Total.add(l_Item.Collection);
		}
		return m_Total;
	}
	
	public BigDecimal GetTotalPayment() {
		BigDecimal m_Total = new BigDecimal("0");
		for (busLoanApproveDebitMemoItem1 l_Item : this.Loans) {
			m_Total = m_Total.add(l_Item.Payment);
		}
		return m_Total;
	}
}
