/*
 * Walks the appraisal sub-screens reached from a loan's checklist and from the appraisal screen:
 * surveys, other requirements, client visit, suggested amount, CGT orientation and GRT. Shared
 * static helpers come from LoanAppraisalTest, which builds checklist intents, reads look-up codes,
 * picks rows, renders the checklist's flags as a string and reports whether a view is shown. The
 * base class's open, next and back move between screens. Most tests act on a screen, then reopen
 * the same intent to see what was stored, reread the checklist flags and query the tables with db.
 * The later tests cover validation, per-button permissions and saves refused because the loan
 * moved on meanwhile.
 */
package com.meltario.gr3mobile;

import static com.meltario.gr3mobile.LoanAppraisalTest.checklist;
import static com.meltario.gr3mobile.LoanAppraisalTest.checklistOf;
import static com.meltario.gr3mobile.LoanAppraisalTest.codes;
import static com.meltario.gr3mobile.LoanAppraisalTest.flags;
import static com.meltario.gr3mobile.LoanAppraisalTest.pick;
import static com.meltario.gr3mobile.LoanAppraisalTest.shown;
import static com.meltario.gr3mobile.LoanAppraisalTest.texts;
import static com.meltario.gr3mobile.LoanAppraisalTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltario.gr3mobile.Business.busCommon;

import org.junit.Test;

import java.util.Date;

/** Surveys, other requirements, client visit, suggested amount, CGT orientation and GRT, against the stand-in. */
public class LoanAppraisal2Test extends AppTestBase
{
    /**
     * Formatted with the same busCommon.DateToString the screens use, so date fields compare as
     * exact text.
     */
    private static final String TODAY = busCommon.DateToString(new Date());

    /** Row p_Row of a two-line list as "line 1 / line 2". */
    private static String row(Activity p_Activity, int p_List, int p_Row)
    {
        // The row view is built through the adapter, so this only works on lists whose rows
        // contain android.R.id.text1 and text2.
        ListView m_List = (ListView) p_Activity.findViewById(p_List);
        View m_View = m_List.getAdapter().getView(p_Row, null, m_List);
        return ((TextView) m_View.findViewById(android.R.id.text1)).getText() + " / " + ((TextView) m_View.findViewById(android.R.id.text2)).getText();
    }

    private static void tap(Activity p_Activity, int p_List, int p_Row)
    {
        ListView m_List = (ListView) p_Activity.findViewById(p_List);
        // Clicks by position, with the id equal to the position, and returns nothing; callers read
        // next themselves.
        m_List.performItemClick(m_List.getAdapter().getView(p_Row, null, m_List), p_Row, p_Row);
    }

    /** On LoanSurveys, taps question p_Question and picks answer p_Answer on LoanSurveyQuestions. */
    private void answer(LoanSurveys p_Survey, int p_Question, int p_Answer)
    {
        // Opening the question, tapping the answer and feeding the result back leaves the survey
        // row showing "code. description", e.g. "C. Three & more".
        tap(p_Survey, R.id.frag_loansurveys_lvQuestions, p_Question);
        Intent m_Started = next(p_Survey);
        Activity m_Question = open(m_Started);
        tap(m_Question, R.id.frag_loansurveyquestions_lvAnswers, p_Answer);
        back(p_Survey, m_Started, m_Question);
    }

    // ---- Through the screens ----

