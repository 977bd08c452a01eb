// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanDebitAdvices_LookUpLoanDebitAdviceCenter, the centers of the session's branch users (Key and
// Code = the numeric center code, Description = its name), by criteria Code or Name. The debit
// memo's center look-up is the same.
package standin;

public class LookupLoanDebitAdvices
{
    public static String LoanDebitAdvices_LookUpLoanDebitAdviceCenter(Call c) throws Exception
    {
        return centers(c);
    }

    static String centers(Call c) throws Exception
    {
        return Xml.lookUp("Code,Name", c.rows(
                "SELECT ct.CenterCode, ct.CenterCode AS Code, ct.Name FROM Center ct WHERE ct.BranchID = ?"
                        + " AND POSITION(',' || ct.BranchUserID || ',' IN ',' || REPLACE(?, ' ', '') || ',') > 0"
                        + " AND UPPER(CASE WHEN ? THEN ct.Name ELSE CAST(ct.CenterCode AS VARCHAR) END) LIKE ? ORDER BY ct.CenterCode",
                c.branch(), c.p("p_BranchUsers"), c.by("Name"), c.like()));
    }
}
