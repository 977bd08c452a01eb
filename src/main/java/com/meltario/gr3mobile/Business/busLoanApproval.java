/*
 * Holds one loan approval's values, read from XML by LoadLoanApproval over the defaults set by
 * InitializeFields. Amounts are kept as BigDecimal parsed straight from tag text, and PaymentDate
 * comes from an ISO-formatted PaymentStart tag. On any failure the fields go back to their
 * defaults and the exception is rethrown.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanApproval {
	
	public Long LoanAccount;
	public String Client;
	public String LoanName;
	public BigDecimal LoanAmount;
	public BigDecimal Balance;
	public String FieldCoordinator;
	public Date PaymentDate;
	public Boolean IsPassed;
	public Boolean IsFinalized;
	
	public busLoanApproval(){
		this.InitializeFields();
	}
	
	public void InitializeFields(){
		this.LoanAccount = 0L;
		this.Client = "";
		this.LoanName = "";
		this.LoanAmount = new BigDecimal("0");
		this.Balance = new BigDecimal("0");
		this.FieldCoordinator = "";
		// This parses cleanly to midnight of January 1, 1900, the same day busCommon returns for
		// unreadable dates, so DateEqual treats the two as equal.
		this.PaymentDate = busCommon.StringToDate("01/01/1900");
		this.IsPassed = false;
		this.IsFinalized = false;
	}
	
	/**
	 * Fields whose tags are absent keep their current values; tag names match ignoring case.
	 */
	public void LoadLoanApproval(String p_LoanApprovalXML) throws Exception {
		try{
			XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			XmlPullParser m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanApprovalXML));
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
					if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
						this.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Client")) {
						this.Client = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase("LoanName")) {
						this.LoanName = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase("LoanAmount")) {
						// new BigDecimal throws NumberFormatException on empty or non-numeric
						// text, which resets all fields below.
						this.LoanAmount = busCommon.StringToBigDecimal(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Balance")) {
						this.Balance = busCommon.StringToBigDecimal(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("FieldCoordinator")) {
						this.FieldCoordinator = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase("PaymentStart")) {
						this.PaymentDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("IsPassed")) {
						this.IsPassed = busCommon.StringToBoolean(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("IsFinalized")) {
						this.IsFinalized = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
				}
				m_XMLParser.next();
			}
		}
		catch (Exception p_Exception){
			this.InitializeFields();
			throw p_Exception;
		}
	}
}