    @Test
    public void aSurveyIsAnsweredSubmittedAndThenReadOnly() throws Exception
    {
        // An answer with an ampersand travels escaped in the submitted details.
        db("UPDATE SPMAnswer SET Description = 'Three & more' WHERE SPMQuestionID = 4021 AND Code = 'C'");
        // Loan 1031 has SPM-01 taken and SPM-02 not taken, as the look-up shows.
        Intent m_ChecklistIntent = checklist(this, "1031");
        LoanChecklist m_Checklist = open(m_ChecklistIntent);
        m_Checklist.updateSPMClick(null);
        Intent m_LookUpIntent = next(m_Checklist);
        Activity m_LookUp = open(m_LookUpIntent);
        assertEquals("[SPM-01 Poverty scorecard - TAKEN, SPM-02 Household profile - NOT TAKEN]", codes(m_LookUp));
        Intent m_SurveyIntent = pick(this, m_LookUp, "SPM-02");
        LoanSurveys m_Survey = open(m_SurveyIntent);
        assertEquals("SPM-02", text(m_Survey, R.id.frag_loansurveys_tvCode));
        // An unanswered question shows "NO ANSWER." as its second line.
        assertEquals("Does the household own the house? / NO ANSWER.", row(m_Survey, R.id.frag_loansurveys_lvQuestions, 1));

        tap(m_Survey, R.id.frag_loansurveys_lvQuestions, 0);
        LoanSurveyQuestions m_Question = open(next(m_Survey));
        assertEquals("How many children go to school?", text(m_Question, R.id.frag_loansurveyquestions_tvDescription));
        // Answer index 2 is the third answer, code C.
        assertEquals(3, ((ListView) m_Question.findViewById(R.id.frag_loansurveyquestions_lvAnswers)).getCount());
        answer(m_Survey, 0, 2);
        // The ampersand shows on screen as typed.
        assertEquals("How many children go to school? / C. Three & more", row(m_Survey, R.id.frag_loansurveys_lvQuestions, 0));
        m_Survey.submitClick(null);
        // Submitting with a question unanswered is refused with a toast that names no fields.
        assertEquals("Please fill in the required fields", toast());
        answer(m_Survey, 1, 0);
        m_Survey.submitClick(null);
        assertEquals("Saved.", toast());
        assertTrue(m_Survey.isFinishing());
        // Only the answer codes are stored, one row per question.
        assertEquals("[{SPMQUESTIONID=4021, ANSWERCODE=C}, {SPMQUESTIONID=4022, ANSWERCODE=A}]",
                db("SELECT SPMQuestionID, AnswerCode FROM LoanSurveyAnswer WHERE LoanAccount = 1031 AND SPMQuestionID > 4020 ORDER BY 1").toString());

        LoanSurveys m_Taken = open(m_SurveyIntent);
        // A taken survey hides Submit, and tapping a question starts nothing, so next returns
        // null.
        assertFalse(shown(m_Taken, R.id.frag_loansurveys_bSubmit));
        assertEquals("Does the household own the house? / A. Yes", row(m_Taken, R.id.frag_loansurveys_lvQuestions, 1));
        tap(m_Taken, R.id.frag_loansurveys_lvQuestions, 0);
        assertNull(next(m_Taken));
        assertEquals("[SPM-01 Poverty scorecard - TAKEN, SPM-02 Household profile - TAKEN]", codes(open(m_LookUpIntent)));
        // Submitting the survey changes the checklist's flags.
        assertEquals("0010010", flags(open(m_ChecklistIntent)));
    }

    @Test
    public void otherRequirementsAreSubmittedAndChanged() throws Exception
    {
        Intent m_ChecklistIntent = checklist(this, "1031");
        LoanChecklist m_Checklist = open(m_ChecklistIntent);
        m_Checklist.updateOthersClick(null);
        Intent m_LookUpIntent = next(m_Checklist);
        Activity m_LookUp = open(m_LookUpIntent);
        // Each requirement is listed with its status; a not-submitted one opens with spinner
        // position 1 selected.
        assertEquals("[Barangay clearance COMPLIED, Valid ID NOT COMPLIED, Proof of billing NOT SUBMITTED]", codes(m_LookUp));

        LoanOthers m_Billing = open(pick(this, m_LookUp, "Proof of billing"));
        Spinner m_Status = (Spinner) m_Billing.findViewById(R.id.frag_loan_others_sStatus);
        assertEquals(1, m_Status.getSelectedItemPosition());
        m_Status.setSelection(0);
        m_Billing.submitClick(null);
        assertEquals("Submitted.", toast());
        assertEquals("[Barangay clearance COMPLIED, Valid ID NOT COMPLIED, Proof of billing COMPLIED]", codes(open(m_LookUpIntent)));
        // Changed again on the same screen: an update of the same row.
        m_Status.setSelection(1);
        m_Billing.submitClick(null);
        assertEquals("Submitted.", toast());
        assertEquals("[Barangay clearance COMPLIED, Valid ID NOT COMPLIED, Proof of billing NOT COMPLIED]", codes(open(m_LookUpIntent)));
        // Two submits on one screen leave a single status row for the requirement.
        assertEquals(1, db("SELECT * FROM LoanRequirementStatus WHERE LoanAccount = 1031 AND LoanRequirementID = 4003").size());
        assertEquals("0000010", flags(open(m_ChecklistIntent)));

        // Every requirement complied sets the checklist's flag.
        for (String l_Requirement : new String[] { "Valid ID", "Proof of billing" })
        {
            LoanOthers l_Others = open(pick(this, open(m_LookUpIntent), l_Requirement));
            assertEquals(1, ((Spinner) l_Others.findViewById(R.id.frag_loan_others_sStatus)).getSelectedItemPosition());
            ((Spinner) l_Others.findViewById(R.id.frag_loan_others_sStatus)).setSelection(0);
            l_Others.submitClick(null);
        }
        assertEquals("[Barangay clearance COMPLIED, Valid ID COMPLIED, Proof of billing COMPLIED]", codes(open(m_LookUpIntent)));
        assertEquals("0001010", flags(open(m_ChecklistIntent)));
    }

