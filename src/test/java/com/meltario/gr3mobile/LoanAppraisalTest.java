/*
 * Drives the loan appraisal screens under Robolectric. Each test logs in, opens LoanAppraisals
 * from Main's menu and picks a loan in the look-up. It then works the checklist, CABI and cash
 * flow screens and checks their toasts, fields and database rows. The static helpers read and
 * drive views by id, and LoanAppraisal2Test reuses them. editRow, item and openList walk one cash
 * flow list through Details to its item screen and back. Screens are chained through next and
 * open, and a kept intent is reopened to check what was saved.
 */
package com.meltario.gr3mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.meltario.gr3mobile.Business.busLookUpItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** The appraisal checklist of a loan, its CABI and its cash flow, against the stand-in. */
public class LoanAppraisalTest extends AppTestBase
{
    /**
     * The order sets the meaning of each digit that flags() returns: digit i is FLAGS[i]. So
     * "0100010" means only the cash flow and suggested amount boxes are ticked.
     */
    static final int[] FLAGS = { R.id.frag_loan_checklist_cbIsCABI, R.id.frag_loan_checklist_cbIsCashFlow, R.id.frag_loan_checklist_cbIsSPM,
            R.id.frag_loan_checklist_cbIsOthers, R.id.frag_loan_checklist_cbIsClientVisit, R.id.frag_loan_checklist_cbIsSuggestedAmount,
            R.id.frag_loan_checklist_cbIsCGTOriented };
    /**
     * Seventeen answer fields: RS1 to RS8 at indexes 0 to 7, RE1 to RE5 at 8 to 12, and CE1 to CE4
     * at 13 to 16. Typing "Answer " + (i + 1) therefore puts Answer 13 in RE5 and Answer 17 in
     * CE4.
     */
    static final int[] CABI = { R.id.frag_loan_cabi_etRS1, R.id.frag_loan_cabi_etRS2, R.id.frag_loan_cabi_etRS3, R.id.frag_loan_cabi_etRS4,
            R.id.frag_loan_cabi_etRS5, R.id.frag_loan_cabi_etRS6, R.id.frag_loan_cabi_etRS7, R.id.frag_loan_cabi_etRS8, R.id.frag_loan_cabi_etRE1,
            R.id.frag_loan_cabi_etRE2, R.id.frag_loan_cabi_etRE3, R.id.frag_loan_cabi_etRE4, R.id.frag_loan_cabi_etRE5, R.id.frag_loan_cabi_etCE1,
            R.id.frag_loan_cabi_etCE2, R.id.frag_loan_cabi_etCE3, R.id.frag_loan_cabi_etCE4 };
    /**
     * typeAmounts fills these in this order: cash on hand, receivables, payables for operations,
     * lenders, then equities.
     */
    static final int[] AMOUNTS = { R.id.frag_loancashflow_etCashOnHand, R.id.frag_loancashflow_etAccountsReceivables,
            R.id.frag_loancashflow_etAccountsPayableOperations, R.id.frag_loancashflow_etAccountsPayableLenders,
            R.id.frag_loancashflow_etAccountsPayableEquities };
    /**
     * The six list totals come first, then assets, equities, income and expense; texts(m_Flow,
     * TOTALS) compares all ten in that order.
     */
    static final int[] TOTALS = { R.id.frag_loancashflow_tvTotalInventory, R.id.frag_loancashflow_tvTotalEquipment,
            R.id.frag_loancashflow_tvTotalBusinessIncome, R.id.frag_loancashflow_tvTotalHouseholdIncome,
            R.id.frag_loancashflow_tvTotalBusinessExpense, R.id.frag_loancashflow_tvTotalHouseholdExpense, R.id.frag_loancashflow_tvTotalAssets,
            R.id.frag_loancashflow_tvTotalEquities, R.id.frag_loancashflow_tvTotalIncome, R.id.frag_loancashflow_tvTotalExpense };

    // ---- Helpers shared with LoanAppraisal2Test ----


    static String texts(Activity p_Activity, int... p_Ids)
    {
        // Collecting into a List gives List.toString's bracketed, comma-separated form, such as
        // "[500.0, 8000.0]", which the assertions compare as one string.
        List<String> m_Texts = new ArrayList<String>();
        for (int l_Id : p_Ids)
        {
            m_Texts.add(text(p_Activity, l_Id));
        }
        return m_Texts.toString();
    }

