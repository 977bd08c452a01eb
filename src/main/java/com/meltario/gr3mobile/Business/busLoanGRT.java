/*
 * Holds one loan's pass flag, applied, suggested, approved and loanable amounts, credit score,
 * remarks and finalize state, and fills them from XML. LoadLoanGRT walks every start tag and
 * copies the text of each known element into its field. InitializeFields sets every field to its
 * default, both on construction and when a load fails.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import static com.meltario.gr3mobile.Business.busCommon.*;

public class busLoanGRT {
    public Long LoanAccount;
    public String Client;
    public Boolean IsPassed;
    public BigDecimal AppliedLoanAmount;
    public BigDecimal SuggestedLoanAmount;
    public BigDecimal ApprovedLoanAmount;
    public BigDecimal LoanableAmount;
    public BigDecimal CreditScore;
    public String Remarks;
    public Boolean IsFinalized;
    public Date FinalizeDate;

    public busLoanGRT() {
        InitializeFields();
    } //EndMethod

    /**
     * Public, so callers can also reset an instance before reuse; a successful load never calls
     * it.
     */
    public void InitializeFields() {
        LoanAccount = 0L;
        Client = "";
        IsPassed = false;
        AppliedLoanAmount = new BigDecimal("0");
        SuggestedLoanAmount = new BigDecimal("0");
        ApprovedLoanAmount = new BigDecimal("0");
        LoanableAmount = new BigDecimal("0");
        CreditScore = new BigDecimal("0");
        Remarks = "";
        IsFinalized = false;
        FinalizeDate = StringToDate("01/01/1900");
    } //EndMethod

    /**
     * Only elements present in p_LoanGRTXML overwrite fields. Absent ones keep what they held, and
     * a repeated element leaves its last value. Names match in any letter case at any depth, and
     * unknown elements are skipped.
     */
    public void LoadLoanGRT(String p_LoanGRTXML) throws Exception {
        try {
            XmlPullParserFactory m_Factory;
            XmlPullParser m_XMLParser;
            m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            m_XMLParser = m_Factory.newPullParser();
            m_XMLParser.setInput(new StringReader(p_LoanGRTXML));
            // After nextText in a branch the parser sits on the end tag, which the next() at the
            // bottom steps past.
            while(m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
                        LoanAccount = StringToLong(m_XMLParser.nextText());
                    } //EndIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("Client")) {
                        Client = m_XMLParser.nextText();
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("IsPassed")) {
                        IsPassed = StringToBoolean(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("AppliedLoanAmount")) {
                        AppliedLoanAmount = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("SuggestedLoanAmount")) {
                        SuggestedLoanAmount = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("ApprovedLoanAmount")) {
                        ApprovedLoanAmount = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("LoanableAmount")) {
                        LoanableAmount = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("CreditScore")) {
                        CreditScore = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("Remarks")) {
                        Remarks = m_XMLParser.nextText();
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("IsFinalized")) {
                        IsFinalized = StringToBoolean(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("FinalizeDate")) {
                        // FinalizeDate is read with StringToDate, the converter behind its
                        // default, while busLoanLUV and busLoanPV read their dates with
                        // ISOStringToDate.
                        FinalizeDate = StringToDate(m_XMLParser.nextText());
                    } //EndElseIf
                } //EndIf
                m_XMLParser.next();
            } //EndWhile
        } //EndTry
        catch(Exception p_Exception) {
            // A failed load puts every field back to its default rather than keeping some values
            // from the XML, then rethrows the same exception.
            InitializeFields();
            throw p_Exception;
        } //EndCatch
    } //EndMethod

    /**
     * Sets only the flag; FinalizeDate is left as it is.
     */
    public void SetIsFinalized(Boolean p_IsFinalized) {
        IsFinalized = p_IsFinalized;
    } //EndMethod
} //EndClass