    @Test
    public void theClientVisitIsSavedAndFinalized() throws Exception
    {
        Intent m_ChecklistIntent = checklist(this, "1031");
        LoanChecklist m_Checklist = open(m_ChecklistIntent);
        m_Checklist.updateClientVisitClick(null);
        Intent m_VisitIntent = next(m_Checklist);
        LoanClientVisits m_Visit = open(m_VisitIntent);
        // A new visit shows today's date, an inventory of 0.0 and empty remarks.
        assertEquals("[" + TODAY + ", 0.0, ]", texts(m_Visit, R.id.frag_loanclientvisit_tvConductDate,
                R.id.frag_loanclientvisit_etInitialInventory, R.id.frag_loanclientvisit_etRemarks));
        type(m_Visit, R.id.frag_loanclientvisit_etInitialInventory, "2500");
        type(m_Visit, R.id.frag_loanclientvisit_etRemarks, "Stall visited");
        m_Visit.saveClick(null);
        assertEquals("Saved.", toast());

        LoanClientVisits m_Again = open(m_VisitIntent);
        assertEquals("[" + TODAY + ", 2500.0, Stall visited]", texts(m_Again, R.id.frag_loanclientvisit_tvConductDate,
                R.id.frag_loanclientvisit_etInitialInventory, R.id.frag_loanclientvisit_etRemarks));
        // Saving the visit leaves the checklist's flags as they were; only finalizing changes
        // them.
        assertEquals("0000010", flags(open(m_ChecklistIntent)));
        type(m_Again, R.id.frag_loanclientvisit_etInitialInventory, "2600");
        // Finalize stores the newly typed 2600, closes the screen, and the reopened visit is
        // read-only, still one row.
        m_Again.finalizeClick(null);
        assertEquals("Finalized.", toast());
        assertTrue(m_Again.isFinishing());
        LoanClientVisits m_Final = open(m_VisitIntent);
        assertEquals("2600.0", text(m_Final, R.id.frag_loanclientvisit_etInitialInventory));
        assertFalse(shown(m_Final, R.id.frag_loanclientvisit_bSave) || shown(m_Final, R.id.frag_loanclientvisit_bFinalize));
        assertEquals("0000110", flags(open(m_ChecklistIntent)));
        assertEquals(1, db("SELECT * FROM LoanClientVisit WHERE LoanAccount = 1031").size());
    }

    @Test
    public void theSuggestedAmountIsSavedAndChanged() throws Exception
    {
        Intent m_ChecklistIntent = checklist(this, "1032");
        LoanChecklist m_Checklist = open(m_ChecklistIntent);
        m_Checklist.updateSuggestedAmountClick(null);
        Intent m_SuggestedIntent = next(m_Checklist);
        LoanSuggestedAmounts m_Suggested = open(m_SuggestedIntent);
        assertEquals("[" + TODAY + ", 0.0]", texts(m_Suggested, R.id.frag_loansuggestedamounts_tvSuggestDate, R.id.frag_loansuggestedamounts_etAmount));
        m_Suggested.saveClick(null);
        // Unlike the client visit, a suggested amount of 0 is refused.
        assertEquals("Invalid amount.", toast());
        type(m_Suggested, R.id.frag_loansuggestedamounts_etAmount, "12000");
        type(m_Suggested, R.id.frag_loansuggestedamounts_etRemarks, "Good cash flow");
        m_Suggested.saveClick(null);
        assertEquals("Saved.", toast());
        assertEquals("0000010", flags(open(m_ChecklistIntent)));

        LoanSuggestedAmounts m_Again = open(m_SuggestedIntent);
        assertEquals("[12000.0, Good cash flow]", texts(m_Again, R.id.frag_loansuggestedamounts_etAmount, R.id.frag_loansuggestedamounts_etRemarks));
        type(m_Again, R.id.frag_loansuggestedamounts_etAmount, "10000");
        m_Again.saveClick(null);
        assertEquals("Saved.", toast());
        // The second save updates the single row and keeps the remarks not retyped.
        assertEquals("[{AMOUNT=10000.00, REMARKS=Good cash flow}]", db("SELECT Amount, Remarks FROM LoanSuggestedAmount WHERE LoanAccount = 1032").toString());
    }