    /**
     * The cast to TextView covers EditText fields too; an id of any other view type throws
     * ClassCastException.
     */
    static void type(Activity p_Activity, int p_Id, String p_Text)
    {
        ((TextView) p_Activity.findViewById(p_Id)).setText(p_Text);
    }

    /**
     * Only VISIBLE counts as shown, so a view that is INVISIBLE or GONE both give false.
     */
    static boolean shown(Activity p_Activity, int p_Id)
    {
        return p_Activity.findViewById(p_Id).getVisibility() == View.VISIBLE;
    }

    static boolean checked(Activity p_Activity, int p_Id)
    {
        return ((CheckBox) p_Activity.findViewById(p_Id)).isChecked();
    }

    /** The checklist's seven flags as 0/1 digits, in screen order (CABI ... CGT orientation). */
    static String flags(Activity p_Checklist)
    {
        String m_Flags = "";
        for (int l_Id : FLAGS)
        {
            m_Flags += checked(p_Checklist, l_Id) ? "1" : "0";
        }
        return m_Flags;
    }

    /** Taps the look-up row with that Code; the intent the tap started. */
    static Intent pick(AppTestBase p_Test, Activity p_LookUp, String p_Code)
    {
        // Rows are scanned in adapter order and the first whose Code matches is clicked. An
        // unknown code fails the test with the AssertionError below.
        ListView m_List = (ListView) p_LookUp.findViewById(R.id.frag_lookup_lvResults);
        for (int i = 0; i < m_List.getCount(); i++)
        {
            if (((busLookUpItem) m_List.getItemAtPosition(i)).Code.equals(p_Code))
            {
                // performItemClick needs a row view, so the adapter builds one for position i; the
                // position is also passed as the row id.
                m_List.performItemClick(m_List.getAdapter().getView(i, null, m_List), i, i);
                // The intent is read right after the click, so it is the one that click started.
                return p_Test.next(p_LookUp);
            }
        }
        throw new AssertionError(p_Code + " not listed");
    }

    static String codes(Activity p_LookUp)
    {
        // Each row reads as Code, a space, then Description, e.g. "1032 Flores, Jose Navarro -
        // 15000.00".
        ListView m_List = (ListView) p_LookUp.findViewById(R.id.frag_lookup_lvResults);
        List<String> m_Rows = new ArrayList<String>();
        for (int i = 0; i < m_List.getCount(); i++)
        {
            busLookUpItem l_Item = (busLookUpItem) m_List.getItemAtPosition(i);
            m_Rows.add(l_Item.Code + " " + l_Item.Description);
        }
        return m_Rows.toString();
    }

    /** Main's menu -> LoanAppraisals. */
    static LoanAppraisals appraisals(AppTestBase p_Test, Main p_Main)
    {
        // Only the menu item's id is given, and that alone picks the LoanAppraisals action.
        p_Main.onOptionsItemSelected(new RoboMenuItem(R.id.action_loanappraisals));
        return p_Test.open(p_Test.next(p_Main));
    }

    /** LoanAppraisals -> the checklist look-up -> the loan: the checklist's intent. */
    static Intent checklistOf(AppTestBase p_Test, Main p_Main, String p_LoanAccount)
    {
        LoanAppraisals m_Appraisals = appraisals(p_Test, p_Main);
        // The click handler is called directly with a null view rather than through a button.
        m_Appraisals.loanchecklistClick(null);
        return pick(p_Test, p_Test.open(p_Test.next(m_Appraisals)), p_LoanAccount);
    }

    /** The checklist's intent of the loan, as admin at MNL. */
    static Intent checklist(AppTestBase p_Test, String p_LoanAccount)
    {
        // Logs in with the admin account at the MNL branch, then goes through LoanAppraisals to
        // the loan's checklist.
        return checklistOf(p_Test, p_Test.loginAs("admin", "admin123", "MNL"), p_LoanAccount);
    }

    // ---- Cash flow lists through Details ----

