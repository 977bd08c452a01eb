/*
 * Drives the collection screens under Robolectric to create debit advices and memos, approve or
 * cancel them, and escalate memos, checking toasts and the Debit, DebitLoan and Loan rows. Screens
 * open one another through intents: helpers start a screen, open it from the started intent, and
 * hand its result back through returnTo, which first requires the child to be finishing. Three
 * fields keep the intents results must return through, so helpers have to be called in order: item
 * before returning with c_Item, started or summary before returning with c_Summary, loans before
 * done uses c_Details. The later tests change seed rows to reach refusals and permission limits.
 */
package com.meltario.gr3mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltario.gr3mobile.Business.busLoanApproveDebitAdviceItem1;
import com.meltario.gr3mobile.Business.busLookUpItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * From Main, menu collections (LoanPayments): create, approve and cancel debit
 * advices and memos against the stand-in's seed (sql/70-debit.sql: pending advice 7001 on loans
 * 1001/1002, pending memo 7011 on 1004, escalated memo 7012 on 1003); then the rules they rest on.
 */
public class LoanDebitTest extends AppTestBase
{
    /**
     * Intent that started the current Details screen; set by loans and used by done to return
     * Details' result to the approve screen.
     */
    private Intent c_Details;
    /**
     * Intent of the item screen opened last by item; opening another item before returning this
     * one overwrites it.
     */
    private Intent c_Item;
    /**
     * Intent started last by started; null when nothing started, which generateAgain and summary
     * report as a null screen.
     */
    private Intent c_Summary;

    private LoanPayments payments(String p_User, String p_Password)
    {
        Main m_Main = loginAs(p_User, p_Password, "MNL");
        // The collection item is selected through onOptionsItemSelected, and next then reads the
        // LoanPayments intent it starts.
        m_Main.onOptionsItemSelected(new RoboMenuItem(R.id.action_loancollection));
        return open(next(m_Main));
    }


    private static void type(Activity p_Activity, int p_Id, String p_Text)
    {
        ((EditText) p_Activity.findViewById(p_Id)).setText(p_Text);
    }


    private Object one(String p_Sql, Object... p_Args) throws Exception
    {
        // Returns the first value of the first row, so it suits single-column queries such as
        // COUNT or MAX; get(0) throws when no row comes back.
        return db(p_Sql, p_Args).get(0).values().iterator().next();
    }

    private String balance(int p_Loan) throws Exception
    {
        // The balance's toString keeps two decimals, so results compare as text such as "5000.00".
        return one("SELECT Balance FROM Loan WHERE LoanAccount = ?", p_Loan).toString();
    }

    /** A finished screen's result back to its caller, as Android does. */
    private void returnTo(Activity p_Caller, Intent p_Started, Activity p_Finished)
    {
        // The failure message carries the latest toast, so a refused save shows its reason.
        assertTrue("still open; toast: " + toast(), p_Finished.isFinishing());
        back(p_Caller, p_Started, p_Finished);
    }

    /** Taps row p_Row of the list; the intent that started. */
    private Intent tap(Activity p_Activity, int p_ListId, int p_Row)
    {
        ListView m_List = (ListView) p_Activity.findViewById(p_ListId);
        // Same tap as in the approval tests: a real row view with the position as both position
        // and id.
        m_List.performItemClick(m_List.getAdapter().getView(p_Row, null, m_List), p_Row, p_Row);
        return next(p_Activity);
    }

    /** The item screen of that row (its intent in c_Item). */
    private <T extends Activity> T item(Activity p_Activity, int p_ListId, int p_Row)
    {
        // The intent is saved before opening so that returnTo can later deliver the item's result
        // to the list that started it.
        c_Item = tap(p_Activity, p_ListId, p_Row);
        return open(c_Item);
    }

    /** The screen p_Activity started last (its intent in c_Summary), or null. */
    private <T extends Activity> T started(Activity p_Activity)
    {
        c_Summary = next(p_Activity);
        // When nothing was started (the screen refused), open is not called and null comes back
        // instead.
        return c_Summary == null ? null : this.<T>open(c_Summary);
    }

