/*
 * Holds one loan's amount, proposal amount, amount utilized, remarks, and who conducted it and
 * when, loaded from XML. LoadLoanLUV copies each known element's text into its field. IsValid is
 * decided only by the ConductedBy element, and SetIsValid can override it afterwards.
 * InitializeFields gives the defaults on construction and again when a load fails.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import static com.meltario.gr3mobile.Business.busCommon.*;

public class busLoanLUV {
    public Long LoanAccount;
    public String Client;
    public String LoanName;
    public BigDecimal LoanAmount;
    public BigDecimal ProposalAmount;
    public BigDecimal AmountUtilized;
    public String Remarks;
    public Date ConductDate;
    public String ConductedBy;
    /**
     * Private with its own getter and setter; false until a non-empty ConductedBy is loaded or
     * SetIsValid is called.
     */
    private Boolean IsValid;

    public busLoanLUV() {
        InitializeFields();
    } //EndConstructor

    public void InitializeFields() {
        LoanAccount = 0L;
        Client = "";
        LoanName = "";
        LoanAmount = new BigDecimal("0");
        ProposalAmount = new BigDecimal("0");
        AmountUtilized = new BigDecimal("0");
        Remarks = "";
        ConductDate = StringToDate("01/01/1900");
        ConductedBy = "";
        IsValid = false;
    } //EndMethod

    /**
     * Only elements present overwrite fields, matched in any letter case. Nothing is reset first,
     * so a second load on the same instance keeps values the new XML lacks, including a true
     * IsValid when ConductedBy is absent.
     */
    public void LoadLoanLUV(String p_LoanLUVXML) throws Exception {
        XmlPullParserFactory m_Factory;
        XmlPullParser m_XMLParser;
        try {
            m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            m_XMLParser = m_Factory.newPullParser();
            m_XMLParser.setInput(new StringReader(p_LoanLUVXML));
            while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
                        LoanAccount = StringToLong(m_XMLParser.nextText());
                    } //EndIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("Client")) {
                        Client = m_XMLParser.nextText();
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("LoanName")) {
                        LoanName = m_XMLParser.nextText();
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("LoanAmount")) {
                        LoanAmount = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("ProposalAmount")) {
                        ProposalAmount = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("AmountUtilized")) {
                        AmountUtilized = StringToBigDecimal(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("Remarks")) {
                        Remarks = m_XMLParser.nextText();
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("ConductDate")) {
                        // ConductDate uses ISOStringToDate, a different converter from the
                        // StringToDate that built its default.
                        ConductDate = ISOStringToDate(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("ConductedBy")) {
                        ConductedBy = m_XMLParser.nextText();
                        // nextText gives an empty string for an empty element, so an empty
                        // ConductedBy leaves IsValid false and any text sets it true.
                        IsValid = (!"".equals(ConductedBy));
                    } //EndElseIf
                } //EndIf
                m_XMLParser.next();
            } //EndWhile
        } //EndTry
        catch(Exception p_Exception) {
            // Resets every field, IsValid included, before rethrowing, so a failed load never
            // leaves a mix.
            InitializeFields();
            throw p_Exception;
        } //EndCatch
    } //EndMethod

    public void SetIsValid(Boolean p_IsValid) {
        IsValid = p_IsValid;
    } //EndMethod

    public Boolean IsValid() {
        return IsValid;
    } //EndMethod
} //EndClass