    private void openList(LoanCashFlow p_Flow, int p_List)
    {
        // 1 inventory, 2 equipment, 3 business income, 4 household income, 5 business expense. Any
        // other value, 6 included, opens household expense.
        switch (p_List)
        {
            case 1: p_Flow.updateinventoryClick(null); break;
            case 2: p_Flow.updateequipmentClick(null); break;
            case 3: p_Flow.updatebusinessincomeClick(null); break;
            case 4: p_Flow.updatehouseholdincomeClick(null); break;
            case 5: p_Flow.updatebusinessexpenseClick(null); break;
            default: p_Flow.updatehouseholdexpenseClick(null);
        }
    }

    /** Opens the item screen of a list row (p_Row -1 = Add); returns it with its intent in p_Started[0]. */
    private Activity item(Details p_Details, int p_Row, Intent[] p_Started)
    {
        // A negative row means Add; zero or more taps that row of the Details list.
        if (p_Row < 0)
        {
            p_Details.addClick(null);
        }
        else
        {
            ListView m_Items = (ListView) p_Details.findViewById(R.id.frag_details_lvItems);
            m_Items.performItemClick(m_Items.getAdapter().getView(p_Row, null, m_Items), p_Row, p_Row);
        }
        // The intent goes back through the array because the method already returns the activity,
        // and editRow needs that intent for back().
        p_Started[0] = next(p_Details);
        return open(p_Started[0]);
    }

    /** List 1-6 of the cash flow, row p_Row (-1 = a new row): types the values (Name, amounts), saves, OK. */
    void editRow(LoanCashFlow p_Flow, int p_List, int p_Row, String... p_Values)
    {
        openList(p_Flow, p_List);
        Intent m_DetailsIntent = next(p_Flow);
        Details m_Details = open(m_DetailsIntent);
        Intent[] m_ItemIntent = new Intent[1];
        Activity m_Item = item(m_Details, p_Row, m_ItemIntent);
        // Lists 1 and 2 use the one-amount screen (name, amount); lists 3 to 6 use the daily,
        // weekly and monthly screen. p_Values needs at least that many entries, and any extra ones
        // are ignored.
        int[] m_Ids = p_List <= 2
                ? new int[] { R.id.frag_loancashflowitem1details_etName, R.id.frag_loancashflowitem1details_etAmount }
                : new int[] { R.id.frag_loancashflowitem2details_etName, R.id.frag_loancashflowitem2details_etDailyAmount,
                        R.id.frag_loancashflowitem2details_etWeeklyAmount, R.id.frag_loancashflowitem2details_etMonthlyAmount };
        for (int i = 0; i < m_Ids.length; i++)
        {
            type(m_Item, m_Ids[i], p_Values[i]);
        }
        // The cast must match the screen chosen above; each class has its own saveClick.
        if (p_List <= 2)
        {
            ((LoanCashFlowItem1Details) m_Item).saveClick(null);
        }
        else
        {
            ((LoanCashFlowItem2Details) m_Item).saveClick(null);
        }
        // The item screen is closed back into Details first. Details is then confirmed with OK and
        // closed back into the flow, so each level returns before the one above it.
        back(m_Details, m_ItemIntent[0], m_Item);
        m_Details.okClick(null);
        back(p_Flow, m_DetailsIntent, m_Details);
    }

    private static void typeAmounts(Activity p_Flow, String... p_Amounts)
    {
        // Five amounts are required, one per AMOUNTS id; fewer throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < AMOUNTS.length; i++)
        {
            type(p_Flow, AMOUNTS[i], p_Amounts[i]);
        }
    }

    // ---- Through the screens ----

    @Test
    public void theChecklistLooksUpTheLoansUnderAppraisalAndShowsTheirFlags()
    {
        // Two loans are listed below, 1031 and 1032.
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LoanAppraisals m_Appraisals = appraisals(this, m_Main);
        m_Appraisals.loanchecklistClick(null);
        Activity m_LookUp = open(next(m_Appraisals));
        assertEquals("[1031 Ramos, Elena Castro - 6000.00, 1032 Flores, Jose Navarro - 15000.00]", codes(m_LookUp));

        LoanChecklist m_Checklist = open(pick(this, m_LookUp, "1031"));
        // For 1031 only the sixth flag, suggested amount, is ticked, yet the client visit and
        // suggested amount buttons still show.
        assertEquals("0000010", flags(m_Checklist));
        assertTrue(shown(m_Checklist, R.id.frag_loan_checklist_bClientVisit));
        assertTrue(shown(m_Checklist, R.id.frag_loan_checklist_bSuggestedAmount));
        m_Checklist.updateCABIClick(null);
        // The CABI screen gets the loan through the "LoanAccount" extra.
        assertEquals("1031", next(m_Checklist).getStringExtra("LoanAccount"));
    }