    private static List<String> codes(LookUp p_LookUp)
    {
        ListView m_List = (ListView) p_LookUp.findViewById(R.id.frag_lookup_lvResults);
        List<String> m_Codes = new ArrayList<String>();
        for (int i = 0; i < m_List.getCount(); i++)
        {
            // Debit look-ups are matched by Code, which holds the advice or memo number there and
            // the center code on the center look-up.
            m_Codes.add(((busLookUpItem) m_List.getItemAtPosition(i)).Code);
        }
        return m_Codes;
    }

    private Intent pick(LookUp p_LookUp, String p_Code)
    {
        int m_Row = codes(p_LookUp).indexOf(p_Code);
        assertTrue(p_Code + " not in " + codes(p_LookUp), m_Row >= 0);
        return tap(p_LookUp, R.id.frag_lookup_lvResults, m_Row);
    }

    /** The approve look-up of advices (or memos). */
    private LookUp approvals(LoanPayments p_Payments, boolean p_Advices)
    {
        // Advices and memos have separate approve buttons on LoanPayments, each starting its own
        // LookUp.
        if (p_Advices) p_Payments.approvedebitadviceClick(null); else p_Payments.approvedebitmemoClick(null);
        return open(next(p_Payments));
    }

    /** LoanApproveDebitAdvices/Memos of that number, picked on the look-up. */
    private <T extends Activity> T approve(LoanPayments p_Payments, boolean p_Advice, String p_ID)
    {
        return open(pick(approvals(p_Payments, p_Advice), p_ID));
    }

    /** LoanDebitAdvices/Memos: a date picked on Calendar, a center on its look-up, Generate; the list or null. */
    private <T extends Activity> T generate(Activity p_Screen, int p_DateId, int p_CenterId, int p_Month, int p_Day, int p_Year, String p_Center)
    {
        // Clicking the date view starts Calendar; after OK, returnTo feeds the chosen date back
        // before the center is chosen.
        p_Screen.findViewById(p_DateId).performClick();
        Intent m_Calendar = next(p_Screen);
        Calendar m_Picker = open(m_Calendar);
        ((DatePicker) m_Picker.findViewById(R.id.frag_calendar_dpDate)).updateDate(p_Year, p_Month - 1, p_Day);
        m_Picker.okClick(null);
        returnTo(p_Screen, m_Calendar, m_Picker);
        // The center view starts a LookUp; picking the code's row makes it finish, which returnTo
        // checks before handing the choice back.
        p_Screen.findViewById(p_CenterId).performClick();
        Intent m_Centers = next(p_Screen);
        LookUp m_LookUp = open(m_Centers);
        pick(m_LookUp, p_Center);
        returnTo(p_Screen, m_Centers, m_LookUp);
        return generateAgain(p_Screen);
    }

    private <T extends Activity> T generateAgain(Activity p_Screen)
    {
        // Generate starts the list screen only when its inputs are accepted; otherwise nothing
        // starts and started returns null, which tests use to detect a refusal.
        if (p_Screen instanceof LoanDebitAdvices) ((LoanDebitAdvices) p_Screen).generateClick(null); else ((LoanDebitMemos) p_Screen).generateClick(null);
        return started(p_Screen);
    }

    /** A Details row of an advice verified with that code; its item screen. */
    private LoanApproveDebitAdvicesItem1Details verify(Details p_Details, int p_Row, String p_Code)
    {
        LoanApproveDebitAdvicesItem1Details m_Screen = item(p_Details, R.id.frag_details_lvItems, p_Row);
        type(m_Screen, R.id.frag_loanapprovedebitadvicesitem1details_etVerificationCode, p_Code);
        m_Screen.verifyClick(null);
        // Only a finishing item screen is returned to Details; a refused one stays open, so its
        // toast and state can be checked.
        if (m_Screen.isFinishing()) returnTo(p_Details, c_Item, m_Screen);
        return m_Screen;
    }

    private Details loans(Activity p_Screen)
    {
        if (p_Screen instanceof LoanApproveDebitAdvices) ((LoanApproveDebitAdvices) p_Screen).loansClick(null); else ((LoanApproveDebitMemos) p_Screen).loansClick(null);
        // Kept so that done can return Details' result to the approve screen.
        c_Details = next(p_Screen);
        return open(c_Details);
    }

    /** Details OK -> the summary (null when refused). */
    private <T extends Activity> T summary(Details p_Details)
    {
        // OK opens the summary only when every loan passes; otherwise summary yields null.
        p_Details.okClick(null);
        return started(p_Details);
    }

