// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanOthers_LookUpOthers (the name the app sends), the other requirements of the loan
// p_LoanAccount (Key = requirement ID, Code = its name, Description = COMPLIED / NOT COMPLIED /
// NOT SUBMITTED), by criterion Name.
package standin;

public class LookupLoanOthers
{
    public static String LoanOthers_LookUpOthers(Call c) throws Exception
    {
        return Xml.lookUp("Name", c.rows(
                "SELECT r.ID, r.Name, CASE WHEN s.Status THEN 'COMPLIED' WHEN s.Status IS NULL THEN 'NOT SUBMITTED' ELSE 'NOT COMPLIED' END"
                        + " AS Status FROM LoanRequirement r LEFT JOIN LoanRequirementStatus s ON s.LoanRequirementID = r.ID AND s.LoanAccount = ?"
                        + " WHERE UPPER(r.Name) LIKE ? ORDER BY r.ID",
                c.n("p_LoanAccount"), c.like()));
    }
}
