/*
 * Holds one loan application's header values and its business-proposal lines, filled from XML and
 * written back as DETAILS XML. LoadLoanApplication reads header tags and D1_-prefixed lines from
 * one document; LoadBusinessProposal replaces only the lines, from the unprefixed format that
 * BuildBusinessProposalString produces. IsValid turns true only when an IsReturnClient tag is
 * read, or through SetIsValid. On a parse failure each load method resets what it loads and
 * rethrows.
 */
package com.meltario.gr3mobile.Business;

import android.text.TextUtils;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanApplication {

	public Long LoanAccount;
	public Long ClientID;
	public String ClientName;
	public Double LoanAmount;
	public Long LoanID;
	public Long P1ID;
	public Long P2ID;
	public Long P3ID;
	public Boolean IsReturnClient;
	/**
	 * Private and read through IsValid(); set by an IsReturnClient tag during LoadLoanApplication
	 * or by SetIsValid.
	 */
	private Boolean IsValid;
	public ArrayList<busLoanApplicationItem1> BusinessProposal;

	public busLoanApplication() {
		InitializeFields();
	}

	/**
	 * Also used to reset after a failed load; it assigns a new empty list rather than clearing the
	 * old one, so a reference taken earlier keeps its items.
	 */
	private void InitializeFields() {
		LoanAccount = 0L;
		ClientID = 0L;
		ClientName = "";
		LoanAmount = 0D;
		LoanID = 0L;
		P1ID = 0L;
		P2ID = 0L;
		P3ID = 0L;
		IsReturnClient = false;
		IsValid = false;
		BusinessProposal = new ArrayList<busLoanApplicationItem1>();
	}

	/**
	 * Fields keep their earlier values unless their tag appears, and lines are appended to
	 * BusinessProposal without clearing it first.
	 */
	public void LoadLoanApplication(String p_LoanXML) throws Exception {
		busLoanApplicationItem1 m_Item1 = null;
		try {
			XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			XmlPullParser m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanXML));
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
	        	if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
	        		if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
	        			this.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("ClientID")) {
	        			this.ClientID = busCommon.StringToLong(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("ClientName")) {
	        			this.ClientName = m_XMLParser.nextText();
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("LoanAmount")) {
	        			this.LoanAmount = busCommon.StringToDouble(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("LoanID")) {
	        			this.LoanID = busCommon.StringToLong(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("P1ID")) {
	        			this.P1ID = busCommon.StringToLong(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("P2ID")) {
	        			this.P2ID = busCommon.StringToLong(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("P3ID")) {
	        			this.P3ID = busCommon.StringToLong(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("IsReturnClient")) {
	        			this.IsReturnClient = busCommon.StringToBoolean(m_XMLParser.nextText());
	        			// Validity rests only on this tag being present, not on the values of the
	        			// other fields.
	        			this.IsValid = true;
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("D1_LoanAccount")) {
	        			m_Item1 = new busLoanApplicationItem1();
	        			m_Item1.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("D1_Name")) {
	        			m_Item1.Name = m_XMLParser.nextText();
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("D1_Price")) {
	        			m_Item1.Price = busCommon.StringToDouble(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("D1_Quantity")) {
	        			m_Item1.Quantity = busCommon.StringToDouble(m_XMLParser.nextText());
	        			this.BusinessProposal.add(m_Item1);
	        		}
	        	}
	        	m_XMLParser.next();
	        }
		} catch (Exception e) {
			// Any failure, a bad number included, resets every field, drops all lines and clears
			// IsValid before rethrowing.
			InitializeFields();
			throw e;
		}
	}

	/**
	 * Clears the existing lines first, then reads LoanAccount, Name, Price and Quantity per line;
	 * header fields are untouched, and on failure the list is left empty.
	 */
	public void LoadBusinessProposal(String p_BusinessProposalXML) throws Exception {
		this.BusinessProposal.clear();
		busLoanApplicationItem1 m_Item = null;
		try {
			XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			XmlPullParser m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_BusinessProposalXML));
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
	        	if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
	        		if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
	        			m_Item = new busLoanApplicationItem1();
	        			m_Item.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("Name")) {
	        			m_Item.Name = m_XMLParser.nextText();
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("Price")) {
	        			m_Item.Price = busCommon.StringToDouble(m_XMLParser.nextText());
	        		} else if (m_XMLParser.getName().equalsIgnoreCase("Quantity")) {
	        			m_Item.Quantity = busCommon.StringToDouble(m_XMLParser.nextText());
	        			this.BusinessProposal.add(m_Item);
	        		}
	        	}
	        	m_XMLParser.next();
	        }
		} catch (Exception e) {
			BusinessProposal.clear();
			throw e;
		}
	}

	/**
	 * Name is HTML-encoded so markup characters survive inside the tags; numbers use Long and
	 * Double toString, so a Price of 5 is written as 5.0, which StringToDouble reads back.
	 */
	public String BuildBusinessProposalString() {
		String m_Details = "<DETAILS>";
		for (busLoanApplicationItem1 l_Item : this.BusinessProposal) {
			m_Details = m_Details + "<DETAIL>";
			m_Details = m_Details + "<LoanAccount>" + busCommon.LongToString(l_Item.LoanAccount) + "</LoanAccount>";
			m_Details = m_Details + "<Name>" + TextUtils.htmlEncode(l_Item.Name) + "</Name>";
			m_Details = m_Details + "<Price>" + busCommon.DoubleToString(l_Item.Price) + "</Price>";
			m_Details = m_Details + "<Quantity>" + busCommon.DoubleToString(l_Item.Quantity) + "</Quantity>";
			m_Details = m_Details + "</DETAIL>";
		}
		return m_Details + "</DETAILS>";
	}
	
	/**
	 * Writes the same format as BuildBusinessProposalString for a caller's list; every element
	 * must be a busLoanApplicationItem1 or the cast throws ClassCastException.
	 */
	public static String BuildbusLoanApplicationItem1ArrayString(ArrayList<Object> p_Array) {
		String m_Details = "<DETAILS>";
		for (Object l_Object : p_Array) {
			busLoanApplicationItem1 l_Item = (busLoanApplicationItem1) l_Object;
			m_Details = m_Details + "<DETAIL>";
			m_Details = m_Details + "<LoanAccount>" + busCommon.LongToString(l_Item.LoanAccount) + "</LoanAccount>";
			m_Details = m_Details + "<Name>" + TextUtils.htmlEncode(l_Item.Name) + "</Name>";
			m_Details = m_Details + "<Price>" + busCommon.DoubleToString(l_Item.Price) + "</Price>";
			m_Details = m_Details + "<Quantity>" + busCommon.DoubleToString(l_Item.Quantity) + "</Quantity>";
			m_Details = m_Details + "</DETAIL>";
		}
		return m_Details + "</DETAILS>";
	}

	public Boolean IsValid() {
		return this.IsValid;
	}

	public void SetLoanAccount(long p_LoanAccount) {
		this.LoanAccount = p_LoanAccount;
	}
	
	public void SetIsValid(Boolean p_IsValid){
		this.IsValid = p_IsValid;
	}
}
