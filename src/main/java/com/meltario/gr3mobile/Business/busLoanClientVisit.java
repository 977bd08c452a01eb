/*
 * Holds a loan account's visit record: a conduct date, an initial inventory amount, remarks, and a
 * reviewed flag with its review date. It is filled from XML by LoadLoanClientVisit or changed
 * through setters. Defaults come from InitializeFields, which the constructor calls and which runs
 * again after any failed load.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanClientVisit
{
	// Fields
	public long LoanAccount;
	public Date ConductDate;
	public Double InitialInventory;
	public String Remarks;
	public Boolean IsReviewed;
	public Date ReviewDate;
	private Boolean IsValid;
	
	// Constructors/Destructors
	public busLoanClientVisit()
	{
		this.InitializeFields();
	}
	
	// Private Methods
	private void InitializeFields()
	{
		this.LoanAccount = 0L;
		this.ConductDate = busCommon.StringToDate("01/01/1900");
		this.InitialInventory = 0.0;
		this.Remarks = "";
		this.IsReviewed = false;
		this.ReviewDate = busCommon.StringToDate("01/01/1900");
		this.IsValid = false;
	}
	
	// Public Methods
	public Boolean IsValid()
	{
		return this.IsValid;
	}
	
	/**
	 * Parses element by element, matching names case-insensitively, converting dates with
	 * ISOStringToDate and the inventory with StringToDouble. Fields whose elements are missing
	 * keep their previous values.
	 */
	public void LoadLoanClientVisit(String p_LoanClientVisitXML) throws Exception
	{
		try
		{
			XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			
			XmlPullParser m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanClientVisitXML));
			
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG)
				{
					if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount"))
					{
						this.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("ConductDate"))
					{
						this.ConductDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("InitialInventory"))
					{
						this.InitialInventory = busCommon.StringToDouble(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("Remarks"))
					{
						this.Remarks = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("IsReviewed"))
					{
						this.IsReviewed = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("ReviewDate"))
					{
						this.ReviewDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
						
						// Validity is tied to reaching ReviewDate, whatever date it holds, and
						// elements after it are still read.
						this.IsValid = true;
					}					
				}
				
				m_XMLParser.next();
			}
		}
		catch (Exception p_Exception)
		{
			// Puts every field back to its default, which makes IsValid false, before rethrowing.
			this.InitializeFields();
			
			throw p_Exception;
		}
	}

	public void SetLoanAccount(long p_LoanAccount)
	{
		this.LoanAccount = p_LoanAccount;
	}

	public void SetIsReviewed(Boolean p_IsReviewed)
	{
		this.IsReviewed = p_IsReviewed;
	}

	public void SetIsValid(Boolean p_IsValid)
	{
		this.IsValid = p_IsValid;
	}

}