    @Test
    public void cabiIsSavedReopenedAndFinalized() throws Exception
    {
        Intent m_ChecklistIntent = checklist(this, "1032");
        LoanChecklist m_Checklist = open(m_ChecklistIntent);
        m_Checklist.updateCABIClick(null);
        Intent m_CabiIntent = next(m_Checklist);
        LoanCABI m_Cabi = open(m_CabiIntent);
        for (int i = 0; i < CABI.length; i++)
        {
            type(m_Cabi, CABI[i], "Answer " + (i + 1));
        }
        // CE1 and CE3 are set okay, CE2 not okay, and CE4 no. The saved row should show true,
        // false, true and false.
        m_Cabi.findViewById(R.id.frag_loan_cabi_cbCE1Ok).performClick();
        m_Cabi.findViewById(R.id.frag_loan_cabi_cbCE2NotOk).performClick();
        m_Cabi.findViewById(R.id.frag_loan_cabi_cbCE3Ok).performClick();
        m_Cabi.findViewById(R.id.frag_loan_cabi_cbCE4No).performClick();
        m_Cabi.saveClick(null);
        assertEquals("Saved.", toast());
        // Client 9 belongs to loan 1032. A plain save keeps IsFinal false.
        assertEquals("[{RS1=Answer 1, CE4=Answer 17, CE1ISOKAY=true, CE2ISOKAY=false, CE3ISOKAY=true, CE4ISYES=false, ISFINAL=false}]",
                db("SELECT RS1, CE4, CE1IsOkay, CE2IsOkay, CE3IsOkay, CE4IsYes, IsFinal FROM ClientCABI WHERE ClientID = 9").toString());

        // Reopening the same intent reloads the saved answers and ticks from the database.
        LoanCABI m_Again = open(m_CabiIntent);
        assertEquals("Answer 8", text(m_Again, R.id.frag_loan_cabi_etRS8));
        assertEquals("Answer 13", text(m_Again, R.id.frag_loan_cabi_etRE5));
        assertTrue(checked(m_Again, R.id.frag_loan_cabi_cbCE1Ok) && checked(m_Again, R.id.frag_loan_cabi_cbCE2NotOk));
        assertTrue(checked(m_Again, R.id.frag_loan_cabi_cbCE3Ok) && checked(m_Again, R.id.frag_loan_cabi_cbCE4No));
        assertFalse(checked(m_Again, R.id.frag_loan_cabi_cbCE2Ok) || checked(m_Again, R.id.frag_loan_cabi_cbCE4Yes));
        // A saved but unfinalized CABI leaves the checklist's CABI flag clear.
        assertEquals("0000000", flags(open(m_ChecklistIntent)));

        m_Again.finalizeClick(null);
        assertEquals("Finalized.", toast());
        // Finalizing also closes the screen.
        assertTrue(m_Again.isFinishing());
        LoanCABI m_Final = open(m_CabiIntent);
        // Once finalized, both Save and Finalize are hidden.
        assertFalse(shown(m_Final, R.id.frag_loan_cabi_bSave) || shown(m_Final, R.id.frag_loan_cabi_bFinalize));
        // The first digit, CABI, is now set, and finalizing updated the one existing row instead
        // of adding one.
        assertEquals("1000000", flags(open(m_ChecklistIntent)));
        assertEquals(1, db("SELECT * FROM ClientCABI WHERE ClientID = 9").size());
    }

