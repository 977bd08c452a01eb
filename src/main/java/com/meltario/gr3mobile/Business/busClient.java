/*
 * Holds one client's personal, address and family data in public fields, fills them from XML with
 * a pull parser, and writes sibling and child lists back out as XML detail strings. Construction
 * calls InitializeFields, which sets every field to a default: zero, an empty string, the
 * 01/01/1900 date or a new empty list. LoadClient reads one flat document in which D2_ and D3_ tag
 * groups build sibling and child entries. LoadSiblings and LoadChildren each replace one list from
 * a separate document. IsValid becomes true only when an r6 tag is read, or through SetIsValid.
 */
package com.meltario.gr3mobile.Business;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busClient {

    //----------------------------------DATA SECTION---------------------------------------//
    public Long ClientID;
    public Long GroupCode;
    public String FirstName;
    public String MiddleName;
    public String LastName;
    public String MaidenName;
    public Date BirthDate;
    public Long Gender;
    public Long MaritalStatus;
    public Long Citizenship;
    public String HomeAddress1;
    /**
     * Unlike HomeAddress1, this is numeric and is parsed with busCommon.StringToLong.
     */
    public Long HomeAddress2;
    public String HomeAddress2Code;
    public String HomeAddressContact;
    public Date HomeAddressSince;
    /**
     * C1 to C7 are filled from the tags c1 to c7, which are matched ignoring case.
     */
    public Long C1;
    public Long C2;
    public Long C3;
    public Long C4;
    public Long C5;
    public Long C6;
    public Long C7;
    /**
     * R1 to R6 come from the tags r1 to r6; only R3 is parsed as a number.
     */
    public String R1;
    public String R2;
    public Long R3;
    public String R4;
    public String R5;
    public String R6;
    /**
     * Filled from the D1_ID tag, not from a tag named ClientFamilyID.
     */
    public Long ClientFamilyID;
    public String FathersName;
    public Date FathersBirthDate;
    public String MothersName;
    public Date MothersBirthDate;
    public String SpousesName;
    public Date SpousesBirthDate;
    /**
     * LoadClient appends to this list from D2_ tag groups; LoadSiblings replaces its contents
     * instead.
     */
    public ArrayList<busClientItem1> Siblings;
    /**
     * LoadClient appends to this list from D3_ tag groups; LoadChildren replaces its contents
     * instead.
     */
    public ArrayList<busClientItem1> Children;
    //-------------------------------END DATA SECTION-------------------------------------//

    //---------------------------------CODE SECTION--------------------------------------//

    //-----------------------------BEGIN INTERNAL ROUTINES-------------------------------//

    //-------------------------------BEGIN CONSTRUCT/DESTRUCT----------------------------//
    public busClient() {
        // Every field, including both lists, gets a value here, so none of them is null before a
        // load.
        InitializeFields();
    }//constructor

    /**
     * LoadClient's catch also calls this, so a failed parse does not leave part of a document in
     * the fields. The lists are replaced with new ArrayList objects, so a caller still holding the
     * old list keeps its old contents.
     */
    private void InitializeFields(){
        ClientID = 0L;
        GroupCode = 0L;
        FirstName = "";
        MiddleName = "";
        LastName = "";
        MaidenName = "";
        // Dates default to what busCommon.StringToDate returns for "01/01/1900", not to null.
        BirthDate = busCommon.StringToDate("01/01/1900");
        Gender = 0L;
        MaritalStatus = 0L;
        Citizenship = 0L;
        HomeAddress1 = "";
        HomeAddress2 = 0L;
        HomeAddress2Code = "";
        HomeAddressContact = "";
        HomeAddressSince = busCommon.StringToDate("01/01/1900");
        C1 = 0L;
        C2 = 0L;
        C3 = 0L;
        C4 = 0L;
        C5 = 0L;
        C6 = 0L;
        C7 = 0L;
        R1 = "";
        R2 = "";
        R3 = 0L;
        R4 = "";
        R5 = "";
        R6 = "";
        ClientFamilyID = 0L;
        FathersName = "";
        FathersBirthDate = busCommon.StringToDate("01/01/1900");
        MothersName = "";
        MothersBirthDate = busCommon.StringToDate("01/01/1900");
        SpousesName = "";
        SpousesBirthDate = busCommon.StringToDate("01/01/1900");
        // The IsValid field has no initializer, so this assignment is what keeps it from being
        // null after construction.
        IsValid = false;
        Siblings = new ArrayList<busClientItem1>();
        Children = new ArrayList<busClientItem1>();
    }

    //-------------------------------END CONSTRUCT/DESTRUCT------------------------------//

    //------------------------------BEGIN PROPERTIES-------------------------------------//
    private Boolean IsValid;
    /**
     * The getter shares its name with the private field, which Java allows because fields and
     * methods have separate namespaces.
     */
    public Boolean IsValid() {return IsValid;}
    //------------------------------END PROPERTIES---------------------------------------//
    //-------------------------------BEGIN DATA ACCESS-----------------------------------//
    public void LoadClient(String p_ClientXML)throws Exception{
        // Holds the sibling or child entry being built across several tags. It stays null until a
        // D2_ClientFamilyID or D3_ClientFamilyID tag is seen, so a D2_Name tag before that throws
        // a NullPointerException, and the catch handles it.
        busClientItem1 m_Item1 = null;

        // Fields are not cleared before parsing. Any tag missing from this document keeps its
        // value from an earlier load, and the sibling and child lists grow rather than restart.
        try {
            XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name without any prefix, so
            // the tag comparisons below ignore namespaces.
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
            m_XMLParser.setInput(new StringReader(p_ClientXML));

            // The parser starts on START_DOCUMENT, and the next() at the end of the loop body
            // moves it forward one event at a time. Only START_TAG events are examined.
            while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {

                if(m_XMLParser.getEventType() == XmlPullParser.START_TAG){
                    // Each branch reads the element's text with nextText. That call needs
                    // text-only content, throws otherwise, and leaves the parser on the matching
                    // end tag. Unknown tags, including wrapper elements, fall through and are
                    // skipped.
                    if (m_XMLParser.getName().equalsIgnoreCase("ClientID")) {
                        ClientID = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("GroupCode")) {
                        GroupCode = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("FirstName")) {
                        FirstName = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("MiddleName")) {
                        MiddleName = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("LastName")) {
                        LastName = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("MaidenName")) {
                        MaidenName = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("BirthDate")) {
                        // Dates in this document are parsed with ISOStringToDate, whereas
                        // LoadSiblings and LoadChildren use StringToDate.
                        BirthDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("Gender")) {
                        Gender = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("MaritalStatus")) {
                        MaritalStatus = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("Citizenship")) {
                        Citizenship = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("HomeAddress1")) {
                        HomeAddress1 = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("HomeAddress2")) {
                        HomeAddress2 = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("HomeAddress2Code")) {
                        HomeAddress2Code = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("HomeAddressContact")) {
                        HomeAddressContact = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("HomeAddressSince")) {
                        HomeAddressSince = busCommon.ISOStringToDate(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("c1")) {
                        C1 = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("c2")) {
                        C2 = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("c3")) {
                        C3 = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("c4")) {
                        C4 = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("c5")) {
                        C5 = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("c6")) {
                        C6 = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("c7")) {
                        C7 = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("r1")) {
                        R1 = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("r2")) {
                        R2 = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("r3")) {
                        R3 = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("r4")) {
                        R4 = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("r5")) {
                        R5 = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("r6")) {
                        R6 = m_XMLParser.nextText();
                        // This is the only place LoadClient sets IsValid. A document without an r6
                        // tag leaves the flag as it was: false after construction, or whatever an
                        // earlier load or SetIsValid set.
                        IsValid = true;
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D1_ID")) {
                        ClientFamilyID = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D1_FathersName")) {
                        FathersName = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D1_FathersBirthDate")) {
                        FathersBirthDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D1_MothersName")) {
                        MothersName = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D1_MothersBirthDate")) {
                        MothersBirthDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D1_SpousesName")) {
                        SpousesName = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D1_SpousesBirthDate")) {
                        SpousesBirthDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D2_ClientFamilyID")) {
                        // A D2_ClientFamilyID tag starts a new sibling entry, and the entry is
                        // added only at D2_Birthdate. For example, the sequence ID, Name, Gender,
                        // Birthdate adds one sibling. An entry with no Birthdate tag is never
                        // added, and Name or Gender tags after Birthdate change the entry already
                        // in the list.
                        m_Item1 = new busClientItem1();
                        m_Item1.ClientFamilyID = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D2_Name")) {
                        m_Item1.Name = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D2_Gender")) {
                        m_Item1.Gender = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D2_Birthdate")) {
                        // The tag is written "Birthdate" here, but equalsIgnoreCase also matches
                        // "BirthDate".
                        m_Item1.BirthDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
                        Siblings.add(m_Item1);
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D3_ClientFamilyID")) {
                        // D3_ groups follow the same start-at-ID, add-at-Birthdate pattern as D2_,
                        // but the entries go into Children.
                        m_Item1 = new busClientItem1();
                        m_Item1.ClientFamilyID = busCommon.StringToLong(m_XMLParser.nextText());
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D3_Name")) {
                        m_Item1.Name = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D3_Gender")) {
                        m_Item1.Gender = m_XMLParser.nextText();
                    }else if (m_XMLParser.getName().equalsIgnoreCase("D3_Birthdate")) {
                        m_Item1.BirthDate = busCommon.ISOStringToDate(m_XMLParser.nextText());
                        Children.add(m_Item1);
                    }
                }//if(m_XMLParser.getEventType() == XmlPullParser.START_TAG)

                // After nextText the parser sits on an end tag, so this call moves past it.
                // Without this call the loop would never reach END_DOCUMENT.
                m_XMLParser.next();
            }//while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)

        }catch(Exception e){
            // Resets every field, including IsValid and both lists, and then rethrows the same
            // exception so the caller still sees why parsing failed.
            InitializeFields();
            throw e;
        }

    }//LoadClient(String p_ClientXML)

    /**
     * Reads a separate document with unprefixed tags: ClientFamilyID, Name, Gender and Birthdate
     * for each entry. These match what BuildSiblingString writes, because BirthDate equals
     * Birthdate when case is ignored and the DETAILS and DETAIL wrappers are skipped. No other
     * client field is touched.
     */
    public void LoadSiblings(String p_SiblingsXML)throws Exception{
        // The list is cleared before parsing, so this load replaces the siblings rather than
        // appending to them.
        Siblings.clear();
        busClientItem1 m_Item = null;

        try {
            XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
            m_XMLParser.setInput(new StringReader(p_SiblingsXML));

            while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if(m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (m_XMLParser.getName().equalsIgnoreCase("ClientFamilyID")) {
                        m_Item = new busClientItem1();
                        m_Item.ClientFamilyID = busCommon.StringToLong(m_XMLParser.nextText());
                    } else if (m_XMLParser.getName().equalsIgnoreCase("Name")) {
                        m_Item.Name = m_XMLParser.nextText();
                    } else if (m_XMLParser.getName().equalsIgnoreCase("Gender")) {
                        m_Item.Gender = m_XMLParser.nextText();
                    } else if (m_XMLParser.getName().equalsIgnoreCase("Birthdate")) {
                        // Parsed with busCommon.StringToDate, not the ISO variant LoadClient uses.
                        // The entry joins the list only when this tag is reached.
                        m_Item.BirthDate = busCommon.StringToDate(m_XMLParser.nextText());
                        Siblings.add(m_Item);
                    }
                }

                m_XMLParser.next();
            }//while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)

        }catch(Exception e){
            // On any failure the list is left empty rather than partly filled, and the exception
            // is passed on.
            Siblings.clear();
            throw e;
        }

    }//LoadSiblings(String p_SiblingsXML)

    /**
     * Works exactly like LoadSiblings, with the same tags, the same date parsing and the same
     * add-at-Birthdate rule, but it replaces Children.
     */
    public void LoadChildren(String p_ChildrenXML)throws Exception{
        Children.clear();
        busClientItem1 m_Item = null;

        try {
            XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
            m_XMLParser.setInput(new StringReader(p_ChildrenXML));

            while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if(m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                    if (m_XMLParser.getName().equalsIgnoreCase("ClientFamilyID")) {
                        m_Item = new busClientItem1();
                        m_Item.ClientFamilyID = busCommon.StringToLong(m_XMLParser.nextText());
                    } else if (m_XMLParser.getName().equalsIgnoreCase("Name")) {
                        m_Item.Name = m_XMLParser.nextText();
                    } else if (m_XMLParser.getName().equalsIgnoreCase("Gender")) {
                        m_Item.Gender = m_XMLParser.nextText();
                    } else if (m_XMLParser.getName().equalsIgnoreCase("Birthdate")) {
                        m_Item.BirthDate = busCommon.StringToDate(m_XMLParser.nextText());
                        Children.add(m_Item);
                    }
                }

                m_XMLParser.next();
            }//while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)

        }catch(Exception e){
            // A failed parse leaves Children empty, while Siblings and every other field keep
            // their values.
            Children.clear();
            throw e;
        }

    }//LoadChildren(String p_ChildrenXML)

    /**
     * Builds the string by concatenation. An empty list gives "<DETAILS></DETAILS>". Name and
     * Gender go through XmlEscape, while the ID and date are written as busCommon formats them,
     * without escaping. The XML parser's nextText turns the entities back into characters when
     * this output is read again.
     */
    public String BuildSiblingString(){
        String m_Details = "<DETAILS>";
        for(busClientItem1 l_Item : Siblings){
            m_Details += "<DETAIL>";
            m_Details += "<ClientFamilyID>" + busCommon.LongToString(l_Item.ClientFamilyID) + "</ClientFamilyID>";
            m_Details += "<Name>" + XmlEscape(l_Item.Name) + "</Name>";
            m_Details += "<Gender>" + XmlEscape(l_Item.Gender) + "</Gender>";
            m_Details += "<BirthDate>" + busCommon.DateToString(l_Item.BirthDate) + "</BirthDate>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";

        return m_Details;
    }//BuildSiblingString

    /**
     * Writes the same DETAILS/DETAIL layout as BuildSiblingString, taken from Children.
     */
    public String BuildChildrenString(){
        String m_Details = "<DETAILS>";
        for(busClientItem1 l_Item : Children){
            m_Details += "<DETAIL>";
            m_Details += "<ClientFamilyID>" + busCommon.LongToString(l_Item.ClientFamilyID) + "</ClientFamilyID>";
            m_Details += "<Name>" + XmlEscape(l_Item.Name) + "</Name>";
            m_Details += "<Gender>" + XmlEscape(l_Item.Gender) + "</Gender>";
            m_Details += "<BirthDate>" + busCommon.DateToString(l_Item.BirthDate) + "</BirthDate>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";

        return m_Details;
    }//BuildChildrenString

    /**
     * Static, so it can write any list of entries in the same layout without a busClient instance.
     * Each element is cast to busClientItem1, so an element of another type throws
     * ClassCastException.
     */
    public static String BuildbusClientsItem1ArrayString(ArrayList<Object> p_Array){
        String m_Details = "<DETAILS>";
        for(Object l_Object : p_Array){
            busClientItem1 l_Item = (busClientItem1)l_Object;
            m_Details += "<DETAIL>";
            m_Details += "<ClientFamilyID>" + busCommon.LongToString(l_Item.ClientFamilyID) + "</ClientFamilyID>";
            m_Details += "<Name>" + XmlEscape(l_Item.Name) + "</Name>";
            m_Details += "<Gender>" + XmlEscape(l_Item.Gender) + "</Gender>";
            m_Details += "<BirthDate>" + busCommon.DateToString(l_Item.BirthDate) + "</BirthDate>";
            m_Details += "</DETAIL>";
        }
        m_Details += "</DETAILS>";
        return m_Details;
    }//BuildbusClientsItem1ArrayString

    // Escapes XML special characters in text placed between tags; null stays "null"
    private static String XmlEscape(String p_Value){
        // Returning "null" matches what string concatenation would have written for a null field.
        if(p_Value == null){
            return "null";
        }
        // "&" must be replaced first. Otherwise the "&" inside "&lt;" and the other entities would
        // be escaped again: "a<b" would become "a&amp;lt;b" instead of "a&lt;b".
        return p_Value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }//XmlEscape
    //-------------------------------END DATA ACCESS-------------------------------------//
    public void SetIsValid(Boolean p_IsValid){
        // The flag is a boxed Boolean, so null can be stored here, and IsValid() then returns
        // null.
        IsValid = p_IsValid;
    }
    //-----------------------------END INTERNAL ROUTINES-------------------------------//

    //-------------------------------------END CODE SECTION----------------------------//
}//class
