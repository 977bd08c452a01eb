/*
 * Walks the loan-application screens end to end under Robolectric, from the branch's look-up
 * through creating, editing, finalizing and deleting drafts, and the validation rules behind them.
 * Each test logs in, and the base class's next, open and back move between screens. next reads the
 * intent a screen started, open builds the activity from it, and back hands that activity's result
 * to the screen that launched it. The private helpers wrap these hops for the menu, client
 * look-up, calendar and proposal-item screens. Every test checks the toast, widget text or
 * visibility on screen, and confirms the outcome with SQL through db.
 */
package com.meltario.gr3mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.meltario.gr3mobile.Business.busCommonDropDownItem;
import com.meltario.gr3mobile.Business.busLookUpItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Look up, create with a business proposal, save again, finalize and delete loan applications. */
public class LoanApplicationsTest extends AppTestBase
{
    /**
     * Prefix of the missing-field toast; the tests append the field names the screen reports, e.g.
     * FILL + "Client, Payment Date".
     */
    private static final String FILL = "Please fill in the required fields : ";

    // ---- Helpers: the screens as the app joins them ----

    private LookUp loans(Main p_Main)
    {
        // Choosing the menu item only starts the look-up, so its intent is read and built here,
        // returning a look-up that already shows the logged-in branch's list.
        p_Main.onOptionsItemSelected(new RoboMenuItem(R.id.action_loanapplications));
        return open(next(p_Main));
    }

    /**
     * Look-up rows are busLookUpItem and are reported by Code; any other row (the proposal items
     * on Details) by toString, so assertions compare plain strings such as "[1041, 3001]".
     */
    private static List<String> rows(ListView p_List)
    {
        List<String> m_Rows = new ArrayList<String>();
        for (int i = 0; i < p_List.getCount(); i++)
        {
            Object l_Item = p_List.getItemAtPosition(i);
            m_Rows.add(l_Item instanceof busLookUpItem ? ((busLookUpItem) l_Item).Code : l_Item.toString());
        }
        return m_Rows;
    }

    private static ListView list(Activity p_Activity)
    {
        // Picks the results list on a LookUp and the items list on any other activity, so callers
        // pass only look-up or Details screens.
        return (ListView) p_Activity.findViewById(p_Activity instanceof LookUp ? R.id.frag_lookup_lvResults : R.id.frag_details_lvItems);
    }

    /** Taps the row with that Code (look-up) or name (details); the intent it started, if any. */
    private Intent tap(Activity p_Activity, String p_Row)
    {
        ListView m_List = list(p_Activity);
        // indexOf takes the first row with that text; the assertion message lists the rows present
        // when the text is missing.
        int m_Index = rows(m_List).indexOf(p_Row);
        assertTrue(p_Row + " not in " + rows(m_List), m_Index >= 0);
        // The row view is built through the adapter and clicked with position and id both set to
        // the index, which fires the list's item listener as a touch would.
        m_List.performItemClick(m_List.getAdapter().getView(m_Index, null, m_List), m_Index, m_Index);
        return next(p_Activity);
    }

    private LoanApplications newApplication(Main p_Main)
    {
        LookUp m_Loans = loans(p_Main);
        // The handlers ignore their view argument here, so null stands for the tapped button.
        m_Loans.addClick(null);
        return open(next(m_Loans));
    }

    private void pickClient(LoanApplications p_App, String p_Name)
    {
        // The client look-up is opened, a name tapped, and its result fed back; the client label
        // then reads "name|ClientID", as the tests assert.
        p_App.lookupclientClick(null);
        Intent m_Started = next(p_App);
        LookUp m_Clients = open(m_Started);
        tap(m_Clients, p_Name);
        back(p_App, m_Started, m_Clients);
    }

    private void pickDate(LoanApplications p_App, int p_Year, int p_Month, int p_Day)
    {
        p_App.calendarpaymentdateClick(null);
        Intent m_Started = next(p_App);
        // DatePicker months are zero-based: pickDate(app, 2027, 2, 4) shows 03/04/2027 and is
        // stored as 2027-03-04.
        Calendar m_Calendar = open(m_Started);
        ((DatePicker) m_Calendar.findViewById(R.id.frag_calendar_dpDate)).updateDate(p_Year, p_Month, p_Day);
        m_Calendar.okClick(null);
        back(p_App, m_Started, m_Calendar);
    }