    @Test
    public void cashFlowWithItsSixListsIsSavedReopenedAndDeleted() throws Exception
    {
        LoanChecklist m_Checklist = open(checklist(this, "1032"));
        m_Checklist.updateCashFlowClick(null);
        Intent m_FlowIntent = next(m_Checklist);
        LoanCashFlow m_Flow = open(m_FlowIntent);
        // Delete stays hidden until the cash flow has been saved.
        assertFalse(shown(m_Flow, R.id.frag_loancashflow_bDelete));
        typeAmounts(m_Flow, "1000", "200", "300", "400", "500");
        editRow(m_Flow, 1, -1, "Rice", "500");
        editRow(m_Flow, 2, -1, "Freezer", "8000");
        editRow(m_Flow, 3, -1, "Store sales", "300", "0", "0");
        editRow(m_Flow, 4, -1, "Salary", "0", "0", "6000");
        editRow(m_Flow, 5, -1, "Stock", "0", "1000", "0");
        editRow(m_Flow, 6, -1, "Food", "100", "0", "0");
        // Expected weekly figures: business income 300 a day times 5 gives 1500; household income
        // 6000 a month over 4 gives 1500; household expense 100 times 5 gives 500. Assets are 1000
        // + 200 + 500 + 8000 = 9700, equities 300 + 400 + 500 = 1200, income 1500 + 1500 = 3000,
        // and expense 1000 + 500 = 1500.
        String m_Totals = "[500.0, 8000.0, 1500.0, 1500.0, 1000.0, 500.0, 9700.0, 1200.0, 3000.0, 1500.0]";
        assertEquals(m_Totals, texts(m_Flow, TOTALS));

        m_Flow.saveClick(null);
        assertEquals("Saved.", toast());
        assertTrue(shown(m_Flow, R.id.frag_loancashflow_bDelete));
        // One saved row per list, six in all, joined to 1032's cash flow.
        assertEquals(6L, db("SELECT COUNT(*) AS N FROM LoanCashFlowItem i JOIN LoanCashFlow f ON f.ID = i.CashFlowID"
                + " WHERE f.LoanAccount = 1032").get(0).get("N"));

        LoanCashFlow m_Again = open(m_FlowIntent);
        assertEquals("[1000.0, 200.0, 300.0, 400.0, 500.0]", texts(m_Again, AMOUNTS));
        assertEquals(m_Totals, texts(m_Again, TOTALS));
        // BuildInventoryString and BuildHouseholdIncomeString render rows as XML-like tags, with
        // the amounts as doubles.
        assertTrue(m_Again.loanCashFlow.BuildInventoryString().contains("<Name>Rice</Name><Amount>500.0</Amount>"));
        assertTrue(m_Again.loanCashFlow.BuildHouseholdIncomeString().contains("<Name>Salary</Name><DailyAmount>0.0</DailyAmount>"
                + "<WeeklyAmount>0.0</WeeklyAmount><MonthlyAmount>6000.0</MonthlyAmount>"));
        assertTrue(shown(m_Again, R.id.frag_loancashflow_bDelete));

        m_Again.deleteClick(null);
        assertEquals("Deleted.", toast());
        assertTrue(m_Again.isFinishing());
        assertEquals(0, db("SELECT * FROM LoanCashFlow WHERE LoanAccount = 1032").size());
        // Cash flow 4001 belongs to loan 1031, as the totals test shows, so only its items may
        // remain after 1032's are deleted.
        assertEquals(0, db("SELECT * FROM LoanCashFlowItem WHERE CashFlowID <> 4001").size());
    }

    @Test
    public void finalizingTheCashFlowLocksItAndSetsTheChecklistFlag() throws Exception
    {
        Intent m_ChecklistIntent = checklist(this, "1031");
        LoanChecklist m_Checklist = open(m_ChecklistIntent);
        m_Checklist.updateCashFlowClick(null);
        Intent m_FlowIntent = next(m_Checklist);
        LoanCashFlow m_Flow = open(m_FlowIntent);
        // 1031's seeded values are finalized without typing anything; the toast still reads
        // "Saved."
        m_Flow.finalizeClick(null);
        assertEquals("Saved.", toast());
        assertTrue(m_Flow.isFinishing());
        // Finalizing marks the cash flow reviewed and keeps its six items.
        assertEquals("[{ISREVIEWED=true, N=6}]", db("SELECT f.IsReviewed, COUNT(*) AS N FROM LoanCashFlow f"
                + " JOIN LoanCashFlowItem i ON i.CashFlowID = f.ID WHERE f.LoanAccount = 1031 GROUP BY f.IsReviewed").toString());

        LoanCashFlow m_Reviewed = open(m_FlowIntent);
        // A reviewed cash flow hides Save, Finalize and Delete.
        assertFalse(shown(m_Reviewed, R.id.frag_loancashflow_bSave) || shown(m_Reviewed, R.id.frag_loancashflow_bFinalize)
                || shown(m_Reviewed, R.id.frag_loancashflow_bDelete));
        // The cash flow flag joins the suggested amount flag 1031 already had.
        assertEquals("0100010", flags(open(m_ChecklistIntent)));
    }

