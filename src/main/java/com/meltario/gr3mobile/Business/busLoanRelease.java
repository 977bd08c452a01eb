/*
 * Reads the details of one loan release from XML into public fields. Each recognised element
 * overwrites its field, and element names are matched without regard to case. Unknown elements are
 * skipped.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanRelease {

	public Long LoanAccount;
	public String Client;
	public String LoanName;
	public BigDecimal LoanAmount;
	public String FieldCoordinator;
	public Date PaymentStart;
	
	public busLoanRelease() {
		this.InitializeFields();
	}
	
	/**
	 * This method is public, so callers can reset an instance to the defaults. The load also calls
	 * it when it fails.
	 */
	public void InitializeFields() {
		this.LoanAccount = 0L;
		this.Client = "";
		this.LoanName = "";
		this.LoanAmount = new BigDecimal("0");
		this.FieldCoordinator = "";
		this.PaymentStart = busCommon.StringToDate("01/01/1900");			
	}

	public void LoadLoanRelease(String p_LoanReleaseXML) throws Exception {

		XmlPullParserFactory m_Factory;
		XmlPullParser m_XMLParser;

		try {
			m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanReleaseXML));
			// nextText() moves to the closing tag, and next() then advances past it. The loop ends
			// at END_DOCUMENT.
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
					if (m_XMLParser.getName().equalsIgnoreCase(
							"LoanAccount")) {
						this.LoanAccount = busCommon
								.StringToLong(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"Client")) {
						this.Client = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"LoanName")) {
						this.LoanName = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"LoanAmount")) {
						this.LoanAmount = busCommon.StringToBigDecimal(m_XMLParser
								.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"FieldCoordinator")) {
						this.FieldCoordinator = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"PaymentStart")) {
						// PaymentStart is read in ISO form, while the default is built from a
						// slash-separated string through another converter.
						this.PaymentStart = busCommon.ISOStringToDate(m_XMLParser.nextText());
					}
				}
				m_XMLParser.next();
			}
		} catch (Exception p_Exception) {
			// Any failure resets every field before rethrowing, so a half-read release is not left
			// behind.
			this.InitializeFields();
			throw p_Exception;
		}

	}
	
}
