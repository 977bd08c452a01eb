/*
 * Holds one loan cash-flow record and converts it to and from XML text: header amounts, review
 * flag and dates, and six item lists. LoadLoanCashFlow fills the whole record from one document
 * whose item elements carry D1_ to D6_ prefixes. Each Load method for a single list replaces that
 * list from a document with unprefixed element names, and the matching Build method writes the
 * list back in that same form, wrapped in DETAILS and DETAIL elements. Every parse walks the pull
 * parser's events once, matches element local names case-insensitively at any depth, and appends
 * an item only when its last field arrives. On a parse failure the affected state is reset before
 * the exception is rethrown.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanCashFlow {
    /**
     * Loading sets IsValid from this value, but SetID changes it without touching IsValid.
     */
    public Long ID;
    public Long LoanAccount;
    /**
     * Loaded from XML through busCommon.ISOStringToDate, while the default in InitializeFields
     * comes from busCommon.StringToDate.
     */
    public Date ConductDate;
    public Double CashOnHand;
    public Double AccountsReceivable;
    public Double AccountsPayableOperations;
    public Double AccountsPayableLenders;
    public Double AccountsPayableEquities;
    public Boolean IsReviewed;
    public Date ReviewDate;
    /**
     * Inventory and Equipment hold entries with a single Amount; the four lists below hold entries
     * with daily, weekly and monthly amounts.
     */
    public ArrayList<busLoanCashFlowItem1> Inventory;
    public ArrayList<busLoanCashFlowItem1> Equipment;
    public ArrayList<busLoanCashFlowItem2> BusinessIncome;
    public ArrayList<busLoanCashFlowItem2> HouseholdIncome;
    public ArrayList<busLoanCashFlowItem2> BusinessExpense;
    public ArrayList<busLoanCashFlowItem2> HouseholdExpense;
    /**
     * False until a positive ID element is parsed or SetIsValid is called.
     */
    private Boolean IsValid;

    /**
     * Every field is set before any load, so the lists are empty rather than null and IsValid
     * starts false.
     */
    public busLoanCashFlow () {
        InitializeFields();
    }

    /**
     * Resets every field. The lists are replaced with new objects, so a caller
     * holding a reference to an old list keeps its old contents.
     */
    private void InitializeFields() {
        ID = 0L;
        LoanAccount = 0L;
        IsValid = false;
        ConductDate = busCommon.StringToDate("01/01/1900");
        CashOnHand = 0.0;
        AccountsReceivable = 0.0;
        AccountsPayableOperations = 0.0;
        AccountsPayableLenders = 0.0;
        AccountsPayableEquities = 0.0;
        IsReviewed = false;
        ReviewDate  = busCommon.StringToDate("01/01/1900");
        Inventory = new ArrayList<busLoanCashFlowItem1>();
        Equipment = new ArrayList<busLoanCashFlowItem1>();
        BusinessIncome = new ArrayList<busLoanCashFlowItem2>();
        HouseholdIncome = new ArrayList<busLoanCashFlowItem2>();
        BusinessExpense = new ArrayList<busLoanCashFlowItem2>();
        HouseholdExpense = new ArrayList<busLoanCashFlowItem2>();
    }

    // Escapes XML markup characters in element text; null is passed through unchanged.
    private static String EscapeXmlText(String p_Text) {
        if (p_Text == null) {
            return null;
        }
        // & must be replaced first, otherwise the & in each &lt; and &gt; just produced would be
        // escaped again. For example, "A<B & C" becomes "A&lt;B &amp; C". Quotes are left as they
        // are, because the result is only placed in element text.
        return p_Text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Reads a full record from one XML string into this object, converting each value through
     * busCommon. Header elements overwrite their fields, and prefixed item groups D1 to D6 are
     * routed into Inventory, Equipment, BusinessIncome, HouseholdIncome, BusinessExpense and
     * HouseholdExpense in that order.
     */
    public void LoadLoanCashFlow(String p_LoanCashFlowXML) throws Exception {
        XmlPullParserFactory l_Factory;
        XmlPullParser l_XMLParser;
        // m_Item1 is shared by the D1 and D2 groups, and m_Item2 by D3 to D6. Each group's
        // CashFlowID element must therefore come before its other elements. A Name or amount seen
        // before any CashFlowID reaches a null item and throws, which the catch turns into a full
        // reset.
        busLoanCashFlowItem1 m_Item1 = null;
        busLoanCashFlowItem2 m_Item2 = null;

        try {
            l_Factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName returns the local name without its prefix, so a prefixed
            // element such as x:Name still matches.
            l_Factory.setNamespaceAware(true);
            l_XMLParser = l_Factory.newPullParser();
            l_XMLParser.setInput(new StringReader(p_LoanCashFlowXML));
            // After setInput the parser sits on START_DOCUMENT; the loop checks the current event
            // and advances once at the bottom of each pass.
            while (l_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (l_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    // nextText needs a text-only element, throws if the element has child
                    // elements, and leaves the parser on the matching END_TAG.
                    if (l_XMLParser.getName().equalsIgnoreCase("ID")) {
                        ID = busCommon.StringToLong(l_XMLParser.nextText());
                        // For example, a value of 15 gives true, while 0 or a negative number
                        // gives false. A later ID element in the same document re-evaluates both
                        // fields.
                        IsValid = ID > 0;
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
                        LoanAccount = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("ConductDate")) {
                        ConductDate = busCommon.ISOStringToDate(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("CashOnHand")) {
                        CashOnHand = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("AccountsReceivable")) {
                        AccountsReceivable = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("AccountsPayableOperations")) {
                        AccountsPayableOperations = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("AccountsPayableLenders")) {
                        AccountsPayableLenders = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("AccountsPayableEquities")) {
                        AccountsPayableEquities = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("IsReviewed")) {
                        IsReviewed = busCommon.StringToBoolean(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("ReviewDate")) {
                        ReviewDate = busCommon.ISOStringToDate(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D1_CashFlowID")) {
                        m_Item1 = new busLoanCashFlowItem1();
                        m_Item1.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D1_Name")) {
                        m_Item1.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D1_Amount")) {
                        m_Item1.Amount = busCommon.StringToDouble(l_XMLParser.nextText());
                        // An item is added only here, when its Amount arrives. An item whose
                        // D1_Amount is missing is never added and is dropped when the next
                        // CashFlowID replaces it.
                        Inventory.add(m_Item1);
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D2_CashFlowID")) {
                        // D2 elements follow the D1 pattern but add to Equipment.
                        m_Item1 = new busLoanCashFlowItem1();
                        m_Item1.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D2_Name")) {
                        m_Item1.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D2_Amount")) {
                        m_Item1.Amount = busCommon.StringToDouble(l_XMLParser.nextText());
                        Equipment.add(m_Item1);
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D3_CashFlowID")) {
                        // D3 elements build BusinessIncome entries and are committed on
                        // MonthlyAmount. A Daily or Weekly amount that comes after MonthlyAmount
                        // changes an item that is already in the list.
                        m_Item2 = new busLoanCashFlowItem2();
                        m_Item2.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D3_Name")) {
                        m_Item2.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D3_DailyAmount")) {
                        m_Item2.DailyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D3_WeeklyAmount")) {
                        m_Item2.WeeklyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D3_MonthlyAmount")) {
                        m_Item2.MonthlyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                        // The same object stays in m_Item2 until the next CashFlowID, so the list
                        // holds a reference, not a snapshot.
                        BusinessIncome.add(m_Item2);
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D4_CashFlowID")) {
                        // D4 elements follow the D3 pattern but add to HouseholdIncome.
                        m_Item2 = new busLoanCashFlowItem2();
                        m_Item2.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D4_Name")) {
                        m_Item2.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D4_DailyAmount")) {
                        m_Item2.DailyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D4_WeeklyAmount")) {
                        m_Item2.WeeklyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D4_MonthlyAmount")) {
                        m_Item2.MonthlyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                        HouseholdIncome.add(m_Item2);
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D5_CashFlowID")) {
                        // D5 elements follow the D3 pattern but add to BusinessExpense.
                        m_Item2 = new busLoanCashFlowItem2();
                        m_Item2.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D5_Name")) {
                        m_Item2.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D5_DailyAmount")) {
                        m_Item2.DailyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D5_WeeklyAmount")) {
                        m_Item2.WeeklyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D5_MonthlyAmount")) {
                        m_Item2.MonthlyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                        BusinessExpense.add(m_Item2);
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D6_CashFlowID")) {
                        // D6 elements follow the D3 pattern but add to HouseholdExpense.
                        m_Item2 = new busLoanCashFlowItem2();
                        m_Item2.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D6_Name")) {
                        m_Item2.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D6_DailyAmount")) {
                        m_Item2.DailyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D6_WeeklyAmount")) {
                        m_Item2.WeeklyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("D6_MonthlyAmount")) {
                        m_Item2.MonthlyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                        HouseholdExpense.add(m_Item2);
                    }
                }
                // Runs for every event, matched or not. After nextText this steps past the END_TAG
                // it left the parser on.
                l_XMLParser.next();
            }
        }

        catch (Exception l_Exception) {
            // Resets every field, including lists filled before the failure, then rethrows.
            InitializeFields();
            // The original exception reaches the caller, but the object now holds only defaults.
            throw l_Exception;
        }
    }

    /**
     * Replaces Inventory with the items in an XML string whose element names have no prefix, the
     * form BuildInventoryString writes. Wrapper elements such as DETAILS and DETAIL match no
     * branch and are skipped. Only Inventory is touched; the header fields and other lists keep
     * their values.
     */
    public void LoadInventory(String p_InventoryXML) throws Exception {
        busLoanCashFlowItem1 m_Item = null;
        XmlPullParserFactory l_Factory;
        XmlPullParser l_XMLParser;

        // Clearing first makes a reload replace the list instead of appending to it.
        Inventory.clear();
        try {
            l_Factory = XmlPullParserFactory.newInstance();
            l_Factory.setNamespaceAware(true);
            l_XMLParser = l_Factory.newPullParser();
            l_XMLParser.setInput(new StringReader(p_InventoryXML));
            while (l_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (l_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    // A CashFlowID element must open each item; a Name or Amount before the first
                    // one reaches the null m_Item and throws.
                    if (l_XMLParser.getName().equalsIgnoreCase("CashFlowID")) {
                        m_Item = new busLoanCashFlowItem1();
                        m_Item.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("Name")) {
                        m_Item.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("Amount")) {
                        m_Item.Amount = busCommon.StringToDouble(l_XMLParser.nextText());
                        // Trace of one DETAIL holding CashFlowID, Name and Amount in that order:
                        // CashFlowID creates the item, Name fills it, and Amount fills it and adds
                        // it, leaving a list of size 1. Without the Amount element the list would
                        // stay at 0.
                        Inventory.add(m_Item);
                    }
                }
                l_XMLParser.next();
            }
        }
        catch (Exception l_Exception) {
            // Items added before the failure are dropped, so the list is never left half loaded.
            Inventory.clear();
            throw l_Exception;
        }
    }

    /**
     * Same steps as LoadInventory, applied to Equipment.
     */
    public void LoadEquipment(String p_EquipmentXML) throws Exception {
        busLoanCashFlowItem1 m_Item = null;
        XmlPullParserFactory l_Factory;
        XmlPullParser l_XMLParser;

        Equipment.clear();
        try {
            l_Factory = XmlPullParserFactory.newInstance();
            l_Factory.setNamespaceAware(true);
            l_XMLParser = l_Factory.newPullParser();
            l_XMLParser.setInput(new StringReader(p_EquipmentXML));
            while (l_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (l_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (l_XMLParser.getName().equalsIgnoreCase("CashFlowID")) {
                        m_Item = new busLoanCashFlowItem1();
                        m_Item.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("Name")) {
                        m_Item.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("Amount")) {
                        m_Item.Amount = busCommon.StringToDouble(l_XMLParser.nextText());
                        Equipment.add(m_Item);
                    }
                }
                l_XMLParser.next();
            }
        }
        catch (Exception l_Exception) {
            Equipment.clear();
            throw l_Exception;
        }
    }

    /**
     * Replaces BusinessIncome with items from unprefixed XML, the form BuildBusinessIncomeString
     * writes. Each item opens on CashFlowID and is added on MonthlyAmount, so DailyAmount and
     * WeeklyAmount must come between them to be part of that item when it is added.
     */
    public void LoadBusinessIncome(String p_BusinessIncomeXML) throws Exception {
        busLoanCashFlowItem2 m_Item = null;
        XmlPullParserFactory l_Factory;
        XmlPullParser l_XMLParser;

        // Clearing first makes a reload replace the list instead of appending to it.
        BusinessIncome.clear();
        try {
            l_Factory = XmlPullParserFactory.newInstance();
            l_Factory.setNamespaceAware(true);
            l_XMLParser = l_Factory.newPullParser();
            l_XMLParser.setInput(new StringReader(p_BusinessIncomeXML));
            while (l_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (l_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (l_XMLParser.getName().equalsIgnoreCase("CashFlowID")) {
                        m_Item = new busLoanCashFlowItem2();
                        m_Item.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("Name")) {
                        m_Item.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("DailyAmount")) {
                        m_Item.DailyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("WeeklyAmount")) {
                        m_Item.WeeklyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("MonthlyAmount")) {
                        m_Item.MonthlyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                        BusinessIncome.add(m_Item);
                    }
                }
                l_XMLParser.next();
            }
        }
        catch (Exception l_Exception) {
            // Items added before the failure are dropped along with the rest of the list.
            BusinessIncome.clear();
            throw l_Exception;
        }
    }

    /**
     * Same steps as LoadBusinessIncome, applied to HouseholdIncome.
     */
    public void LoadHouseholdIncome(String p_HouseholdIncomeXML) throws Exception {
        busLoanCashFlowItem2 m_Item = null;
        XmlPullParserFactory l_Factory;
        XmlPullParser l_XMLParser;

        HouseholdIncome.clear();
        try {
            l_Factory = XmlPullParserFactory.newInstance();
            l_Factory.setNamespaceAware(true);
            l_XMLParser = l_Factory.newPullParser();
            l_XMLParser.setInput(new StringReader(p_HouseholdIncomeXML));
            while (l_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (l_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (l_XMLParser.getName().equalsIgnoreCase("CashFlowID")) {
                        m_Item = new busLoanCashFlowItem2();
                        m_Item.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("Name")) {
                        m_Item.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("DailyAmount")) {
                        m_Item.DailyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("WeeklyAmount")) {
                        m_Item.WeeklyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("MonthlyAmount")) {
                        m_Item.MonthlyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                        HouseholdIncome.add(m_Item);
                    }
                }
                l_XMLParser.next();
            }
        }
        catch (Exception l_Exception) {
            HouseholdIncome.clear();
            throw l_Exception;
        }
    }

    /**
     * Same steps as LoadBusinessIncome, applied to BusinessExpense.
     */
    public void LoadBusinessExpense(String p_BusinessExpenseXML) throws Exception {
        busLoanCashFlowItem2 m_Item = null;
        XmlPullParserFactory l_Factory;
        XmlPullParser l_XMLParser;

        BusinessExpense.clear();
        try {
            l_Factory = XmlPullParserFactory.newInstance();
            l_Factory.setNamespaceAware(true);
            l_XMLParser = l_Factory.newPullParser();
            l_XMLParser.setInput(new StringReader(p_BusinessExpenseXML));
            while (l_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (l_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (l_XMLParser.getName().equalsIgnoreCase("CashFlowID")) {
                        m_Item = new busLoanCashFlowItem2();
                        m_Item.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("Name")) {
                        m_Item.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("DailyAmount")) {
                        m_Item.DailyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("WeeklyAmount")) {
                        m_Item.WeeklyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("MonthlyAmount")) {
                        m_Item.MonthlyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                        BusinessExpense.add(m_Item);
                    }
                }
                l_XMLParser.next();
            }
        }
        catch (Exception l_Exception) {
            BusinessExpense.clear();
            throw l_Exception;
        }
    }

    /**
     * Same steps as LoadBusinessIncome, applied to HouseholdExpense.
     */
    public void LoadHouseholdExpense(String p_HouseholdExpenseXML) throws Exception {
        busLoanCashFlowItem2 m_Item = null;
        XmlPullParserFactory l_Factory;
        XmlPullParser l_XMLParser;

        HouseholdExpense.clear();
        try {
            l_Factory = XmlPullParserFactory.newInstance();
            l_Factory.setNamespaceAware(true);
            l_XMLParser = l_Factory.newPullParser();
            l_XMLParser.setInput(new StringReader(p_HouseholdExpenseXML));
            while (l_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (l_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (l_XMLParser.getName().equalsIgnoreCase("CashFlowID")) {
                        m_Item = new busLoanCashFlowItem2();
                        m_Item.CashFlowID = busCommon.StringToLong(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("Name")) {
                        m_Item.Name = l_XMLParser.nextText();
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("DailyAmount")) {
                        m_Item.DailyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("WeeklyAmount")) {
                        m_Item.WeeklyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                    }

                    else if (l_XMLParser.getName().equalsIgnoreCase("MonthlyAmount")) {
                        m_Item.MonthlyAmount = busCommon.StringToDouble(l_XMLParser.nextText());
                        HouseholdExpense.add(m_Item);
                    }
                }
                l_XMLParser.next();
            }
        }
        catch (Exception l_Exception) {
            HouseholdExpense.clear();
            throw l_Exception;
        }
    }

    /**
     * Writes Inventory in the element layout LoadInventory reads, one DETAIL per item in list
     * order. An empty list gives just the opening and closing DETAILS tags.
     */
    public String BuildInventoryString() {
        String m_Details = "<DETAILS>";

        for (busLoanCashFlowItem1 l_Item : Inventory) {
            m_Details += "<DETAIL>";
            m_Details += "<CashFlowID>" + busCommon.LongToString(l_Item.CashFlowID) + "</CashFlowID>";
            // Name is the only free text, so it alone is escaped. The numbers are formatted by
            // busCommon. A null Name comes out as the text null through string concatenation.
            m_Details += "<Name>" + EscapeXmlText(l_Item.Name) + "</Name>";
            m_Details += "<Amount>" + busCommon.DoubleToString(l_Item.Amount) + "</Amount>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";
        return m_Details;
    }

    /**
     * Writes Equipment in the layout LoadEquipment reads, one DETAIL per item in list order.
     */
    public String BuildEquipmentString() {
        String m_Details = "<DETAILS>";

        for (busLoanCashFlowItem1 l_Item : Equipment) {
            m_Details += "<DETAIL>";
            m_Details += "<CashFlowID>" + busCommon.LongToString(l_Item.CashFlowID) + "</CashFlowID>";
            m_Details += "<Name>" + EscapeXmlText(l_Item.Name) + "</Name>";
            m_Details += "<Amount>" + busCommon.DoubleToString(l_Item.Amount) + "</Amount>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";
        return m_Details;
    }

    /**
     * Writes BusinessIncome in the layout LoadBusinessIncome reads. Its three amounts are written
     * before the closing DETAIL tag, so MonthlyAmount, which commits an item on load, comes last.
     */
    public String BuildBusinessIncomeString() {
        String m_Details = "<DETAILS>";

        for (busLoanCashFlowItem2 l_Item : BusinessIncome) {
            m_Details += "<DETAIL>";
            m_Details += "<CashFlowID>" + busCommon.LongToString(l_Item.CashFlowID) + "</CashFlowID>";
            m_Details += "<Name>" + EscapeXmlText(l_Item.Name) + "</Name>";
            m_Details += "<DailyAmount>" + busCommon.DoubleToString(l_Item.DailyAmount) + "</DailyAmount>";
            m_Details += "<WeeklyAmount>" + busCommon.DoubleToString(l_Item.WeeklyAmount) + "</WeeklyAmount>";
            m_Details += "<MonthlyAmount>" + busCommon.DoubleToString(l_Item.MonthlyAmount) + "</MonthlyAmount>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";
        return m_Details;
    }

    /**
     * Writes HouseholdIncome in the same layout as BuildBusinessIncomeString.
     */
    public String BuildHouseholdIncomeString() {
        String m_Details = "<DETAILS>";

        for (busLoanCashFlowItem2 l_Item : HouseholdIncome) {
            m_Details += "<DETAIL>";
            m_Details += "<CashFlowID>" + busCommon.LongToString(l_Item.CashFlowID) + "</CashFlowID>";
            m_Details += "<Name>" + EscapeXmlText(l_Item.Name) + "</Name>";
            m_Details += "<DailyAmount>" + busCommon.DoubleToString(l_Item.DailyAmount) + "</DailyAmount>";
            m_Details += "<WeeklyAmount>" + busCommon.DoubleToString(l_Item.WeeklyAmount) + "</WeeklyAmount>";
            m_Details += "<MonthlyAmount>" + busCommon.DoubleToString(l_Item.MonthlyAmount) + "</MonthlyAmount>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";
        return m_Details;
    }

    /**
     * Writes BusinessExpense in the same layout as BuildBusinessIncomeString.
     */
    public String BuildBusinessExpenseString() {
        String m_Details = "<DETAILS>";

        for (busLoanCashFlowItem2 l_Item : BusinessExpense) {
            m_Details += "<DETAIL>";
            m_Details += "<CashFlowID>" + busCommon.LongToString(l_Item.CashFlowID) + "</CashFlowID>";
            m_Details += "<Name>" + EscapeXmlText(l_Item.Name) + "</Name>";
            m_Details += "<DailyAmount>" + busCommon.DoubleToString(l_Item.DailyAmount) + "</DailyAmount>";
            m_Details += "<WeeklyAmount>" + busCommon.DoubleToString(l_Item.WeeklyAmount) + "</WeeklyAmount>";
            m_Details += "<MonthlyAmount>" + busCommon.DoubleToString(l_Item.MonthlyAmount) + "</MonthlyAmount>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";
        return m_Details;
    }

    /**
     * Writes HouseholdExpense in the same layout as BuildBusinessIncomeString.
     */
    public String BuildHouseholdExpenseString() {
        String m_Details = "<DETAILS>";

        for (busLoanCashFlowItem2 l_Item : HouseholdExpense) {
            m_Details += "<DETAIL>";
            m_Details += "<CashFlowID>" + busCommon.LongToString(l_Item.CashFlowID) + "</CashFlowID>";
            m_Details += "<Name>" + EscapeXmlText(l_Item.Name) + "</Name>";
            m_Details += "<DailyAmount>" + busCommon.DoubleToString(l_Item.DailyAmount) + "</DailyAmount>";
            m_Details += "<WeeklyAmount>" + busCommon.DoubleToString(l_Item.WeeklyAmount) + "</WeeklyAmount>";
            m_Details += "<MonthlyAmount>" + busCommon.DoubleToString(l_Item.MonthlyAmount) + "</MonthlyAmount>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";
        return m_Details;
    }

    /**
     * Builds the same text as BuildInventoryString for a list held outside this object. Every
     * element must be a busLoanCashFlowItem1, because the cast throws ClassCastException for any
     * other type.
     */
    public static String BuildbusLoanCashFlowItem1ArrayString(ArrayList<Object> p_Array) {
        String m_Details = "<DETAILS>";
        busLoanCashFlowItem1 l_Item;

        for (Object l_Object : p_Array) {
            // A null element passes the cast but then throws when its fields are read.
            l_Item = ((busLoanCashFlowItem1) l_Object);
            m_Details += "<DETAIL>";
            m_Details += "<CashFlowID>" + busCommon.LongToString(l_Item.CashFlowID) + "</CashFlowID>";
            m_Details += "<Name>" + EscapeXmlText(l_Item.Name) + "</Name>";
            m_Details += "<Amount>" + busCommon.DoubleToString(l_Item.Amount) + "</Amount>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";
        return m_Details;
    }

    /**
     * Builds the same text as BuildBusinessIncomeString for a list held outside this object. Every
     * element must be a busLoanCashFlowItem2, or the cast below throws.
     */
    public static String BuildbusLoanCashFlowItem2ArrayString(ArrayList<Object> p_Array) {
        String m_Details = "<DETAILS>";
        busLoanCashFlowItem2 l_Item;

        for (Object l_Object : p_Array) {
            l_Item = ((busLoanCashFlowItem2) l_Object);
            m_Details += "<DETAIL>";
            m_Details += "<CashFlowID>" + busCommon.LongToString(l_Item.CashFlowID) + "</CashFlowID>";
            m_Details += "<Name>" + EscapeXmlText(l_Item.Name) + "</Name>";
            m_Details += "<DailyAmount>" + busCommon.DoubleToString(l_Item.DailyAmount) + "</DailyAmount>";
            m_Details += "<WeeklyAmount>" + busCommon.DoubleToString(l_Item.WeeklyAmount) + "</WeeklyAmount>";
            m_Details += "<MonthlyAmount>" + busCommon.DoubleToString(l_Item.MonthlyAmount) + "</MonthlyAmount>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";
        return m_Details;
    }

    /**
     * Returns false until a positive ID has been parsed or SetIsValid has been called.
     */
    public Boolean IsValid() {
        return IsValid;
    }

    public void SetID(long p_ID) {
        // IsValid is left as it was, so SetID(5) on a fresh object still reports false until
        // SetIsValid(true) is called.
        ID = p_ID;
    }

    public void SetIsReviewed(Boolean p_IsReviewed) {
        IsReviewed = p_IsReviewed;
    }

    public void SetIsValid(Boolean p_IsValid) {
        // Overrides the value derived from ID. A later LoadLoanCashFlow reading an ID element sets
        // it again, and a failed load resets it to false.
        IsValid = p_IsValid;
    }
}
