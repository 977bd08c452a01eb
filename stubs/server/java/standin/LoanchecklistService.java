// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loanchecklist.asmx
// Select, the seven appraisal flags of a loan, each computed from its appraisal records (what sets
// each one: stubs/server/sql/40-appraisal.sql). Also the helpers the other appraisal services
// share (loancabi, loancashflow, loansurvey, loanothers, loanclientvisit, loansuggestedamount,
// loancgtorientation, loangrt):
// - record(root, row, inner...): <root><COLUMN>value</COLUMN>...inner</root>, in column order, named
//   by H2's (upper-case) labels, which the app's parsers match ignoring case; a NULL column is left
//   out, which is how a reply leaves out an element whose presence marks "the record exists".
// - records(wrapper, rows): one record per row (detail rows).
// - underAppraisal(c, loan): throws unless the loan is under appraisal (Status 2, GRT not final);
//   (c, "ClientID", client, message): unless a loan of the client is.
// - flag/amount: a Boolean / decimal parameter; details(xml): the <DETAILS><DETAIL> rows the app
//   sends, each as element name -> text.
package standin;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LoanchecklistService
{
    public static String Select(Call c) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT l.LoanAccount,"
                + " COALESCE((SELECT IsFinal FROM ClientCABI WHERE ClientID = l.ClientID), FALSE) AS IsCABI,"
                + " COALESCE((SELECT IsReviewed FROM LoanCashFlow WHERE LoanAccount = l.LoanAccount), FALSE) AS IsCashFlow,"
                + " NOT EXISTS (SELECT 1 FROM SPMSurvey s WHERE NOT EXISTS (SELECT 1 FROM LoanSurvey ls"
                + " WHERE ls.LoanAccount = l.LoanAccount AND ls.SPMSurveyID = s.ID)) AS IsSPM,"
                + " NOT EXISTS (SELECT 1 FROM LoanRequirement r WHERE NOT EXISTS (SELECT 1 FROM LoanRequirementStatus rs"
                + " WHERE rs.LoanAccount = l.LoanAccount AND rs.LoanRequirementID = r.ID AND rs.Status)) AS IsOthers,"
                + " COALESCE((SELECT IsReviewed FROM LoanClientVisit WHERE LoanAccount = l.LoanAccount), FALSE) AS IsClientVisit,"
                + " EXISTS (SELECT 1 FROM LoanSuggestedAmount WHERE LoanAccount = l.LoanAccount) AS IsSuggestedAmount,"
                + " COALESCE((SELECT IsFinalized FROM LoanCGTOrientation WHERE LoanAccount = l.LoanAccount), FALSE) AS IsCGTOriented"
                + " FROM Loan l WHERE l.LoanAccount = ?", c.n("p_LoanAccount"));
        return m_Rows.isEmpty() ? "errorflag|No loan " + c.n("p_LoanAccount") + "." : record("LoanChecklist", m_Rows.get(0));
    }

    static String record(String p_Root, Map<String, Object> p_Row, String... p_Inner)
    {
        StringBuilder m_Xml = new StringBuilder("<" + p_Root + ">");
        for (Map.Entry<String, Object> l_Column : p_Row.entrySet())
        {
            if (l_Column.getValue() != null)
            {
                m_Xml.append(Xml.tag(l_Column.getKey(), l_Column.getValue()));
            }
        }
        for (String l_Inner : p_Inner)
        {
            m_Xml.append(l_Inner);
        }
        return m_Xml.append("</" + p_Root + ">").toString();
    }

    static String records(String p_Wrapper, List<Map<String, Object>> p_Rows)
    {
        StringBuilder m_Xml = new StringBuilder();
        for (Map<String, Object> l_Row : p_Rows)
        {
            m_Xml.append(record(p_Wrapper, l_Row));
        }
        return m_Xml.toString();
    }

    static void underAppraisal(Call c, long p_LoanAccount) throws Exception
    {
        underAppraisal(c, "LoanAccount", p_LoanAccount, "Loan " + p_LoanAccount + " is not under appraisal.");
    }

    // p_Column: LoanAccount, or ClientID (a loan of the client).
    static void underAppraisal(Call c, String p_Column, long p_Value, String p_Message) throws Exception
    {
        if (c.one("SELECT 1 FROM Loan l WHERE l." + p_Column + " = ? AND l.Status = 2"
                + " AND NOT EXISTS (SELECT 1 FROM LoanGRT g WHERE g.LoanAccount = l.LoanAccount AND g.IsFinalized)", p_Value) == null)
        {
            throw new Exception(p_Message);
        }
    }

    static boolean flag(Call c, String p_Name)
    {
        return Boolean.parseBoolean(c.p(p_Name).trim());
    }

    static BigDecimal amount(String p_Text) throws Exception
    {
        try
        {
            return new BigDecimal(p_Text == null ? "0" : p_Text.trim());
        }
        catch (NumberFormatException p_Exception)
        {
            throw new Exception("Invalid amount: " + p_Text);
        }
    }

    static List<Map<String, String>> details(String p_Xml) throws Exception
    {
        List<Map<String, String>> m_Details = new ArrayList<Map<String, String>>();
        if (p_Xml.trim().isEmpty())
        {
            return m_Details;
        }
        NodeList m_Rows = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(p_Xml))).getElementsByTagName("DETAIL");
        for (int i = 0; i < m_Rows.getLength(); i++)
        {
            Map<String, String> l_Detail = new LinkedHashMap<String, String>();
            for (Node l_Node = m_Rows.item(i).getFirstChild(); l_Node != null; l_Node = l_Node.getNextSibling())
            {
                if (l_Node.getNodeType() == Node.ELEMENT_NODE)
                {
                    l_Detail.put(l_Node.getNodeName(), l_Node.getTextContent());
                }
            }
            m_Details.add(l_Detail);
        }
        return m_Details;
    }
}
