// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanApplications_LookUpLoans (the listing behind the menu's loan applications: draft applications,
// Status 1, Key = loan account) and LoanApplications_LookUpLoanClients (the client picker of
// LoanApplications: Key = "Name|ClientID", which the app writes into its client field and splits on
// save). Both list what belongs to the centers of the branch users in p_BranchUsers, filtered by the
// criterion and the typed value.
package standin;

public class LookupLoanApplications
{
    private static final String USERS = "POSITION(',' || ci.CenterBranchUserID || ',' IN ',' || REPLACE(?, ' ', '') || ',') > 0";

    public static String LoanApplications_LookUpLoans(Call c) throws Exception
    {
        return Xml.lookUp("Client Name,Loan Account", c.rows(
                "SELECT l.LoanAccount, CAST(l.LoanAccount AS VARCHAR) AS Code,"
                        + " ci.ClientName || ' - ' || CAST(l.LoanAmount AS VARCHAR) AS Description"
                        + " FROM Loan l JOIN ClientInfo ci ON ci.ClientID = l.ClientID"
                        + " WHERE l.Status = 1 AND " + USERS
                        + " AND UPPER(CASE WHEN ? THEN CAST(l.LoanAccount AS VARCHAR) ELSE ci.ClientName END) LIKE ? ORDER BY l.LoanAccount",
                c.p("p_BranchUsers"), c.by("Loan Account"), c.like()));
    }

    public static String LoanApplications_LookUpLoanClients(Call c) throws Exception
    {
        return Xml.lookUp("Client Name,Client ID", c.rows(
                "SELECT ci.ClientName || '|' || ci.ClientID AS ClientKey, ci.ClientName, g.Name"
                        + " FROM ClientInfo ci JOIN ClientGroup g ON g.GroupCode = ci.GroupCode"
                        + " WHERE " + USERS
                        + " AND UPPER(CASE WHEN ? THEN CAST(ci.ClientID AS VARCHAR) ELSE ci.ClientName END) LIKE ? ORDER BY ci.ClientName",
                c.p("p_BranchUsers"), c.by("Client ID"), c.like()));
    }
}
