// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanApproveDebitAdvices_LookUpLoanDebitAdvices, the pending debit advices of the session's
// branch users' centers (Key and Code = the advice's number, Description = center - cut-off date -
// amount), by criteria Center (name) or Number. The memo look-up uses the same query.
package standin;

public class LookupLoanApproveDebitAdvices
{
    public static String LoanApproveDebitAdvices_LookUpLoanDebitAdvices(Call c) throws Exception
    {
        return debits(c, "A", true, false);
    }

    static String debits(Call c, String p_Kind, boolean p_Pending, boolean p_Escalated) throws Exception
    {
        return Xml.lookUp("Center,Number", c.rows(
                "SELECT d.ID, d.ID AS Code, ct.Name || ' - ' || FORMATDATETIME(d.CutOffDate, 'MM/dd/yyyy') || ' - ' || d.Amount"
                        + " || CASE WHEN d.Status = 'ESCALATED' THEN ' - Escalated' ELSE '' END AS Description"
                        + " FROM Debit d JOIN Center ct ON ct.CenterCode = d.CenterCode WHERE d.Kind = ? AND ct.BranchID = ?"
                        + " AND (d.Status = 'PENDING' AND ? OR d.Status = 'ESCALATED' AND ?)"
                        + " AND POSITION(',' || ct.BranchUserID || ',' IN ',' || REPLACE(?, ' ', '') || ',') > 0"
                        + " AND UPPER(CASE WHEN ? THEN CAST(d.ID AS VARCHAR) ELSE ct.Name END) LIKE ? ORDER BY d.ID",
                p_Kind, c.branch(), p_Pending, p_Escalated, c.p("p_BranchUsers"), c.by("Number"), c.like()));
    }
}
