/*
 * Holds a set of loans for regular payment collection, read from XML and sent back as XML.
 * LoadLoans fills the Loans list, which BuildLoansArrayAdapter shows in a two-line list.
 * BuildLoansString serialises the same list, and the GetTotal methods sum its amounts. LoadLoans
 * empties and refills the same list object rather than replacing it.
 */
package com.meltario.gr3mobile.Business;

import android.content.Context;
import android.text.TextUtils;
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

public class busLoanRegularPayment {

	public Long ID;
	public Long CenterCode;
	public Long LoanTypeID;
	public Date CutOffDate;
	public ArrayList<busLoanRegularPaymentItem1> Loans;

	public busLoanRegularPayment() {
		this.InitializeFields();
	}

	private void InitializeFields() {
		this.ID = 0L;
		this.CenterCode = 0L;
		this.LoanTypeID = 0L;
		// The date is a far-past default that holds until a caller assigns a real one.
		this.CutOffDate = busCommon.StringToDate("01/01/1900");
		// Collection
		this.Loans = new ArrayList<busLoanRegularPaymentItem1>();
	}

	public ArrayAdapter<busLoanRegularPaymentItem1> BuildLoansArrayAdapter(
			Context p_Context) {

		// The adapter is built over the Loans list itself, not over a snapshot of it.
		return new ArrayAdapter<busLoanRegularPaymentItem1>(p_Context,
				android.R.layout.simple_list_item_2, android.R.id.text1,
				this.Loans) {

			public View getView(int p_Position, View p_ConvertView,
					ViewGroup p_Parent) {

				View m_View;
				TextView m_Text1;
				TextView m_Text2;
				busLoanRegularPaymentItem1 m_Loan;

				// Initialize
				m_View = super.getView(p_Position, p_ConvertView, p_Parent);
				m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
				m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);

				// Get
				m_Loan = Loans.get(p_Position);

				// Show
				m_Text1.setText(m_Loan.ClientName);
				// The status is chosen from two flags. Present and not late gives "Present",
				// present and late gives "Late", and not present gives "Absent" whatever IsLate
				// holds.
				m_Text2.setText("Due: "
						+ busCommon.BigDecimalToString(m_Loan.Due)
						+ " - Collection: "
						+ busCommon.BigDecimalToString(m_Loan.Collection)
						+ " - "
						+ (m_Loan.IsPresent && (!m_Loan.IsLate) ? "Present"
								: (m_Loan.IsPresent && m_Loan.IsLate ? "Late"
										: "Absent")));

				return m_View;
			}

		};
	}

	/**
	 * Each loan must arrive as a run of elements that begins with ClientName, which creates the
	 * item, and ends with Remarks, which adds it. The fields in between are written into the item
	 * that ClientName started. Element names are matched without regard to case.
	 */
	public void LoadLoans(String p_LoanXML) throws Exception {

		XmlPullParserFactory m_Factory;
		XmlPullParser m_XMLParser;
		busLoanRegularPaymentItem1 m_Item = null;

		this.Loans.clear();

		try {
			m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanXML));
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
					if (m_XMLParser.getName().equalsIgnoreCase("ClientName")) {
						m_Item = new busLoanRegularPaymentItem1();
						// nextText() leaves the parser on the closing tag, so the next() at the
						// end of the loop moves past it.
						m_Item.ClientName = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"LoanAccount")) {
						m_Item.LoanAccount = busCommon.StringToLong(m_XMLParser
								.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Due")) {
						m_Item.Due = busCommon.StringToBigDecimal(m_XMLParser
								.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"Collection")) {
						m_Item.Collection = busCommon
								.StringToBigDecimal(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"Payment")) {
						m_Item.Payment = busCommon.StringToBigDecimal(m_XMLParser
								.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Deposit")) {
						m_Item.Deposit = busCommon.StringToBigDecimal(m_XMLParser
								.nextText());
					} else if (m_XMLParser.getName()
							.equalsIgnoreCase("Balance")) {
						m_Item.Balance = busCommon.StringToBigDecimal(m_XMLParser
								.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"IsFlexiLoan")) {
						m_Item.IsFlexiLoan = busCommon
								.StringToBoolean(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"IsPresent")) {
						m_Item.IsPresent = busCommon.StringToBoolean(m_XMLParser
								.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("IsLate")) {
						m_Item.IsLate = busCommon.StringToBoolean(m_XMLParser
								.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Remarks")) {
						m_Item.Remarks = m_XMLParser.nextText();
						// Only a Remarks element adds the item, so a loan whose Remarks element
						// never appears is not kept.
						this.Loans.add(m_Item);
					}
				}

				m_XMLParser.next();
			}
		} catch (Exception e) {
			// On any parse or conversion error the list is emptied before the exception is
			// rethrown, so callers never see a partly loaded set.
			this.Loans.clear();
			throw e;
		}

	}

	/**
	 * Writes one DETAIL element per loan, in list order, using the same tag names LoadLoans reads.
	 * An empty list gives "<DETAILS></DETAILS>".
	 */
	public String BuildLoansString() {

		String m_Details;

		m_Details = "<DETAILS>";
		for (busLoanRegularPaymentItem1 l_Item : this.Loans) {
			m_Details = m_Details + "<DETAIL>";
			// Only the two free-text fields are HTML-encoded; numbers and flags are written
			// through the busCommon converters as they are.
			m_Details = m_Details + "<ClientName>" + TextUtils.htmlEncode(l_Item.ClientName)
					+ "</ClientName>";
			m_Details = m_Details + "<LoanAccount>"
					+ busCommon.LongToString(l_Item.LoanAccount)
					+ "</LoanAccount>";
			m_Details = m_Details + "<Due>"
					+ busCommon.BigDecimalToString(l_Item.Due) + "</Due>";
			m_Details = m_Details
					+ "<Collection>"
					+ busCommon.BigDecimalToString(l_Item.Collection)
					+ "</Collection>";
			m_Details = m_Details
					+ "<Payment>"
					+ busCommon.BigDecimalToString(l_Item.Payment) + "</Payment>";
			m_Details = m_Details
					+ "<Deposit>"
					+ busCommon.BigDecimalToString(l_Item.Deposit) + "</Deposit>";
			m_Details = m_Details
					+ "<Balance>"
					+ busCommon.BigDecimalToString(l_Item.Balance) + "</Balance>";
			m_Details = m_Details
					+ "<IsFlexiLoan>"
					+ busCommon.BooleanToString(l_Item.IsFlexiLoan)
					+ "</IsFlexiLoan>";
			m_Details = m_Details
					+ "<IsPresent>"
					+ busCommon.BooleanToString(l_Item.IsPresent)
					+ "</IsPresent>";
			m_Details = m_Details + "<IsLate>"
					+ busCommon.BooleanToString(l_Item.IsLate) + "</IsLate>";
			m_Details = m_Details + "<Remarks>" + TextUtils.htmlEncode(l_Item.Remarks) + "</Remarks>";
			m_Details = m_Details + "</DETAIL>";

		}
		m_Details = m_Details + "</DETAILS>";

		return m_Details;
	}

	/**
	 * The sum starts at zero, so an empty list returns 0. BigDecimal addition keeps the larger
	 * scale, so 10.50 plus 5 gives 15.50.
	 */
	public BigDecimal GetTotalCollection() {

		BigDecimal m_Total;

		m_Total = new BigDecimal("0");
		for (busLoanRegularPaymentItem1 l_Item : this.Loans) {
			m_Total = m_Total.add(l_Item.Collection);
		}

		return m_Total;
	}

	public BigDecimal GetTotalPayment() {

		BigDecimal m_Total;

		m_Total = new BigDecimal("0");
		for (busLoanRegularPaymentItem1 l_Item : this.Loans) {
			m_Total = m_Total.add(l_Item.Payment);
		}

		return m_Total;
	}

	public BigDecimal GetTotalDeposit() {

		BigDecimal m_Total;

		m_Total = new BigDecimal("0");
		for (busLoanRegularPaymentItem1 l_Item : this.Loans) {
			m_Total = m_Total.add(l_Item.Deposit);
		}

		return m_Total;
	}

}
