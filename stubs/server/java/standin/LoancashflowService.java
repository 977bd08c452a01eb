// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loancashflow.asmx, the
// cash flow of LoanCashFlow with its six lists (tables LoanCashFlow and LoanCashFlowItem,
// 40-appraisal.sql). Select always carries <ID> (0 = none yet) and <LoanAccount>, then the rows of
// lists 1-6 as D1_..D6_ (Item1 rows: CashFlowID, Name, Amount; Item2 rows: CashFlowID, Name,
// DailyAmount, WeeklyAmount, MonthlyAmount). Insert/Update store the amounts and replace the lists
// from p_Inventory .. p_HouseholdExpense; the reply is the cash flow's ID (the app parses it).
// p_IsReviewed true finalizes it; a reviewed cash flow can no longer be changed or deleted.
package standin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LoancashflowService
{
    private static final String[] LISTS = { "p_Inventory", "p_Equipment", "p_BusinessIncome", "p_HouseholdIncome", "p_BusinessExpense",
            "p_HouseholdExpense" };

    public static String Select(Call c) throws Exception
    {
        List<Map<String, Object>> m_Rows = c.rows("SELECT ID, LoanAccount, CAST(ConductDate AS VARCHAR) || 'T00:00:00' AS ConductDate,"
                + " CashOnHand, AccountsReceivable, AccountsPayableOperations, AccountsPayableLenders, AccountsPayableEquities, IsReviewed,"
                + " COALESCE(CAST(ReviewDate AS VARCHAR), '1900-01-01') || 'T00:00:00' AS ReviewDate"
                + " FROM LoanCashFlow WHERE LoanAccount = ?", c.n("p_LoanAccount"));
        if (m_Rows.isEmpty())
        {
            return "<CashFlow><ID>0</ID>" + Xml.tag("LoanAccount", c.n("p_LoanAccount")) + "</CashFlow>";
        }
        String[] m_Lists = new String[LISTS.length];
        for (int i = 1; i <= LISTS.length; i++)
        {
            String l_D = "D" + i + "_";
            m_Lists[i - 1] = LoanchecklistService.records("R", c.rows("SELECT CashFlowID AS " + l_D + "CashFlowID, Name AS " + l_D + "Name, "
                    + (i <= 2 ? "Amount AS " + l_D + "Amount"
                            : "DailyAmount AS " + l_D + "DailyAmount, WeeklyAmount AS " + l_D + "WeeklyAmount, MonthlyAmount AS " + l_D + "MonthlyAmount")
                    + " FROM LoanCashFlowItem WHERE CashFlowID = ? AND List = ? ORDER BY ID", m_Rows.get(0).get("ID"), i));
        }
        return LoanchecklistService.record("CashFlow", m_Rows.get(0), m_Lists);
    }

    public static String Insert(Call c) throws Exception
    {
        return save(c, 0);
    }

    public static String Update(Call c) throws Exception
    {
        return save(c, c.n("p_ID"));
    }

    public static String Delete(Call c) throws Exception
    {
        Object m_LoanAccount = c.one("SELECT LoanAccount FROM LoanCashFlow WHERE ID = ?", c.n("p_ID"));
        LoanchecklistService.underAppraisal(c, m_LoanAccount == null ? 0 : (Long) m_LoanAccount);
        if (c.exec("DELETE FROM LoanCashFlow WHERE ID = ? AND NOT IsReviewed", c.n("p_ID")) == 0)
        {
            return "errorflag|No cash flow " + c.n("p_ID") + " to delete.";
        }
        return "1";
    }

    private static String save(Call c, long p_ID) throws Exception
    {
        long m_LoanAccount = c.n("p_LoanAccount");
        LoanchecklistService.underAppraisal(c, m_LoanAccount);
        boolean m_IsReviewed = LoanchecklistService.flag(c, "p_IsReviewed");
        Object[] m_Values = { c.p("p_ConductDate"), LoanchecklistService.amount(c.p("p_CashOnHand")),
                LoanchecklistService.amount(c.p("p_AccountsReceivable")), LoanchecklistService.amount(c.p("p_AccountsPayableOperations")),
                LoanchecklistService.amount(c.p("p_AccountsPayableLenders")), LoanchecklistService.amount(c.p("p_AccountsPayableEquities")),
                m_IsReviewed, m_IsReviewed ? c.p("p_ReviewDate") : null, c.n("p_BranchUserID"), m_LoanAccount, p_ID };
        long m_ID = p_ID;
        if (p_ID == 0)
        {
            if (c.one("SELECT ID FROM LoanCashFlow WHERE LoanAccount = ?", m_LoanAccount) != null)
            {
                return "errorflag|Loan " + m_LoanAccount + " already has a cash flow.";
            }
            m_ID = c.insert("INSERT INTO LoanCashFlow (ConductDate, CashOnHand, AccountsReceivable, AccountsPayableOperations,"
                    + " AccountsPayableLenders, AccountsPayableEquities, IsReviewed, ReviewDate, BranchUserID, LoanAccount)"
                    + " VALUES (CAST(LEFT(?, 10) AS DATE), ?, ?, ?, ?, ?, ?, CAST(LEFT(?, 10) AS DATE), ?, ?)",
                    Arrays.copyOf(m_Values, m_Values.length - 1));
        }
        else if (c.exec("UPDATE LoanCashFlow SET ConductDate = CAST(LEFT(?, 10) AS DATE), CashOnHand = ?, AccountsReceivable = ?,"
                + " AccountsPayableOperations = ?, AccountsPayableLenders = ?, AccountsPayableEquities = ?, IsReviewed = ?,"
                + " ReviewDate = CAST(LEFT(?, 10) AS DATE), BranchUserID = ? WHERE LoanAccount = ? AND ID = ? AND NOT IsReviewed", m_Values) == 0)
        {
            return "errorflag|No cash flow " + p_ID + " to change.";
        }
        c.exec("DELETE FROM LoanCashFlowItem WHERE CashFlowID = ?", m_ID);
        for (int i = 0; i < LISTS.length; i++)
        {
            for (Map<String, String> l_Row : LoanchecklistService.details(c.p(LISTS[i])))
            {
                c.exec("INSERT INTO LoanCashFlowItem (CashFlowID, List, Name, Amount, DailyAmount, WeeklyAmount, MonthlyAmount)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", m_ID, i + 1, l_Row.get("Name"), LoanchecklistService.amount(l_Row.get("Amount")),
                        LoanchecklistService.amount(l_Row.get("DailyAmount")), LoanchecklistService.amount(l_Row.get("WeeklyAmount")),
                        LoanchecklistService.amount(l_Row.get("MonthlyAmount")));
            }
        }
        return String.valueOf(m_ID);
    }
}