    @Test
    public void cashFlowSaveWantsEveryAmountAsANumber() throws Exception
    {
        LoanChecklist m_Checklist = open(checklist(this, "1032"));
        m_Checklist.updateCashFlowClick(null);
        LoanCashFlow m_Flow = open(next(m_Checklist));
        // Blank cash and lenders are both named, each followed by ", ".
        typeAmounts(m_Flow, "", "200", "300", "", "500");
        m_Flow.saveClick(null);
        assertEquals("Please fill in the required fields : Cash, Lenders, ", toast());
        // Finalize names a blank Equities too, but without the trailing comma.
        typeAmounts(m_Flow, "1000", "200", "300", "400", "");
        m_Flow.finalizeClick(null);
        assertEquals("Please fill in the required fields : Equities", toast());
        // A non-numeric amount gets "Invalid amount." from both Save and Finalize.
        typeAmounts(m_Flow, "1000", "two hundred", "300", "400", "500");
        m_Flow.saveClick(null);
        assertEquals("Invalid amount.", toast());
        m_Flow.finalizeClick(null);
        assertEquals("Invalid amount.", toast());
        // After all four failed attempts the screen is still open and no cash flow row exists for
        // 1032.
        assertFalse(m_Flow.isFinishing());
        assertEquals(0, db("SELECT * FROM LoanCashFlow WHERE LoanAccount = 1032").size());
    }

    // ---- The rules they rest on ----

    @Test
    public void cashFlowTotalsCountTypedAmountsAndWeeklyConversions()
    {
        LoanChecklist m_Checklist = open(checklist(this, "1031"));
        m_Checklist.updateCashFlowClick(null);
        LoanCashFlow m_Flow = open(next(m_Checklist));
        // Seed: cash 1500, receivables 300, payables 200/0/1000; inventory 6000, equipment 1500, business
        // income 400 a day, household income 1500 a week, business expense 800 a month, household expense 150 a day.
        assertEquals("[6000.0, 1500.0, 2000.0, 1500.0, 200.0, 750.0, 9300.0, 1200.0, 3500.0, 950.0]", texts(m_Flow, TOTALS));

        // Unsaved typed amounts count once a list comes back; an edited row keeps its place, a mixed row adds up.
        type(m_Flow, R.id.frag_loancashflow_etCashOnHand, "2000");
        // Cash goes from 1500 to 2000 and lenders from 0 to 50. These typed but unsaved amounts
        // must still count in the totals after the lists come back.
        type(m_Flow, R.id.frag_loancashflow_etAccountsPayableLenders, "50");
        editRow(m_Flow, 1, 0, "Rice sacks", "7000");
        editRow(m_Flow, 5, 0, "Stall rent", "10", "20", "40");
        // Inventory row 0 becomes 7000. Business expense becomes 10 times 5 + 20 + 40 / 4 = 80.
        // Assets are 2000 + 300 + 7000 + 1500 = 10800, equities 200 + 50 + 1000 = 1250, and
        // expense 80 + 750 = 830.
        assertEquals("[7000.0, 1500.0, 2000.0, 1500.0, 80.0, 750.0, 10800.0, 1250.0, 3500.0, 830.0]", texts(m_Flow, TOTALS));
        // Editing row 0 replaced it, so inventory still has one row.
        assertEquals(1, m_Flow.loanCashFlow.Inventory.size());
        // The edited row keeps its CashFlowID of 4001 instead of becoming a new row.
        assertEquals(4001L, (long) m_Flow.loanCashFlow.BusinessExpense.get(0).CashFlowID);
    }