    /** The summary's result through Details back to the approve screen. */
    private void done(Activity p_Screen, Details p_Details, Activity p_Summary)
    {
        // Results go back innermost first, summary to Details and then Details to the approve
        // screen, which must then finish itself.
        returnTo(p_Details, c_Summary, p_Summary);
        returnTo(p_Screen, c_Details, p_Details);
        assertTrue(p_Screen.isFinishing());
    }

    /** Which of the memo summary's Escalate and Approve buttons show. */
    private static String buttons(Activity p_Summary)
    {
        // Gives, for example, "Escalate Approve", "- Approve" or "- -", so one assertion covers
        // both buttons.
        return (p_Summary.findViewById(R.id.frag_loanapprovedebitmemossummary_bEscalate).getVisibility() == View.VISIBLE ? "Escalate" : "-") + " "
                + (p_Summary.findViewById(R.id.frag_loanapprovedebitmemossummary_bApprove).getVisibility() == View.VISIBLE ? "Approve" : "-");
    }

    private static int rows(Activity p_Activity, int p_ListId)
    {
        return ((ListView) p_Activity.findViewById(p_ListId)).getCount();
    }

    @Test
    public void createADebitAdvice() throws Exception
    {
        LoanPayments m_Payments = payments("admin", "admin123");
        m_Payments.createdebitadviceClick(null);
        // Meeting date 01/14/2027 at center 101 lists three loans.
        LoanDebitAdviceList m_List = generate(open(next(m_Payments)), R.id.frag_loandebitadvices_tvCalendarMeetingDate,
                R.id.frag_loandebitadvices_tvLookUpCenter, 1, 14, 2027, "101");
        assertEquals(3, rows(m_List, R.id.frag_loandebitadvicelist_lvLoans));
        // p100Click fills the payments before one is edited; the bounds test shows a payment equal
        // to its collection after it.
        m_List.p100Click(null);
        LoanDebitAdvicesItem1Details m_Loan = item(m_List, R.id.frag_loandebitadvicelist_lvLoans, 0);
        assertEquals("1003", text(m_Loan, R.id.frag_loandebitadvicesitem1details_tvLoanAccount));
        assertEquals("2500.00", text(m_Loan, R.id.frag_loandebitadvicesitem1details_tvCollection));
        // Lowering 1003's payment from 2500.00 to 1000.00 gives the 1900.00 total, 500 + 400 +
        // 1000, as the DebitLoan rows confirm.
        type(m_Loan, R.id.frag_loandebitadvicesitem1details_etPayment, "1000.00");
        m_Loan.saveClick(null);
        returnTo(m_List, c_Item, m_Loan);
        m_List.submitClick(null);
        LoanDebitAdvicesSummary m_Summary = started(m_List);
        assertEquals("1900.00", text(m_Summary, R.id.frag_loandebitadvicessummary_tvTotalPayment));
        m_Summary.createClick(null);
        returnTo(m_List, c_Summary, m_Summary);
        // The new advice's ID is the highest Debit ID of Kind 'A', and the toast shows it as
        // Center Code.
        Object m_ID = one("SELECT MAX(ID) FROM Debit WHERE Kind = 'A'");
        assertEquals("Create Successful. Center Code: " + m_ID + " Amount: 1900.00", toast());
        // Each advice line gets a four-digit verification code, matched by pattern because the
        // test does not fix its value.
        assertEquals("[{LOANACCOUNT=1001, PAYMENT=500.00}, {LOANACCOUNT=1002, PAYMENT=400.00}, {LOANACCOUNT=1003, PAYMENT=1000.00}]",
                db("SELECT LoanAccount, Payment FROM DebitLoan WHERE DebitID = ? AND REGEXP_LIKE(VerificationCode, '^[0-9]{4}$') ORDER BY LoanAccount", m_ID).toString());
        assertTrue(codes(approvals(m_Payments, true)).contains(m_ID.toString()));
    }

