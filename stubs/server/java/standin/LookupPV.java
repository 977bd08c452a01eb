// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// PV_LookUpLoans, the released loans (Status 6) of the branch users in p_BranchUsers for the
// project visit (same shape as LookupLUV).
package standin;

public class LookupPV
{
    public static String PV_LookUpLoans(Call c) throws Exception
    {
        return LookupLUV.loans(c, "l.Status = 6 AND " + LookupLUV.BY_BRANCH_USERS, c.p("p_BranchUsers"));
    }
}
