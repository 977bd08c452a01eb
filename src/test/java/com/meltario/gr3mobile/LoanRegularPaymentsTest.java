/*
 * Drives the regular-payment screens through Robolectric, from a logged-in Main down to a posted
 * official receipt, and checks the stored rows through db(). go() opens whatever the last screen
 * started and records that intent in c_Started. Callers copy c_Started before the next go()
 * overwrites it, because back() needs the request intent to hand a result to the screen that
 * asked. The first tests post a whole center end to end. The later ones pin the rules the
 * selection, item and summary screens apply: required fields, how a collection splits into payment
 * and deposit, and refusals that must leave the database untouched.
 */
package com.meltario.gr3mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltario.gr3mobile.Business.busLoanRegularPaymentItem1;
import com.meltario.gr3mobile.Business.busLookUpItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A center's regular payments, from Main's collections menu to the posted OR; then the rules they rest on. */
public class LoanRegularPaymentsTest extends AppTestBase
{
    /** The intent of the screen go() opened last (what receiveResult needs). */
    private Intent c_Started;

    /**
     * Fails with the latest toast as its message when nothing was started, so a screen that
     * refused to move on shows its reason in the failure.
     */
    private <T extends Activity> T go(Activity p_From)
    {
        c_Started = next(p_From);
        assertNotNull("nothing started; toast: " + toast(), c_Started);
        return open(c_Started);
    }

    private static EditText edit(Activity p_Activity, int p_Id)
    {
        return (EditText) p_Activity.findViewById(p_Id);
    }

    /** Main, menu collections -> LoanPayments -> regular payment. */
    private LoanRegularPayments selection(String p_User, String p_Password, String p_Branch)
    {
        Main m_Main = loginAs(p_User, p_Password, p_Branch);
        m_Main.onOptionsItemSelected(new RoboMenuItem(R.id.action_loancollection));
        // The collections menu item starts LoanPayments; it must be opened before its
        // regular-payment button can start the selection screen.
        LoanPayments m_Payments = go(m_Main);
        m_Payments.regularpaymentClick(null);
        return go(m_Payments);
    }

    private void pickDate(LoanRegularPayments p_Selection, int p_Year, int p_Month, int p_Day)
    {
        p_Selection.calendarmeetingdateClick(null);
        Calendar m_Calendar = go(p_Selection);
        // Copied before back(), since any later go() replaces c_Started and the calendar's result
        // must answer the request that opened it. The picker's month is zero-based, hence p_Month
        // - 1 below.
        Intent m_Request = c_Started;
        ((DatePicker) m_Calendar.findViewById(R.id.frag_calendar_dpDate)).updateDate(p_Year, p_Month - 1, p_Day);
        m_Calendar.okClick(null);
        // Hands the calendar's result back to the selection screen, which fills in its meeting
        // date.
        back(p_Selection, m_Request, m_Calendar);
    }

    /** The center look-up's codes; the row with p_Code (if any) is tapped and its result handed back. */
    private List<String> pickCenter(LoanRegularPayments p_Selection, String p_Code)
    {
        p_Selection.lookupcenterClick(null);
        LookUp m_LookUp = go(p_Selection);
        Intent m_Request = c_Started;
        ListView m_Centers = (ListView) m_LookUp.findViewById(R.id.frag_lookup_lvResults);
        List<String> m_Codes = new ArrayList<String>();
        for (int i = 0; i < m_Centers.getCount(); i++)
        {
            m_Codes.add(((busLookUpItem) m_Centers.getItemAtPosition(i)).Code);
        }
        // A code that is not listed, such as "none", gives -1. Only the codes are then read, and
        // the look-up is left without sending a result.
        int m_Index = m_Codes.indexOf(p_Code);
        if (m_Index >= 0)
        {
            // Passing the row's own view, with its position as the id, acts as a tap on that row.
            m_Centers.performItemClick(m_Centers.getAdapter().getView(m_Index, null, m_Centers), m_Index, m_Index);
            back(p_Selection, m_Request, m_LookUp);
        }
        return m_Codes;
    }

