/*
 * Keeps a list of per-client loan lines together with header fields. It loads that list from XML,
 * writes it back to XML, totals its collections and payments, and supplies an adapter that shows
 * it in a two-line list view. LoadLoans and the adapter share the Loans list: the adapter is built
 * over that same list, so LoadLoans clears and refills the rows it displays. ID, CenterCode,
 * LoanTypeID and CutOffDate are set only by InitializeFields here.
 */
package com.meltario.gr3mobile.Business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanDebitAdvice
{
	// Fields
	public Long ID;
	public Long CenterCode;
	public Long LoanTypeID;
	public Date CutOffDate;
	public ArrayList<busLoanDebitAdviceItem1> Loans;

	// Constructors/Destructors
	public busLoanDebitAdvice()
	{
		this.InitializeFields();
	}

	//
	// Private Methods
	//
	private void InitializeFields()
	{
		this.ID = 0L;
		this.CenterCode = 0L;
		this.LoanTypeID = 0L;
		this.CutOffDate = busCommon.StringToDate("01/01/1900");
		this.Loans = new ArrayList<busLoanDebitAdviceItem1>();
	}
	
	// Escapes XML special characters in free text values
	private static String EscapeXML(String p_Value)
	{
		if (p_Value == null)
		{
			return null;
		}
		
		// The ampersand is replaced first; otherwise the & in each new entity would be escaped
		// again. For example, a<b&c becomes a&lt;b&amp;c.
		return p_Value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	//
	// Public Methods
	//
	public ArrayAdapter<busLoanDebitAdviceItem1> BuildLoansArrayAdapter(Context p_Context)
	{
		// Uses the built-in two-line row layout with Loans as the backing list, so later changes
		// to Loans appear once the adapter is told its data changed.
		ArrayAdapter<busLoanDebitAdviceItem1> m_Adapter = new ArrayAdapter<busLoanDebitAdviceItem1>(
				p_Context, android.R.layout.simple_list_item_2, android.R.id.text1, this.Loans)
		{
			@Override
			public View getView(int p_Position, View p_ConvertView,
					ViewGroup p_Parent)
			{
				// Get the row view
				View m_View = super.getView(p_Position, p_ConvertView, p_Parent);

				TextView m_Text1 = (TextView) m_View
						.findViewById(android.R.id.text1);
				TextView m_Text2 = (TextView) m_View
						.findViewById(android.R.id.text2);

				busLoanDebitAdviceItem1 m_Loan = busLoanDebitAdvice.this.Loans.get(p_Position);

				m_Text1.setText(m_Loan.ClientName);
				// Status text: present and not late gives Present, present and late gives Late,
				// and anything not present gives Absent even if IsLate is set.
				m_Text2.setText("Due: " + busCommon.BigDecimalToString(m_Loan.Due)
						+ " - Collection: " + busCommon.BigDecimalToString(m_Loan.Collection)
						+ " - Payment: " + busCommon.BigDecimalToString(m_Loan.Payment) + " - "
						+ (m_Loan.IsPresent && !m_Loan.IsLate?"Present":(m_Loan.IsPresent && m_Loan.IsLate?"Late":"Absent")));

				return m_View;
			}
		};
		
		return m_Adapter;	
	}
	
	/**
	 * Each record must start with ClientName, which creates a new item, and end with Remarks,
	 * which adds that item to Loans; the other tags fill the current item in any order. A record
	 * with no Remarks is never added, and a field tag before the first ClientName has no item to
	 * fill, so the load fails.
	 */
	public void LoadLoans(String p_LoanXML) throws Exception
	{
		this.Loans.clear();

		busLoanDebitAdviceItem1 m_Item = null;

		try
		{
			XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);

			XmlPullParser m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanXML));

			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG)
				{
					if (m_XMLParser.getName().equalsIgnoreCase("ClientName"))
					{
						m_Item = new busLoanDebitAdviceItem1();
						
						m_Item.ClientName = m_XMLParser.nextText();
					}
					else
					{
						// Container tags such as DETAILS and DETAIL also reach this branch and
						// simply match nothing.
						if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount"))
						{
							m_Item.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
						}
						else if (m_XMLParser.getName().equalsIgnoreCase("Due"))
						{
							m_Item.Due = busCommon.StringToBigDecimal(m_XMLParser.nextText());
						}
						else if (m_XMLParser.getName().equalsIgnoreCase("Collection"))
						{
							m_Item.Collection = busCommon.StringToBigDecimal(m_XMLParser.nextText());
						}
						else if (m_XMLParser.getName().equalsIgnoreCase("Payment"))
						{
							m_Item.Payment = busCommon.StringToBigDecimal(m_XMLParser.nextText());
						}
						else if (m_XMLParser.getName().equalsIgnoreCase("Balance"))
						{
							m_Item.Balance = busCommon.StringToBigDecimal(m_XMLParser.nextText());
						}
						else if (m_XMLParser.getName().equalsIgnoreCase("IsFlexiLoan"))
						{
							m_Item.IsFlexiLoan = busCommon.StringToBoolean(m_XMLParser.nextText());
						}
						else if (m_XMLParser.getName().equalsIgnoreCase("IsPresent"))
						{
							m_Item.IsPresent = busCommon.StringToBoolean(m_XMLParser.nextText());
						}
						else if (m_XMLParser.getName().equalsIgnoreCase("IsLate"))
						{
							m_Item.IsLate = busCommon.StringToBoolean(m_XMLParser.nextText());
						}
						else if (m_XMLParser.getName().equalsIgnoreCase("Remarks"))
						{
							m_Item.Remarks = m_XMLParser.nextText();
							
							this.Loans.add(m_Item);
						}
					}
				}
				
				m_XMLParser.next();
			}
		}
		catch (Exception e)
		{
			// Any failure empties the list, so no partial set of loans stays visible through the
			// adapter.
			this.Loans.clear();
			
			throw e;
		}
	}
	
	/**
	 * Writes one DETAIL per loan with ClientName first and Remarks last, the order LoadLoans needs
	 * to rebuild each item; only the two free-text fields are escaped. An empty list gives
	 * <DETAILS></DETAILS>.
	 */
	public String BuildLoansString()
	{
		String m_Details = "<DETAILS>";

		for (busLoanDebitAdviceItem1 l_Item : this.Loans)
		{
			m_Details += "<DETAIL>";
			m_Details += "<ClientName>" + EscapeXML(l_Item.ClientName) + "</ClientName>";
			m_Details += "<LoanAccount>" + busCommon.LongToString(l_Item.LoanAccount) + "</LoanAccount>";
			m_Details += "<Due>" + busCommon.BigDecimalToString(l_Item.Due) + "</Due>";
			m_Details += "<Collection>" + busCommon.BigDecimalToString(l_Item.Collection) + "</Collection>";
			m_Details += "<Payment>" + busCommon.BigDecimalToString(l_Item.Payment) + "</Payment>";
			m_Details += "<Balance>" + busCommon.BigDecimalToString(l_Item.Balance) + "</Balance>";
			m_Details += "<IsFlexiLoan>" + busCommon.BooleanToString(l_Item.IsFlexiLoan) + "</IsFlexiLoan>";
			m_Details += "<IsPresent>" + busCommon.BooleanToString(l_Item.IsPresent) + "</IsPresent>";
			m_Details += "<IsLate>" + busCommon.BooleanToString(l_Item.IsLate) + "</IsLate>";
			m_Details += "<Remarks>" + EscapeXML(l_Item.Remarks) + "</Remarks>";
			m_Details += "</DETAIL>";
		}

		m_Details = m_Details + "</DETAILS>";
		
		return m_Details;
	}

	/**
	 * Adds each Collection exactly with BigDecimal, starting from 0, so an empty list returns 0;
	 * for example, 10.50 and 2.25 sum to 12.75.
	 */
	public BigDecimal GetTotalCollection()
	{
		BigDecimal m_Total = new BigDecimal("0");
		
		for (busLoanDebitAdviceItem1 l_Item : this.Loans)
		{
			m_Total = m_Total.add(l_Item.Collection);
		}
		
		return m_Total;
	}

	/**
	 * Same running sum as GetTotalCollection, taken over Payment.
	 */
	public BigDecimal GetTotalPayment()
	{
		BigDecimal m_Total = new BigDecimal("0");
		
		for (busLoanDebitAdviceItem1 l_Item : this.Loans)
		{
			m_Total = m_Total.add(l_Item.Payment);
		}
		
		return m_Total;
	}

}
