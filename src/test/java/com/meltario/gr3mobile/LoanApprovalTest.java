/*
 * Exercises the loan approval, release and evaluation screens end to end under Robolectric. Each
 * test logs in as a user at a branch and opens a look-up from the main menu, or opens a screen
 * straight from an intent. It picks a row by its key so the look-up starts the detail screen, then
 * calls that screen's click handlers directly. It checks the toast, whether the screen finishes,
 * and the Loan, LoanLUV or LoanPV rows read back with db. The later tests change seed rows with db
 * before or between screens to reach the refusal and permission paths, so the expected keys and
 * amounts rest on the seeded data.
 */
package com.meltario.gr3mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLookUpItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Loan approval (approve, disapprove, cancel), release, LUV and PV, and their permission gates. */
public class LoanApprovalTest extends AppTestBase
{

    /**
     * Reads the Key of each row the look-up's result list holds, in list order; tests compare its
     * toString, so "[1021, 1022]" means exactly those two rows in that order and "[]" an empty
     * list.
     */
    private static List<String> keys(LookUp p_LookUp)
    {
        ListView m_List = (ListView) p_LookUp.findViewById(R.id.frag_lookup_lvResults);
        List<String> m_Keys = new ArrayList<String>();
        for (int i = 0; i < m_List.getCount(); i++)
        {
            // The adapter's items are busLookUpItem objects, so the cast throws ClassCastException
            // if a row holds anything else.
            m_Keys.add(((busLookUpItem) m_List.getItemAtPosition(i)).Key);
        }
        return m_Keys;
    }

    /** Taps the look-up row of that loan; the screen it opens. */
    private <T extends Activity> T pick(LookUp p_LookUp, String p_Key)
    {
        ListView m_List = (ListView) p_LookUp.findViewById(R.id.frag_lookup_lvResults);
        // indexOf gives -1 when the key is absent; the assertion turns that into a failure that
        // lists the keys actually shown, rather than a click on a bad position.
        int m_Position = keys(p_LookUp).indexOf(p_Key);
        assertTrue(p_Key + " not listed in " + keys(p_LookUp), m_Position >= 0);
        // A real row view from the adapter is passed, with the position used as both position and
        // id, so the look-up's item click listener gets the same arguments as from a tap.
        m_List.performItemClick(m_List.getAdapter().getView(m_Position, null, m_List), m_Position, m_Position);
        // The click makes the look-up start the next screen; next reads that started intent and
        // open builds the activity, typed by the caller's assignment.
        return open(next(p_LookUp));
    }


    /**
     * Replaces the whole text of the EditText, so passing an empty string stands for a cleared
     * field.
     */
    private static void type(Activity p_Activity, int p_Id, String p_Text)
    {
        ((EditText) p_Activity.findViewById(p_Id)).setText(p_Text);
    }

    private static int visibility(Activity p_Activity, int p_Id)
    {
        // Yields View.VISIBLE, INVISIBLE or GONE; the permission tests compare it against GONE or
        // VISIBLE.
        return p_Activity.findViewById(p_Id).getVisibility();
    }


    private Map<String, Object> loan(long p_Account) throws Exception
    {
        // Takes the first row for the account; get(0) throws when the account is missing, and the
        // map keys come back upper-case (STATUS, PNNO) as the assertions use them.
        return db("SELECT Status, PaymentDate, ModifyBy, PNNo, ChequeNo, ReleaseDocNo, Balance, Due, ReleaseDate FROM Loan WHERE LoanAccount = ?",
                p_Account).get(0);
    }

    /** Picks the date on the Calendar that the payment date button starts and feeds it back. */
    private void pickPaymentDate(LoanApproval p_Approval, int p_Year, int p_Month, int p_Day)
    {
        // The handler is called with a null view, as every test here does, instead of clicking the
        // layout button.
        p_Approval.calendarpaymentdateClick(null);
        // The started intent is kept because receiveResult must get that same intent to route the
        // result back to the approval screen.
        Intent m_Started = next(p_Approval);
        // DatePicker.updateDate takes a zero-based month, so the next line passes p_Month - 1; for
        // example (2027, 2, 1) sets February 1 and the screen then shows 02/01/2027.
        Calendar m_Calendar = open(m_Started);
        ((DatePicker) m_Calendar.findViewById(R.id.frag_calendar_dpDate)).updateDate(p_Year, p_Month - 1, p_Day);
        m_Calendar.okClick(null);
        // Delivers RESULT_OK with the calendar's result intent to the approval screen, as Android
        // would once the calendar finishes.
        shadowOf(p_Approval).receiveResult(m_Started, Activity.RESULT_OK, shadowOf(m_Calendar).getResultIntent());
    }

