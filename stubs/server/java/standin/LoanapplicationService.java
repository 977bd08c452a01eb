// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loanapplication.asmx,
// the loan application screen (LoanApplications) on 10-core.sql's Loan and LoanBusinessProposal.
// - Select: the application as busLoanApplication.LoadLoanApplication reads it. ClientName is
//   "display|ClientID" (Save takes the ID after the '|'); IsReturnClient is always sent, since its
//   presence marks a stored record (the app then shows Delete); the proposal rows are D1_LoanAccount
//   .. D1_Quantity in that order (D1_Quantity closes a row).
// - Insert: save and finalize both call it. p_LoanAccount 0 makes a new loan, another account
//   updates that draft (Status 1); p_IsFinalized true finalizes it (IsFinalized, Status 2). The
//   business proposal (p_BusinessProposal, <DETAILS><DETAIL><LoanAccount/><Name/><Price/><Quantity/>
//   </DETAIL>...) replaces the stored rows. The reply is the loan account, which the app parses.
// - Delete: removes a draft and its proposal; the reply is "1".
package standin;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LoanapplicationService
{
    public static String Select(Call c) throws Exception
    {
        List<Map<String, Object>> m_Loan = c.rows("SELECT l.LoanAccount AS \"LoanAccount\", l.ClientID AS \"ClientID\","
                + " ci.ClientName || '|' || l.ClientID AS \"ClientName\", l.LoanAmount AS \"LoanAmount\", l.LoanID AS \"LoanID\","
                + " l.P1ID AS \"P1ID\", l.P2ID AS \"P2ID\", l.P3ID AS \"P3ID\", l.IsReturnClient AS \"IsReturnClient\""
                + " FROM Loan l JOIN ClientInfo ci ON ci.ClientID = l.ClientID WHERE l.LoanAccount = ? AND ci.BranchID = ?",
                c.n("p_LoanAccount"), c.branch());
        if (m_Loan.isEmpty())
        {
            return "errorflag|No such loan application in this branch.";
        }
        StringBuilder m_Xml = new StringBuilder("<LoanApplication>");
        tags(m_Xml, m_Loan);
        tags(m_Xml, c.rows("SELECT LoanAccount AS \"D1_LoanAccount\", Name AS \"D1_Name\", Price AS \"D1_Price\","
                + " Quantity AS \"D1_Quantity\" FROM LoanBusinessProposal WHERE LoanAccount = ? ORDER BY ID", c.n("p_LoanAccount")));
        return m_Xml.append("</LoanApplication>").toString();
    }

    public static String Insert(Call c) throws Exception
    {
        if (c.one("SELECT ClientID FROM ClientInfo WHERE ClientID = ? AND BranchID = ?", c.n("p_ClientID"), c.branch()) == null)
        {
            return "errorflag|No such client in this branch.";
        }
        BigDecimal m_Amount = number(c.p("p_LoanAmount"));
        if (m_Amount.signum() <= 0)
        {
            return "errorflag|Invalid loan amount.";
        }
        boolean m_Finalized = Boolean.parseBoolean(c.p("p_IsFinalized").trim());
        Object[] m_Values = { c.n("p_ClientID"), c.n("p_LoanID"), c.n("p_P1ID"), c.n("p_P2ID"), c.n("p_P3ID"), m_Amount,
                Date.valueOf(c.p("p_PaymentDate").trim().split("T")[0]), Boolean.parseBoolean(c.p("p_IsReturnClient").trim()),
                m_Finalized, m_Finalized ? 2 : 1, c.n("p_BranchUserID"), c.n("p_LoanAccount") };
        long m_Account = c.n("p_LoanAccount");
        if (m_Account == 0)
        {
            m_Account = c.insert("INSERT INTO Loan (ClientID, LoanID, P1ID, P2ID, P3ID, LoanAmount, PaymentDate, IsReturnClient,"
                    + " IsFinalized, Status, BranchUserID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Arrays.copyOf(m_Values, 11));
        }
        else if (c.exec("UPDATE Loan SET ClientID = ?, LoanID = ?, P1ID = ?, P2ID = ?, P3ID = ?, LoanAmount = ?, PaymentDate = ?,"
                + " IsReturnClient = ?, IsFinalized = ?, Status = ?, BranchUserID = ? WHERE LoanAccount = ? AND Status = 1", m_Values) == 0)
        {
            return "errorflag|No draft application " + m_Account + ".";
        }
        c.exec("DELETE FROM LoanBusinessProposal WHERE LoanAccount = ?", m_Account);
        NodeList m_Details = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(c.p("p_BusinessProposal")))).getElementsByTagName("DETAIL");
        for (int i = 0; i < m_Details.getLength(); i++)
        {
            Element l_Detail = (Element) m_Details.item(i);
            c.exec("INSERT INTO LoanBusinessProposal (LoanAccount, Name, Price, Quantity) VALUES (?, ?, ?, ?)", m_Account,
                    text(l_Detail, "Name"), number(text(l_Detail, "Price")), number(text(l_Detail, "Quantity")));
        }
        return Long.toString(m_Account);
    }

    public static String Delete(Call c) throws Exception
    {
        if (c.exec("DELETE FROM Loan WHERE LoanAccount = ? AND Status = 1", c.n("p_LoanAccount")) == 0)
        {
            return "errorflag|No draft application " + c.n("p_LoanAccount") + ".";
        }
        return "1";
    }

    // Each column as <Label>value</Label>, row after row.
    private static void tags(StringBuilder p_Xml, List<Map<String, Object>> p_Rows)
    {
        for (Map<String, Object> l_Row : p_Rows)
        {
            for (Map.Entry<String, Object> l_Column : l_Row.entrySet())
            {
                p_Xml.append(Xml.tag(l_Column.getKey(), l_Column.getValue()));
            }
        }
    }

    private static String text(Element p_Parent, String p_Name)
    {
        NodeList m_Nodes = p_Parent.getElementsByTagName(p_Name);
        return m_Nodes.getLength() == 0 ? "" : m_Nodes.item(0).getTextContent();
    }

    private static BigDecimal number(String p_Text)
    {
        try
        {
            return new BigDecimal(p_Text.trim());
        }
        catch (NumberFormatException p_Exception)
        {
            return BigDecimal.ZERO;
        }
    }
}
