// Part of the stand-in for the branch's SOAP web services (see StandIn.java):
// loansuggestedamount.asmx, the suggested amount of LoanSuggestedAmounts (table LoanSuggestedAmount,
// 40-appraisal.sql). Select always carries <LoanAccount>; SuggestDate, Remarks and <Amount> (whose
// presence makes the app Update) only when there is one. Insert and Update store it, dated today.
package standin;

import java.util.List;
import java.util.Map;

public class LoansuggestedamountService
{
    public static String Select(Call c) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT l.LoanAccount, CAST(s.SuggestDate AS VARCHAR) || 'T00:00:00' AS SuggestDate,"
                + " s.Remarks, s.Amount FROM Loan l LEFT JOIN LoanSuggestedAmount s ON s.LoanAccount = l.LoanAccount"
                + " WHERE l.LoanAccount = ?", c.n("p_LoanAccount"));
        return m_Rows.isEmpty() ? "errorflag|No loan " + c.n("p_LoanAccount") + "." : LoanchecklistService.record("Suggested", m_Rows.get(0));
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
        c.exec("MERGE INTO LoanSuggestedAmount (LoanAccount, SuggestDate, Remarks, Amount) KEY (LoanAccount) VALUES (?, CURRENT_DATE, ?, ?)",
                c.n("p_LoanAccount"), c.p("p_Remarks"), LoanchecklistService.amount(c.p("p_Amount")));
        return String.valueOf(c.n("p_LoanAccount"));
    }
}
