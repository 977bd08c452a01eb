// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanRegularPayments_LookUpLoanRegularPaymentCenter, the centers of LoanRegularPayments: those
// handled by the branch users in p_BranchUsers (Key = Code = the numeric center code, Description
// = the center's name), filtered by criteria Code or Name and the typed value.
package standin;

public class LookupLoanRegularPayments
{
    public static String LoanRegularPayments_LookUpLoanRegularPaymentCenter(Call c) throws Exception
    {
        return Xml.lookUp("Code,Name", c.rows(
                "SELECT CenterCode, CenterCode AS Code, Name FROM Center"
                        + " WHERE POSITION(',' || BranchUserID || ',' IN ',' || REPLACE(?, ' ', '') || ',') > 0"
                        + " AND UPPER(CASE WHEN ? THEN Name ELSE CAST(CenterCode AS VARCHAR) END) LIKE ? ORDER BY CenterCode",
                c.p("p_BranchUsers"), c.by("Name"), c.like()));
    }
}
