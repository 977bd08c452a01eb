// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LUV_LookUpLoans, the released loans (Status 6) of the branch users in p_BranchUsers for the loan
// utilization visit; and loans(), the shape every loan look-up of approval, release and evaluation
// shares: Key and Code = loan account, Description = "client - product", criteria Loan Account or
// Client with the typed value.
package standin;

public class LookupLUV
{
    // The loan's center is handled by one of the branch users in the comma list p_BranchUsers.
    static final String BY_BRANCH_USERS = "POSITION(',' || li.CenterBranchUserID || ',' IN ',' || REPLACE(?, ' ', '') || ',') > 0";

    public static String LUV_LookUpLoans(Call c) throws Exception
    {
        return loans(c, "l.Status = 6 AND " + BY_BRANCH_USERS, c.p("p_BranchUsers"));
    }

    static String loans(Call c, String p_Where, Object p_Arg) throws Exception
    {
        return Xml.lookUp("Loan Account,Client", c.rows(
                "SELECT l.LoanAccount, l.LoanAccount AS Code, li.ClientName || ' - ' || li.LoanName AS Description"
                        + " FROM Loan l JOIN LoanInfo li ON li.LoanAccount = l.LoanAccount WHERE " + p_Where
                        + " AND UPPER(CASE WHEN ? THEN li.ClientName ELSE CAST(l.LoanAccount AS VARCHAR) END) LIKE ?"
                        + " ORDER BY l.LoanAccount",
                p_Arg, c.by("Client"), c.like()));
    }
}
