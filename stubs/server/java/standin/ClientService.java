// Part of the stand-in for the branch's SOAP web services (see StandIn.java): client.asmx, the
// client record of the Clients screen (and the age check of LoanApplications), on the core tables
// Client, ClientFamily and ClientFamilyMember (10-core.sql).
// - Select(p_ClientID): the client of the session's branch as busClient.LoadClient reads it: the
//   client's fields, <R6> always (it marks the record as loaded), the family record as D1_*, the
//   siblings as D2_* and the children as D3_* (ISO dates; HomeAddress2Code is the plain code, the
//   screen shows it as code|id); errorflag|Client not found. otherwise.
// - Insert / Update (Update adds p_ClientID, p_ClientFamilyID): the client, its family record and
//   its siblings (p_Siblings) and children (p_Children), DETAILS strings
//   <DETAILS><DETAIL><ClientFamilyID/><Name/><Gender/><BirthDate>MM/dd/yyyy</BirthDate></DETAIL>..:
//   a row with a known ID is updated, ID 0 is added, the client's rows left out are removed.
//   Reply ClientID|ClientFamilyID. Settings2's upload of offline clients is an Insert too.
package standin;

import java.io.StringReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ClientService
{
    private static final String[] FIELDS = { "GroupCode", "FirstName", "MiddleName", "LastName", "MaidenName", "BirthDate", "Gender",
            "MaritalStatus", "Citizenship", "HomeAddress1", "HomeAddress2", "HomeAddressContact", "HomeAddressSince", "C1", "C2", "C3",
            "C4", "C5", "C6", "C7", "R1", "R2", "R3", "R4", "R5", "R6", "BranchUserID" };
    private static final String[] FAMILY = { "FathersName", "FathersBirthDate", "MothersName", "MothersBirthDate", "SpousesName",
            "SpousesBirthDate" };

    public static String Select(Call c) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT cl.*, b.Code AS HomeAddress2Code, f.ID AS D1_ID, f.FathersName AS D1_FathersName,"
                + " f.FathersBirthDate AS D1_FathersBirthDate, f.MothersName AS D1_MothersName, f.MothersBirthDate AS D1_MothersBirthDate,"
                + " f.SpousesName AS D1_SpousesName, f.SpousesBirthDate AS D1_SpousesBirthDate"
                + " FROM Client cl JOIN ClientInfo ci ON ci.ClientID = cl.ClientID JOIN Barangay b ON b.ID = cl.HomeAddress2"
                + " LEFT JOIN ClientFamily f ON f.ClientID = cl.ClientID WHERE cl.ClientID = ? AND ci.BranchID = ?", c.n("p_ClientID"), c.branch());
        if (m_Rows.isEmpty())
        {
            return "errorflag|Client not found.";
        }
        StringBuilder m_Xml = new StringBuilder("<Client>");
        for (Map.Entry<String, Object> l_Column : m_Rows.get(0).entrySet())
        {
            // H2 reports labels upper-cased; LoadClient matches names in any case. A client without a
            // family record sends no D1_ elements.
            if (l_Column.getValue() != null && !l_Column.getKey().equals("BRANCHUSERID"))
            {
                m_Xml.append(Xml.tag(l_Column.getKey(), iso(l_Column.getValue())));
            }
        }
        for (Map<String, Object> l_Member : c.rows("SELECT Kind, ID, Name, Gender, BirthDate FROM ClientFamilyMember WHERE ClientID = ?"
                + " ORDER BY Kind DESC, ID", c.n("p_ClientID")))
        {
            String l_Prefix = l_Member.get("KIND").equals("S") ? "D2_" : "D3_";
            m_Xml.append(l_Prefix.equals("D2_") ? "<Sibling>" : "<Child>").append(Xml.tag(l_Prefix + "ClientFamilyID", l_Member.get("ID")))
                    .append(Xml.tag(l_Prefix + "Name", l_Member.get("NAME"))).append(Xml.tag(l_Prefix + "Gender", l_Member.get("GENDER")))
                    .append(Xml.tag(l_Prefix + "Birthdate", iso(l_Member.get("BIRTHDATE"))))
                    .append(l_Prefix.equals("D2_") ? "</Sibling>" : "</Child>");
        }
        return m_Xml.append("</Client>").toString();
    }

    public static String Insert(Call c) throws Exception
    {
        List<Object> m_Values = values(c);
        String m_Marks = String.join(", ", Collections.nCopies(FIELDS.length, "?"));
        long m_ClientID = c.insert("INSERT INTO Client (" + String.join(", ", FIELDS) + ") VALUES (" + m_Marks + ")", m_Values.toArray());
        return save(c, m_ClientID);
    }

    public static String Update(Call c) throws Exception
    {
        List<Object> m_Values = values(c);
        m_Values.add(c.n("p_ClientID"));
        if (c.exec("UPDATE Client SET " + String.join(" = ?, ", FIELDS) + " = ? WHERE ClientID = ?", m_Values.toArray()) == 0)
        {
            return "errorflag|Client not found.";
        }
        return save(c, c.n("p_ClientID"));
    }

    // The Client columns from the parameters, in FIELDS order (dates: the ISO text's first 10 characters).
    private static List<Object> values(Call c) throws Exception
    {
        List<Object> m_Values = new ArrayList<Object>();
        for (String l_Field : FIELDS)
        {
            String l_Text = c.p("p_" + l_Field);
            m_Values.add(l_Field.endsWith("Date") || l_Field.endsWith("Since") ? date(l_Text)
                    : l_Field.matches("GroupCode|Gender|MaritalStatus|Citizenship|HomeAddress2|C\\d|R3|BranchUserID") ? c.n("p_" + l_Field)
                    : l_Text);
        }
        return m_Values;
    }

    // The family record (one a client, kept by ClientID) and the sibling and children lists.
    private static String save(Call c, long p_ClientID) throws Exception
    {
        List<Object> m_Values = new ArrayList<Object>();
        m_Values.add(p_ClientID);
        for (String l_Field : FAMILY)
        {
            m_Values.add(l_Field.endsWith("Date") ? date(c.p("p_" + l_Field)) : c.p("p_" + l_Field));
        }
        c.exec("MERGE INTO ClientFamily (ClientID, " + String.join(", ", FAMILY) + ") KEY (ClientID) VALUES (?, ?, ?, ?, ?, ?, ?)",
                m_Values.toArray());
        members(c, p_ClientID, "S", c.p("p_Siblings"));
        members(c, p_ClientID, "C", c.p("p_Children"));
        return p_ClientID + "|" + c.one("SELECT ID FROM ClientFamily WHERE ClientID = ?", p_ClientID);
    }

    private static void members(Call c, long p_ClientID, String p_Kind, String p_Details) throws Exception
    {
        List<Long> m_Kept = new ArrayList<Long>();
        NodeList m_Details = p_Details.trim().isEmpty() ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(p_Details))).getElementsByTagName("DETAIL");
        for (int i = 0; m_Details != null && i < m_Details.getLength(); i++)
        {
            Element l_Detail = (Element) m_Details.item(i);
            String l_ID = text(l_Detail, "ClientFamilyID");
            Object[] l_Values = { text(l_Detail, "Name"), text(l_Detail, "Gender"),
                    new Date(new SimpleDateFormat("MM/dd/yyyy").parse(text(l_Detail, "BirthDate")).getTime()) };
            long l_Kept = l_ID.isEmpty() ? 0 : Long.parseLong(l_ID);
            if (l_Kept == 0 || c.exec("UPDATE ClientFamilyMember SET Name = ?, Gender = ?, BirthDate = ? WHERE ID = ? AND ClientID = ? AND Kind = ?",
                    l_Values[0], l_Values[1], l_Values[2], l_Kept, p_ClientID, p_Kind) == 0)
            {
                l_Kept = c.insert("INSERT INTO ClientFamilyMember (ClientID, Kind, Name, Gender, BirthDate) VALUES (?, ?, ?, ?, ?)",
                        p_ClientID, p_Kind, l_Values[0], l_Values[1], l_Values[2]);
            }
            m_Kept.add(l_Kept);
        }
        m_Kept.add(0L);
        c.exec("DELETE FROM ClientFamilyMember WHERE ClientID = ? AND Kind = ? AND NOT (ID = ANY(?))",
                p_ClientID, p_Kind, m_Kept.toArray(new Long[0]));
    }

    private static String text(Element p_Parent, String p_Name)
    {
        NodeList m_Nodes = p_Parent.getElementsByTagName(p_Name);
        return m_Nodes.getLength() == 0 ? "" : m_Nodes.item(0).getTextContent().trim();
    }

    // yyyy-MM-dd... -> DATE (an empty or unreadable date is an error reply).
    private static Date date(String p_Iso)
    {
        return Date.valueOf(p_Iso.trim().substring(0, Math.min(10, p_Iso.trim().length())));
    }

    // A DATE as the app's ISO text; anything else as it is.
    private static Object iso(Object p_Value)
    {
        return p_Value instanceof java.sql.Date ? p_Value + "T00:00:00+08:00" : p_Value;
    }
}