    @Test
    public void approveADebitAdviceVerifyingEachLoan() throws Exception
    {
        LoanPayments m_Payments = payments("admin", "admin123");
        LoanApproveDebitAdvices m_Screen = approve(m_Payments, true, "7001");
        assertEquals("Center 101 - San Jose", text(m_Screen, R.id.frag_loanapprovedebitadvices_tvCenterName));
        assertEquals("01/07/2027", text(m_Screen, R.id.frag_loanapprovedebitadvices_tvMeetingDate));
        Details m_Details = loans(m_Screen);
        // A wrong code is refused with the invalid-code toast and the item screen stays open.
        assertFalse(verify(m_Details, 0, "9999").isFinishing());
        assertEquals(message(R.string.message_invalidcode), toast());
        verify(m_Details, 0, "1357");
        assertTrue(((busLoanApproveDebitAdviceItem1) ((ListView) m_Details.findViewById(R.id.frag_details_lvItems)).getItemAtPosition(0)).IsVerified);
        // Details OK is refused while any loan is unverified, so no summary starts.
        assertNull(summary(m_Details));
        assertEquals("Please verify all loans.", toast());
        verify(m_Details, 1, "4821");
        LoanApproveDebitAdvicesSummary m_Summary = summary(m_Details);
        // 900.00 is the sum of the two lines, 500 for 1001 and 400 for 1002.
        assertEquals("900.00", text(m_Summary, R.id.frag_loanapprovedebitadvicessummary_tvTotalPayment));
        m_Summary.finalizeClick(null);
        done(m_Screen, m_Details, m_Summary);
        assertEquals("Posting Successful. Doc No: DA-7001 Amount: 900.00", toast());
        // Posting lowers each balance by its payment: 5500 - 500 = 5000 for 1001 and 4400 - 400 =
        // 4000 for 1002, from the balances seen in the finalize test.
        assertEquals("5000.00 4000.00", balance(1001) + " " + balance(1002));
        assertFalse(codes(approvals(m_Payments, true)).contains("7001"));
    }

    @Test
    public void cancelADebitAdvice() throws Exception
    {
        LoanPayments m_Payments = payments("admin", "admin123");
        LoanApproveDebitAdvices m_Screen = approve(m_Payments, true, "7001");
        m_Screen.cancelClick(null);
        assertEquals(message(R.string.message_cancelok), toast());
        assertTrue(m_Screen.isFinishing());
        // Cancelling keeps the Debit row with status CANCELLED and drops it from the approve
        // look-up.
        assertEquals("CANCELLED", one("SELECT Status FROM Debit WHERE ID = 7001"));
        assertFalse(codes(approvals(m_Payments, true)).contains("7001"));
    }

    @Test
    public void createADebitMemo() throws Exception
    {
        LoanPayments m_Payments = payments("admin", "admin123");
        m_Payments.createdebitmemoClick(null);
        LoanDebitMemoList m_List = generate(open(next(m_Payments)), R.id.frag_loandebitmemos_tvCalendarMeetingDate,
                R.id.frag_loandebitmemos_tvLookUpCenter, 1, 14, 2027, "101");
        m_List.p100Click(null);
        // On this list row 2 is loan 1001.
        LoanDebitMemosItem1Details m_Loan = item(m_List, R.id.frag_loandebitmemolist_lvLoans, 2);
        assertEquals("1001", text(m_Loan, R.id.frag_loandebitmemositem1details_tvLoanAccount));
        // Raising 1001's payment to 800.00 gives 800 + 400 + 500 = 1700.00.
        type(m_Loan, R.id.frag_loandebitmemositem1details_etPayment, "800.00");
        m_Loan.saveClick(null);
        returnTo(m_List, c_Item, m_Loan);
        m_List.submitClick(null);
        LoanDebitMemosSummary m_Summary = started(m_List);
        m_Summary.createClick(null);
        returnTo(m_List, c_Summary, m_Summary);
        Object m_ID = one("SELECT MAX(ID) FROM Debit WHERE Kind = 'M'");
        assertEquals("Create Successful. Center Code: " + m_ID + " Amount: 1700.00", toast());
        // Memo lines are stored without a verification code, unlike advice lines.
        assertEquals("[{LOANACCOUNT=1001, PAYMENT=800.00}, {LOANACCOUNT=1002, PAYMENT=400.00}, {LOANACCOUNT=1003, PAYMENT=500.00}]",
                db("SELECT LoanAccount, Payment FROM DebitLoan WHERE DebitID = ? AND VerificationCode IS NULL ORDER BY LoanAccount", m_ID).toString());
        assertTrue(codes(approvals(m_Payments, false)).contains(m_ID.toString()));
    }

