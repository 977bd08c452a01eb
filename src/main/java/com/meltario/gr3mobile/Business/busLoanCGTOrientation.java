/*
 * Holds one loan account's record of two dates, remarks and a finalized flag, filled from XML by
 * LoadLoanCGTOrientation or changed through the setters. InitializeFields sets the defaults in the
 * constructor and again when loading fails.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanCGTOrientation
{
	// Fields
	public Long LoanAccount;
	public Date CGTOrientationDate;
	public String Remarks;
	public Boolean IsFinalized;
	public Date FinalizeDate;
	private Boolean IsValid;
	
	// Constructors/Destructors
	public busLoanCGTOrientation()
	{
		this.InitializeFields();
	}
	
	// Private Methods
	private void InitializeFields()
	{
		this.LoanAccount = 0L;
		// Both dates start from the same fixed default string through StringToDate, while loaded
		// dates go through ISOStringToDate, so default and loaded values come from different
		// converters.
		this.CGTOrientationDate = busCommon.StringToDate("01/01/1900");
		this.Remarks = "";
		this.IsFinalized = false;
		this.FinalizeDate = busCommon.StringToDate("01/01/1900");
		this.IsValid = false;
	}
	
	// Public Methods
	public void LoadLoanCGTOrientation(String p_LoanCGTOrientationXML) throws Exception
	{
		try
		{
			XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			
			XmlPullParser m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanCGTOrientationXML));
			
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG)
				{
					if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount"))
					{
						this.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
						
						// Here validity comes from the account number alone: for example, text 0
						// gives false and 1234 gives true. Later elements never change it, and a
						// repeated LoanAccount element decides it afresh.
						this.IsValid = this.LoanAccount > 0;
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("CGTOrientationDate"))
					{
						this.CGTOrientationDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("Remarks"))
					{
						this.Remarks = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("IsFinalized"))
					{
						this.IsFinalized = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("FinalizeDate"))
					{
						this.FinalizeDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
					}
				}
				
				m_XMLParser.next();
			}
		}
		catch (Exception p_Exception)
		{
			// A failure resets all fields, so IsValid is false again, and then the exception is
			// rethrown.
			this.InitializeFields();
			
			throw p_Exception;
		}
	}
	
	public Boolean IsValid()
	{
		return this.IsValid;
	}
	
	public void SetLoanAccount(long p_LoanAccount)
	{
		this.LoanAccount = p_LoanAccount;
	}

	public void SetIsValid(Boolean p_IsValid)
	{
		this.IsValid = p_IsValid;
	}

	public void SetIsFinalized(Boolean p_IsFinalized)
	{
		this.IsFinalized = p_IsFinalized;
	}
}
