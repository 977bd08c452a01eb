// Part of the stand-in for the branch's SOAP web services (see StandIn.java):
// loancgtorientation.asmx, the CGT orientation of LoanCGTOrientations (table LoanCGTOrientation,
// 40-appraisal.sql). The app takes <LoanAccount> > 0 as "the record exists", so Select sends the
// account only for an existing record and <LoanAccount>0</LoanAccount> otherwise. Insert and Update
// store it (the orientation date is the first save's); p_IsFinalized true finalizes it.
package standin;

import java.util.List;
import java.util.Map;

public class LoancgtorientationService
{
    public static String Select(Call c) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT COALESCE(g.LoanAccount, 0) AS LoanAccount,"
                + " CAST(g.CGTOrientationDate AS VARCHAR) || 'T00:00:00' AS CGTOrientationDate, g.Remarks, g.IsFinalized,"
                + " CASE WHEN g.LoanAccount IS NOT NULL THEN COALESCE(CAST(g.FinalizeDate AS VARCHAR), '1900-01-01') || 'T00:00:00' END AS FinalizeDate"
                + " FROM Loan l LEFT JOIN LoanCGTOrientation g ON g.LoanAccount = l.LoanAccount WHERE l.LoanAccount = ?", c.n("p_LoanAccount"));
        return m_Rows.isEmpty() ? "errorflag|No loan " + c.n("p_LoanAccount") + "." : LoanchecklistService.record("CGT", m_Rows.get(0));
    }

    public static String Insert(Call c) throws Exception
    {
        return save(c);
    }

    public static String Update(Call c) throws Exception
    {
        return save(c);
    }

    private static String save(Call c) throws Exception
    {
        LoanchecklistService.underAppraisal(c, c.n("p_LoanAccount"));
        boolean m_IsFinalized = LoanchecklistService.flag(c, "p_IsFinalized");
        Object[] m_Values = { c.p("p_Remarks"), m_IsFinalized, m_IsFinalized, c.n("p_BranchUserID"), c.n("p_LoanAccount") };
        if (c.exec("UPDATE LoanCGTOrientation SET Remarks = ?, IsFinalized = ?, FinalizeDate = CASE WHEN ? THEN CURRENT_DATE END,"
                + " BranchUserID = ? WHERE LoanAccount = ?", m_Values) == 0)
        {
            c.exec("INSERT INTO LoanCGTOrientation (Remarks, IsFinalized, FinalizeDate, BranchUserID, LoanAccount, CGTOrientationDate)"
                    + " VALUES (?, ?, CASE WHEN ? THEN CURRENT_DATE END, ?, ?, CURRENT_DATE)", m_Values);
        }
        return String.valueOf(c.n("p_LoanAccount"));
    }
}
