// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loangrt.asmx, the
// group recognition test of LoanGRT (table LoanGRT, 15-grt.sql). Select shows the loan's GRT row,
// or for a loan without one the amounts its appraisal gives (see 40-appraisal.sql's header);
// AppliedLoanAmount is the loan's amount and FinalizeDate is MM/dd/yyyy. Insert is an upsert (the
// app always sends Insert); p_IsFinalized true finalizes the GRT and sets Loan.ApprovedLoanAmount,
// after which the loan awaits approval.
package standin;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class LoangrtService
{
    public static String Select(Call c) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT l.LoanAccount, li.ClientName AS Client, COALESCE(g.IsPassed, FALSE) AS IsPassed,"
                + " l.LoanAmount AS AppliedLoanAmount, COALESCE(g.SuggestedLoanAmount, sa.Amount, 0) AS SuggestedLoanAmount,"
                + " COALESCE(g.ApprovedLoanAmount, 0) AS ApprovedLoanAmount,"
                + " COALESCE(g.LoanableAmount, CAST(GREATEST(0, 24 * (SELECT COALESCE(SUM(CASE WHEN i.List IN (3, 4) THEN 1 ELSE -1 END"
                + " * (i.DailyAmount * 5 + i.WeeklyAmount + i.MonthlyAmount / 4)), 0) FROM LoanCashFlowItem i JOIN LoanCashFlow f"
                + " ON f.ID = i.CashFlowID WHERE f.LoanAccount = l.LoanAccount AND i.List >= 3)) AS DECIMAL(18,2))) AS LoanableAmount,"
                + " COALESCE(g.CreditScore, CAST((SELECT COALESCE(SUM(a.Points), 0) FROM LoanSurveyAnswer la JOIN SPMAnswer a"
                + " ON a.SPMQuestionID = la.SPMQuestionID AND a.Code = la.AnswerCode WHERE la.LoanAccount = l.LoanAccount) AS DECIMAL(18,2)))"
                + " AS CreditScore, COALESCE(g.Remarks, '') AS Remarks, COALESCE(g.IsFinalized, FALSE) AS IsFinalized,"
                + " COALESCE(FORMATDATETIME(g.FinalizeDate, 'MM/dd/yyyy'), '01/01/1900') AS FinalizeDate"
                + " FROM Loan l JOIN LoanInfo li ON li.LoanAccount = l.LoanAccount LEFT JOIN LoanGRT g ON g.LoanAccount = l.LoanAccount"
                + " LEFT JOIN LoanSuggestedAmount sa ON sa.LoanAccount = l.LoanAccount WHERE l.LoanAccount = ?", c.n("p_LoanAccount"));
        return m_Rows.isEmpty() ? "errorflag|No loan " + c.n("p_LoanAccount") + "." : LoanchecklistService.record("GRT", m_Rows.get(0));
    }

    public static String Insert(Call c) throws Exception
    {
        long m_LoanAccount = c.n("p_LoanAccount");
        LoanchecklistService.underAppraisal(c, m_LoanAccount);
        boolean m_IsFinalized = LoanchecklistService.flag(c, "p_IsFinalized");
        BigDecimal m_Approved = LoanchecklistService.amount(c.p("p_ApprovedLoanAmount"));
        Object[] m_Values = { LoanchecklistService.flag(c, "p_IsPassed"), LoanchecklistService.amount(c.p("p_SuggestedLoanAmount")), m_Approved,
                LoanchecklistService.amount(c.p("p_LoanableAmount")), LoanchecklistService.amount(c.p("p_CreditScore")), c.p("p_Remarks"),
                m_IsFinalized, m_IsFinalized, c.n("p_BranchUserID"), m_LoanAccount };
        if (c.exec("UPDATE LoanGRT SET IsPassed = ?, SuggestedLoanAmount = ?, ApprovedLoanAmount = ?, LoanableAmount = ?, CreditScore = ?,"
                + " Remarks = ?, IsFinalized = ?, FinalizeDate = CASE WHEN ? THEN CURRENT_DATE END, BranchUserID = ? WHERE LoanAccount = ?", m_Values) == 0)
        {
            c.exec("INSERT INTO LoanGRT (IsPassed, SuggestedLoanAmount, ApprovedLoanAmount, LoanableAmount, CreditScore, Remarks,"
                    + " IsFinalized, FinalizeDate, BranchUserID, LoanAccount) VALUES (?, ?, ?, ?, ?, ?, ?, CASE WHEN ? THEN CURRENT_DATE END, ?, ?)",
                    m_Values);
        }
        if (m_IsFinalized)
        {
            c.exec("UPDATE Loan SET ApprovedLoanAmount = ? WHERE LoanAccount = ?", m_Approved, m_LoanAccount);
        }
        return String.valueOf(m_LoanAccount);
    }
}
