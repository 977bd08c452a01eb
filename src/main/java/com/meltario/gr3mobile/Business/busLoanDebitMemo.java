/*
 * Holds a loan debit memo header (center code, loan type, cut-off date) and its list of per-client
 * loan entries, and moves that list between XML text, an Android list view and running totals.
 * LoadLoans fills Loans from XML. BuildLoansString writes the list back in the same element
 * layout, so a loaded list can be sent on as it is. The adapter and both total methods read that
 * same Loans list, so a later LoadLoans changes what they see.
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

import static com.meltario.gr3mobile.Business.busCommon.*;

public class busLoanDebitMemo {
    public Long ID;
    public Long CenterCode;
    public Long LoanTypeID;
    public Date CutOffDate;
    /**
     * Created once, in InitializeFields, and then only cleared and refilled in place by this
     * class, so an adapter built on it keeps pointing at the current entries.
     */
    public ArrayList<busLoanDebitMemoItem1> Loans;

    public busLoanDebitMemo() {
        InitializeFields();
    } //EndMethod

    private void InitializeFields() {
        ID = 0L;
        CenterCode = 0L;
        LoanTypeID = 0L;
        // Dates start from a fixed string run through the shared StringToDate converter, the same
        // starting value the other loan classes in this package use.
        CutOffDate = StringToDate("01/01/1900");
        Loans = new ArrayList<busLoanDebitMemoItem1>();
    } //EndMethod

    /**
     * The adapter is handed the Loans list itself rather than a copy of its contents, so its row
     * count follows that list after a reload.
     */
    public ArrayAdapter<busLoanDebitMemoItem1> BuildLoansArrayAdapter(Context p_Context) {
        return new ArrayAdapter<busLoanDebitMemoItem1>(p_Context, android.R.layout.simple_list_item_2, android.R.id.text1, Loans) {
            @Override
            public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
                // super.getView reuses p_ConvertView when one is given and fills text1 from the
                // item's toString; the lines below then overwrite that text.
                View m_View = super.getView(p_Position, p_ConvertView, p_Parent);
                TextView m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
                TextView m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);

                busLoanDebitMemoItem1 m_Loan = Loans.get(p_Position);
                m_Text1.setText(m_Loan.ClientName);
                m_Text2.setText("Due: " + BigDecimalToString(m_Loan.Due) +
                                " - Collection: " + BigDecimalToString(m_Loan.Collection) +
                                " - Payment: " + BigDecimalToString(m_Loan.Payment));
                return m_View;
            } //EndMethod
        }; //EndInnerClass
    } //EndMethod

    /**
     * Each entry starts at a ClientName element, takes the LoanAccount through IsLate elements
     * that follow, and is added when its Remarks element is read. Names match in any letter case,
     * and other elements such as DETAIL are passed over. For example, ClientName, then Due of 5,
     * then Remarks gives one entry with Due 5 and every other field at its default. An entry with
     * no Remarks is never added.
     */
    public void LoadLoans(String p_LoanXML) throws Exception {
        XmlPullParserFactory m_Factory;
        XmlPullParser m_XMLParser;
        busLoanDebitMemoItem1 m_Item = null;
        // Cleared before parsing so old entries never mix with new ones.
        Loans.clear();
        try {
            m_Factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName gives the local name, so a prefixed element still
            // matches the names below.
            m_Factory.setNamespaceAware(true);
            m_XMLParser = m_Factory.newPullParser();
            m_XMLParser.setInput(new StringReader(p_LoanXML));
            while(m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (m_XMLParser.getName().equalsIgnoreCase("ClientName")) {
                        m_Item = new busLoanDebitMemoItem1();
                        m_Item.ClientName = m_XMLParser.nextText();
                    } //EndIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
                        m_Item.LoanAccount = StringToLong(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("Due")) {
                        m_Item.Due = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("Collection")) {
                        m_Item.Collection = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("Payment")) {
                        m_Item.Payment = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("Balance")) {
                        m_Item.Balance = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("IsFlexiLoan")) {
                        m_Item.IsFlexiLoan = StringToBoolean(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("IsPresent")) {
                        m_Item.IsPresent = StringToBoolean(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("IsLate")) {
                        m_Item.IsLate = StringToBoolean(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("Remarks")) {
                        // Remarks is the last element of each loan entry
                        m_Item.Remarks = m_XMLParser.nextText();
                        Loans.add(m_Item);
                    } //EndElseIf
                } //EndIf
                // nextText leaves the parser on the element's end tag, so this single step at the
                // loop's foot serves every branch.
                m_XMLParser.next();
            } //EndWhile
        } //EndTry
        catch (Exception m_Exception) {
            // A failure leaves the list empty rather than half filled, and the caller still gets
            // the original exception.
            Loans.clear();
            throw m_Exception;
        } //EndCatch
    } //EndMethod

    /**
     * Writes one DETAIL per entry inside DETAILS, with ClientName first and Remarks last, the
     * order LoadLoans needs, so the result parses back into the same entries. An empty list gives
     * only the DETAILS open and close tags.
     */
    public String BuildLoansString() {
        String m_Details = "<DETAILS>";
        for (busLoanDebitMemoItem1 l_Item : Loans) {
            m_Details += "<DETAIL>";
            // Only the two free-text fields are escaped; numbers and flags go through the
            // busCommon converters unchanged.
            m_Details += "<ClientName>" + EncodeXmlText(l_Item.ClientName) + "</ClientName>";
            m_Details += "<LoanAccount>" + LongToString(l_Item.LoanAccount) + "</LoanAccount>";
            m_Details += "<Due>" + BigDecimalToString(l_Item.Due) + "</Due>";
            m_Details += "<Collection>" + BigDecimalToString(l_Item.Collection) + "</Collection>";
            m_Details += "<Payment>" + BigDecimalToString(l_Item.Payment) + "</Payment>";
            m_Details += "<Balance>" + BigDecimalToString(l_Item.Balance) + "</Balance>";
            m_Details += "<IsFlexiLoan>" + BooleanToString(l_Item.IsFlexiLoan) + "</IsFlexiLoan>";
            m_Details += "<IsPresent>" + BooleanToString(l_Item.IsPresent) + "</IsPresent>";
            m_Details += "<IsLate>" + BooleanToString(l_Item.IsLate) + "</IsLate>";
            m_Details += "<Remarks>" + EncodeXmlText(l_Item.Remarks) + "</Remarks>";
            m_Details += "</DETAIL>";
        } //EndForEach
        m_Details += "</DETAILS>";
        return m_Details;
    } //EndMethod

    /**
     * "&" is replaced first. Otherwise the "&" in the "&lt;" made for "<" would itself become
     * "&amp;lt;". For example, "A&B<C" becomes "A&amp;B&lt;C". Quotes stay as they are, which
     * element text allows. Null is returned as null.
     */
    private static String EncodeXmlText(String p_Text) {
        if (p_Text == null) {
            return null;
        } //EndIf
        return p_Text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    } //EndMethod

    /**
     * Same layout as BuildLoansString but for a list passed in. Each element is cast to
     * busLoanDebitMemoItem1, so any other type in p_Array throws ClassCastException.
     */
    public static String BuildbusLoanDebitMemoItem1ArrayString(ArrayList<Object> p_Array) {
        String m_Details = "<DETAILS>";
        for (Object l_Object : p_Array) {
            busLoanDebitMemoItem1 l_Item = (busLoanDebitMemoItem1) l_Object;
            m_Details += "<DETAIL>";
            m_Details += "<ClientName>" + EncodeXmlText(l_Item.ClientName) + "</ClientName>";
            m_Details += "<LoanAccount>" + LongToString(l_Item.LoanAccount) + "</LoanAccount>";
            m_Details += "<Due>" + BigDecimalToString(l_Item.Due) + "</Due>";
            m_Details += "<Collection>" + BigDecimalToString(l_Item.Collection) + "</Collection>";
            m_Details += "<Payment>" + BigDecimalToString(l_Item.Payment) + "</Payment>";
            m_Details += "<Balance>" + BigDecimalToString(l_Item.Balance) + "</Balance>";
            m_Details += "<IsFlexiLoan>" + BooleanToString(l_Item.IsFlexiLoan) + "</IsFlexiLoan>";
            m_Details += "<IsPresent>" + BooleanToString(l_Item.IsPresent) + "</IsPresent>";
            m_Details += "<IsLate>" + BooleanToString(l_Item.IsLate) + "</IsLate>";
            m_Details += "<Remarks>" + EncodeXmlText(l_Item.Remarks) + "</Remarks>";
            m_Details += "</DETAIL>";
        } //EndForEach
        m_Details += "</DETAILS>";
        return m_Details;
    } //EndMethod

    /**
     * Starts from zero, so an empty list gives 0. BigDecimal.add keeps the larger scale, so 10.50
     * plus 3 gives 13.50.
     */
    public BigDecimal GetTotalCollection() {
        BigDecimal m_Total = new BigDecimal("0");
        for (busLoanDebitMemoItem1 l_Item: Loans) {
            m_Total = m_Total.add(l_Item.Collection);
        } //EndForEach
        return m_Total;
    } //EndMethod

    /**
     * Same summing as GetTotalCollection, over Payment.
     */
    public BigDecimal GetTotalPayment() {
        BigDecimal m_Total = new BigDecimal("0");
        for (busLoanDebitMemoItem1 l_Item: Loans) {
            m_Total = m_Total.add(l_Item.Payment);
        } //EndForEach
        return m_Total;
    } //EndMethod
} //EndClass
