// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loanregularpayment.asmx,
// the regular (center) payments of LoanRegularPayments / LoanRegularPaymentsSummary, on 10-core.sql's
// released loans and 60-payments.sql's official receipts.
// - GetCenterInfo: the center's released loans (Status 6, Balance > 0) of loan type p_LoanTypeID,
//   released on or before p_CutOffDate, by client name, each <Loan> with ClientName first and
//   Remarks last (busLoanRegularPayment.LoadLoans). Due is the loan's due, at most its balance;
//   nothing is collected yet (Collection, Payment, Deposit 0, absent).
// - SubmitPayment: stores the OR (p_SrcNo) with each p_Loans DETAIL's collection, payment and
//   deposit, lowers each loan's balance by its payment, and replies the OR number. A used OR
//   number is refused with a "UNIQUE KEY constraint" message.
package standin;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LoanregularpaymentService
{
    public static String GetCenterInfo(Call c) throws Exception
    {
        List<Map<String, Object>> m_Loans = loans(c, "");
        if (m_Loans.isEmpty())
        {
            return "errorflag|No loans for this center.";
        }
        StringBuilder m_Xml = new StringBuilder("<Loans>");
        for (Map<String, Object> l_Loan : m_Loans)
        {
            m_Xml.append("<Loan>").append(Xml.tag("ClientName", l_Loan.get("CLIENTNAME")))
                    .append(Xml.tag("LoanAccount", l_Loan.get("LOANACCOUNT"))).append(Xml.tag("Due", l_Loan.get("DUE")))
                    .append(Xml.tag("Collection", "0.00")).append(Xml.tag("Payment", "0.00")).append(Xml.tag("Deposit", "0.00"))
                    .append(Xml.tag("Balance", l_Loan.get("BALANCE"))).append(Xml.tag("IsFlexiLoan", l_Loan.get("ISFLEXILOAN")))
                    .append(Xml.tag("IsPresent", "false")).append(Xml.tag("IsLate", "false")).append(Xml.tag("Remarks", ""))
                    .append("</Loan>");
        }
        return m_Xml.append("</Loans>").toString();
    }

    public static String SubmitPayment(Call c) throws Exception
    {
        String m_ORNo = c.p("p_SrcNo").trim();
        if (m_ORNo.isEmpty())
        {
            return "errorflag|The OR number is required.";
        }
        if (c.one("SELECT CenterCode FROM Center WHERE CenterCode = ? AND BranchID = ?", c.n("p_CenterCode"), c.branch()) == null)
        {
            return "errorflag|No such center in this branch.";
        }
        long m_User = c.n("p_BranchUserID");
        long m_ORID;
        try
        {
            m_ORID = c.insert("INSERT INTO OfficialReceipt (ORNo, Ref, Amount, CenterCode, LoanTypeID, CutOffDate, BranchUserID)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)", m_ORNo, c.p("p_Ref").trim(), amount(c.p("p_Amount")), c.n("p_CenterCode"),
                    c.n("p_LoanTypeID"), cutOff(c), m_User == 0 ? null : m_User);
        }
        catch (SQLException p_Exception)
        {
            if (!"23505".equals(p_Exception.getSQLState()))
            {
                throw p_Exception;
            }
            return "errorflag|Violation of UNIQUE KEY constraint 'UQ_OfficialReceipt_ORNo'. Cannot insert duplicate key. The duplicate key value is ("
                    + m_ORNo + ").";
        }
        BigDecimal m_Total = BigDecimal.ZERO;
        NodeList m_Details = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(c.p("p_Loans")))).getElementsByTagName("DETAIL");
        for (int i = 0; i < m_Details.getLength(); i++)
        {
            Element l_Detail = (Element) m_Details.item(i);
            long l_Account = Long.parseLong(text(l_Detail, "LoanAccount"));
            BigDecimal l_Collection = amount(text(l_Detail, "Collection"));
            BigDecimal l_Payment = amount(text(l_Detail, "Payment"));
            BigDecimal l_Deposit = amount(text(l_Detail, "Deposit"));
            List<Map<String, Object>> l_Loan = loans(c, " AND l.LoanAccount = ?", l_Account);
            if (l_Loan.isEmpty())
            {
                return "errorflag|Loan " + l_Account + " is not a released loan of this center and loan type.";
            }
            if (l_Payment.signum() < 0 || l_Deposit.signum() < 0 || l_Payment.add(l_Deposit).compareTo(l_Collection) != 0
                    || l_Payment.compareTo((BigDecimal) l_Loan.get(0).get("BALANCE")) > 0)
            {
                return "errorflag|Loan " + l_Account + ": the collection must be its payment (at most the balance) plus its deposit.";
            }
            c.exec("INSERT INTO OfficialReceiptLoan (ORID, LoanAccount, Due, Collection, Payment, Deposit, IsPresent, IsLate, Remarks)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", m_ORID, l_Account, l_Loan.get(0).get("DUE"), l_Collection, l_Payment, l_Deposit,
                    flag(text(l_Detail, "IsPresent")), flag(text(l_Detail, "IsLate")), text(l_Detail, "Remarks"));
            c.exec("UPDATE Loan SET Balance = Balance - ? WHERE LoanAccount = ?", l_Payment, l_Account);
            m_Total = m_Total.add(l_Collection);
        }
        if (m_Total.signum() <= 0 || m_Total.compareTo(amount(c.p("p_Amount"))) != 0)
        {
            return "errorflag|The amount is not the total of the loans' collections.";
        }
        return m_ORNo;
    }

    // The center's released loans of the loan type as of the cut-off date (Call's p_CenterCode,
    // p_LoanTypeID, p_CutOffDate and branch), narrowed by p_Where.
    private static List<Map<String, Object>> loans(Call c, String p_Where, Object... p_Args) throws Exception
    {
        Object[] m_Args = new Object[4 + p_Args.length];
        m_Args[0] = c.n("p_CenterCode");
        m_Args[1] = c.branch();
        m_Args[2] = c.n("p_LoanTypeID");
        m_Args[3] = cutOff(c);
        System.arraycopy(p_Args, 0, m_Args, 4, p_Args.length);
        return c.rows("SELECT li.ClientName, l.LoanAccount, LEAST(l.Due, l.Balance) AS Due, l.Balance, l.IsFlexiLoan"
                + " FROM Loan l JOIN LoanInfo li ON li.LoanAccount = l.LoanAccount"
                + " WHERE li.CenterCode = ? AND li.BranchID = ? AND l.LoanID = ? AND l.Status = 6 AND l.Balance > 0"
                + " AND l.ReleaseDate <= ?" + p_Where + " ORDER BY li.ClientName, l.LoanAccount", m_Args);
    }

    // p_CutOffDate: the app sends yyyy-MM-ddT00:00:00+08:00.
    private static Date cutOff(Call c) throws Exception
    {
        try
        {
            return Date.valueOf(c.p("p_CutOffDate").trim().substring(0, 10));
        }
        catch (RuntimeException p_Exception)
        {
            throw new Exception("Invalid cut-off date.");
        }
    }

    private static BigDecimal amount(String p_Text) throws Exception
    {
        try
        {
            return new BigDecimal(p_Text.trim());
        }
        catch (NumberFormatException p_Exception)
        {
            throw new Exception("Invalid amount: " + p_Text);
        }
    }

    private static String text(Element p_Parent, String p_Name)
    {
        NodeList m_Nodes = p_Parent.getElementsByTagName(p_Name);
        return m_Nodes.getLength() == 0 ? "" : m_Nodes.item(0).getTextContent();
    }

    private static boolean flag(String p_Text)
    {
        return p_Text.trim().equals("1") || p_Text.trim().equalsIgnoreCase("true");
    }
}
