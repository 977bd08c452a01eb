/*
 * Holds one loan requirement's status for a loan account, loaded from XML, with a private IsValid
 * flag that records whether a Status element was read. InitializeFields gives the defaults on
 * construction and again after a failed load.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import static com.meltario.gr3mobile.Business.busCommon.*;

public class busLoanOthers {
    public Long LoanAccount;
    public Long LoanRequirementID;
    public Boolean Status;
    private Boolean IsValid;

    public busLoanOthers() {
        InitializeFields();
    } //EndMethod

    private void InitializeFields() {
        LoanAccount = 0L;
        LoanRequirementID = 0L;
        Status = false;
        IsValid = false;
    } //EndMethod

    public Boolean IsValid() {
        return IsValid;
    } //EndMethod

    /**
     * Copies LoanAccount, LoanRequirementID and Status from any depth, matching names in any
     * letter case; absent elements leave their fields as they were.
     */
    public void LoadLoanOthers(String p_LoanOthersXML) throws Exception {
        try {
            XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
            m_XMLParser.setInput(new StringReader(p_LoanOthersXML));
            while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
                        LoanAccount = StringToLong(m_XMLParser.nextText());
                    } //EndIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("LoanRequirementID")) {
                        LoanRequirementID = StringToLong(m_XMLParser.nextText());
                    } //EndElseIf
                    else if (m_XMLParser.getName().equalsIgnoreCase("Status")) {
                        Status = StringToBoolean(m_XMLParser.nextText());
                        // Set true whenever a Status element is read, whatever its value, so
                        // Status false with IsValid true means a false value was loaded.
                        IsValid = true;
                    } //EndElseIf
                } //EndIf
                m_XMLParser.next();
            } //EndWhile
        } //EndTry
        catch(Exception p_Exception) {
            // Resets everything, IsValid back to false, then rethrows the same exception.
            InitializeFields();
            throw p_Exception;
        } //EndCatch
    } //EndMethod

    public void SetIsValid(Boolean p_IsValid) {
        IsValid = p_IsValid;
    } //EndMethod
} //EndClass
