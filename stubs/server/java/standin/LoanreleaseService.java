// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loanrelease.asmx,
// the release of an approved loan (Status 4 -> 6).
package standin;

public class LoanreleaseService
{
    public static String Select(Call c) throws Exception
    {
        return LoanapprovalService.loan(c, "LoanRelease", "li.FieldCoordinator AS \"FieldCoordinator\", "
                + LoanapprovalService.iso("l.PaymentDate") + " AS \"PaymentStart\"", "");
    }

    // Stores the PN number (required) and cheque number (p_Ref, may be empty); the balance becomes
    // the released amount and the due 1/24 of it (no interest). Reply: the new document number.
    public static String Release(Call c) throws Exception
    {
        long m_Account = c.n("p_LoanAccount");
        if (c.p("p_PNNo").trim().isEmpty())
        {
            return "errorflag|PN No. is required.";
        }
        String m_DocNo = "RL-" + c.one("SELECT NEXT VALUE FOR ReleaseDocNo");
        int m_Count = c.exec("UPDATE Loan l SET Status = 6, ReleaseDate = CURRENT_DATE, PNNo = ?, ChequeNo = ?, ReleaseDocNo = ?,"
                + " Balance = COALESCE(ApprovedLoanAmount, LoanAmount), Due = ROUND(COALESCE(ApprovedLoanAmount, LoanAmount) / 24, 2)"
                + " WHERE LoanAccount = ? AND Status = 4 AND EXISTS (SELECT 1 FROM LoanInfo li WHERE li.LoanAccount = l.LoanAccount AND li.BranchID = ?)",
                c.p("p_PNNo").trim(), c.p("p_Ref").trim(), m_DocNo, m_Account, c.branch());
        return m_Count == 0 ? "errorflag|Loan " + m_Account + " is not awaiting release." : m_DocNo;
    }
}
