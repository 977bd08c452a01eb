// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loanluv.asmx, the
// loan utilization visit of a released loan (table LoanLUV, 50-approval.sql); and the Select and
// the Insert / Update that the project visit (LoanpvService) shares.
package standin;

import java.math.BigDecimal;

public class LoanluvService
{
    public static String Select(Call c) throws Exception
    {
        return select(c, "LoanLUV", "LoanLUV", "AmountUtilized", "ProposalAmount");
    }

    public static String Insert(Call c) throws Exception
    {
        return save(c, "LoanLUV", "AmountUtilized");
    }

    public static String Update(Call c) throws Exception
    {
        return save(c, "LoanLUV", "AmountUtilized");
    }

    // The loan, its business proposal total (as p_Total), the visit's amount (0 without a visit),
    // remarks, date and the name of the branch user who conducted it ('' without a visit).
    static String select(Call c, String p_Root, String p_Table, String p_Column, String p_Total) throws Exception
    {
        return LoanapprovalService.loan(c, p_Root,
                "(SELECT CAST(COALESCE(SUM(p.Price * p.Quantity), 0) AS DECIMAL(18,2)) FROM LoanBusinessProposal p"
                        + " WHERE p.LoanAccount = l.LoanAccount) AS \"" + p_Total + "\", CAST(COALESCE(v." + p_Column + ", 0) AS DECIMAL(18,2)) AS \"" + p_Column
                        + "\", COALESCE(v.Remarks, '') AS \"Remarks\", " + LoanapprovalService.iso("v.ConductDate") + " AS \"ConductDate\","
                        + " COALESCE(u.FullName, '') AS \"ConductedBy\"",
                "LEFT JOIN " + p_Table + " v ON v.LoanAccount = l.LoanAccount LEFT JOIN BranchUser bu ON bu.ID = v.ConductedBy"
                        + " LEFT JOIN AppUser u ON u.ID = bu.UserID");
    }

    // Insert makes the released loan's visit record, Update changes it; dated today. Reply: the
    // loan account.
    static String save(Call c, String p_Table, String p_Column) throws Exception
    {
        long m_Account = c.n("p_LoanAccount");
        BigDecimal m_Amount;
        try
        {
            m_Amount = new BigDecimal(c.p("p_" + p_Column).trim());
        }
        catch (NumberFormatException p_Exception)
        {
            return "errorflag|Invalid amount.";
        }
        if (m_Amount.signum() < 0 || c.p("p_Remarks").trim().isEmpty())
        {
            return "errorflag|Fill in a non-negative amount and the remarks.";
        }
        if (c.one("SELECT 1 FROM LoanInfo li JOIN Loan l ON l.LoanAccount = li.LoanAccount WHERE l.LoanAccount = ? AND li.BranchID = ? AND l.Status = 6",
                m_Account, c.branch()) == null)
        {
            return "errorflag|Loan " + m_Account + " is not a released loan of this branch.";
        }
        if (c.operation.equals("Insert"))
        {
            c.exec("INSERT INTO " + p_Table + " (LoanAccount, " + p_Column + ", Remarks, ConductDate, ConductedBy, BranchUserID)"
                    + " VALUES (?, ?, ?, CURRENT_DATE, ?, ?)", m_Account, m_Amount, c.p("p_Remarks"), c.n("p_ConductedBy"), c.n("p_BranchUserID"));
        }
        else if (c.exec("UPDATE " + p_Table + " SET " + p_Column + " = ?, Remarks = ?, ConductDate = CURRENT_DATE, ConductedBy = ?, BranchUserID = ?"
                + " WHERE LoanAccount = ?", m_Amount, c.p("p_Remarks"), c.n("p_ConductedBy"), c.n("p_BranchUserID"), m_Account) == 0)
        {
            return "errorflag|Loan " + m_Account + " has no visit record to update.";
        }
        return String.valueOf(m_Account);
    }
}
