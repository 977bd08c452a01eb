/*
 * Holds a loan account's set of yes/no checklist flags, filled from an XML string by
 * LoadLoanChecklist. InitializeFields gives every field a zero or false default in the constructor
 * and again whenever loading fails. IsValid() reports whether a load reached the IsCGTOriented
 * element.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanChecklist
{
	// Fields
	public Long LoanAccount;
	public Boolean IsCABI;
	public Boolean IsCashFlow;
	public Boolean IsSPM;
	public Boolean IsOthers;
	public Boolean IsClientVisit;
	public Boolean IsSuggestedAmount;
	public Boolean IsCGTOriented;
	/**
	 * Private and without a setter, so only a load that sees IsCGTOriented can make it true.
	 */
	private Boolean IsValid;
	
	// Constructors/Destructors
	public busLoanChecklist()
	{
		this.InitializeFields();
	}

	// Private Methods
	private void InitializeFields()
	{
		this.LoanAccount = 0L;
		this.IsCABI = false;
		this.IsCashFlow = false;
		this.IsSPM = false;
		this.IsOthers = false;
		this.IsClientVisit = false;
		this.IsSuggestedAmount = false;
		this.IsCGTOriented = false;
		this.IsValid = false;
	}
	
	// Public Methods
	public Boolean IsValid()
	{
		return this.IsValid;
	}
	
	/**
	 * Copies the text of each element whose name matches a field, ignoring case and converting
	 * through busCommon, and skips unknown elements. Fields are not reset first, so values absent
	 * from the XML survive from the previous state.
	 */
	public void LoadLoanChecklist(String p_LoanChecklistXML) throws Exception
	{
		try
		{
			XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			
			XmlPullParser m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanChecklistXML));
			
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG)
				{
					if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount"))
					{
						this.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("IsCABI"))
					{
						this.IsCABI = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("IsCashFlow"))
					{
						this.IsCashFlow = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("IsSPM"))
					{
						this.IsSPM = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("IsOthers"))
					{
						this.IsOthers = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("IsClientVisit"))
					{
						this.IsClientVisit = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("IsSuggestedAmount"))
					{
						this.IsSuggestedAmount = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("IsCGTOriented"))
					{
						this.IsCGTOriented = busCommon.StringToBoolean(m_XMLParser.nextText());
						
						// IsCGTOriented marks the record complete whatever its value, even if
						// LoanAccount or the other flags never appeared.
						this.IsValid = true;
					}					
				}
				
				m_XMLParser.next();
			}
		}
		catch (Exception p_Exception)
		{
			// Resets every field, IsValid included, so a caller that catches the exception sees a
			// fresh default object.
			this.InitializeFields();
			
			throw p_Exception;
		}
	}

}