    /** Selection for center 101's regular loans on 12/17/2026, then Generate. */
    private LoanRegularPaymentList center101()
    {
        LoanRegularPayments m_Selection = selection("admin", "admin123", "MNL");
        pickDate(m_Selection, 2026, 12, 17);
        pickCenter(m_Selection, "101");
        // Generate checks that both the date and the center are filled before it starts the list
        // screen.
        m_Selection.generateClick(null);
        return go(m_Selection);
    }

    private static ListView loans(Activity p_List)
    {
        return (ListView) p_List.findViewById(R.id.frag_loanregularpaymentlist_lvLoans);
    }

    private static List<String> rows(Activity p_List)
    {
        ListView m_Loans = loans(p_List);
        List<String> m_Rows = new ArrayList<String>();
        for (int i = 0; i < m_Loans.getCount(); i++)
        {
            // Each row's view is built fresh from the adapter, and text1 (name) and text2 (due,
            // collection, attendance) are joined with " / " so a row compares as one string.
            View l_Row = m_Loans.getAdapter().getView(i, null, m_Loans);
            m_Rows.add(((TextView) l_Row.findViewById(android.R.id.text1)).getText() + " / "
                    + ((TextView) l_Row.findViewById(android.R.id.text2)).getText());
        }
        return m_Rows;
    }

    private LoanRegularPaymentsItem1Details openLoan(LoanRegularPaymentList p_List, int p_Row)
    {
        ListView m_Loans = loans(p_List);
        // Tapping a row starts the item details screen for that loan, which go() opens.
        m_Loans.performItemClick(m_Loans.getAdapter().getView(p_Row, null, m_Loans), p_Row, p_Row);
        return go(p_List);
    }

    /** Types into an amount field and leaves it (its focus listener splits the collection). */
    private static void type(Activity p_Item, int p_Id, String p_Text)
    {
        EditText m_Field = edit(p_Item, p_Id);
        m_Field.setText(p_Text);
        // Calling the focus listener with hasFocus false has the effect of moving off the field,
        // which is when payment and deposit are recomputed.
        m_Field.getOnFocusChangeListener().onFocusChange(m_Field, false);
    }

    /** Submit, then the summary with that OR number, Finalize; the summary (its result, if any, handed back). */
    private LoanRegularPaymentsSummary post(LoanRegularPaymentList p_List, String p_ORNo)
    {
        p_List.submitClick(null);
        LoanRegularPaymentsSummary m_Summary = go(p_List);
        Intent m_Request = c_Started;
        edit(m_Summary, R.id.frag_loanregularpaymentssummary_etORNo).setText(p_ORNo);
        m_Summary.finalizeClick(null);
        // Finalize finishes the summary only when the posting is accepted. Otherwise no result is
        // handed back, and the summary is returned so the caller can check the toast.
        if (m_Summary.isFinishing())
        {
            back(p_List, m_Request, m_Summary);
        }
        return m_Summary;
    }

    private List<Object> balances() throws Exception
    {
        List<Object> m_Balances = new ArrayList<Object>();
        // Ordered by account, so the list always reads 1001, 1002, 1003.
        for (Map<String, Object> l_Row : db("SELECT Balance FROM Loan WHERE LoanAccount IN (1001, 1002, 1003) ORDER BY LoanAccount"))
        {
            // Row keys come back upper-cased; each value is compared as text such as 5000.00.
            m_Balances.add(l_Row.get("BALANCE").toString());
        }
        return m_Balances;
    }

    // ---- Through the screens ----