    @Test
    public void cashFlowItemsWantANameAndAPositiveAmount()
    {
        LoanChecklist m_Checklist = open(checklist(this, "1032"));
        m_Checklist.updateCashFlowClick(null);
        LoanCashFlow m_Flow = open(next(m_Checklist));
        m_Flow.updateinventoryClick(null);
        Details m_Details = open(next(m_Flow));
        Intent[] m_Started = new Intent[1];
        LoanCashFlowItem1Details m_Item1 = (LoanCashFlowItem1Details) item(m_Details, -1, m_Started);
        // A new item has no Delete button.
        assertFalse(shown(m_Item1, R.id.frag_loancashflowitem1details_bDelete));
        type(m_Item1, R.id.frag_loancashflowitem1details_etName, "");
        type(m_Item1, R.id.frag_loancashflowitem1details_etAmount, "");
        m_Item1.saveClick(null);
        assertEquals("Please fill in the required fields : Name, Amount", toast());
        type(m_Item1, R.id.frag_loancashflowitem1details_etName, "Rice");
        // Zero, negative and non-numeric amounts are each refused, and the loop's message argument
        // names the failing value.
        for (String l_Amount : new String[] { "0", "-5", "abc" })
        {
            type(m_Item1, R.id.frag_loancashflowitem1details_etAmount, l_Amount);
            m_Item1.saveClick(null);
            assertEquals(l_Amount, "Invalid amount.", toast());
        }
        // No result intent was set, so Details would get nothing back.
        assertNull(shadowOf(m_Item1).getResultIntent());

        m_Flow.updatebusinessincomeClick(null);
        Details m_Income = open(next(m_Flow));
        LoanCashFlowItem2Details m_Item2 = (LoanCashFlowItem2Details) item(m_Income, -1, m_Started);
        type(m_Item2, R.id.frag_loancashflowitem2details_etWeeklyAmount, "");
        m_Item2.saveClick(null);
        // Blank Name and Weekly Amount are both named.
        assertEquals("Please fill in the required fields : Name, Weekly Amount, ", toast());
        type(m_Item2, R.id.frag_loancashflowitem2details_etName, "Sales");
        type(m_Item2, R.id.frag_loancashflowitem2details_etWeeklyAmount, "0");
        m_Item2.saveClick(null);
        assertEquals("Invalid amount.", toast());
        // A non-numeric daily amount is refused even though the weekly amount is set.
        type(m_Item2, R.id.frag_loancashflowitem2details_etDailyAmount, "x");
        m_Item2.saveClick(null);
        assertEquals("Invalid amount.", toast());
        assertNull(shadowOf(m_Item2).getResultIntent());
        // Only the sum must be above 0.
        type(m_Item2, R.id.frag_loancashflowitem2details_etDailyAmount, "100");
        // Daily 100 with weekly -50 still passes. The saved result carries ACTION "SAVE" and keeps
        // the negative weekly amount as typed.
        type(m_Item2, R.id.frag_loancashflowitem2details_etWeeklyAmount, "-50");
        m_Item2.saveClick(null);
        assertEquals("SAVE -50", shadowOf(m_Item2).getResultIntent().getStringExtra("ACTION") + " "
                + shadowOf(m_Item2).getResultIntent().getStringExtra("WeeklyAmount"));
    }

