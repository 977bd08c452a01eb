// Part of the stand-in for the branch's SOAP web services (see StandIn.java): login.asmx, the
// sign-in and branch sign-in of Login, Login2 and PassThroughAuthentication, on the seed's AppUser,
// Branch, BranchUser and Permission tables.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginService
{
    // The user's ID, or 0 for a wrong username or password.
    public static String VerifyUser(Call c) throws Exception
    {
        Object m_ID = c.one("SELECT ID FROM AppUser WHERE Username = ? AND Password = ?", c.p("p_Username"), c.p("p_Password"));
        return m_ID == null ? "0" : m_ID.toString();
    }

    // The token later calls send as p_DBConnectionString (read by Call.branch()).
    public static String GetDBConnectionString(Call c) throws Exception
    {
        Object m_ID = c.one("SELECT ID FROM Branch WHERE ID = ?", c.n("p_BranchID"));
        return m_ID == null ? "errorflag|No such branch." : "branch=" + m_ID;
    }

    // The branch user's ID for that user and branch, or 0.
    public static String VerifyBranchUser(Call c) throws Exception
    {
        Object m_ID = c.one("SELECT ID FROM BranchUser WHERE UserID = ? AND BranchID = ?", c.n("p_UserID"), c.n("p_BranchID"));
        return m_ID == null ? "0" : m_ID.toString();
    }

    // The branch's branch-user IDs as a comma list (sent back as p_BranchUsers).
    public static String GetBranchUsers(Call c) throws Exception
    {
        String m_IDs = join(c.rows("SELECT ID FROM BranchUser WHERE BranchID = ? ORDER BY ID", c.n("p_BranchID")));
        return m_IDs.isEmpty() ? "errorflag|The branch has no users." : m_IDs;
    }

    // The user's permission words as a comma list; "none" when there are none (never empty).
    public static String GetSpecialPermissions(Call c) throws Exception
    {
        String m_Words = join(c.rows("SELECT Word FROM Permission WHERE UserID = ? ORDER BY Word", c.n("p_UserID")));
        return m_Words.isEmpty() ? "none" : m_Words;
    }

    private static String join(List<Map<String, Object>> p_Rows)
    {
        List<String> m_Values = new ArrayList<String>();
        for (Map<String, Object> l_Row : p_Rows)
        {
            m_Values.add(String.valueOf(l_Row.values().iterator().next()));
        }
        return String.join(",", m_Values);
    }
}