    /** Types into an item screen (Details' add or a row tap), saves it and feeds it back; the item screen. */
    private LoanApplicationItem1Details item(Details p_Details, Intent p_Started, String p_Name, String p_Price, String p_Quantity)
    {
        LoanApplicationItem1Details m_Item = open(p_Started);
        type(m_Item, R.id.frag_loanapplicationitem1details_etName, p_Name);
        type(m_Item, R.id.frag_loanapplicationitem1details_etPrice, p_Price);
        type(m_Item, R.id.frag_loanapplicationitem1details_etQuantity, p_Quantity);
        m_Item.saveClick(null);
        // A refused save (validation toast) leaves the item screen open and feeds nothing back, so
        // the same started intent can be passed in again for a retry.
        if (m_Item.isFinishing())
        {
            back(p_Details, p_Started, m_Item);
        }
        return m_Item;
    }

    private static Intent add(Details p_Details)
    {
        p_Details.addClick(null);
        // Reads the started intent straight from the shadow, the same intent the Details add
        // button produced.
        return shadowOf(p_Details).getNextStartedActivity();
    }

    private static void type(Activity p_Activity, int p_Id, String p_Text)
    {
        ((EditText) p_Activity.findViewById(p_Id)).setText(p_Text);
    }


    private static String key(Activity p_Activity, int p_Id)
    {
        // Casts the selected spinner item, so it only works on spinners filled with
        // busCommonDropDownItem.
        return ((busCommonDropDownItem) ((Spinner) p_Activity.findViewById(p_Id)).getSelectedItem()).Key;
    }

    private static int deleteButton(LoanApplications p_App)
    {
        // Returns the raw visibility constant: GONE before the application is saved, VISIBLE once
        // it exists in the database.
        return p_App.findViewById(R.id.frag_loanapplications_bDelete).getVisibility();
    }

    private String one(String p_Sql, Object... p_Args) throws Exception
    {
        List<Map<String, Object>> m_Rows = db(p_Sql, p_Args);
        // Returns the first column of the first row as text, or null for no rows; values() order
        // matters only for one-column queries, which are all that call this.
        return m_Rows.isEmpty() ? null : String.valueOf(m_Rows.get(0).values().iterator().next());
    }

    private String proposal(long p_Account) throws Exception
    {
        List<String> m_Rows = new ArrayList<String>();
        // SQL builds each item as "name price x quantity", e.g. "Rice sacks 1250.00 x 4.00"; ORDER
        // BY ID keeps the order the items were saved, and an account with no items gives "[]".
        for (Map<String, Object> l_Row : db("SELECT Name || ' ' || Price || ' x ' || Quantity AS R FROM LoanBusinessProposal"
                + " WHERE LoanAccount = ? ORDER BY ID", p_Account))
        {
            m_Rows.add(String.valueOf(l_Row.get("R")));
        }
        return m_Rows.toString();
    }

    // ---- Through the screens ----

