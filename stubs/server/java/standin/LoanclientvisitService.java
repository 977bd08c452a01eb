// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loanclientvisit.asmx,
// the client visit of LoanClientVisits (table LoanClientVisit, 40-appraisal.sql). Select always
// carries <LoanAccount>; the rest (ending with <ReviewDate>, whose presence makes the app Update)
// only when the visit exists. Insert and Update store it (the conduct date is the first save's);
// p_IsReviewed true finalizes it.
package standin;

import java.util.List;
import java.util.Map;

public class LoanclientvisitService
{
    public static String Select(Call c) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT l.LoanAccount, CAST(v.ConductDate AS VARCHAR) || 'T00:00:00' AS ConductDate,"
                + " v.InitialInventory, v.Remarks, v.IsReviewed,"
                + " CASE WHEN v.LoanAccount IS NOT NULL THEN COALESCE(CAST(v.ReviewDate AS VARCHAR), '1900-01-01') || 'T00:00:00' END AS ReviewDate"
                + " FROM Loan l LEFT JOIN LoanClientVisit v ON v.LoanAccount = l.LoanAccount WHERE l.LoanAccount = ?", c.n("p_LoanAccount"));
        return m_Rows.isEmpty() ? "errorflag|No loan " + c.n("p_LoanAccount") + "." : LoanchecklistService.record("Visit", m_Rows.get(0));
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
        boolean m_IsReviewed = LoanchecklistService.flag(c, "p_IsReviewed");
        Object[] m_Values = { LoanchecklistService.amount(c.p("p_InitialInventory")), c.p("p_Remarks"), m_IsReviewed, m_IsReviewed,
                c.n("p_LoanAccount") };
        if (c.exec("UPDATE LoanClientVisit SET InitialInventory = ?, Remarks = ?, IsReviewed = ?,"
                + " ReviewDate = CASE WHEN ? THEN CURRENT_DATE END WHERE LoanAccount = ?", m_Values) == 0)
        {
            c.exec("INSERT INTO LoanClientVisit (InitialInventory, Remarks, IsReviewed, ReviewDate, LoanAccount, ConductDate)"
                    + " VALUES (?, ?, ?, CASE WHEN ? THEN CURRENT_DATE END, ?, CURRENT_DATE)", m_Values);
        }
        return String.valueOf(c.n("p_LoanAccount"));
    }
}
