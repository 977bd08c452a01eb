// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanChecklists_LookUpLoans, the loans under appraisal (Status 2 without a finalized GRT) of the
// centers of the branch users in p_BranchUsers (Key = loan account, Code = loan account,
// Description = client - amount), by criterion Client Name or Loan Account. LookupLoanGRT lists the
// same loans through loans().
package standin;

public class LookupLoanChecklists
{
    public static String LoanChecklists_LookUpLoans(Call c) throws Exception
    {
        return loans(c);
    }

    static String loans(Call c) throws Exception
    {
        return Xml.lookUp("Client Name,Loan Account", c.rows(
                "SELECT l.LoanAccount, CAST(l.LoanAccount AS VARCHAR) AS Code,"
                        + " ci.ClientName || ' - ' || CAST(l.LoanAmount AS VARCHAR) AS Description"
                        + " FROM Loan l JOIN ClientInfo ci ON ci.ClientID = l.ClientID"
                        + " WHERE l.Status = 2 AND NOT EXISTS (SELECT 1 FROM LoanGRT g WHERE g.LoanAccount = l.LoanAccount AND g.IsFinalized)"
                        + " AND POSITION(',' || ci.CenterBranchUserID || ',' IN ',' || REPLACE(?, ' ', '') || ',') > 0"
                        + " AND UPPER(CASE WHEN ? THEN CAST(l.LoanAccount AS VARCHAR) ELSE ci.ClientName END) LIKE ? ORDER BY l.LoanAccount",
                c.p("p_BranchUsers"), c.by("Loan Account"), c.like()));
    }
}
