// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loandebitadvice.asmx,
// making a debit advice from a center's released loans (LoanDebitAdvices, LoanDebitAdvicesSummary),
// on the Debit and DebitLoan tables of sql/70-debit.sql. loandebitmemo.asmx uses the same helpers.
package standin;

import java.io.StringReader;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LoandebitadviceService
{
    private static final SecureRandom c_Random = new SecureRandom();

    public static String GetCenterInfo(Call c) throws Exception
    {
        return centerInfo(c);
    }

    // Stores a pending advice with a verification code per loan; the reply is its number.
    public static String CreateDebitAdvice(Call c) throws Exception
    {
        return create(c, "A");
    }

    // The center's released loans of the loan type with a balance, as LoadLoans reads them
    // (ClientName first, Remarks last), payments 0.
    static String centerInfo(Call c) throws Exception
    {
        List<Map<String, Object>> m_Loans = loans(c, c.n("p_CenterCode"), c.n("p_LoanTypeID"), date(c.p("p_CutOffDate")));
        if (m_Loans.isEmpty())
        {
            return "errorflag|No loans for this center.";
        }
        StringBuilder m_Xml = new StringBuilder("<Loans>");
        for (Map<String, Object> l_Loan : m_Loans)
        {
            m_Xml.append("<Loan>").append(Xml.tag("ClientName", l_Loan.get("CLIENTNAME"))).append(Xml.tag("LoanAccount", l_Loan.get("LOANACCOUNT")))
                    .append(Xml.tag("Due", l_Loan.get("DUE"))).append(Xml.tag("Collection", l_Loan.get("COLLECTION"))).append(Xml.tag("Payment", "0.00"))
                    .append(Xml.tag("Balance", l_Loan.get("BALANCE"))).append(Xml.tag("IsFlexiLoan", l_Loan.get("ISFLEXILOAN")))
                    .append(Xml.tag("IsPresent", "false")).append(Xml.tag("IsLate", "false")).append(Xml.tag("Remarks", "")).append("</Loan>");
        }
        return m_Xml.append("</Loans>").toString();
    }

    // A pending advice ('A') or memo ('M') of the loans sent with a payment; Due and Collection are
    // the center's own, each payment at most the loan's balance.
    static String create(Call c, String p_Kind) throws Exception
    {
        long m_Center = c.n("p_CenterCode");
        long m_LoanType = c.n("p_LoanTypeID");
        java.sql.Date m_CutOff = date(c.p("p_CutOffDate"));
        Map<Object, Map<String, Object>> m_Loans = new LinkedHashMap<Object, Map<String, Object>>();
        for (Map<String, Object> l_Loan : loans(c, m_Center, m_LoanType, m_CutOff))
        {
            m_Loans.put(l_Loan.get("LOANACCOUNT"), l_Loan);
        }
        List<Object[]> m_Rows = new ArrayList<Object[]>();
        BigDecimal m_Total = BigDecimal.ZERO;
        for (Map<String, String> l_Detail : details(c.p("p_Loans")))
        {
            BigDecimal l_Payment = new BigDecimal(l_Detail.get("Payment"));
            Map<String, Object> l_Loan = m_Loans.get(Long.valueOf(l_Detail.get("LoanAccount")));
            if (l_Loan == null)
            {
                throw new Exception("Loan " + l_Detail.get("LoanAccount") + " is not a released loan of this center and loan type.");
            }
            if (l_Payment.signum() < 0 || l_Payment.compareTo((BigDecimal) l_Loan.get("BALANCE")) > 0)
            {
                throw new Exception("The payment of loan " + l_Detail.get("LoanAccount") + " is not within its balance.");
            }
            if (l_Payment.signum() > 0)
            {
                m_Rows.add(new Object[] { l_Loan.get("LOANACCOUNT"), l_Loan.get("DUE"), l_Loan.get("COLLECTION"), l_Payment,
                        p_Kind.equals("A") ? String.format("%04d", c_Random.nextInt(10000)) : null });
                m_Total = m_Total.add(l_Payment);
            }
        }
        if (m_Rows.isEmpty())
        {
            return "errorflag|No payments.";
        }
        long m_ID = c.insert("INSERT INTO Debit (Kind, CenterCode, LoanTypeID, CutOffDate, Amount, BranchUserID) VALUES (?, ?, ?, ?, ?, ?)",
                p_Kind, m_Center, m_LoanType, m_CutOff, m_Total, c.n("p_BranchUserID"));
        for (Object[] l_Row : m_Rows)
        {
            c.exec("INSERT INTO DebitLoan (DebitID, LoanAccount, Due, Collection, Payment, VerificationCode) VALUES (?, ?, ?, ?, ?, ?)",
                    m_ID, l_Row[0], l_Row[1], l_Row[2], l_Row[3], l_Row[4]);
        }
        return String.valueOf(m_ID);
    }

    // Status 6 loans of the center (in the call's branch) and loan type with a balance, by client
    // name; COLLECTION: the dues of the weekly meetings from PaymentDate to the cut-off date less
    // what has been paid, within 0 .. Balance.
    private static List<Map<String, Object>> loans(Call c, long p_Center, long p_LoanType, java.sql.Date p_CutOff) throws Exception
    {
        return c.rows("SELECT li.ClientName, l.LoanAccount, l.Due, GREATEST(0, LEAST(l.Balance, l.Due * CASE WHEN ? < l.PaymentDate THEN 0"
                + " ELSE DATEDIFF('DAY', l.PaymentDate, ?) / 7 + 1 END - (COALESCE(l.ApprovedLoanAmount, l.LoanAmount) - l.Balance))) AS Collection,"
                + " l.Balance, l.IsFlexiLoan FROM Loan l JOIN LoanInfo li ON li.LoanAccount = l.LoanAccount"
                + " WHERE li.CenterCode = ? AND li.BranchID = ? AND l.LoanID = ? AND l.Status = 6 AND l.Balance > 0 AND l.PaymentDate IS NOT NULL"
                + " ORDER BY li.ClientName", p_CutOff, p_CutOff, p_Center, c.branch(), p_LoanType);
    }

    // yyyy-MM-dd... (the app's ISO dates) -> DATE.
    static java.sql.Date date(String p_Iso) throws Exception
    {
        if (p_Iso.length() < 10)
        {
            throw new Exception("No cut-off date.");
        }
        return java.sql.Date.valueOf(p_Iso.substring(0, 10));
    }

    // The DETAIL elements of a p_Loans <DETAILS>, each as child name -> text.
    static List<Map<String, String>> details(String p_Xml) throws Exception
    {
        List<Map<String, String>> m_Details = new ArrayList<Map<String, String>>();
        NodeList m_Nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_Xml)))
                .getElementsByTagName("DETAIL");
        for (int i = 0; i < m_Nodes.getLength(); i++)
        {
            Map<String, String> l_Detail = new LinkedHashMap<String, String>();
            for (Node l_Node = m_Nodes.item(i).getFirstChild(); l_Node != null; l_Node = l_Node.getNextSibling())
            {
                if (l_Node.getNodeType() == Node.ELEMENT_NODE)
                {
                    l_Detail.put(l_Node.getNodeName(), l_Node.getTextContent().trim());
                }
            }
            m_Details.add(l_Detail);
        }
        return m_Details;
    }
}