    @Test
    public void theLookUpListsTheBranchsDraftsAndSearchNarrowsIt()
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LookUp m_Loans = loans(m_Main);
        // Drafts only (not the finalized 1031, ...), and not CEB's draft 3002.
        assertEquals("[1041, 3001]", rows(list(m_Loans)).toString());
        // The description joins the client's name and the amount with two decimals.
        assertEquals("Gonzales, Lorna Pascual - 4000.00", ((busLookUpItem) list(m_Loans).getItemAtPosition(0)).Description);
        Spinner m_Criteria = (Spinner) m_Loans.findViewById(R.id.frag_lookup_sCriteria);
        assertEquals("Client Name", m_Criteria.getItemAtPosition(0));
        type(m_Loans, R.id.frag_lookup_etValue, "cruz");
        // The default criterion searches client names; "cruz" finds only 3001.
        m_Loans.searchClick(null);
        assertEquals("[3001]", rows(list(m_Loans)).toString());
        // Criterion 1 searches account numbers, and "104" finds 1041 alone.
        m_Criteria.setSelection(1);
        type(m_Loans, R.id.frag_lookup_etValue, "104");
        m_Loans.searchClick(null);
        assertEquals("[1041]", rows(list(m_Loans)).toString());
        // A fresh login to CEB shows only that branch's draft.
        assertEquals("[3002]", rows(list(loans(loginAs("admin", "admin123", "CEB")))).toString());
    }

    @Test
    public void createAnApplicationWithABusinessProposal() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LoanApplications m_App = newApplication(m_Main);
        // A new, unsaved application hides Delete.
        assertEquals(View.GONE, deleteButton(m_App));
        pickClient(m_App, "Santos, Maria Lopez");
        assertEquals("Santos, Maria Lopez|5", text(m_App, R.id.frag_loanapplications_tvLookUpClient));
        type(m_App, R.id.frag_loanapplications_etLoanAmount, "6000");
        pickDate(m_App, 2027, 2, 4);
        assertEquals("03/04/2027", text(m_App, R.id.frag_loanapplications_tvPaymentDate));
        ((Spinner) m_App.findViewById(R.id.frag_loanapplications_sLoanType)).setSelection(1);
        ((Spinner) m_App.findViewById(R.id.frag_loanapplications_sP1)).setSelection(2);
        ((Spinner) m_App.findViewById(R.id.frag_loanapplications_sP3)).setSelection(1);

        m_App.businessproposalupdateClick(null);
        Intent m_Started = next(m_App);
        Details m_Details = open(m_Started);
        item(m_Details, add(m_Details), "Sari-sari stock", "1500", "2");
        item(m_Details, add(m_Details), "Display rack", "800", "1");
        // Tapping an existing item and saving replaces it rather than adding a third row.
        item(m_Details, tap(m_Details, "Display rack"), "Display cabinet", "1200", "1");
        m_Details.okClick(null);
        back(m_App, m_Started, m_Details);

        // One save writes the loan and its business proposal together.
        m_App.saveClick(null);
        assertEquals("Saved.", toast());
        assertEquals(View.VISIBLE, deleteButton(m_App));
        long m_Account = m_App.Loan.LoanAccount;
        // Status is stored as 1 for a saved draft, and the amount with two decimals.
        assertEquals("5 6000.00 2027-03-04 2 3 1 2 1 11", one("SELECT ClientID || ' ' || LoanAmount || ' ' || PaymentDate || ' ' || LoanID"
                + " || ' ' || P1ID || ' ' || P2ID || ' ' || P3ID || ' ' || Status || ' ' || BranchUserID FROM Loan WHERE LoanAccount = ?", m_Account));
        assertEquals("[Sari-sari stock 1500.00 x 2.00, Display cabinet 1200.00 x 1.00]", proposal(m_Account));

        LoanApplications m_Reopened = open(tap(loans(m_Main), Long.toString(m_Account)));
        assertEquals("Santos, Maria Lopez|5", text(m_Reopened, R.id.frag_loanapplications_tvLookUpClient));
        // The reopened screen shows the amount as a double, "6000.0".
        assertEquals("6000.0", text(m_Reopened, R.id.frag_loanapplications_etLoanAmount));
        assertEquals("2 3 1 2", key(m_Reopened, R.id.frag_loanapplications_sLoanType) + " " + key(m_Reopened, R.id.frag_loanapplications_sP1)
                + " " + key(m_Reopened, R.id.frag_loanapplications_sP2) + " " + key(m_Reopened, R.id.frag_loanapplications_sP3));
        assertEquals(View.VISIBLE, deleteButton(m_Reopened));
        m_Reopened.businessproposalupdateClick(null);
        // The reopened screen passes the stored items on to the proposal list in saved order.
        assertEquals("[Sari-sari stock, Display cabinet]", rows(list(open(next(m_Reopened)))).toString());
    }

    @Test
    public void editAndSaveAgainUpdatesTheSameLoan() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        // The count taken first proves later saves update the loan instead of inserting another.
        String m_Loans = one("SELECT COUNT(*) FROM Loan");
        LoanApplications m_App = open(tap(loans(m_Main), "3001"));
        assertEquals("Cruz, Ana Reyes|2", text(m_App, R.id.frag_loanapplications_tvLookUpClient));
        assertEquals("7500.0", text(m_App, R.id.frag_loanapplications_etLoanAmount));
        // The payment date is never loaded: it is picked again before saving.
        assertEquals("", text(m_App, R.id.frag_loanapplications_tvPaymentDate));
        // Month index 1 is February, stored as 2027-02-11.
        pickDate(m_App, 2027, 1, 11);
        type(m_App, R.id.frag_loanapplications_etLoanAmount, "8200");
        m_App.saveClick(null);
        assertEquals("Saved.", toast());
        // A second save on the same screen must update the same row, not insert another.
        type(m_App, R.id.frag_loanapplications_etLoanAmount, "8300.50");
        m_App.saveClick(null);
        assertEquals("Saved.", toast());

        assertEquals(m_Loans, one("SELECT COUNT(*) FROM Loan"));
        assertEquals("8300.50 2027-02-11 1", one("SELECT LoanAmount || ' ' || PaymentDate || ' ' || Status FROM Loan WHERE LoanAccount = 3001"));
        // Saving without opening the proposal list leaves the existing items untouched.
        assertEquals("[Cooking gas tank 2500.00 x 1.00, Rice sacks 1250.00 x 4.00]", proposal(3001));
        assertEquals("8300.5", text(open(tap(loans(m_Main), "3001")), R.id.frag_loanapplications_etLoanAmount));
    }

    @Test
    public void finalizeClosesTheApplicationAndHandsItToAppraisal() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LoanApplications m_App = open(tap(loans(m_Main), "1041"));
        // Month index 0 is January, stored as 2027-01-28.
        pickDate(m_App, 2027, 0, 28);
        m_App.finalizeClick(null);
        assertEquals("Finalized.", toast());
        assertTrue(m_App.isFinishing());
        // Finalizing sets Status 2 and IsFinalized, closes the screen and drops the loan from the
        // draft look-up.
        assertEquals("2 TRUE 2027-01-28", one("SELECT Status || ' ' || IsFinalized || ' ' || PaymentDate FROM Loan WHERE LoanAccount = 1041"));
        assertEquals("[3001]", rows(list(loans(m_Main))).toString());
    }

    @Test
    public void deleteRemovesTheApplicationAndItsProposal() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LoanApplications m_App = open(tap(loans(m_Main), "3001"));
        assertEquals(View.VISIBLE, deleteButton(m_App));
        // Delete removes the loan row and its proposal rows, then closes the screen.
        m_App.deleteClick(null);
        assertEquals("Deleted.", toast());
        assertTrue(m_App.isFinishing());
        assertEquals("0", one("SELECT COUNT(*) FROM Loan WHERE LoanAccount = 3001"));
        assertEquals("[]", proposal(3001));
        assertEquals("[1041]", rows(list(loans(m_Main))).toString());
    }

    // ---- The rules they rest on ----

    @Test
    public void saveAndFinalizeNeedAClientAnAmountAndAPaymentDate() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        String m_Loans = one("SELECT COUNT(*) FROM Loan");
        LoanApplications m_App = newApplication(m_Main);
        // A new form's amount starts as "0.0", which counts as filled, so the first toast names
        // only Client and Payment Date; clearing the field adds Loan Amount.
        assertEquals("0.0", text(m_App, R.id.frag_loanapplications_etLoanAmount));
        m_App.saveClick(null);
        assertEquals(FILL + "Client, Payment Date", toast());
        type(m_App, R.id.frag_loanapplications_etLoanAmount, "");
        m_App.finalizeClick(null);
        assertEquals(FILL + "Client, Loan Amount, Payment Date", toast());
        pickClient(m_App, "Santos, Maria Lopez");
        m_App.saveClick(null);
        assertEquals(FILL + "Loan Amount, Payment Date", toast());
        pickDate(m_App, 2027, 2, 4);
        m_App.finalizeClick(null);
        assertEquals(FILL + "Loan Amount, ", toast());
        // Zero, negative and non-numeric amounts are each refused by both save and finalize with
        // the same toast.
        for (String l_Amount : new String[] { "0.0", "-5", "abc" })
        {
            type(m_App, R.id.frag_loanapplications_etLoanAmount, l_Amount);
            m_App.saveClick(null);
            assertEquals(l_Amount, "Invalid amount.", toast());
            m_App.finalizeClick(null);
            assertEquals(l_Amount, "Invalid amount.", toast());
        }
        // After all the refusals the screen is open, Delete still hidden and no loan row added.
        assertFalse(m_App.isFinishing());
        assertEquals(View.GONE, deleteButton(m_App));
        assertEquals(m_Loans, one("SELECT COUNT(*) FROM Loan"));
    }

    @Test
    public void theClientMustBeFrom18To69YearsOld() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LoanApplications m_App = open(tap(loans(m_Main), "1041"));
        pickDate(m_App, 2027, 0, 28);
        // The cases bracket both limits from today: exactly 18 and exactly 69 years are accepted,
        // while a month short of 18 or a month past 69 is refused.
        LocalDate m_Today = LocalDate.now();
        Object[][] m_Cases = {
                { m_Today.minusYears(18).plusMonths(1), "The client is below 18 years old." },
                { m_Today.minusYears(18), "Saved." },
                { m_Today.minusYears(69), "Saved." },
                { m_Today.minusYears(69).minusMonths(1), "The client is above 69 years old." } };
        for (Object[] l_Case : m_Cases)
        {
            // Client 10 is the client of loan 1041, so changing its birth date drives the age
            // check on each save.
            db("UPDATE Client SET BirthDate = ? WHERE ClientID = 10", java.sql.Date.valueOf((LocalDate) l_Case[0]));
            m_App.saveClick(null);
            assertEquals(l_Case[0].toString(), l_Case[1], toast());
            // Finalize is tried only on refused cases; a successful one would close the screen and
            // change the status, which stays 1.
            if (!l_Case[1].equals("Saved."))
            {
                m_App.finalizeClick(null);
                assertEquals(l_Case[0].toString(), l_Case[1], toast());
            }
        }
        assertFalse(m_App.isFinishing());
        assertEquals("1", one("SELECT Status FROM Loan WHERE LoanAccount = 1041"));
    }

    @Test
    public void proposalItemsAreCheckedEditedDeletedAndKeptAsTyped() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        LoanApplications m_App = newApplication(m_Main);
        m_App.businessproposalupdateClick(null);
        Intent m_Started = next(m_App);
        Details m_Details = open(m_Started);
        Intent m_Add = add(m_Details);
        // Empty fields are refused, and the item screen stays open for reuse with m_Add.
        LoanApplicationItem1Details m_Item = item(m_Details, m_Add, "", "", "");
        assertEquals("ADD: Business Proposal", m_Item.getTitle().toString());
        assertEquals(View.GONE, m_Item.findViewById(R.id.frag_loanapplicationitem1details_bDelete).getVisibility());
        assertEquals(FILL + "Name, Price, Quantity", toast());
        // A price of 0 and a quantity of "x" are each refused as invalid amounts.
        item(m_Details, m_Add, "A&B <Store>", "0", "4");
        assertEquals("Invalid amount.", toast());
        item(m_Details, m_Add, "A&B <Store>", "2.5", "x");
        assertEquals("Invalid amount.", toast());
        // Markup characters in the name are kept as typed, through save and reload.
        assertTrue(item(m_Details, m_Add, "A&B <Store>", "2.5", "4").isFinishing());
        item(m_Details, add(m_Details), "Extra", "10", "1");
        assertEquals("[A&B <Store>, Extra]", rows(list(m_Details)).toString());

        // Tapping an existing item opens it in EDIT mode with price and quantity shown as doubles.
        Intent m_Edit = tap(m_Details, "Extra");
        LoanApplicationItem1Details m_Existing = open(m_Edit);
        assertEquals("EDIT: Business Proposal", m_Existing.getTitle().toString());
        assertEquals("Extra 10.0 1.0", text(m_Existing, R.id.frag_loanapplicationitem1details_etName) + " "
                + text(m_Existing, R.id.frag_loanapplicationitem1details_etPrice) + " " + text(m_Existing, R.id.frag_loanapplicationitem1details_etQuantity));
        // Deleting from the item screen removes the row once the result is fed back.
        m_Existing.deleteClick(null);
        back(m_Details, m_Edit, m_Existing);
        assertEquals("[A&B <Store>]", rows(list(m_Details)).toString());
        m_Details.okClick(null);
        back(m_App, m_Started, m_Details);

        // Back from the list changes nothing.
        m_App.businessproposalupdateClick(null);
        Intent m_Again = next(m_App);
        Details m_Cancelled = open(m_Again);
        item(m_Cancelled, add(m_Cancelled), "Dropped", "1", "1");
        // Back from the proposal list discards what was added in that visit, so only "A&B <Store>"
        // is saved later.
        m_Cancelled.onBackPressed();
        back(m_App, m_Again, m_Cancelled);

        pickClient(m_App, "Santos, Maria Lopez");
        type(m_App, R.id.frag_loanapplications_etLoanAmount, "5000");
        pickDate(m_App, 2027, 2, 4);
        m_App.saveClick(null);
        assertEquals("Saved.", toast());
        assertEquals("[A&B <Store> 2.50 x 4.00]", proposal(m_App.Loan.LoanAccount));
        LoanApplications m_Reopened = open(tap(loans(m_Main), Long.toString(m_App.Loan.LoanAccount)));
        m_Reopened.businessproposalupdateClick(null);
        assertEquals("[A&B <Store>]", rows(list(open(next(m_Reopened)))).toString());
    }

    @Test
    public void aRecreatedScreenKeepsItsRowsAndSavesTheSameApplication() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        String m_Loans = one("SELECT COUNT(*) FROM Loan");
        LookUp m_Lookup = loans(m_Main);
        m_Lookup.addClick(null);
        // Controllers are built directly instead of through open so these screens can be
        // recreated.
        ActivityController<LoanApplications> m_App = Robolectric.buildActivity(LoanApplications.class, next(m_Lookup)).setup();
        m_App.get().businessproposalupdateClick(null);
        Intent m_Started = next(m_App.get());
        ActivityController<Details> m_Details = Robolectric.buildActivity(Details.class, m_Started).setup();
        item(m_Details.get(), add(m_Details.get()), "Rice sacks", "1250", "4");
        // Recreating the proposal list must keep the unsaved row added before it.
        m_Details.recreate();
        assertEquals("[Rice sacks]", rows(list(m_Details.get())).toString());
        m_Details.get().okClick(null);
        back(m_App.get(), m_Started, m_Details.get());

        pickClient(m_App.get(), "Santos, Maria Lopez");
        type(m_App.get(), R.id.frag_loanapplications_etLoanAmount, "6000");
        pickDate(m_App.get(), 2027, 2, 4);
        m_App.get().saveClick(null);
        assertEquals("Saved.", toast());
        // After recreation the client and date are picked again but the amount is not retyped, and
        // the save must still update the loan just created: one new loan in all, one item.
        m_App.recreate();
        pickClient(m_App.get(), "Santos, Maria Lopez");
        pickDate(m_App.get(), 2027, 2, 4);
        m_App.get().saveClick(null);
        assertEquals("Saved.", toast());
        assertEquals(Long.parseLong(m_Loans) + 1, Long.parseLong(one("SELECT COUNT(*) FROM Loan")));
        assertEquals("[Rice sacks 1250.00 x 4.00]", proposal(m_App.get().Loan.LoanAccount));
    }

    @Test
    public void errorRepliesAreShown() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        // Another branch's application does not open.
        LoanApplications m_Other = open(intent(LoanApplications.class).putExtra("ID", "3002"));
        assertEquals("No such loan application in this branch.", toast());
        assertEquals("", text(m_Other, R.id.frag_loanapplications_tvLookUpClient));
        assertEquals(View.GONE, deleteButton(m_Other));

        // Finalized elsewhere meanwhile: saving and deleting are refused, the screen stays.
        LoanApplications m_App = open(tap(loans(m_Main), "3001"));
        // Finalizing the loan in the database behind the open screen makes save and delete both
        // refuse, leave the screen open and keep the stored amount.
        db("UPDATE Loan SET Status = 2, IsFinalized = TRUE WHERE LoanAccount = 3001");
        pickDate(m_App, 2027, 1, 11);
        m_App.saveClick(null);
        assertEquals("Cannot connect to the server.", toast());
        m_App.deleteClick(null);
        assertEquals("No draft application 3001.", toast());
        assertFalse(m_App.isFinishing());
        assertEquals("2 7500.00", one("SELECT Status || ' ' || LoanAmount FROM Loan WHERE LoanAccount = 3001"));
    }
}