    @Test
    public void postsACentersPaymentsAndGenerateShowsTheLoweredBalances() throws Exception
    {
        LoanRegularPaymentList m_List = center101();
        // Every loan starts at zero collection and Absent.
        assertEquals("[Aquino, Carmen Diaz / Due: 500.00 - Collection: 0.00 - Absent, Cruz, Ana Reyes / Due: 400.00 - Collection: 0.00 - Absent,"
                + " Dela Cruz, Juan Santos / Due: 500.00 - Collection: 0.00 - Absent]", rows(m_List).toString());
        // 100% sets each collection to its due and marks the client present.
        m_List.p100Click(null);
        assertEquals("Cruz, Ana Reyes / Due: 400.00 - Collection: 400.00 - Present", rows(m_List).get(1));

        // Row 2 is loan 1001, with a balance of 5500.
        LoanRegularPaymentsItem1Details m_Item = openLoan(m_List, 2);
        Intent m_Request = c_Started;
        assertEquals("1001", text(m_Item, R.id.frag_loanregularpaymentsitem1details_tvLoanAccount));
        assertEquals("5500.00", text(m_Item, R.id.frag_loanregularpaymentsitem1details_tvBalance));
        // A collection of 700 with a payment of 600 leaves 700 - 600 = 100 as deposit.
        type(m_Item, R.id.frag_loanregularpaymentsitem1details_etCollection, "700");
        type(m_Item, R.id.frag_loanregularpaymentsitem1details_etPayment, "600");
        assertEquals("100", text(m_Item, R.id.frag_loanregularpaymentsitem1details_tvDeposit));
        m_Item.saveClick(null);
        back(m_List, m_Request, m_Item);
        // The list shows the collection as typed, "700", not formatted to two decimals.
        assertEquals("Dela Cruz, Juan Santos / Due: 500.00 - Collection: 700 - Present", rows(m_List).get(2));

        m_List.submitClick(null);
        LoanRegularPaymentsSummary m_Summary = go(m_List);
        m_Request = c_Started;
        // Collection 500 + 400 + 700 = 1600, payment 500 + 400 + 600 = 1500, and the deposit of
        // 100 comes from loan 1001 alone.
        assertEquals("1600.00", text(m_Summary, R.id.frag_loanregularpaymentssummary_tvTotalCollection));
        assertEquals("1500.00", text(m_Summary, R.id.frag_loanregularpaymentssummary_tvTotalPayment));
        assertEquals("100.00", text(m_Summary, R.id.frag_loanregularpaymentssummary_tvTotalDeposit));
        edit(m_Summary, R.id.frag_loanregularpaymentssummary_etORNo).setText("5001");
        // The cheque number is stored as the receipt's Ref.
        edit(m_Summary, R.id.frag_loanregularpaymentssummary_etChequeNo).setText("CHK-77");
        m_Summary.finalizeClick(null);
        back(m_List, m_Request, m_Summary);
        assertEquals("Posting Successful. ORNo: 5001 Amount: 1600.00", toast());
        // A successful posting also closes the list.
        assertTrue(m_List.isFinishing());

        assertEquals("[{AMOUNT=1600.00, REF=CHK-77, CENTERCODE=101, LOANTYPEID=1, CUTOFFDATE=2026-12-17, BRANCHUSERID=11}]",
                db("SELECT Amount, Ref, CenterCode, LoanTypeID, CutOffDate, BranchUserID FROM OfficialReceipt WHERE ORNo = '5001'").toString());
        // One OfficialReceiptLoan row per loan: the 100% values for 1002 and 1003, and the typed
        // split for 1001.
        assertEquals("[{LOANACCOUNT=1001, COLLECTION=700.00, PAYMENT=600.00, DEPOSIT=100.00, ISPRESENT=true},"
                + " {LOANACCOUNT=1002, COLLECTION=400.00, PAYMENT=400.00, DEPOSIT=0.00, ISPRESENT=true},"
                + " {LOANACCOUNT=1003, COLLECTION=500.00, PAYMENT=500.00, DEPOSIT=0.00, ISPRESENT=true}]",
                db("SELECT LoanAccount, Collection, Payment, Deposit, IsPresent FROM OfficialReceiptLoan ORDER BY LoanAccount").toString());

        // Generating again shows the lowered balances. Row 0 (1003) is 9000 - 500 = 8500, row 1
        // (1002) is 4400 - 400 = 4000, and row 2 (1001) is 5500 - 600 = 4900.
        LoanRegularPaymentList m_Again = center101();
        ListView m_Loans = loans(m_Again);
        assertEquals("8500.00 4000.00 4900.00", ((busLoanRegularPaymentItem1) m_Loans.getItemAtPosition(0)).Balance + " "
                + ((busLoanRegularPaymentItem1) m_Loans.getItemAtPosition(1)).Balance + " "
                + ((busLoanRegularPaymentItem1) m_Loans.getItemAtPosition(2)).Balance);
    }