    @Test
    public void escalateThenApproveADebitMemo() throws Exception
    {
        LoanPayments m_Payments = payments("admin", "admin123");
        LoanApproveDebitMemos m_Screen = approve(m_Payments, false, "7011");
        Details m_Details = loans(m_Screen);
        LoanApproveDebitMemosSummary m_Summary = summary(m_Details);
        assertEquals("250.00", text(m_Summary, R.id.frag_loanapprovedebitmemossummary_tvTotalPayment));
        // admin holds both memo permissions, so a pending memo shows both buttons.
        assertEquals("Escalate Approve", buttons(m_Summary));
        m_Summary.escalateClick(null);
        done(m_Screen, m_Details, m_Summary);
        assertEquals("Escalating Successful.", toast());
        assertEquals("ESCALATED", one("SELECT Status FROM Debit WHERE ID = 7011"));

        // The escalated memo stays in the approve look-up, so it is opened again through the same
        // path to approve it.
        m_Screen = approve(m_Payments, false, "7011");
        m_Details = loans(m_Screen);
        m_Summary = summary(m_Details);
        m_Summary.approveClick(null);
        done(m_Screen, m_Details, m_Summary);
        assertEquals("Posting Successful. Doc No: DM-7011 Amount: 250.00", toast());
        // Posting drops 1004's balance by the 250.00 memo, from 2500.00 to 2250.00.
        assertEquals("2250.00", balance(1004));
        assertFalse(codes(approvals(m_Payments, false)).contains("7011"));
    }

    @Test
    public void cancelADebitMemo() throws Exception
    {
        LoanPayments m_Payments = payments("admin", "admin123");
        LoanApproveDebitMemos m_Screen = approve(m_Payments, false, "7012");
        m_Screen.cancelClick(null);
        assertEquals(message(R.string.message_cancelok), toast());
        assertTrue(m_Screen.isFinishing());
        // Cancelling memo 7012 leaves only 7011 in the memo look-up.
        assertEquals("[7011]", codes(approvals(m_Payments, false)).toString());
    }

    // ---- The rules they rest on ----

    @Test
    public void generateNeedsDateCenterAndLoansAndAPaymentStaysWithinItsBounds() throws Exception
    {
        // Lowering 1001's balance to 5300 sets the upper bound tested below, where 5300.01 is
        // refused.
        db("UPDATE Loan SET Balance = 5300 WHERE LoanAccount = 1001");
        LoanPayments m_Payments = payments("admin", "admin123");
        m_Payments.createdebitadviceClick(null);
        LoanDebitAdvices m_Screen = open(next(m_Payments));
        // With no date or center chosen, Generate names both missing fields and starts no list.
        assertNull(generateAgain(m_Screen));
        assertEquals(message(R.string.message_fillrequiredfields) + " : Meeting Date, Center", toast());
        Spinner m_LoanType = (Spinner) m_Screen.findViewById(R.id.frag_loandebitadvices_sLoanType);
        // Loan type position 1 finds no loans for the center, so Generate again starts nothing.
        m_LoanType.setSelection(1);
        assertNull(generate(m_Screen, R.id.frag_loandebitadvices_tvCalendarMeetingDate, R.id.frag_loandebitadvices_tvLookUpCenter, 12, 17, 2026, "101"));
        assertEquals("No loans for this center.", toast());
        m_LoanType.setSelection(0);
        // Back on position 0 the date and center chosen before remain, so Generate alone opens the
        // list.
        LoanDebitAdviceList m_List = generateAgain(m_Screen);
        // Submitting the list as generated is refused as an invalid amount and starts no summary.
        m_List.submitClick(null);
        assertEquals(message(R.string.message_invalidamount), toast());
        assertNull(next(m_List));
        m_List.p100Click(null);
        // The list's model is read directly: after p100Click row 2's payment is 300.00, the same
        // as the collection its item screen shows.
        assertEquals("300.00", m_List.LoanDebitAdvice.Loans.get(2).Payment.toString());
        m_List.p0Click(null);
        LoanDebitAdvicesItem1Details m_Loan = item(m_List, R.id.frag_loandebitadvicelist_lvLoans, 2);
        assertEquals("300.00", text(m_Loan, R.id.frag_loandebitadvicesitem1details_tvCollection));
        // Each value is saved in turn and must give the toast at the same index: empty is missing,
        // "x" is not a number, 299.99 is below the 300.00 collection and 5300.01 is above the 5300
        // balance; none closes the screen.
        String[] m_Typed = { "", "x", "299.99", "5300.01" };
        String[] m_Toasts = { message(R.string.message_fillrequiredfields) + " : Payment", message(R.string.message_invalidamount),
                message(R.string.message_paydue), message(R.string.message_paybalanceonly) };
        for (int i = 0; i < m_Typed.length; i++)
        {
            type(m_Loan, R.id.frag_loandebitadvicesitem1details_etPayment, m_Typed[i]);
            m_Loan.saveClick(null);
            assertEquals(m_Typed[i], m_Toasts[i], toast());
            assertFalse(m_Loan.isFinishing());
        }
        // Exactly 300 lies within both bounds, so the item closes and is returned to the list.
        type(m_Loan, R.id.frag_loandebitadvicesitem1details_etPayment, "300");
        m_Loan.saveClick(null);
        returnTo(m_List, c_Item, m_Loan);

        // The stand-in checks the balance again: lowered meanwhile, the advice is refused.
        m_List.submitClick(null);
        LoanDebitAdvicesSummary m_Summary = started(m_List);
        // The balance is cut to 200 only after the summary opens, so the 300 payment is caught
        // when Create runs; no advice is written and the seeded one stays the only Kind 'A' row.
        db("UPDATE Loan SET Balance = 200 WHERE LoanAccount = 1001");
        m_Summary.createClick(null);
        assertEquals(message(R.string.message_cannotconnect), toast());
        assertFalse(m_Summary.isFinishing());
        assertEquals(1L, one("SELECT COUNT(*) FROM Debit WHERE Kind = 'A'"));
    }

