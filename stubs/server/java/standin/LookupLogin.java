// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// Login_LookUpBranches, Login2's list of the user's branches (Key = branch ID, Code = branch code,
// Description = branch name), filtered by criteria Code or Name and the typed value.
package standin;

public class LookupLogin
{
    public static String Login_LookUpBranches(Call c) throws Exception
    {
        return Xml.lookUp("Code,Name", c.rows(
                "SELECT b.ID, b.Code, b.Name FROM Branch b JOIN BranchUser bu ON bu.BranchID = b.ID"
                        + " WHERE bu.UserID = ? AND UPPER(CASE WHEN ? THEN b.Name ELSE b.Code END) LIKE ? ORDER BY b.Code",
                c.n("p_UserID"), c.by("Name"), c.like()));
    }
}
