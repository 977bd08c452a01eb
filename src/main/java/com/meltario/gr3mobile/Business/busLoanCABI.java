/*
 * Holds one client's record of string answers and yes/no flags, filled from an XML string by
 * LoadLoanCABI or set directly by callers. InitializeFields gives every field an empty or false
 * default, and it runs both in the constructor and when loading fails, so a failed load never
 * leaves half-parsed values behind. IsValid becomes true only when the loaded XML contains an
 * IsFinal element, and callers read it through IsValid() or override it with SetIsValid.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanCABI
{
	// Fields
	public Long ClientID;
	public String RS1;
	public String RS2;
	public String RS3;
	public String RS4;
	public String RS5;
	public String RS6;
	public String RS7;
	public String RS8;
	public String RE1;
	public String RE2;
	public String RE3;
	public String RE4;
	public String RE5;
	public String CE1;
	public Boolean CE1IsOkay;
	public String CE2;
	public Boolean CE2IsOkay;
	public String CE3;
	public Boolean CE3IsOkay;
	public Boolean CE4IsYes;
	public String CE4;
	public Boolean IsFinal;
	/**
	 * Private, so it changes only through loading, InitializeFields or SetIsValid; it starts
	 * false, so a new object reports invalid until it is loaded or set.
	 */
	private Boolean IsValid;
	
	// Constructors/Destructors
	public busLoanCABI()
	{
		this.InitializeFields();
	}
	
	// Private Methods
	private void InitializeFields()
	{
		this.ClientID = 0L;
		this.RS1 = "";
		this.RS2 = "";
		this.RS3 = "";
		this.RS4 = "";
		this.RS5 = "";
		this.RS6 = "";
		this.RS7 = "";
		this.RS8 = "";
		this.RE1 = "";
		this.RE2 = "";
		this.RE3 = "";
		this.RE4 = "";
		this.RE5 = "";
		this.CE1 = "";
		this.CE1IsOkay = false;
		this.CE2 = "";
		this.CE2IsOkay = false;
		this.CE3 = "";
		this.CE3IsOkay = false;
		this.CE4IsYes = false;
		this.CE4 = "";
		this.IsFinal = false;
		this.IsValid = false;
	}
	
	// Public Methods
	public Boolean IsValid()
	{
		return this.IsValid;
	}
	
	/**
	 * Walks the XML with a pull parser and copies the text of each recognised element into the
	 * field of the same name, matching names case-insensitively and ignoring other elements.
	 * Nothing is reset before parsing, so a field whose element is missing keeps whatever value it
	 * had, and a repeated element leaves its last value.
	 */
	public void LoadLoanCABI(String p_LoanCABIXML) throws Exception
	{
		try
		{
			XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			
			XmlPullParser m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanCABIXML));
			
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG)
				{
					if (m_XMLParser.getName().equalsIgnoreCase("ClientID"))
					{
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the next() at the bottom of the loop steps past that end tag rather
						// than skipping a following element.
						this.ClientID = busCommon.StringToLong(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RS1"))
					{
						this.RS1 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RS2"))
					{
						this.RS2 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RS3"))
					{
						this.RS3 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RS4"))
					{
						this.RS4 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RS5"))
					{
						this.RS5 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RS6"))
					{
						this.RS6 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RS7"))
					{
						this.RS7 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RS8"))
					{
						this.RS8 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RE1"))
					{
						this.RE1 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RE2"))
					{
						this.RE2 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RE3"))
					{
						this.RE3 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RE4"))
					{
						this.RE4 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("RE5"))
					{
						this.RE5 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("CE1"))
					{
						this.CE1 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("CE1IsOkay"))
					{
						this.CE1IsOkay = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("CE2"))
					{
						this.CE2 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("CE2IsOkay"))
					{
						this.CE2IsOkay = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("CE3"))
					{
						this.CE3 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("CE3IsOkay"))
					{
						this.CE3IsOkay = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("CE4IsYes"))
					{
						this.CE4IsYes = busCommon.StringToBoolean(m_XMLParser.nextText());
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("CE4"))
					{
						this.CE4 = m_XMLParser.nextText();
					}
					else if (m_XMLParser.getName().equalsIgnoreCase("IsFinal"))
					{
						this.IsFinal = busCommon.StringToBoolean(m_XMLParser.nextText());
						
						// Validity depends only on IsFinal being present, whatever its value: an
						// element holding false still marks the record valid, and missing elements
						// before it do not block it.
						this.IsValid = true;
					}
				}
				
				m_XMLParser.next();
			}
		}
		catch (Exception p_Exception)
		{
			// Any parse or conversion error puts every field back to its default, which sets
			// IsValid to false, before the exception is passed on to the caller.
			this.InitializeFields();
			
			throw p_Exception;
		}
	}
	
	public void SetClientID(long p_ClientID)
	{
		this.ClientID = p_ClientID;
	}
	
	public void SetIsValid(Boolean p_IsValid)
	{
		this.IsValid = p_IsValid;
	}
}
