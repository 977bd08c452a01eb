// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanReleases_LookUpLoans, the approved loans awaiting release (Status 4) of the call's branch
// (the app sends no p_BranchUsers here); same shape as LookupLUV.
package standin;

public class LookupLoanReleases
{
    public static String LoanReleases_LookUpLoans(Call c) throws Exception
    {
        return LookupLUV.loans(c, "l.Status = 4 AND li.BranchID = ?", c.branch());
    }
}
