// Part of the stand-in for the branch's SOAP web services (see StandIn.java):
// loanapprovedebitadvice.asmx, opening, posting and cancelling a pending debit advice
// (LoanApproveDebitAdvices, LoanApproveDebitAdvicesSummary) on the Debit and DebitLoan tables of
// sql/70-debit.sql. loanapprovedebitmemo.asmx uses the same helpers for memos.
package standin;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoanapprovedebitadviceService
{
    // The advice and its loans (VerificationCode last), as busLoanApproveDebitAdvice.LoadLoans reads them.
    public static String Select(Call c) throws Exception
    {
        return select(c, "A");
    }

    // Posts the loans sent (each verified by its code): balances lowered, reply the document number.
    public static String SubmitDebitAdvice(Call c) throws Exception
    {
        return post(c, "A", "PENDING", "POSTED");
    }

    public static String Delete(Call c) throws Exception
    {
        return cancel(c, "A");
    }

    // <DebitAdvice> or <DebitMemo> with <ID>, <CenterName>, <LoanType>, <CutOffDate> and the loans
    // (a memo's end at IsFlexiLoan, an advice's at VerificationCode); Balance is the loan's own now.
    static String select(Call c, String p_Kind) throws Exception
    {
        Map<String, Object> m_Debit = debit(c, p_Kind);
        if (m_Debit == null || !(m_Debit.get("STATUS").equals("PENDING") || p_Kind.equals("M") && m_Debit.get("STATUS").equals("ESCALATED")))
        {
            return "errorflag|No such open " + noun(p_Kind) + ".";
        }
        String m_Root = p_Kind.equals("A") ? "DebitAdvice" : "DebitMemo";
        StringBuilder m_Xml = new StringBuilder("<" + m_Root + ">").append(Xml.tag("ID", m_Debit.get("ID")))
                .append(Xml.tag("CenterName", m_Debit.get("CENTERNAME"))).append(Xml.tag("LoanType", m_Debit.get("LOANTYPE")))
                .append(Xml.tag("CutOffDate", m_Debit.get("CUTOFFDATE") + "T00:00:00+08:00")).append("<Loans>");
        for (Map<String, Object> l_Loan : loans(c, m_Debit.get("ID")).values())
        {
            m_Xml.append("<Loan>").append(Xml.tag("ClientName", l_Loan.get("CLIENTNAME"))).append(Xml.tag("LoanAccount", l_Loan.get("LOANACCOUNT")))
                    .append(Xml.tag("Due", l_Loan.get("DUE"))).append(Xml.tag("Collection", l_Loan.get("COLLECTION")))
                    .append(Xml.tag("Payment", l_Loan.get("PAYMENT"))).append(Xml.tag("Balance", l_Loan.get("BALANCE")))
                    .append(Xml.tag("IsFlexiLoan", l_Loan.get("ISFLEXILOAN")))
                    .append(p_Kind.equals("A") ? Xml.tag("VerificationCode", l_Loan.get("VERIFICATIONCODE")) : "").append("</Loan>");
        }
        return m_Xml.append("</Loans></").append(m_Root).append(">").toString();
    }

    // Moves a debit in p_From to p_To with the loans of p_Loans (the others are dropped from it):
    // each must be one of its loans (an advice's with its code), paying no more than its collection
    // and its balance now, and p_Amount their total. POSTED lowers the balances and replies the
    // document number; any other state replies the debit's number.
    static String post(Call c, String p_Kind, String p_From, String p_To) throws Exception
    {
        Map<String, Object> m_Debit = debit(c, p_Kind);
        if (m_Debit == null || !m_Debit.get("STATUS").equals(p_From))
        {
            return "errorflag|No such " + p_From.toLowerCase() + " " + noun(p_Kind) + ".";
        }
        Map<Object, Map<String, Object>> m_Loans = loans(c, m_Debit.get("ID"));
        Set<Object> m_Kept = new HashSet<Object>();
        BigDecimal m_Total = BigDecimal.ZERO;
        for (Map<String, String> l_Detail : LoandebitadviceService.details(c.p("p_Loans")))
        {
            Map<String, Object> l_Loan = m_Loans.get(Long.valueOf(l_Detail.get("LoanAccount")));
            if (l_Loan == null || p_Kind.equals("A") && !l_Loan.get("VERIFICATIONCODE").equals(l_Detail.get("VerificationCode")))
            {
                throw new Exception("Loan " + l_Detail.get("LoanAccount") + " is not a verified loan of this " + noun(p_Kind) + ".");
            }
            BigDecimal l_Payment = (BigDecimal) l_Loan.get("PAYMENT");
            if (l_Payment.compareTo((BigDecimal) l_Loan.get("COLLECTION")) > 0 || l_Payment.compareTo((BigDecimal) l_Loan.get("BALANCE")) > 0)
            {
                throw new Exception("Loan " + l_Loan.get("LOANACCOUNT") + " pays more than its collection or balance.");
            }
            m_Kept.add(l_Loan.get("LOANACCOUNT"));
            m_Total = m_Total.add(l_Payment);
        }
        if (m_Kept.isEmpty() || m_Total.compareTo(new BigDecimal(c.p("p_Amount").trim())) != 0)
        {
            return "errorflag|The amount does not match the loans.";
        }
        for (Object l_Account : m_Loans.keySet())
        {
            if (!m_Kept.contains(l_Account))
            {
                c.exec("DELETE FROM DebitLoan WHERE DebitID = ? AND LoanAccount = ?", m_Debit.get("ID"), l_Account);
            }
            else if (p_To.equals("POSTED"))
            {
                c.exec("UPDATE Loan SET Balance = Balance - ? WHERE LoanAccount = ?", m_Loans.get(l_Account).get("PAYMENT"), l_Account);
            }
        }
        String m_DocNo = p_To.equals("POSTED") ? (p_Kind.equals("A") ? "DA-" : "DM-") + m_Debit.get("ID") : null;
        c.exec("UPDATE Debit SET Status = ?, Amount = ?, DocNo = ?, BranchUserID = ? WHERE ID = ?",
                p_To, m_Total, m_DocNo, c.n("p_BranchUserID"), m_Debit.get("ID"));
        return m_DocNo != null ? m_DocNo : String.valueOf(m_Debit.get("ID"));
    }

    // Cancels a debit not yet posted.
    static String cancel(Call c, String p_Kind) throws Exception
    {
        Map<String, Object> m_Debit = debit(c, p_Kind);
        if (m_Debit == null || !(m_Debit.get("STATUS").equals("PENDING") || m_Debit.get("STATUS").equals("ESCALATED")))
        {
            return "errorflag|No such open " + noun(p_Kind) + ".";
        }
        c.exec("UPDATE Debit SET Status = 'CANCELLED', BranchUserID = ? WHERE ID = ?", c.n("p_BranchUserID"), m_Debit.get("ID"));
        return String.valueOf(m_Debit.get("ID"));
    }

    // Debit p_ID of that kind in the call's branch, or null.
    private static Map<String, Object> debit(Call c, String p_Kind) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT d.ID, d.Status, ct.Name AS CenterName, dd.Code AS LoanType, d.CutOffDate"
                + " FROM Debit d JOIN Center ct ON ct.CenterCode = d.CenterCode LEFT JOIN DropDown dd ON dd.Name = 'LoanProduct' AND dd.ID = d.LoanTypeID"
                + " WHERE d.ID = ? AND d.Kind = ? AND ct.BranchID = ?", c.n("p_ID"), p_Kind, c.branch());
        return m_Rows.isEmpty() ? null : m_Rows.get(0);
    }

    // The debit's loans by loan account, in client-name order.
    private static Map<Object, Map<String, Object>> loans(Call c, Object p_ID) throws Exception
    {
        Map<Object, Map<String, Object>> m_Loans = new LinkedHashMap<Object, Map<String, Object>>();
        for (Map<String, Object> l_Loan : c.rows("SELECT li.ClientName, dl.LoanAccount, dl.Due, dl.Collection, dl.Payment, l.Balance, l.IsFlexiLoan,"
                + " dl.VerificationCode FROM DebitLoan dl JOIN Loan l ON l.LoanAccount = dl.LoanAccount JOIN LoanInfo li ON li.LoanAccount = dl.LoanAccount"
                + " WHERE dl.DebitID = ? ORDER BY li.ClientName", p_ID))
        {
            m_Loans.put(l_Loan.get("LOANACCOUNT"), l_Loan);
        }
        return m_Loans;
    }

    private static String noun(String p_Kind)
    {
        return p_Kind.equals("A") ? "debit advice" : "debit memo";
    }
}