    @Test
    public void zeroPercentZeroesEveryLoanAndSubmitRefusesTheZeroTotal()
    {
        LoanRegularPaymentList m_List = center101();
        m_List.p100Click(null);
        // 0% after 100% returns every row to zero collection and Absent.
        m_List.p0Click(null);
        assertEquals("[Aquino, Carmen Diaz / Due: 500.00 - Collection: 0.00 - Absent, Cruz, Ana Reyes / Due: 400.00 - Collection: 0.00 - Absent,"
                + " Dela Cruz, Juan Santos / Due: 500.00 - Collection: 0.00 - Absent]", rows(m_List).toString());
        // A zero total is refused on the list itself, and no summary is started.
        m_List.submitClick(null);
        assertEquals(message(R.string.message_invalidamount), toast());
        assertNull(next(m_List));
    }

    @Test
    public void aUsedORNumberIsRefusedAndNothingMoreIsStored() throws Exception
    {
        LoanRegularPaymentList m_First = center101();
        m_First.p100Click(null);
        // At 100% the balances drop by each due: 5500 - 500, 4400 - 400, 9000 - 500.
        post(m_First, "7001");
        assertEquals("[5000.00, 4000.00, 8500.00]", balances().toString());

        LoanRegularPaymentList m_Second = center101();
        m_Second.p100Click(null);
        // The same OR number again is refused. The summary stays open, the counts stay at the
        // first posting's 1 receipt and 3 loan rows, and no balance moves.
        LoanRegularPaymentsSummary m_Summary = post(m_Second, "7001");
        assertEquals(message(R.string.message_ornoalreadyexists), toast());
        assertFalse(m_Summary.isFinishing());
        assertEquals("[{N=1}]", db("SELECT COUNT(*) AS N FROM OfficialReceipt").toString());
        assertEquals("[{N=3}]", db("SELECT COUNT(*) AS N FROM OfficialReceiptLoan").toString());
        assertEquals("[5000.00, 4000.00, 8500.00]", balances().toString());
    }

    @Test
    public void generateWithoutTheDateOrTheCenterAsksForThem()
    {
        LoanRegularPayments m_Selection = selection("admin", "admin123", "MNL");
        m_Selection.generateClick(null);
        // Every missing field is named after the message, date before center.
        assertEquals(message(R.string.message_fillrequiredfields) + " : Meeting Date, Center", toast());
        pickDate(m_Selection, 2026, 12, 17);
        m_Selection.generateClick(null);
        // Once the date is picked, only the center is still asked for.
        assertEquals(message(R.string.message_fillrequiredfields) + " : Center", toast());
        assertNull(next(m_Selection));
    }

    // ---- The rules they rest on ----

    @Test
    public void onlyTheBranchUsersCentersAndTheirReleasedLoansOfThatTypeAsOfTheDate() throws Exception
    {
        LoanRegularPayments m_Selection = selection("admin", "admin123", "MNL");
        // "none" matches no code, so this only lists the centers admin can pick at MNL.
        assertEquals("[101, 102]", pickCenter(m_Selection, "none").toString());
        pickDate(m_Selection, 2026, 10, 20);
        pickCenter(m_Selection, "101");
        assertEquals("101", text(m_Selection, R.id.frag_loanregularpayments_tvLookUpCenter));
        // A balance of 300, below loan 1002's due of 400, should cap the due shown.
        db("UPDATE Loan SET Balance = 300.00 WHERE LoanAccount = 1002");
        m_Selection.generateClick(null);
        // 1003 was released on 10/29; 1002's due is at most its balance.
        assertEquals("[Cruz, Ana Reyes / Due: 300.00 - Collection: 0.00 - Absent, Dela Cruz, Juan Santos / Due: 500.00 - Collection: 0.00 - Absent]",
                rows(go(m_Selection)).toString());

        ((Spinner) m_Selection.findViewById(R.id.frag_loanregularpayments_sLoanType)).setSelection(1);
        // The spinner is set to another loan type just above; center 101 has no loans of that
        // type.
        m_Selection.generateClick(null);
        assertEquals("No loans for this center.", toast());
        assertNull(next(m_Selection));

        // The cebu user at CEB sees only its own center.
        assertEquals("[201]", pickCenter(selection("cebu", "cebu123", "CEB"), "none").toString());
    }