    @Test
    public void approveALoan() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        // The MNL seed lists loans 1021 and 1022 awaiting approval.
        LookUp m_Approvals = open(menu(m_Main, R.id.action_loanapprovals));
        assertEquals("[1021, 1022]", keys(m_Approvals).toString());
        LoanApproval m_Approval = pick(m_Approvals, "1021");
        assertEquals("1021", text(m_Approval, R.id.frag_loanapproval_tvLoanAccount));
        assertEquals("Mendoza, Rosa Garcia", text(m_Approval, R.id.frag_loanapproval_tvClient));
        assertEquals("Regular Loan", text(m_Approval, R.id.frag_loanapproval_tvLoanProduct));
        assertEquals("8000.00", text(m_Approval, R.id.frag_loanapproval_tvLoanAmount));
        assertEquals("0.00", text(m_Approval, R.id.frag_loanapproval_tvOutstandingBalance));
        assertEquals("Ana Administrador", text(m_Approval, R.id.frag_loanapproval_tvFieldCoordinator));
        assertEquals("01/14/2027", text(m_Approval, R.id.frag_loanapproval_tvPaymentDate));
        // admin holds the approve permission, so the button is shown.
        assertEquals(View.VISIBLE, visibility(m_Approval, R.id.frag_loanapproval_bApprove));

        // Moving the date off the seeded 01/14/2027 before approving proves approveClick saves the
        // picked date rather than the loaded one.
        pickPaymentDate(m_Approval, 2027, 2, 1);
        assertEquals("02/01/2027", text(m_Approval, R.id.frag_loanapproval_tvPaymentDate));
        m_Approval.approveClick(null);
        assertEquals(message(R.string.message_approveok), toast());
        assertTrue(m_Approval.isFinishing());
        Map<String, Object> m_Loan = loan(1021);
        // After approval the row holds Status 4, the picked date as 2027-02-01 and the editing
        // user's ModifyBy.
        assertEquals(4, m_Loan.get("STATUS"));
        assertEquals("2027-02-01", m_Loan.get("PAYMENTDATE").toString());
        assertEquals(11, m_Loan.get("MODIFYBY"));