    @Test
    public void theCGTOrientationIsSavedAndFinalized() throws Exception
    {
        Intent m_ChecklistIntent = checklist(this, "1032");
        LoanChecklist m_Checklist = open(m_ChecklistIntent);
        m_Checklist.updateCGTOrientationClick(null);
        Intent m_CGTIntent = next(m_Checklist);
        LoanCGTOrientations m_CGT = open(m_CGTIntent);
        assertEquals(TODAY, text(m_CGT, R.id.frag_loancgtorientations_tvCGTOrientationDate));
        type(m_CGT, R.id.frag_loancgtorientations_etRemarks, "Attended both days");
        m_CGT.saveClick(null);
        assertEquals("Saved.", toast());
        assertTrue(shown(m_CGT, R.id.frag_loancgtorientations_bSave) && shown(m_CGT, R.id.frag_loancgtorientations_bFinalize));
        // A saved but unfinalized orientation leaves the checklist's flags unchanged.
        assertEquals("0000000", flags(open(m_ChecklistIntent)));
        m_CGT.finalizeClick(null);
        // Finalizing here toasts "Saved." and hides both buttons on the same screen.
        assertEquals("Saved.", toast());
        assertFalse(shown(m_CGT, R.id.frag_loancgtorientations_bSave) || shown(m_CGT, R.id.frag_loancgtorientations_bFinalize));

        LoanCGTOrientations m_Final = open(m_CGTIntent);
        assertEquals("Attended both days", text(m_Final, R.id.frag_loancgtorientations_etRemarks));
        assertFalse(shown(m_Final, R.id.frag_loancgtorientations_bSave) || shown(m_Final, R.id.frag_loancgtorientations_bFinalize));
        assertEquals("0000001", flags(open(m_ChecklistIntent)));
        assertEquals(1, db("SELECT * FROM LoanCGTOrientation WHERE LoanAccount = 1032 AND IsFinalized").size());
    }

