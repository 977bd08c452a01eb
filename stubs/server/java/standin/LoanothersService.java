// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loanothers.asmx, a
// loan's status of one of the other requirements (LoanOthers; tables LoanRequirement and
// LoanRequirementStatus, 40-appraisal.sql). Select carries <Status> only when the loan has a status
// for it (its presence makes the app Update). Insert and Update store p_Status (true = complied).
package standin;

import java.util.List;
import java.util.Map;

public class LoanothersService
{
    public static String Select(Call c) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT CAST(? AS BIGINT) AS LoanAccount, r.ID AS LoanRequirementID, s.Status"
                + " FROM LoanRequirement r LEFT JOIN LoanRequirementStatus s ON s.LoanRequirementID = r.ID AND s.LoanAccount = ?"
                + " WHERE r.ID = ?", c.n("p_LoanAccount"), c.n("p_LoanAccount"), c.n("p_LoanRequirementID"));
        return m_Rows.isEmpty() ? "errorflag|No requirement " + c.n("p_LoanRequirementID") + "." : LoanchecklistService.record("Req", m_Rows.get(0));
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
        c.exec("MERGE INTO LoanRequirementStatus (LoanAccount, LoanRequirementID, Status) KEY (LoanAccount, LoanRequirementID)"
                + " VALUES (?, ?, ?)", c.n("p_LoanAccount"), c.n("p_LoanRequirementID"), LoanchecklistService.flag(c, "p_Status"));
        return "1";
    }
}
