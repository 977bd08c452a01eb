// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx look-ups
// of the Clients screen on the core tables (10-core.sql):
// - Clients_LookUpClients: the clients of the centers handled by p_BranchUsers (Key = ClientID,
//   Code = 'LASTNAME, FIRSTNAME MIDDLENAME', Description = the group), by criteria LastName,
//   FirstName or MiddleName and the typed value;
// - Clients_LookUpClientGroup: the groups of those centers (Key = the numeric GroupCode, Code = the
//   group's name, Description = its center), by criteria Name or Center;
// - Clients_LookUpClientBarangay: every barangay (Key = Code|ID, which Clients splits on '|';
//   Code, Description = the name), by criteria Code or Name.
package standin;

public class LookupClients
{
    private static final String BRANCH_USERS = "POSITION(',' || ct.BranchUserID || ',' IN ',' || REPLACE(?, ' ', '') || ',') > 0";

    public static String Clients_LookUpClients(Call c) throws Exception
    {
        return Xml.lookUp("LastName,FirstName,MiddleName", c.rows(
                "SELECT cl.ClientID, ci.ClientName, g.Name FROM Client cl JOIN ClientInfo ci ON ci.ClientID = cl.ClientID"
                        + " JOIN ClientGroup g ON g.GroupCode = cl.GroupCode JOIN Center ct ON ct.CenterCode = g.CenterCode"
                        + " WHERE " + BRANCH_USERS
                        + " AND UPPER(CASE WHEN ? THEN cl.FirstName WHEN ? THEN cl.MiddleName ELSE cl.LastName END) LIKE ?"
                        + " ORDER BY cl.LastName, cl.FirstName, cl.MiddleName",
                c.p("p_BranchUsers"), c.by("FirstName"), c.by("MiddleName"), c.like()));
    }

    public static String Clients_LookUpClientGroup(Call c) throws Exception
    {
        return Xml.lookUp("Name,Center", c.rows(
                "SELECT g.GroupCode, g.Name, ct.Name AS CenterName FROM ClientGroup g JOIN Center ct ON ct.CenterCode = g.CenterCode"
                        + " WHERE " + BRANCH_USERS + " AND UPPER(CASE WHEN ? THEN ct.Name ELSE g.Name END) LIKE ? ORDER BY g.GroupCode",
                c.p("p_BranchUsers"), c.by("Center"), c.like()));
    }

    public static String Clients_LookUpClientBarangay(Call c) throws Exception
    {
        return Xml.lookUp("Code,Name", c.rows(
                "SELECT Code || '|' || ID, Code, Name FROM Barangay WHERE UPPER(CASE WHEN ? THEN Name ELSE Code END) LIKE ? ORDER BY Code",
                c.by("Name"), c.like()));
    }
}
