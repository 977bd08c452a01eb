// Part of the stand-in for the branch's SOAP web services (see StandIn.java): lookup.asmx
// LoanSurveys_LookUpSurveys, the surveys of the loan p_LoanAccount (Key = survey ID, Code = survey
// code, Description = description - TAKEN / NOT TAKEN), by criterion Code or Description.
package standin;

public class LookupLoanSurveys
{
    public static String LoanSurveys_LookUpSurveys(Call c) throws Exception
    {
        return Xml.lookUp("Code,Description", c.rows(
                "SELECT s.ID, s.Code, s.Description || CASE WHEN EXISTS (SELECT 1 FROM LoanSurvey ls WHERE ls.LoanAccount = ?"
                        + " AND ls.SPMSurveyID = s.ID) THEN ' - TAKEN' ELSE ' - NOT TAKEN' END AS Status FROM SPMSurvey s"
                        + " WHERE UPPER(CASE WHEN ? THEN s.Description ELSE s.Code END) LIKE ? ORDER BY s.Code",
                c.n("p_LoanAccount"), c.by("Description"), c.like()));
    }
}