    @Test
    public void theItemScreenSplitsTheCollectionIntoPaymentAndDeposit() throws Exception
    {
        // A balance of 450, just above the due of 400, lets the cases tell a due cap from a
        // balance cap.
        db("UPDATE Loan SET Balance = 450.00 WHERE LoanAccount = 1002");
        LoanRegularPaymentsItem1Details m_Item = openLoan(center101(), 1);
        assertEquals("400.00", text(m_Item, R.id.frag_loanregularpaymentsitem1details_tvDue));
        int m_Collection = R.id.frag_loanregularpaymentsitem1details_etCollection, m_Payment = R.id.frag_loanregularpaymentsitem1details_etPayment;
        String[][] m_Cases = {
                // collection, payment typed (null: untouched) -> payment, deposit shown
                { "600", null, "400.00", "200.00" },     // the due first, the rest to savings
                { "300", null, "300", "0" },             // less than the due: all of it on the loan
                { "abc", null, "0.0", "0.0" },           // not a number: 0
                { "600", "300", "400.00", "200.00" },    // a payment below the due is raised to it
                { "600", "420", "420", "180" },          // between due and balance: kept
                { "420", "440", "420", "0" },            // above the collection: the collection
                { "600", "5000", "450.00", "150.00" } }; // above the balance: the balance
        // All cases run on one screen in order. A case that leaves the payment untouched starts
        // from the payment the previous case left, and typing the collection recomputes it.
        for (String[] l_Case : m_Cases)
        {
            type(m_Item, m_Collection, l_Case[0]);
            if (l_Case[1] != null)
            {
                type(m_Item, m_Payment, l_Case[1]);
            }
            // The expected texts mix forms like 400.00 and 300, so the exact text is compared, not
            // only the amount.
            assertEquals(l_Case[0] + "/" + l_Case[1], l_Case[2] + " " + l_Case[3], edit(m_Item, m_Payment).getText() + " "
                    + text(m_Item, R.id.frag_loanregularpaymentsitem1details_tvDeposit));
        }
        // After the last case the collection is 600, the payment 450.00 and the deposit 150.00.
        // Save returns them as extras, with the collection as typed.
        m_Item.saveClick(null);
        assertEquals("600 450.00 150.00", shadowOf(m_Item).getResultIntent().getStringExtra("Collection") + " "
                + shadowOf(m_Item).getResultIntent().getStringExtra("Payment") + " " + shadowOf(m_Item).getResultIntent().getStringExtra("Deposit"));
    }

