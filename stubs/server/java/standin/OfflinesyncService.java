// Part of the stand-in for the branch's SOAP web services (see StandIn.java): offlinesync.asmx
// Select, the download of Settings2 that fills the app's local look-up tables, from the same data
// the online look-ups and drop-downs use, as the flat <Table>_Key/_Code[/_Description] records
// Settings2.SyncHelper reads:
// - Center: the groups of the centers handled by p_BranchUsers (Key = GroupCode, Code = the group's
//   name, Description = its center), which offline clients pick as their group;
// - Barangay: every barangay (Key = ID, Code, Description = the name);
// - Gender, MaritalStatus, Citizenship, C1..C7, R3: the DropDown rows of that Name (Key = ID, Code).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflinesyncService
{
    public static String Select(Call c) throws Exception
    {
        StringBuilder m_Xml = new StringBuilder("<OfflineSync>");
        records(m_Xml, "Center", c.rows("SELECT g.GroupCode, g.Name, ct.Name AS CenterName FROM ClientGroup g"
                + " JOIN Center ct ON ct.CenterCode = g.CenterCode"
                + " WHERE POSITION(',' || ct.BranchUserID || ',' IN ',' || REPLACE(?, ' ', '') || ',') > 0 ORDER BY g.GroupCode",
                c.p("p_BranchUsers")));
        records(m_Xml, "Barangay", c.rows("SELECT ID, Code, Name FROM Barangay ORDER BY Code"));
        for (String l_Name : new String[] { "Gender", "MaritalStatus", "Citizenship", "C1", "C2", "C3", "C4", "C5", "C6", "C7", "R3" })
        {
            records(m_Xml, l_Name, c.rows("SELECT ID, Code FROM DropDown WHERE Name = ? ORDER BY ID", l_Name));
        }
        return m_Xml.append("</OfflineSync>").toString();
    }

    // One <Table><Table_Key/><Table_Code/>[<Table_Description/>]</Table> a row (columns by position).
    private static void records(StringBuilder p_Xml, String p_Table, List<Map<String, Object>> p_Rows)
    {
        String[] m_Parts = { "_Key", "_Code", "_Description" };
        for (Map<String, Object> l_Row : p_Rows)
        {
            List<Object> l_Values = new ArrayList<Object>(l_Row.values());
            p_Xml.append("<").append(p_Table).append(">");
            for (int i = 0; i < l_Values.size(); i++)
            {
                p_Xml.append(Xml.tag(p_Table + m_Parts[i], l_Values.get(i)));
            }
            p_Xml.append("</").append(p_Table).append(">");
        }
    }
}