    @Test
    public void verifyingNeedsTheCodeAndAPaymentWithinCollectionAndBalance() throws Exception
    {
        // As if made with a payment above its collection (allowed then), and loan 1002 paid down since.
        db("UPDATE DebitLoan SET Payment = 2500 WHERE DebitID = 7001 AND LoanAccount = 1001");
        db("UPDATE Loan SET Balance = 300 WHERE LoanAccount = 1002");
        // On Details, row 0 is loan 1002 and row 1 is loan 1001, as the finalize test shows by
        // deleting row 1 and keeping 1002.
        Details m_Details = loans(approve(payments("admin", "admin123"), true, "7001"));
        // An empty code is reported as a missing field before the code itself is checked.
        verify(m_Details, 0, "");
        assertEquals(message(R.string.message_fillrequiredfields) + " : Verification Code", toast());
        // The code matches, but 1002's 400 payment now exceeds its 300 balance, so verification is
        // refused.
        verify(m_Details, 0, "1357");
        assertEquals(message(R.string.message_paybalanceonly), toast());
        // Loan 1001's 2500 payment is above its collection, so this code is refused for lack of
        // collection.
        LoanApproveDebitAdvicesItem1Details m_Item = verify(m_Details, 1, "4821");
        assertEquals(message(R.string.message_notenoughcollection), toast());
        // Deleting the refused item closes it and removes its row from Details, leaving one.
        m_Item.deleteClick(null);
        returnTo(m_Details, c_Item, m_Item);
        assertEquals(1, rows(m_Details, R.id.frag_details_lvItems));
    }

