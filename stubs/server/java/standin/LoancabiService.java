// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loancabi.asmx, the
// CABI questionnaire of LoanCABI, one per client (table ClientCABI, 40-appraisal.sql). Select names
// the loan and replies its client's answers; without a CABI only <ClientID> (no <IsFinal>: the app
// then inserts). Insert names the loan (p_LoanAccount), Update the client (p_ClientID); both reply
// the ClientID, which the app keeps for the next Update. Either needs a loan of the client under
// appraisal.
package standin;

import java.util.List;
import java.util.Map;

public class LoancabiService
{
    public static String Select(Call c) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT l.ClientID, cb.RS1, cb.RS2, cb.RS3, cb.RS4, cb.RS5, cb.RS6, cb.RS7, cb.RS8,"
                + " cb.RE1, cb.RE2, cb.RE3, cb.RE4, cb.RE5, cb.CE1, cb.CE1IsOkay, cb.CE2, cb.CE2IsOkay, cb.CE3, cb.CE3IsOkay,"
                + " cb.CE4IsYes, cb.CE4, cb.IsFinal FROM Loan l LEFT JOIN ClientCABI cb ON cb.ClientID = l.ClientID"
                + " WHERE l.LoanAccount = ?", c.n("p_LoanAccount"));
        return m_Rows.isEmpty() ? "errorflag|No loan " + c.n("p_LoanAccount") + "." : LoanchecklistService.record("CABI", m_Rows.get(0));
    }

    public static String Insert(Call c) throws Exception
    {
        LoanchecklistService.underAppraisal(c, c.n("p_LoanAccount"));
        return save(c, (Long) c.one("SELECT ClientID FROM Loan WHERE LoanAccount = ?", c.n("p_LoanAccount")));
    }

    public static String Update(Call c) throws Exception
    {
        if (c.one("SELECT ClientID FROM ClientCABI WHERE ClientID = ?", c.n("p_ClientID")) == null)
        {
            return "errorflag|No CABI for client " + c.n("p_ClientID") + ".";
        }
        LoanchecklistService.underAppraisal(c, "ClientID", c.n("p_ClientID"), "Client " + c.n("p_ClientID") + " has no loan under appraisal.");
        return save(c, c.n("p_ClientID"));
    }

    private static String save(Call c, long p_ClientID) throws Exception
    {
        c.exec("MERGE INTO ClientCABI (ClientID, RS1, RS2, RS3, RS4, RS5, RS6, RS7, RS8, RE1, RE2, RE3, RE4, RE5,"
                + " CE1, CE1IsOkay, CE2, CE2IsOkay, CE3, CE3IsOkay, CE4IsYes, CE4, IsFinal) KEY (ClientID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", p_ClientID,
                c.p("p_RS1"), c.p("p_RS2"), c.p("p_RS3"), c.p("p_RS4"), c.p("p_RS5"), c.p("p_RS6"), c.p("p_RS7"), c.p("p_RS8"),
                c.p("p_RE1"), c.p("p_RE2"), c.p("p_RE3"), c.p("p_RE4"), c.p("p_RE5"),
                c.p("p_CE1"), LoanchecklistService.flag(c, "p_CE1IsOkay"), c.p("p_CE2"), LoanchecklistService.flag(c, "p_CE2IsOkay"),
                c.p("p_CE3"), LoanchecklistService.flag(c, "p_CE3IsOkay"), LoanchecklistService.flag(c, "p_CE4IsYes"), c.p("p_CE4"),
                LoanchecklistService.flag(c, "p_IsFinal"));
        return String.valueOf(p_ClientID);
    }
}
