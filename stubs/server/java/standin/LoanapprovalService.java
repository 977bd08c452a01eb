// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loanapproval.asmx,
// the approval decision on a loan awaiting approval (Status 2 with a finalized LoanGRT row), and
// loan(), the one-loan reply that approval, release, LUV and PV share.
package standin;

import java.sql.Date;
import java.util.List;
import java.util.Map;

public class LoanapprovalService
{
    // PaymentStart, and IsPassed / IsFinalized from the GRT (finalized only with the application).
    public static String Select(Call c) throws Exception
    {
        return loan(c, "LoanApproval", "l.Balance AS \"Balance\", li.FieldCoordinator AS \"FieldCoordinator\", "
                + iso("l.PaymentDate") + " AS \"PaymentStart\", COALESCE(g.IsPassed, FALSE) AS \"IsPassed\","
                + " (l.IsFinalized AND COALESCE(g.IsFinalized, FALSE)) AS \"IsFinalized\"",
                "LEFT JOIN LoanGRT g ON g.LoanAccount = l.LoanAccount");
    }

    // p_StatusID 4 approves (p_PaymentDate becomes the payment start; the GRT must be passed),
    // 3 disapproves, 5 cancels. Reply: the loan account.
    public static String Update(Call c) throws Exception
    {
        long m_Account = c.n("p_LoanAccount");
        long m_Status = c.n("p_StatusID");
        if (m_Status < 3 || m_Status > 5)
        {
            return "errorflag|Unknown status " + c.p("p_StatusID") + ".";
        }
        Object m_Passed = c.one("SELECT g.IsPassed FROM Loan l JOIN LoanInfo li ON li.LoanAccount = l.LoanAccount"
                + " JOIN LoanGRT g ON g.LoanAccount = l.LoanAccount AND g.IsFinalized"
                + " WHERE l.LoanAccount = ? AND li.BranchID = ? AND l.Status = 2", m_Account, c.branch());
        if (m_Passed == null)
        {
            return "errorflag|Loan " + m_Account + " is not awaiting approval.";
        }
        Date m_PaymentDate = null;
        if (m_Status == 4)
        {
            if (!(Boolean) m_Passed)
            {
                return "errorflag|Loan " + m_Account + " did not pass the GRT.";
            }
            try
            {
                m_PaymentDate = Date.valueOf(c.p("p_PaymentDate").substring(0, 10));
            }
            catch (RuntimeException p_Exception)
            {
                return "errorflag|Invalid payment date.";
            }
        }
        c.exec("UPDATE Loan SET Status = ?, PaymentDate = COALESCE(?, PaymentDate), ModifyBy = ? WHERE LoanAccount = ?",
                m_Status, m_PaymentDate, c.n("p_ModifyBy"), m_Account);
        return String.valueOf(m_Account);
    }

    // <p_Root> with LoanAccount, Client, LoanName, LoanAmount (the approved amount when there is
    // one) and the given columns (quoted aliases = element names) of the loan p_LoanAccount of the
    // call's branch.
    static String loan(Call c, String p_Root, String p_Columns, String p_Joins) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT l.LoanAccount AS \"LoanAccount\", li.ClientName AS \"Client\","
                + " li.LoanName AS \"LoanName\", COALESCE(l.ApprovedLoanAmount, l.LoanAmount) AS \"LoanAmount\", " + p_Columns
                + " FROM Loan l JOIN LoanInfo li ON li.LoanAccount = l.LoanAccount " + p_Joins
                + " WHERE l.LoanAccount = ? AND li.BranchID = ?", c.n("p_LoanAccount"), c.branch());
        if (m_Rows.isEmpty())
        {
            return "errorflag|Loan " + c.n("p_LoanAccount") + " not found at this branch.";
        }
        StringBuilder m_Xml = new StringBuilder("<" + p_Root + ">");
        for (Map.Entry<String, Object> l_Column : m_Rows.get(0).entrySet())
        {
            m_Xml.append(Xml.tag(l_Column.getKey(), l_Column.getValue()));
        }
        return m_Xml.append("</" + p_Root + ">").toString();
    }

    // A DATE column as the app's ISO text (NULL stays NULL, sent empty).
    static String iso(String p_Column)
    {
        return "CAST(" + p_Column + " AS VARCHAR) || 'T00:00:00+08:00'";
    }
}