    @Test
    public void finalizePostsTheLoansKeptWhateverTheirNamesAndAClosedAdviceIsRefused() throws Exception
    {
        // A client name containing an ampersand must not stop the kept loans from posting.
        db("UPDATE Client SET LastName = 'Cruz & Reyes' WHERE ClientID = 2");
        LoanApproveDebitAdvices m_Screen = approve(payments("admin", "admin123"), true, "7001");
        Details m_Details = loans(m_Screen);
        assertEquals(2, rows(m_Details, R.id.frag_details_lvItems));
        LoanApproveDebitAdvicesItem1Details m_Loan = item(m_Details, R.id.frag_details_lvItems, 1);
        // Deleting row 1, loan 1001, leaves only 1002's 400.00 to verify and post.
        m_Loan.deleteClick(null);
        returnTo(m_Details, c_Item, m_Loan);
        verify(m_Details, 0, "1357");
        LoanApproveDebitAdvicesSummary m_Summary = summary(m_Details);
        assertEquals("400.00", text(m_Summary, R.id.frag_loanapprovedebitadvicessummary_tvTotalPayment));
        // Cancelling the Debit after the summary opens makes finalize refuse: a cannot-connect
        // toast and 1002's balance still at 4400.00.
        db("UPDATE Debit SET Status = 'CANCELLED' WHERE ID = 7001");
        m_Summary.finalizeClick(null);
        assertEquals(message(R.string.message_cannotconnect), toast());
        assertEquals("4400.00", balance(1002));

        // Back to PENDING, the same summary finalizes: 1002 drops by 400 to 4000.00, 1001 keeps
        // 5500.00 and the deleted line is gone from DebitLoan.
        db("UPDATE Debit SET Status = 'PENDING' WHERE ID = 7001");
        m_Summary.finalizeClick(null);
        done(m_Screen, m_Details, m_Summary);
        assertEquals("Posting Successful. Doc No: DA-7001 Amount: 400.00", toast());
        assertEquals("5500.00 4000.00", balance(1001) + " " + balance(1002));
        assertEquals("[{LOANACCOUNT=1002}]", db("SELECT LoanAccount FROM DebitLoan WHERE DebitID = 7001").toString());
    }

    @Test
    public void aMemoLoanPayingMoreThanItsBalanceIsRedAndStopsOk() throws Exception
    {
        // With 1004's balance at 200, below its 250 memo payment, the row is drawn red and OK is
        // refused for the whole memo.
        db("UPDATE Loan SET Balance = 200 WHERE LoanAccount = 1004");
        Details m_Details = loans(approve(payments("admin", "admin123"), false, "7011"));
        ListView m_Rows = (ListView) m_Details.findViewById(R.id.frag_details_lvItems);
        View m_Row = m_Rows.getAdapter().getView(0, null, m_Rows);
        assertEquals(Color.RED, ((TextView) m_Row.findViewById(android.R.id.text1)).getCurrentTextColor());
        assertNull(summary(m_Details));
        assertEquals("Some loans are invalid. Please review all loans.", toast());
        LoanApproveDebitMemosItem1Details m_Loan = item(m_Details, R.id.frag_details_lvItems, 0);
        // The item's own OK repeats the balance check.
        m_Loan.okClick(null);
        assertEquals(message(R.string.message_paybalanceonly), toast());
        // Deleting the only line leaves nothing to post, so OK is now refused as an invalid
        // amount.
        m_Loan.deleteClick(null);
        returnTo(m_Details, c_Item, m_Loan);
        assertNull(summary(m_Details));
        assertEquals(message(R.string.message_invalidamount), toast());
    }

    @Test
    public void theMemoPermissionsGateTheLookUpTheButtonsAndTheStandIn() throws Exception
    {
        LoanPayments m_Clerk = payments("clerk", "clerk123");
        // The clerk still sees the pending memo but holds neither memo permission, so the summary
        // shows no buttons.
        assertEquals("[7011]", codes(approvals(m_Clerk, false)).toString());
        LoanApproveDebitMemosSummary m_Summary = summary(loans(approve(m_Clerk, false, "7011")));
        assertEquals("- -", buttons(m_Summary));
        // Pressed anyway: the stand-in checks the user's own permissions.
        m_Summary.escalateClick(null);
        assertEquals(message(R.string.message_cannotconnect), toast());
        // Approving needs an escalated memo.
        m_Summary = summary(loans(approve(payments("admin", "admin123"), false, "7011")));
        m_Summary.approveClick(null);
        assertEquals(message(R.string.message_cannotconnect), toast());
        // Neither refused call changed the memo's status or 1004's 2500.00 balance.
        assertEquals("PENDING", one("SELECT Status FROM Debit WHERE ID = 7011"));
        assertEquals("2500.00", balance(1004));

        // Without the escalate permission, admin's look-up lists only the escalated 7012, not the
        // pending 7011, and its summary shows only Approve.
        db("DELETE FROM Permission WHERE UserID = 1 AND Word = 'loanapprovedebitmemos_escalate'");
        LoanPayments m_Approver = payments("admin", "admin123");
        assertEquals("[7012]", codes(approvals(m_Approver, false)).toString());
        m_Summary = summary(loans(approve(m_Approver, false, "7012")));
        assertEquals("- Approve", buttons(m_Summary));
    }
}