    @Test
    public void theItemScreenRefusesABadSplitOnSave() throws Exception
    {
        db("UPDATE Loan SET Balance = 450.00 WHERE LoanAccount = 1002");
        // Loan 1001's due is set to 0 for the confirmation case at the end.
        db("UPDATE Loan SET Due = 0 WHERE LoanAccount = 1001");
        LoanRegularPaymentList m_List = center101();
        LoanRegularPaymentsItem1Details m_Item = openLoan(m_List, 1);
        String[][] m_Cases = {
                // collection, payment, deposit label -> toast
                { "", "", "0", message(R.string.message_fillrequiredfields) + " : Collection, Payment" },
                { "", "5", "0", message(R.string.message_fillrequiredfields) + " : Collection, " },
                { "-5", "5", "0", message(R.string.message_invalidamount) },
                { "600", "300", "300", message(R.string.message_payduefirst) },
                { "300", "200", "100", message(R.string.message_payduefirst) },
                { "500", "500", "0", message(R.string.message_paybalanceonly) },
                { "600", "400", "100", message(R.string.message_distributecollectionproperly) + " 400 100" } };
        for (String[] l_Case : m_Cases)
        {
            // The fields are set without the focus listener, so Save checks exactly the three
            // values in the case. For example, 600/300 pays below the due of 400. 300/200 has a
            // collection below the due, yet the payment is not all of it. 500 is above the balance
            // of 450. 400 + 100 is not 600, and that message carries both parts.
            edit(m_Item, R.id.frag_loanregularpaymentsitem1details_etCollection).setText(l_Case[0]);
            edit(m_Item, R.id.frag_loanregularpaymentsitem1details_etPayment).setText(l_Case[1]);
            ((TextView) m_Item.findViewById(R.id.frag_loanregularpaymentsitem1details_tvDeposit)).setText(l_Case[2]);
            m_Item.saveClick(null);
            assertEquals(l_Case[0] + "/" + l_Case[1], l_Case[3], toast());
            // Each refusal leaves the item screen open.
            assertFalse(m_Item.isFinishing());
        }

        // Nothing due: saving a collection with no payment asks first, and Yes deposits it all.
        LoanRegularPaymentsItem1Details m_NoDue = openLoan(m_List, 2);
        // Row 2 is loan 1001, which now has nothing due.
        type(m_NoDue, R.id.frag_loanregularpaymentsitem1details_etCollection, "100");
        m_NoDue.saveClick(null);
        // Save does not finish here; it shows a confirmation dialog first.
        AlertDialog m_Warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(m_NoDue.isFinishing());
        m_Warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the Yes click queued on the main thread, so finishing can be checked.
        ShadowLooper.idleMainLooper();
        assertTrue(m_NoDue.isFinishing());
        // Yes puts the whole 100 into the deposit, with a payment of 0.00.
        assertEquals("100 0.00 100.00", shadowOf(m_NoDue).getResultIntent().getStringExtra("Collection") + " "
                + shadowOf(m_NoDue).getResultIntent().getStringExtra("Payment") + " " + shadowOf(m_NoDue).getResultIntent().getStringExtra("Deposit"));
    }

    @Test
    public void theSummaryChecksTheORNumberAndAServerRefusalStoresNothing() throws Exception
    {
        // A name with '&' must survive the hand-off to the summary and the posting.
        db("UPDATE Client SET LastName = 'Cruz & Sons' WHERE ClientID = 2");
        LoanRegularPaymentList m_List = center101();
        m_List.p100Click(null);
        m_List.submitClick(null);
        LoanRegularPaymentsSummary m_Summary = go(m_List);
        // At 100% the total collection is 500 + 400 + 500 = 1400.
        assertEquals("1400.00", text(m_Summary, R.id.frag_loanregularpaymentssummary_tvTotalCollection));
        EditText m_ORNo = edit(m_Summary, R.id.frag_loanregularpaymentssummary_etORNo);
        m_Summary.finalizeClick(null);
        assertEquals(message(R.string.message_fillrequiredfields) + " : OR No.", toast());
        m_ORNo.setText("12a");
        m_Summary.finalizeClick(null);
        // An OR number with a letter is refused before anything is posted.
        assertEquals(message(R.string.message_invalidnumber), toast());

        // 1001 was paid down meanwhile: its payment is now above the balance and the server refuses the OR.
        db("UPDATE Loan SET Balance = 100.00 WHERE LoanAccount = 1001");
        m_ORNo.setText("8001");
        m_Summary.finalizeClick(null);
        // A server refusal shows the cannot-connect message and keeps the summary open. No receipt
        // is stored, and balances 100, 4400 and 9000 are unchanged, so no loan was partly posted.
        assertEquals(message(R.string.message_cannotconnect), toast());
        assertFalse(m_Summary.isFinishing());
        assertEquals("[{N=0}]", db("SELECT COUNT(*) AS N FROM OfficialReceipt").toString());
        assertEquals("[100.00, 4400.00, 9000.00]", balances().toString());

        db("UPDATE Loan SET Balance = 5500.00 WHERE LoanAccount = 1001");
        // Retrying from the same summary after restoring the balance posts and returns the OR
        // number. The balances then drop by 500, 400 and 500.
        m_Summary.finalizeClick(null);
        assertTrue(m_Summary.isFinishing());
        assertEquals("8001", shadowOf(m_Summary).getResultIntent().getStringExtra("ORNo"));
        assertEquals("[5000.00, 4000.00, 8500.00]", balances().toString());
    }
}
