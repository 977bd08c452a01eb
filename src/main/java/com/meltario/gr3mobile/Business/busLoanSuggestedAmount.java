/*
 * Reads a suggested loan amount from XML and records whether an amount was actually present.
 * IsValid starts false and turns true only when an Amount element is read. It can also be set
 * directly, for example after the account is filled in by SetLoanAccount.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanSuggestedAmount {

	public long LoanAccount;
	public Date SuggestDate;
	public String Remarks;
	public Double Amount;
	/**
	 * This is private and is read through the IsValid() method, so it changes only through the
	 * load or SetIsValid.
	 */
	private Boolean IsValid;

	public busLoanSuggestedAmount() {
		this.InitializeFields();
	}

	private void InitializeFields() {
		this.LoanAccount = 0;
		this.SuggestDate = busCommon.StringToDate("01/01/1900");
		this.Remarks = "";
		this.Amount = 0.0;
		this.IsValid = false;
	}

	public Boolean IsValid() {
		return this.IsValid;
	}

	public void LoadLoanSuggestedAmount(String p_LoanSuggestedAmountXML)
			throws Exception {

		XmlPullParserFactory m_Factory;
		XmlPullParser m_XMLParser;

		try {
			m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanSuggestedAmountXML));
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
					if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
						this.LoanAccount = busCommon.StringToLong(m_XMLParser
								.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"SuggestDate")) {
						this.SuggestDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Remarks")) {
						this.Remarks = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"Amount")) {
						this.Amount = busCommon.StringToDouble(m_XMLParser
								.nextText());
						// The result counts as valid once an Amount element has been read, even
						// when the other elements are missing.
						this.IsValid = true;
					}
				}
				m_XMLParser.next();
			}
		} catch (Exception p_Exception) {
			// A failure resets all fields, including IsValid back to false, then rethrows.
			this.InitializeFields();
			throw p_Exception;
		}

	}

	public void SetLoanAccount(long p_LoanAccount) {
		this.LoanAccount = p_LoanAccount;
	}

	public void SetIsValid(Boolean p_IsValid) {
		this.IsValid = p_IsValid;
	}

}