    @Test
    public void theGRTIsSavedThenFinalizedAndTheLoanAwaitsApproval() throws Exception
    {
        LoanAppraisals m_Appraisals = LoanAppraisalTest.appraisals(this, loginAs("admin", "admin123", "MNL"));
        assertTrue(shown(m_Appraisals, R.id.frag_loanappraisal_bGRT));
        m_Appraisals.grtClick(null);
        Intent m_LookUpIntent = next(m_Appraisals);
        Activity m_LookUp = open(m_LookUpIntent);
        assertEquals("[1031 Ramos, Elena Castro - 6000.00, 1032 Flores, Jose Navarro - 15000.00]", codes(m_LookUp));
        Intent m_GRTIntent = pick(this, m_LookUp, "1031");
        LoanGRT m_GRT = open(m_GRTIntent);
        // Applied = the loan's amount, suggested = its suggested amount, loanable = 24 weeks of the cash
        // flow's net (3500 - 950 a week), credit score = the points of its survey answers (3 + 1).
        int[] m_Shown = { R.id.frag_loangrt_tvLoanAccount, R.id.frag_loangrt_tvClient, R.id.frag_loangrt_tvAppliedLoanAmount,
                R.id.frag_loangrt_tvSuggestedLoanAmount, R.id.frag_loangrt_tvLoanableAmount, R.id.frag_loangrt_tvCreditScore,
                R.id.frag_loangrt_etApprovedLoanAmount, R.id.frag_loangrt_etRemarks };
        // A new GRT shows an approved amount of 0, empty remarks and an unchecked pass box;
        // 61200.00 is 24 × (3500 − 950).
        assertEquals("[1031, Ramos, Elena Castro, 6000.00, 5000.00, 61200.00, 4.00, 0, ]", texts(m_GRT, m_Shown));
        assertFalse(((CheckBox) m_GRT.findViewById(R.id.frag_loangrt_cbIsPassed)).isChecked());
        type(m_GRT, R.id.frag_loangrt_etApprovedLoanAmount, "5500");
        type(m_GRT, R.id.frag_loangrt_etRemarks, "Group vouched");
        ((CheckBox) m_GRT.findViewById(R.id.frag_loangrt_cbIsPassed)).setChecked(true);
        m_GRT.saveClick(null);
        assertEquals("Saved.", toast());

        LoanGRT m_Again = open(m_GRTIntent);
        assertEquals("[1031, Ramos, Elena Castro, 6000.00, 5000.00, 61200.00, 4.00, 5500.00, Group vouched]", texts(m_Again, m_Shown));
        assertTrue(((CheckBox) m_Again.findViewById(R.id.frag_loangrt_cbIsPassed)).isChecked());
        // Saving the GRT writes only its own row; the loan's approved amount stays null until
        // finalize.
        assertNull(db("SELECT ApprovedLoanAmount FROM Loan WHERE LoanAccount = 1031").get(0).get("APPROVEDLOANAMOUNT"));
        m_Again.finalizeClick(null);
        assertEquals("Finalized.", toast());
        assertTrue(m_Again.isFinishing());

        LoanGRT m_Final = open(m_GRTIntent);
        assertFalse(shown(m_Final, R.id.frag_loangrt_bSave) || shown(m_Final, R.id.frag_loangrt_bFinalize));
        // Finalizing copies 5500.00 to the loan and sets its Status to 2.
        assertEquals("[{ISPASSED=true, ISFINALIZED=true, APPROVEDLOANAMOUNT=5500.00, STATUS=2}]", db("SELECT g.IsPassed, g.IsFinalized,"
                + " l.ApprovedLoanAmount, l.Status FROM LoanGRT g JOIN Loan l ON l.LoanAccount = g.LoanAccount WHERE g.LoanAccount = 1031").toString());
        // A loan past its GRT leaves the GRT look-up.
        assertEquals("[1032 Flores, Jose Navarro - 15000.00]", codes(open(m_LookUpIntent)));
    }

    // ---- The rules they rest on ----

    @Test
    public void theAmountsAreCheckedBeforeAnythingIsSaved() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LoanChecklist m_Checklist = open(checklistOf(this, m_Main, "1032"));
        m_Checklist.updateClientVisitClick(null);
        LoanClientVisits m_Visit = open(next(m_Checklist));
        // An empty inventory gets the required-field toast, while negative or non-numeric values
        // get "Invalid amount.".
        type(m_Visit, R.id.frag_loanclientvisit_etInitialInventory, "");
        m_Visit.saveClick(null);
        assertEquals("Please fill in the required fields : Initial Inventory", toast());
        m_Visit.finalizeClick(null);
        assertEquals("Please fill in the required fields : Initial Inventory", toast());
        for (String l_Amount : new String[] { "-1", "many" })
        {
            type(m_Visit, R.id.frag_loanclientvisit_etInitialInventory, l_Amount);
            m_Visit.saveClick(null);
            assertEquals(l_Amount, "Invalid amount.", toast());
            m_Visit.finalizeClick(null);
            assertEquals(l_Amount, "Invalid amount.", toast());
        }
        assertFalse(m_Visit.isFinishing());
        // None of the refused attempts wrote a visit row.
        assertEquals(0, db("SELECT * FROM LoanClientVisit").size());
        // No inventory at all is a valid visit.
        type(m_Visit, R.id.frag_loanclientvisit_etInitialInventory, "0");
        m_Visit.saveClick(null);
        assertEquals("Saved.", toast());

        m_Checklist.updateSuggestedAmountClick(null);
        LoanSuggestedAmounts m_Suggested = open(next(m_Checklist));
        // Here an empty amount gets "Invalid amount." rather than the required-field toast.
        for (String l_Amount : new String[] { "-5", "", "lots" })
        {
            type(m_Suggested, R.id.frag_loansuggestedamounts_etAmount, l_Amount);
            m_Suggested.saveClick(null);
            assertEquals(l_Amount, "Invalid amount.", toast());
        }
        assertEquals(0, db("SELECT * FROM LoanSuggestedAmount WHERE LoanAccount = 1032").size());

