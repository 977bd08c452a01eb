// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanApproval_LookUpLoans, the loans awaiting approval (Status 2 with a finalized GRT) of the
// branch users in p_BranchUsers (same shape as LookupLUV).
package standin;

public class LookupLoanApproval
{
    public static String LoanApproval_LookUpLoans(Call c) throws Exception
    {
        return LookupLUV.loans(c, "l.Status = 2 AND EXISTS (SELECT 1 FROM LoanGRT g WHERE g.LoanAccount = l.LoanAccount AND g.IsFinalized)"
                + " AND " + LookupLUV.BY_BRANCH_USERS, c.p("p_BranchUsers"));
    }
}
