// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loansurvey.asmx, the
// social performance surveys of LoanSurveys and LoanSurveyQuestions (tables SPMSurvey, SPMQuestion,
// SPMAnswer, LoanSurvey, LoanSurveyAnswer, 40-appraisal.sql).
// - Select: the survey with the loan's answers so far: LoanAccount, ID, Code, Description, IsTaken,
//   then per question D1_ID .. D1_AnswerScore (D1_AnswerCode '' and D1_AnswerScore 0 unanswered).
// - SelectQuestion: a question and its answers (D1_SPMQuestionID, D1_Code, D1_Description, D1_Points).
// - Insert: takes the survey for the loan with the answers in p_Details (one per question).
package standin;

import java.util.List;
import java.util.Map;

public class LoansurveyService
{
    public static String Select(Call c) throws Exception
    {
        long m_LoanAccount = c.n("p_LoanAccount");
        List<Map<String, Object>> m_Rows = c.rows("SELECT CAST(? AS BIGINT) AS LoanAccount, s.ID, s.Code, s.Description,"
                + " EXISTS (SELECT 1 FROM LoanSurvey ls WHERE ls.LoanAccount = ? AND ls.SPMSurveyID = s.ID) AS IsTaken"
                + " FROM SPMSurvey s WHERE s.ID = ?", m_LoanAccount, m_LoanAccount, c.n("p_SPMSurveyID"));
        if (m_Rows.isEmpty())
        {
            return "errorflag|No survey " + c.n("p_SPMSurveyID") + ".";
        }
        return LoanchecklistService.record("Survey", m_Rows.get(0), LoanchecklistService.records("Q", c.rows(
                "SELECT q.ID AS D1_ID, q.Code AS D1_Code, q.Description AS D1_Description, q.SPMQuestionTypeID AS D1_SPMQuestionTypeID,"
                        + " COALESCE(a.Code, '') AS D1_AnswerCode, COALESCE(a.Description, '') AS D1_AnswerDescription,"
                        + " COALESCE(a.Points, 0) AS D1_AnswerScore FROM SPMQuestion q"
                        + " LEFT JOIN LoanSurveyAnswer la ON la.SPMQuestionID = q.ID AND la.LoanAccount = ?"
                        + " LEFT JOIN SPMAnswer a ON a.SPMQuestionID = la.SPMQuestionID AND a.Code = la.AnswerCode"
                        + " WHERE q.SPMSurveyID = ? ORDER BY q.ID", m_LoanAccount, c.n("p_SPMSurveyID"))));
    }

    public static String SelectQuestion(Call c) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT ID, Code, Description, SPMQuestionTypeID FROM SPMQuestion WHERE ID = ?",
                c.n("p_SPMQuestionID"));
        if (m_Rows.isEmpty())
        {
            return "errorflag|No question " + c.n("p_SPMQuestionID") + ".";
        }
        return LoanchecklistService.record("Question", m_Rows.get(0), LoanchecklistService.records("A", c.rows(
                "SELECT SPMQuestionID AS D1_SPMQuestionID, Code AS D1_Code, Description AS D1_Description, Points AS D1_Points"
                        + " FROM SPMAnswer WHERE SPMQuestionID = ? ORDER BY Code", c.n("p_SPMQuestionID"))));
    }

    public static String Insert(Call c) throws Exception
    {
        long m_LoanAccount = c.n("p_LoanAccount");
        long m_SurveyID = c.n("p_SPMSurveyID");
        LoanchecklistService.underAppraisal(c, m_LoanAccount);
        if (c.one("SELECT 1 FROM LoanSurvey WHERE LoanAccount = ? AND SPMSurveyID = ?", m_LoanAccount, m_SurveyID) != null)
        {
            return "errorflag|The survey is already taken.";
        }
        c.exec("INSERT INTO LoanSurvey (LoanAccount, SPMSurveyID, TakenDate) VALUES (?, ?, CURRENT_DATE)", m_LoanAccount, m_SurveyID);
        long m_Answered = 0;
        for (Map<String, String> l_Answer : LoanchecklistService.details(c.p("p_Details")))
        {
            m_Answered += c.exec("INSERT INTO LoanSurveyAnswer (LoanAccount, SPMQuestionID, AnswerCode)"
                    + " SELECT ?, ID, ? FROM SPMQuestion WHERE ID = ? AND SPMSurveyID = ?", m_LoanAccount,
                    l_Answer.get("SPMQuestionAnswerCode"), Long.valueOf(l_Answer.get("SPMQuestionID").trim()), m_SurveyID);
        }
        if (m_Answered != (Long) c.one("SELECT COUNT(*) FROM SPMQuestion WHERE SPMSurveyID = ?", m_SurveyID))
        {
            return "errorflag|Answer every question of the survey.";
        }
        return "1";
    }
}