    @Test
    public void cabiPairsAreExclusiveAndFinalizeNamesTheEmptyQuestions() throws Exception
    {
        LoanChecklist m_Checklist = open(checklist(this, "1032"));
        m_Checklist.updateCABIClick(null);
        LoanCABI m_Cabi = open(next(m_Checklist));
        // Each row holds an okay/yes box and its not okay/no partner.
        int[][] m_Pairs = { { R.id.frag_loan_cabi_cbCE1Ok, R.id.frag_loan_cabi_cbCE1NotOk }, { R.id.frag_loan_cabi_cbCE2Ok, R.id.frag_loan_cabi_cbCE2NotOk },
                { R.id.frag_loan_cabi_cbCE3Ok, R.id.frag_loan_cabi_cbCE3NotOk }, { R.id.frag_loan_cabi_cbCE4Yes, R.id.frag_loan_cabi_cbCE4No } };
        for (int[] l_Pair : m_Pairs)
        {
            m_Cabi.findViewById(l_Pair[0]).performClick();
            // Ticking the partner unticks the first box, and ticking the first box again unticks
            // the partner. Each pair ends with its first box ticked.
            m_Cabi.findViewById(l_Pair[1]).performClick();
            assertFalse(checked(m_Cabi, l_Pair[0]));
            assertTrue(checked(m_Cabi, l_Pair[1]));
            m_Cabi.findViewById(l_Pair[0]).performClick();
            assertTrue(checked(m_Cabi, l_Pair[0]));
            assertFalse(checked(m_Cabi, l_Pair[1]));
        }
        // CE4 (the last text) is not required; RS2 and RE1 are questions 2 and 9.
        for (int i = 0; i < CABI.length - 1; i++)
        {
            // Indexes 1 and 8 are RS2 and RE1, reported as questions 2 and 9.
            type(m_Cabi, CABI[i], i == 1 || i == 8 ? "" : "x");
        }
        m_Cabi.finalizeClick(null);
        assertEquals("Please fill in the required fields : Questions 2, 9, ", toast());
        // A refused finalize writes nothing.
        assertEquals(0, db("SELECT * FROM ClientCABI WHERE ClientID = 9").size());

        // A pair left unticked is saved as not okay / no.
        m_Cabi.findViewById(R.id.frag_loan_cabi_cbCE1Ok).performClick();
        // A second click on the ticked CE1Ok and CE4Yes unticks them, leaving those pairs empty,
        // while CE2 stays okay.
        m_Cabi.findViewById(R.id.frag_loan_cabi_cbCE4Yes).performClick();
        m_Cabi.saveClick(null);
        assertEquals("[{CE1ISOKAY=false, CE2ISOKAY=true, CE4ISYES=false}]",
                db("SELECT CE1IsOkay, CE2IsOkay, CE4IsYes FROM ClientCABI WHERE ClientID = 9").toString());
    }

    @Test
    public void aLoanNoLongerUnderAppraisalRefusesChanges() throws Exception
    {
        Intent m_ChecklistIntent = checklist(this, "1031");
        LoanChecklist m_Checklist = open(m_ChecklistIntent);
        m_Checklist.updateCashFlowClick(null);
        LoanCashFlow m_Flow = open(next(m_Checklist));
        m_Checklist.updateCABIClick(null);
        LoanCABI m_Cabi = open(next(m_Checklist));
        // A finalized LoanGRT row for 1031 takes it out of appraisal while its screens are still
        // open.
        db("INSERT INTO LoanGRT (LoanAccount, IsPassed, ApprovedLoanAmount, IsFinalized) VALUES (1031, TRUE, 5000, TRUE)");

        type(m_Flow, R.id.frag_loancashflow_etCashOnHand, "9999");
        m_Flow.saveClick(null);
        // Save is refused by loan number.
        assertEquals("Loan 1031 is not under appraisal.", toast());
        m_Flow.deleteClick(null);
        assertFalse(m_Flow.isFinishing());
        // The refused delete left the screen open, and the refused save left cash on hand at its
        // old 1500.00.
        assertEquals("[{CASHONHAND=1500.00}]", db("SELECT CashOnHand FROM LoanCashFlow WHERE LoanAccount = 1031").toString());
        m_Cabi.saveClick(null);
        // The CABI refusal names loan 1031's client, 8.
        assertEquals("Client 8 has no loan under appraisal.", toast());

        // The checklist's look-up no longer lists it; an unknown loan's checklist says so.
        m_Checklist.onOptionsItemSelected(new RoboMenuItem(R.id.action_loanappraisals));
        // Reached from the checklist's own menu, the look-up now lists only 1032.
        LoanAppraisals m_Appraisals = open(next(m_Checklist));
        m_Appraisals.loanchecklistClick(null);
        assertEquals("[1032 Flores, Jose Navarro - 15000.00]", codes(open(next(m_Appraisals))));
        // The checklist takes its loan from the "ID" extra; 999 matches no loan.
        open(new Intent(m_ChecklistIntent).putExtra("ID", "999"));
        assertEquals("No loan 999.", toast());
    }
}