        // Reopening both look-ups rereads the database: 1021 has left approvals and now sits in
        // releases beside 1011.
        assertEquals("[1022]", keys(open(menu(m_Main, R.id.action_loanapprovals))).toString());
        assertEquals("[1011, 1021]", keys(open(menu(m_Main, R.id.action_loanreleases))).toString());
    }

    @Test
    public void disapproveOneLoanAndCancelAnother() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LoanApproval m_First = pick(open(menu(m_Main, R.id.action_loanapprovals)), "1021");
        // Disapproving 1021 and cancelling 1022 each close their screen with their own toast.
        m_First.disapproveClick(null);
        assertEquals(message(R.string.message_disapproveok), toast());
        assertTrue(m_First.isFinishing());

        LoanApproval m_Second = pick(open(menu(m_Main, R.id.action_loanapprovals)), "1022");
        // Loan 1022 carries a different field coordinator from 1021, so the screen loads it per
        // loan.
        assertEquals("Carlo Clerigo", text(m_Second, R.id.frag_loanapproval_tvFieldCoordinator));
        m_Second.cancelClick(null);
        assertEquals(message(R.string.message_cancelok), toast());
        assertTrue(m_Second.isFinishing());

        // Disapprove leaves Status 3 and cancel Status 5; neither loan reaches releases, so only
        // 1011 remains there.
        assertEquals(3, loan(1021).get("STATUS"));
        assertEquals(5, loan(1022).get("STATUS"));
        // Cancel keeps the seeded payment date, unlike approve, which writes the picked one.
        assertEquals("2027-01-14", loan(1022).get("PAYMENTDATE").toString());
        assertEquals("[]", keys(open(menu(m_Main, R.id.action_loanapprovals))).toString());
        assertEquals("[1011]", keys(open(menu(m_Main, R.id.action_loanreleases))).toString());
    }

    @Test
    public void releaseAnApprovedLoan() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        // Loan 1011 is the one seeded as awaiting release at MNL.
        LoanReleases m_Release = pick(open(menu(m_Main, R.id.action_loanreleases)), "1011");
        assertEquals("1011", text(m_Release, R.id.frag_loanreleases_tvLoanAccount));
        assertEquals("Santos, Maria Lopez", text(m_Release, R.id.frag_loanreleases_tvClient));
        assertEquals("Regular Loan", text(m_Release, R.id.frag_loanreleases_tvLoanProduct));
        assertEquals("6000.00", text(m_Release, R.id.frag_loanreleases_tvLoanAmount));
        assertEquals("Ana Administrador", text(m_Release, R.id.frag_loanreleases_tvFieldCoordinator));
        assertEquals("01/07/2027", text(m_Release, R.id.frag_loanreleases_tvPaymentStart));

        // PN No. is required (see requiredFieldsStopTheSave); the cheque number is typed too so
        // both are checked as stored.
        type(m_Release, R.id.frag_loanreleases_etPNNo, "PN-7001");
        type(m_Release, R.id.frag_loanreleases_etChequeNo, "CHK-8001");
        m_Release.releaseClick(null);
        // The release document number is produced by the release itself and shown in the toast,
        // then checked as stored in ReleaseDocNo.
        assertEquals("Release Successful. Doc No: RL-10000", toast());
        assertTrue(m_Release.isFinishing());
        Map<String, Object> m_Loan = loan(1011);
        assertEquals(6, m_Loan.get("STATUS"));
        assertEquals("PN-7001", m_Loan.get("PNNO"));
        assertEquals("CHK-8001", m_Loan.get("CHEQUENO"));
        assertEquals("RL-10000", m_Loan.get("RELEASEDOCNO"));
        // Release sets Balance to the 6000.00 loan amount shown on the screen, sets Due to 250.00
        // and stamps a release date.
        assertEquals("6000.00", m_Loan.get("BALANCE").toString());
        assertEquals("250.00", m_Loan.get("DUE").toString());
        assertNotNull(m_Loan.get("RELEASEDATE"));

        assertEquals("[]", keys(open(menu(m_Main, R.id.action_loanreleases))).toString());
        // A released loan becomes eligible for both visit look-ups, each reached through its own
        // button on the evaluation screen.
        LoanEvaluation m_Evaluation = open(menu(m_Main, R.id.action_loanevaluation));
        m_Evaluation.loanutilizationvisitClick(null);
        assertTrue(keys(open(next(m_Evaluation))).contains("1011"));
        m_Evaluation.projectvisitClick(null);
        assertTrue(keys(open(next(m_Evaluation))).contains("1011"));
    }

    @Test
    public void recordALoanUtilizationVisitThenUpdateIt() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LoanEvaluation m_Evaluation = open(menu(m_Main, R.id.action_loanevaluation));
        m_Evaluation.loanutilizationvisitClick(null);
        LookUp m_Loans = open(next(m_Evaluation));
        // The MNL seed offers four loans for utilization visits.
        assertEquals("[1001, 1002, 1003, 1004]", keys(m_Loans).toString());
        LoanLUV m_Luv = pick(m_Loans, "1002");
        assertEquals("Cruz, Ana Reyes", text(m_Luv, R.id.frag_loanluv_tvClient));
        assertEquals("8000.00", text(m_Luv, R.id.frag_loanluv_tvLoanAmount));
        assertEquals("8000.00", text(m_Luv, R.id.frag_loanluv_tvPorposalAmount));
        // No visit exists yet for 1002, so the amount starts at 0.00 and Conducted By is blank.
        assertEquals("0.00", text(m_Luv, R.id.frag_loanluv_etAmountUtilized));
        assertEquals("", text(m_Luv, R.id.frag_loanluv_tvConductedBy));

        type(m_Luv, R.id.frag_loanluv_etAmountUtilized, "7500");
        type(m_Luv, R.id.frag_loanluv_etRemarks, "Bought cooking gas & ingredients");
        // The first save inserts the visit and refreshes the screen with the conductor, today's
        // date formatted by busCommon.DateToString, and the amount redisplayed with two decimals
        // (7500 becomes 7500.00).
        m_Luv.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        assertEquals("Ana Administrador", text(m_Luv, R.id.frag_loanluv_tvConductedBy));
        assertEquals(busCommon.DateToString(new Date()), text(m_Luv, R.id.frag_loanluv_tvConductDate));
        assertEquals("7500.00", text(m_Luv, R.id.frag_loanluv_etAmountUtilized));
        assertEquals("Bought cooking gas & ingredients", text(m_Luv, R.id.frag_loanluv_etRemarks));

        // Saving again with a new amount must update the existing visit; the single-row count
        // below proves no second row was inserted.
        type(m_Luv, R.id.frag_loanluv_etAmountUtilized, "7800.50");
        m_Luv.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        List<Map<String, Object>> m_Rows = db("SELECT AmountUtilized, ConductedBy FROM LoanLUV WHERE LoanAccount = 1002");
        assertEquals(1, m_Rows.size());
        assertEquals("7800.50", m_Rows.get(0).get("AMOUNTUTILIZED").toString());
        assertEquals(11, m_Rows.get(0).get("CONDUCTEDBY"));
    }

    @Test
    public void recordAProjectVisitThenUpdateIt() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LoanEvaluation m_Evaluation = open(menu(m_Main, R.id.action_loanevaluation));
        m_Evaluation.projectvisitClick(null);
        LoanPV m_Pv = pick(open(next(m_Evaluation)), "1003");
        assertEquals("Aquino, Carmen Diaz", text(m_Pv, R.id.frag_loanpv_tvClient));
        // Initial inventory is loaded for the loan, while current inventory is what the visit
        // records.
        assertEquals("12000.00", text(m_Pv, R.id.frag_loanpv_tvInitialInventory));
        assertEquals("", text(m_Pv, R.id.frag_loanpv_tvConductedBy));

        type(m_Pv, R.id.frag_loanpv_etCurrentInventory, "10500");
        type(m_Pv, R.id.frag_loanpv_etRemarks, "Machine in use");
        // As with the utilization visit, the first save inserts and shows the conductor and the
        // two-decimal inventory (10500 becomes 10500.00).
        m_Pv.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        assertEquals("Ana Administrador", text(m_Pv, R.id.frag_loanpv_tvConductedBy));
        assertEquals("10500.00", text(m_Pv, R.id.frag_loanpv_etCurrentInventory));

        // The second save updates the same LoanPV row to 9900.00 rather than adding one.
        type(m_Pv, R.id.frag_loanpv_etCurrentInventory, "9900");
        m_Pv.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        List<Map<String, Object>> m_Rows = db("SELECT CurrentInventory FROM LoanPV WHERE LoanAccount = 1003");
        assertEquals(1, m_Rows.size());
        assertEquals("9900.00", m_Rows.get(0).get("CURRENTINVENTORY").toString());
    }

    @Test
    public void aUserWithoutThePermissionsGetsNoneOfTheseActions()
    {
        // The clerk lacks these permissions: menu returns null for the hidden items, and both
        // evaluation buttons are GONE.
        Main m_Main = loginAs("clerk", "clerk123", "MNL");
        assertNull(menu(m_Main, R.id.action_loanapprovals));
        assertNull(menu(m_Main, R.id.action_loanreleases));
        LoanEvaluation m_Evaluation = open(menu(m_Main, R.id.action_loanevaluation));
        assertEquals(View.GONE, visibility(m_Evaluation, R.id.frag_loan_evaluation_bLoanUtilizationVisit));
        assertEquals(View.GONE, visibility(m_Evaluation, R.id.frag_loan_evaluation_bProjectVisit));
        // Opening LoanApproval straight from an intent skips the hidden menu, so the screen itself
        // must hide all three decision buttons; the LoanAccount extra is passed as a String.
        LoanApproval m_Approval = open(intent(LoanApproval.class).putExtra("LoanAccount", "1021"));
        assertEquals(View.GONE, visibility(m_Approval, R.id.frag_loanapproval_bApprove));
        assertEquals(View.GONE, visibility(m_Approval, R.id.frag_loanapproval_bDisapprove));
        assertEquals(View.GONE, visibility(m_Approval, R.id.frag_loanapproval_bCancel));
    }

    // ---- The rules they rest on ----

    @Test
    public void eachApprovalButtonHasItsOwnGateAndApproveNeedsAPassedFinalizedGrt() throws Exception
    {
        // Each approval button checks its own permission word: granting only
        // loanapproval_disapprove to UserID 2 makes just Disapprove appear for the clerk, while
        // the release menu stays hidden.
        db("INSERT INTO Permission (UserID, Word) VALUES (2, 'loanapproval_disapprove')");
        Main m_Clerk = loginAs("clerk", "clerk123", "MNL");
        LoanApproval m_Approval = pick(open(menu(m_Clerk, R.id.action_loanapprovals)), "1022");
        assertEquals(View.GONE, visibility(m_Approval, R.id.frag_loanapproval_bApprove));
        assertEquals(View.VISIBLE, visibility(m_Approval, R.id.frag_loanapproval_bDisapprove));
        assertEquals(View.GONE, visibility(m_Approval, R.id.frag_loanapproval_bCancel));
        assertNull(menu(m_Clerk, R.id.action_loanreleases));

        Main m_Admin = loginAs("admin", "admin123", "MNL");
        // A failed GRT shows as an unchecked box, hides Approve and leaves Cancel.
        db("UPDATE LoanGRT SET IsPassed = FALSE WHERE LoanAccount = 1021");
        LoanApproval m_Failed = pick(open(menu(m_Admin, R.id.action_loanapprovals)), "1021");
        assertFalse(((CheckBox) m_Failed.findViewById(R.id.frag_loanapproval_cbIsPassed)).isChecked());
        assertEquals(View.GONE, visibility(m_Failed, R.id.frag_loanapproval_bApprove));
        assertEquals(View.VISIBLE, visibility(m_Failed, R.id.frag_loanapproval_bCancel));
        // Calling the handler despite the hidden button shows the GRT rule is enforced by the
        // approve action itself: it toasts the loan's own message and Status stays 2.
        m_Failed.approveClick(null);
        assertEquals("Loan 1021 did not pass the GRT.", toast());
        assertEquals(2, loan(1021).get("STATUS"));

        // An unfinalized GRT removes the loan from the approval look-up entirely, and opening it
        // by intent still shows no Approve button.
        db("UPDATE LoanGRT SET IsPassed = TRUE, IsFinalized = FALSE WHERE LoanAccount = 1021");
        assertFalse(keys(open(menu(m_Admin, R.id.action_loanapprovals))).contains("1021"));
        LoanApproval m_Unfinalized = open(intent(LoanApproval.class).putExtra("LoanAccount", "1021"));
        assertEquals(View.GONE, visibility(m_Unfinalized, R.id.frag_loanapproval_bApprove));
    }

    @Test
    public void requiredFieldsStopTheSave() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        // A null PaymentDate is shown as empty text; approving then names the missing field after
        // the required-fields message and keeps the screen open.
        db("UPDATE Loan SET PaymentDate = NULL WHERE LoanAccount = 1022");
        LoanApproval m_Approval = pick(open(menu(m_Main, R.id.action_loanapprovals)), "1022");
        assertEquals("", text(m_Approval, R.id.frag_loanapproval_tvPaymentDate));
        m_Approval.approveClick(null);
        assertEquals(message(R.string.message_fillrequiredfields) + " : Payment Date", toast());
        assertFalse(m_Approval.isFinishing());

        // Only the cheque number is typed, so release reports PN No. as missing and the loan keeps
        // Status 4.
        LoanReleases m_Release = pick(open(menu(m_Main, R.id.action_loanreleases)), "1011");
        type(m_Release, R.id.frag_loanreleases_etChequeNo, "CHK-8001");
        m_Release.releaseClick(null);
        assertEquals(message(R.string.message_fillrequiredfields) + " : PN No.", toast());
        assertFalse(m_Release.isFinishing());
        assertEquals(4, loan(1011).get("STATUS"));

        LoanLUV m_Luv = open(intent(LoanLUV.class).putExtra("LoanAccount", "1002"));
        // Clearing the seeded 0.00 amount while remarks are still empty lists both missing fields
        // in one toast; a non-numeric amount passes the presence check but fails the number check.
        type(m_Luv, R.id.frag_loanluv_etAmountUtilized, "");
        m_Luv.saveClick(null);
        assertEquals(message(R.string.message_fillrequiredfields) + " : Amount Utilized, Remarks", toast());
        type(m_Luv, R.id.frag_loanluv_etAmountUtilized, "abc");
        type(m_Luv, R.id.frag_loanluv_etRemarks, "Checked");
        m_Luv.saveClick(null);
        assertEquals(message(R.string.message_invalidamount), toast());

        LoanPV m_Pv = open(intent(LoanPV.class).putExtra("LoanAccount", "1002"));
        type(m_Pv, R.id.frag_loanpv_etCurrentInventory, "");
        // Remarks are filled so that only the empty current inventory is reported.
        type(m_Pv, R.id.frag_loanpv_etRemarks, "Checked");
        m_Pv.saveClick(null);
        assertEquals(message(R.string.message_fillrequiredfields) + " : Current Inventory, ", toast());
        // Neither screen saved anything for 1002, so the combined count of visit rows stays 0.
        assertEquals(0, db("SELECT * FROM LoanLUV WHERE LoanAccount = 1002").size() + db("SELECT * FROM LoanPV WHERE LoanAccount = 1002").size());
    }

    @Test
    public void aDecisionOnALoanThatMovedOnIsRefusedWithTheServersMessage() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        // Both screens are loaded before the statuses change, so what they show is stale and only
        // the check made when the button is pressed can refuse.
        LoanApproval m_Approval = pick(open(menu(m_Main, R.id.action_loanapprovals)), "1021");
        LoanReleases m_Release = pick(open(menu(m_Main, R.id.action_loanreleases)), "1011");
        db("UPDATE Loan SET Status = 5 WHERE LoanAccount = 1021");
        db("UPDATE Loan SET Status = 6 WHERE LoanAccount = 1011");

        // The refusal text is shown as returned, the screen stays open and Status keeps the
        // changed value 5.
        m_Approval.disapproveClick(null);
        assertEquals("Loan 1021 is not awaiting approval.", toast());
        assertFalse(m_Approval.isFinishing());
        assertEquals(5, loan(1021).get("STATUS"));

        type(m_Release, R.id.frag_loanreleases_etPNNo, "PN-7001");
        m_Release.releaseClick(null);
        assertEquals("Loan 1011 is not awaiting release.", toast());
        assertFalse(m_Release.isFinishing());
        // PNNo is still null, so the refused release wrote nothing, not even the typed PN number.
        assertNull(loan(1011).get("PNNO"));
    }

    @Test
    public void lookUpsFollowTheBranchAndTheCriteria()
    {
        // Look-ups are scoped to the login branch: at CEB the approval and release lists are empty
        // and the utilization list shows only 1051.
        Main m_Cebu = loginAs("admin", "admin123", "CEB");
        assertEquals("[]", keys(open(menu(m_Cebu, R.id.action_loanapprovals))).toString());
        assertEquals("[]", keys(open(menu(m_Cebu, R.id.action_loanreleases))).toString());
        LoanEvaluation m_Evaluation = open(menu(m_Cebu, R.id.action_loanevaluation));
        m_Evaluation.loanutilizationvisitClick(null);
        assertEquals("[1051]", keys(open(next(m_Evaluation))).toString());
        // An MNL loan opened by intent at CEB is reported as not found, and the screen's fields
        // stay blank.
        LoanLUV m_Other = open(intent(LoanLUV.class).putExtra("LoanAccount", "1001"));
        assertEquals("Loan 1001 not found at this branch.", toast());
        assertEquals("", text(m_Other, R.id.frag_loanluv_tvClient));

        Main m_Manila = loginAs("admin", "admin123", "MNL");
        LoanEvaluation m_Visits = open(menu(m_Manila, R.id.action_loanevaluation));
        m_Visits.projectvisitClick(null);
        LookUp m_Loans = open(next(m_Visits));
        // Criteria position 1 is Client; lower-case "cruz" still matches 1001 and 1002, while
        // position 0 searches by account so "1004" finds just that loan.
        Spinner m_Criteria = (Spinner) m_Loans.findViewById(R.id.frag_lookup_sCriteria);
        assertEquals("Client", m_Criteria.getItemAtPosition(1));
        m_Criteria.setSelection(1);
        type(m_Loans, R.id.frag_lookup_etValue, "cruz");
        m_Loans.searchClick(null);
        assertEquals("[1001, 1002]", keys(m_Loans).toString());
        m_Criteria.setSelection(0);
        type(m_Loans, R.id.frag_lookup_etValue, "1004");
        m_Loans.searchClick(null);
        assertEquals("[1004]", keys(m_Loans).toString());
        LoanPV m_Pv = pick(m_Loans, "1004");
        // Picking from the filtered list opens the project visit for the matching loan.
        assertEquals("5000.00", text(m_Pv, R.id.frag_loanpv_tvLoanAmount));
    }
}