        LoanAppraisals m_Appraisals = LoanAppraisalTest.appraisals(this, m_Main);
        m_Appraisals.grtClick(null);
        LoanGRT m_GRT = open(pick(this, open(next(m_Appraisals)), "1032"));
        type(m_GRT, R.id.frag_loangrt_etApprovedLoanAmount, "");
        m_GRT.saveClick(null);
        // An empty approved amount is refused by both buttons, with no GRT row written.
        assertEquals("Please fill in the required fields : Approved Loan Amount", toast());
        m_GRT.finalizeClick(null);
        assertEquals("Please fill in the required fields : Approved Loan Amount", toast());
        assertFalse(m_GRT.isFinishing());
        assertEquals(0, db("SELECT * FROM LoanGRT WHERE LoanAccount = 1032").size());
    }

    @Test
    public void eachButtonFollowsItsOwnPermission() throws Exception
    {
        // The permission rows for UserID 2 govern the clerk login in this test; one word shows
        // only the matching button.
        db("INSERT INTO Permission (UserID, Word) VALUES (2, 'loanchecklist_suggestedamount')");
        Main m_Main = loginAs("clerk", "clerk123", "MNL");
        LoanChecklist m_Checklist = open(checklistOf(this, m_Main, "1031"));
        assertFalse(shown(m_Checklist, R.id.frag_loan_checklist_bClientVisit));
        assertTrue(shown(m_Checklist, R.id.frag_loan_checklist_bSuggestedAmount));
        assertFalse(shown(LoanAppraisalTest.appraisals(this, m_Main), R.id.frag_loanappraisal_bGRT));

        // After the rows change, the test logs in again and reopens the screens.
        db("DELETE FROM Permission WHERE UserID = 2");
        // Swapping the words shows the client-visit and GRT buttons and hides the suggested-amount
        // button.
        db("INSERT INTO Permission (UserID, Word) VALUES (2, 'loanchecklist_clientvisit'), (2, 'grt')");
        m_Main = loginAs("clerk", "clerk123", "MNL");
        m_Checklist = open(checklistOf(this, m_Main, "1031"));
        assertTrue(shown(m_Checklist, R.id.frag_loan_checklist_bClientVisit));
        assertFalse(shown(m_Checklist, R.id.frag_loan_checklist_bSuggestedAmount));
        assertTrue(shown(LoanAppraisalTest.appraisals(this, m_Main), R.id.frag_loanappraisal_bGRT));
    }

    @Test
    public void aSurveyTakenMeanwhileOrALoanPastItsGRTRefusesTheSave() throws Exception
    {
        Intent m_ChecklistIntent = checklist(this, "1032");
        LoanChecklist m_Checklist = open(m_ChecklistIntent);
        m_Checklist.updateSPMClick(null);
        Intent m_SurveyIntent = pick(this, open(next(m_Checklist)), "SPM-01");
        // Two screens opened on one intent both hold answers; the first submit stores them.
        LoanSurveys m_First = open(m_SurveyIntent);
        LoanSurveys m_Second = open(m_SurveyIntent);
        for (LoanSurveys l_Survey : new LoanSurveys[] { m_First, m_Second })
        {
            answer(l_Survey, 0, 0);
            answer(l_Survey, 1, 1);
        }
        m_First.submitClick(null);
        assertEquals("Saved.", toast());
        m_Second.submitClick(null);
        // The second submit is refused, and its screen stays open.
        assertEquals("The survey is already taken.", toast());
        assertFalse(m_Second.isFinishing());

        m_Checklist.updateCGTOrientationClick(null);
        LoanCGTOrientations m_CGT = open(next(m_Checklist));
        m_Checklist.updateOthersClick(null);
        LoanOthers m_Others = open(pick(this, open(next(m_Checklist)), "Valid ID"));
        // A finalized GRT row inserted behind the open screens takes the loan out of appraisal.
        db("INSERT INTO LoanGRT (LoanAccount, IsPassed, ApprovedLoanAmount, IsFinalized) VALUES (1032, TRUE, 9000, TRUE)");
        m_CGT.saveClick(null);
        // The open orientation screen then refuses to save and keeps its Save button.
        assertEquals("Loan 1032 is not under appraisal.", toast());
        assertTrue(shown(m_CGT, R.id.frag_loancgtorientations_bSave));
        m_Others.submitClick(null);
        assertEquals("Loan 1032 is not under appraisal.", toast());
        // Neither refused screen wrote a row.
        assertEquals(0, db("SELECT * FROM LoanCGTOrientation WHERE LoanAccount = 1032").size()
                + db("SELECT * FROM LoanRequirementStatus WHERE LoanAccount = 1032").size());
    }
}
