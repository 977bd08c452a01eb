/*
 * Exercises the online client screens end to end after a real login through the app's screens. It
 * covers the clients look-up and its search, adding a client with group and barangay look-ups,
 * calendar dates and drop-downs, editing a client, editing siblings and children in nested
 * screens, the required-field and age rules, and error replies. Helpers chain screens as Android
 * would: a click queues an intent, open builds the activity from it, and returnTo hands the
 * finished child's result back to its caller. Saved data is checked through db queries and by
 * reopening the client and comparing every form field.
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
import android.widget.TextView;

import com.meltario.gr3mobile.Business.busClientItem1;
import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLookUpItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Look up, add and edit clients online, their siblings and children, group and barangay. */
public class ClientsTest extends AppTestBase
{
    // Every field of the client form: texts first, then the spinners.
    private static final int[] TEXTS = { R.id.frag_clients_tvLookUpGroup, R.id.frag_clients_etFirstName, R.id.frag_clients_etMiddleName,
            R.id.frag_clients_etLastName, R.id.frag_clients_etMaidenName, R.id.frag_clients_tvCalendarBirthDate, R.id.frag_clients_etHomeAddress,
            R.id.frag_clients_tvLookUpBarangay, R.id.frag_clients_etHomeContactNo, R.id.frag_clients_tvCalendarHomeSince, R.id.frag_clients_etR1,
            R.id.frag_clients_etR2, R.id.frag_clients_etR4, R.id.frag_clients_etR5, R.id.frag_clients_etR6, R.id.frag_clients_etFathersName,
            R.id.frag_clients_tvCalendarFathersBirthDate, R.id.frag_clients_etMothersName, R.id.frag_clients_tvCalendarMothersBirthDate,
            R.id.frag_clients_etSpousesName, R.id.frag_clients_tvCalendarSpousesBirthDate };
    /**
     * Order matters. fields reads TEXTS and then SPINNERS, giving 21 texts followed by 11 spinner
     * selections, 32 entries in all. The add test also selects SPINNERS[i] at position i % 2.
     */
    private static final int[] SPINNERS = { R.id.frag_clients_sGender, R.id.frag_clients_sMaritalStatus, R.id.frag_clients_sCitizenship,
            R.id.frag_clients_sC1, R.id.frag_clients_sC2, R.id.frag_clients_sC3, R.id.frag_clients_sC4, R.id.frag_clients_sC5,
            R.id.frag_clients_sC6, R.id.frag_clients_sC7, R.id.frag_clients_sR3 };

    /**
     * Works from any screen whose options menu handles the clients item, such as Main or Clients.
     */
    private LookUp clientsLookUp(Activity p_From)
    {
        p_From.onOptionsItemSelected(new RoboMenuItem(R.id.action_clients));
        return open(next(p_From));
    }

    private static ListView results(LookUp p_LookUp)
    {
        return (ListView) p_LookUp.findViewById(R.id.frag_lookup_lvResults);
    }

    /**
     * Gives the row codes in list order. The look-up assertions compare this list's toString.
     */
    private static List<String> codes(ListView p_List)
    {
        List<String> m_Codes = new ArrayList<String>();
        for (int i = 0; i < p_List.getCount(); i++)
        {
            m_Codes.add(((busLookUpItem) p_List.getItemAtPosition(i)).Code);
        }
        return m_Codes;
    }

    // Taps the look-up row with that Code (a client opens; a group or barangay returns its Key).
    private static void tap(LookUp p_LookUp, String p_Code)
    {
        // indexOf gives -1 for a code that is not listed, and the assertion turns that into a
        // failure naming the code before any click is made.
        int m_Position = codes(results(p_LookUp)).indexOf(p_Code);
        assertTrue(p_Code + " not listed", m_Position >= 0);
        // The row is clicked with a null view. The position and the id are both the row's index.
        results(p_LookUp).performItemClick(null, m_Position, m_Position);
    }

    /**
     * Uses p_From's clients menu, taps the code, and opens the Clients screen that the look-up
     * starts.
     */
    private Clients openClient(Activity p_From, String p_Code)
    {
        LookUp m_LookUp = clientsLookUp(p_From);
        tap(m_LookUp, p_Code);
        return open(next(m_LookUp));
    }

    // Hands a finished screen's result back to the screen that started it, as Android does.
    private static void returnTo(Activity p_Caller, Intent p_Started, Activity p_Finished)
    {
        // A child that has not finished has no final result to hand back, so the helper insists on
        // it first.
        assertTrue(p_Finished.isFinishing());
        back(p_Caller, p_Started, p_Finished);
    }

    // After a look-up click on p_Caller: opens the started LookUp and picks the row with that Code.
    private void pick(Activity p_Caller, String p_Code)
    {
        // The look-up started by the caller's click is the one opened. After the tap, its result
        // goes back to the caller, which fills its field from it.
        Intent m_Started = next(p_Caller);
        LookUp m_LookUp = open(m_Started);
        tap(m_LookUp, p_Code);
        returnTo(p_Caller, m_Started, m_LookUp);
    }

    // After a calendar click on p_Caller: sets the date on the started Calendar and OKs it.
    private void pickDate(Activity p_Caller, int p_Year, int p_Month, int p_Day)
    {
        Intent m_Started = next(p_Caller);
        // p_Month counts from 1, as the form shows it, and is lowered by one for the DatePicker.
        // So pickDate(…, 1990, 3, 15) leaves 03/15/1990 on the form.
        Calendar m_Calendar = open(m_Started);
        ((DatePicker) m_Calendar.findViewById(R.id.frag_calendar_dpDate)).updateDate(p_Year, p_Month - 1, p_Day);
        m_Calendar.okClick(null);
        returnTo(p_Caller, m_Started, m_Calendar);
    }


    /**
     * setText on TextView also fills EditTexts and the look-up and calendar labels. This lets
     * tests set picker fields without opening a picker.
     */
    private static void type(Activity p_Activity, int p_Id, String p_Text)
    {
        ((TextView) p_Activity.findViewById(p_Id)).setText(p_Text);
    }

    // What the form shows: each text, then each spinner's selected item.
    private static List<String> fields(Activity p_Clients)
    {
        List<String> m_Fields = new ArrayList<String>();
        for (int l_Id : TEXTS)
        {
            m_Fields.add(text(p_Clients, l_Id));
        }
        for (int l_Id : SPINNERS)
        {
            // String.valueOf turns a spinner with no selection into the text null instead of
            // failing.
            m_Fields.add(String.valueOf(((Spinner) p_Clients.findViewById(l_Id)).getSelectedItem()));
        }
        return m_Fields;
    }

    private static List<String> names(List<busClientItem1> p_Items)
    {
        List<String> m_Names = new ArrayList<String>();
        for (busClientItem1 l_Item : p_Items)
        {
            // Each family member becomes its name, gender and birth date, for example Jose Dela
            // Cruz M 06/07/2008.
            m_Names.add(l_Item.Name + " " + l_Item.Gender + " " + busCommon.DateToString(l_Item.BirthDate));
        }
        return m_Names;
    }


    private long clientCount() throws Exception
    {
        // The count row's map is keyed by the alias N, and its value is cast to Long.
        return (Long) db("SELECT COUNT(*) AS N FROM Client").get(0).get("N");
    }

    // A date p_Years years (and p_Days days) before today, as the calendar gives it.
    private static String yearsAgo(int p_Years, int p_Days)
    {
        java.util.Calendar m_Date = java.util.Calendar.getInstance();
        // Years are subtracted first and days added after. So yearsAgo(18, 1) is one day short of
        // 18 years, and yearsAgo(69, -31) is 69 years and 31 days back. java.util.Calendar moves
        // Feb 29 to Feb 28 when the target year lacks that day.
        m_Date.add(java.util.Calendar.YEAR, -p_Years);
        m_Date.add(java.util.Calendar.DAY_OF_MONTH, p_Days);
        return busCommon.DateToString(m_Date.getTime());
    }

    // A new client's form with every required field filled as the pickers would.
    private Clients newClientForm()
    {
        // An empty ID opens the form for a new client, as the look-up's add button does.
        Clients m_Clients = open(intent(Clients.class).putExtra("ID", ""));
        int[] m_Ids = { R.id.frag_clients_tvLookUpGroup, R.id.frag_clients_etFirstName, R.id.frag_clients_etMiddleName, R.id.frag_clients_etLastName,
                R.id.frag_clients_tvCalendarBirthDate, R.id.frag_clients_etHomeAddress, R.id.frag_clients_tvLookUpBarangay,
                R.id.frag_clients_etHomeContactNo, R.id.frag_clients_tvCalendarHomeSince };
        // Each text goes to the id at the same index. Group and barangay get the text their
        // pickers would leave, with the barangay in the code|number form that a pick produces.
        String[] m_Texts = { "12", "Rosa", "Lim", "Tan", "06/15/1990", "3 Rizal St", "B01|1", "0917", "01/01/2015" };
        for (int i = 0; i < m_Ids.length; i++)
        {
            type(m_Clients, m_Ids[i], m_Texts[i]);
        }
        return m_Clients;
    }

    @Test
    public void lookUpListsTheBranchsClientsAndSearchNarrows()
    {
        // The look-up lists only the logged-in branch's clients, in name order.
        LookUp m_LookUp = clientsLookUp(loginAs("admin", "admin123", "MNL"));
        assertEquals("[Aquino, Carmen Diaz, Bautista, Liza Torres, Cruz, Ana Reyes, Dela Cruz, Juan Santos, Flores, Jose Navarro, "
                + "Gonzales, Lorna Pascual, Mendoza, Rosa Garcia, Ramos, Elena Castro, Santos, Maria Lopez, Villanueva, Pedro Ramos]",
                codes(results(m_LookUp)).toString());
        Spinner m_Criteria = (Spinner) m_LookUp.findViewById(R.id.frag_lookup_sCriteria);
        EditText m_Value = (EditText) m_LookUp.findViewById(R.id.frag_lookup_etValue);
        assertEquals("LastName", m_Criteria.getItemAtPosition(0));
        // The match ignores case and may fall anywhere in the name, so cruz finds both Cruz and
        // Dela Cruz.
        m_Value.setText("cruz");
        m_LookUp.searchClick(null);
        assertEquals("[Cruz, Ana Reyes, Dela Cruz, Juan Santos]", codes(results(m_LookUp)).toString());
        // With the second search criterion, jo narrows the list to Jose alone.
        m_Criteria.setSelection(1);
        m_Value.setText("jo");
        m_LookUp.searchClick(null);
        assertEquals("[Flores, Jose Navarro]", codes(results(m_LookUp)).toString());
        tap(m_LookUp, "Flores, Jose Navarro");
        // Tapping a client starts Clients with that client's ID in the ID extra.
        assertEquals("9", next(m_LookUp).getStringExtra("ID"));

        // A user of another branch sees only that branch's one client.
        assertEquals("[Santiago, Ramon Aguilar]", codes(results(clientsLookUp(loginAs("cebu", "cebu123", "CEB")))).toString());
    }

    @Test
    public void addAClientWithGroupBarangayDatesAndDropDowns() throws Exception
    {
        LookUp m_LookUp = clientsLookUp(loginAs("admin", "admin123", "MNL"));
        // The add button starts Clients with an empty ID.
        m_LookUp.addClick(null);
        Intent m_New = next(m_LookUp);
        assertEquals("", m_New.getStringExtra("ID"));
        Clients m_Clients = open(m_New);
        m_Clients.lookupgroupClick(null);
        // The group row is picked by its code, and the field then holds the group key 12.
        pick(m_Clients, "Group 12 - Rosal");
        m_Clients.lookupbarangayClick(null);
        pick(m_Clients, "B03");
        m_Clients.calendarbirthdateClick(null);
        pickDate(m_Clients, 1990, 3, 15);
        m_Clients.calendarhomesinceClick(null);
        pickDate(m_Clients, 2012, 6, 1);
        m_Clients.calendarfathersbirthdateClick(null);
        pickDate(m_Clients, 1960, 2, 2);
        int[] m_Ids = { R.id.frag_clients_etFirstName, R.id.frag_clients_etMiddleName, R.id.frag_clients_etLastName, R.id.frag_clients_etHomeAddress,
                R.id.frag_clients_etHomeContactNo, R.id.frag_clients_etR1, R.id.frag_clients_etR6, R.id.frag_clients_etFathersName };
        String[] m_Texts = { "Lorenzo", "Bayani", "Mercado", "5 Luna St", "09170000001", "Carinderia", "Neighbor: Aling Nena", "Andres Mercado" };
        for (int i = 0; i < m_Ids.length; i++)
        {
            type(m_Clients, m_Ids[i], m_Texts[i]);
        }
        // Alternates positions 0 and 1. Marital status is SPINNERS[1], so it gets position 1 and
        // is stored as MARITALSTATUS 2 below.
        for (int i = 0; i < SPINNERS.length; i++)
        {
            ((Spinner) m_Clients.findViewById(SPINNERS[i])).setSelection(i % 2);
        }
        assertEquals("12", text(m_Clients, R.id.frag_clients_tvLookUpGroup));
        assertEquals("B03|3", text(m_Clients, R.id.frag_clients_tvLookUpBarangay));
        assertEquals("03/15/1990", text(m_Clients, R.id.frag_clients_tvCalendarBirthDate));
        // Captured before saving, so the reopened form can be compared field by field.
        List<String> m_Entered = fields(m_Clients);

        m_Clients.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        // A successful save hides the save button.
        assertEquals(View.GONE, m_Clients.findViewById(R.id.frag_clients_bSave).getVisibility());
        Map<String, Object> m_Row = db("SELECT * FROM Client WHERE LastName = 'Mercado'").get(0);
        // Group 12 and barangay B03|3 are stored as the numbers 12 and 3, and the birth date as a
        // SQL date.
        assertEquals(12L, m_Row.get("GROUPCODE"));
        assertEquals(3L, m_Row.get("HOMEADDRESS2"));
        assertEquals("1990-03-15", m_Row.get("BIRTHDATE").toString());
        assertEquals(2L, m_Row.get("MARITALSTATUS"));
        // The row is tagged with the logged-in branch user, which is 11 for this login.
        assertEquals(11, ((Number) m_Row.get("BRANCHUSERID")).intValue());
        // After saving, the screen's Client object carries the new ClientID and the ID of the
        // matching ClientFamily row.
        assertEquals(m_Row.get("CLIENTID"), m_Clients.Client.ClientID);
        assertEquals(db("SELECT ID FROM ClientFamily WHERE ClientID = ?", m_Row.get("CLIENTID")).get(0).get("ID"), m_Clients.Client.ClientFamilyID);

        // Reopening through the Clients screen's own menu must show the same 32 values.
        assertEquals(m_Entered, fields(openClient(m_Clients, "Mercado, Lorenzo Bayani")));
    }

    @Test
    public void editAClientsNameAndBarangay() throws Exception
    {
        Clients m_Clients = openClient(loginAs("admin", "admin123", "MNL"), "Cruz, Ana Reyes");
        // The loaded client fills the barangay, date and spouse fields from the stored row.
        assertEquals("B02|2", text(m_Clients, R.id.frag_clients_tvLookUpBarangay));
        assertEquals("09/02/1975", text(m_Clients, R.id.frag_clients_tvCalendarBirthDate));
        assertEquals("Mario Cruz", text(m_Clients, R.id.frag_clients_etSpousesName));
        type(m_Clients, R.id.frag_clients_etFirstName, "Anita");
        m_Clients.lookupbarangayClick(null);
        pick(m_Clients, "B05");
        List<String> m_Edited = fields(m_Clients);
        // Counted before saving, to show that the edit changes the row instead of adding a new
        // one.
        long m_Count = clientCount();

        m_Clients.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        assertEquals(m_Count, clientCount());
        Map<String, Object> m_Row = db("SELECT FirstName, HomeAddress2 FROM Client WHERE ClientID = 2").get(0);
        assertEquals("Anita", m_Row.get("FIRSTNAME"));
        assertEquals(5L, m_Row.get("HOMEADDRESS2"));
        // The family rows keep their IDs when only the client's own fields change.
        assertEquals("[{ID=2001}, {ID=2002}, {ID=2003}]", db("SELECT ID FROM ClientFamilyMember WHERE ClientID = 2 ORDER BY ID").toString());
        // The look-up code follows the new first name.
        assertEquals(m_Edited, fields(openClient(m_Clients, "Cruz, Anita Reyes")));
    }

    @Test
    public void editSiblingsAndChildrenThenSave() throws Exception
    {
        Clients m_Clients = openClient(loginAs("admin", "admin123", "MNL"), "Dela Cruz, Juan Santos");
        m_Clients.siblingsUpdateClick(null);
        Intent m_SiblingsStarted = next(m_Clients);
        Details m_Siblings = open(m_SiblingsStarted);
        ListView m_List = (ListView) m_Siblings.findViewById(R.id.frag_details_lvItems);
        // This client starts with two siblings.
        assertEquals(2, m_List.getCount());

        // Edit the first: the editor holds the row's ID and gender.
        m_List.performItemClick(null, 0, 0);
        Intent m_EditStarted = next(m_Siblings);
        ClientsItem1Details m_Edit = open(m_EditStarted);
        // The first sibling row has ID 1 and a gender at spinner position 1.
        assertEquals(1L, (long) m_Edit.Item.ClientFamilyID);
        assertEquals(1, ((Spinner) m_Edit.findViewById(R.id.frag_clients_item1_details_sGender)).getSelectedItemPosition());
        // An existing row offers delete. A new row, below, does not.
        assertEquals(View.VISIBLE, m_Edit.findViewById(R.id.frag_clients_item1_details_bDelete).getVisibility());
        type(m_Edit, R.id.frag_clients_item1_details_etName, "Maria Dela Cruz-Reyes");
        m_Edit.saveClick(null);
        // The edited row returns to the siblings list through the editor's result.
        returnTo(m_Siblings, m_EditStarted, m_Edit);

        // Delete the second.
        m_List.performItemClick(null, 1, 1);
        Intent m_DeleteStarted = next(m_Siblings);
        ClientsItem1Details m_Delete = open(m_DeleteStarted);
        m_Delete.deleteClick(null);
        returnTo(m_Siblings, m_DeleteStarted, m_Delete);

        // Add one.
        m_Siblings.addClick(null);
        Intent m_AddStarted = next(m_Siblings);
        ClientsItem1Details m_Add = open(m_AddStarted);
        assertEquals(View.GONE, m_Add.findViewById(R.id.frag_clients_item1_details_bDelete).getVisibility());
        type(m_Add, R.id.frag_clients_item1_details_etName, "Pilar Dela Cruz");
        ((Spinner) m_Add.findViewById(R.id.frag_clients_item1_details_sGender)).setSelection(1);
        m_Add.calendarbirthdateClick(null);
        pickDate(m_Add, 1990, 9, 9);
        m_Add.saveClick(null);
        returnTo(m_Siblings, m_AddStarted, m_Add);
        // One row edited, one deleted and one added, so the list is back to two.
        assertEquals(2, m_List.getCount());
        m_Siblings.okClick(null);
        // The siblings are handed back to Clients. The database is checked only after Clients
        // saves.
        returnTo(m_Clients, m_SiblingsStarted, m_Siblings);

        m_Clients.childrenUpdateClick(null);
        Intent m_ChildrenStarted = next(m_Clients);
        Details m_Children = open(m_ChildrenStarted);
        ((ListView) m_Children.findViewById(R.id.frag_details_lvItems)).performItemClick(null, 1, 1);
        Intent m_ChildStarted = next(m_Children);
        ClientsItem1Details m_Child = open(m_ChildStarted);
        // The second child row is deleted.
        m_Child.deleteClick(null);
        returnTo(m_Children, m_ChildStarted, m_Child);
        m_Children.okClick(null);
        returnTo(m_Clients, m_ChildrenStarted, m_Children);

        m_Clients.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        // Kind DESC puts siblings (S) before children (C). Within a kind, rows go by ID, so the
        // new sibling follows the edited one.
        assertEquals("[{KIND=S, NAME=Maria Dela Cruz-Reyes}, {KIND=S, NAME=Pilar Dela Cruz}, {KIND=C, NAME=Jose Dela Cruz}]",
                db("SELECT Kind, Name FROM ClientFamilyMember WHERE ClientID = 1 ORDER BY Kind DESC, ID").toString());
        // The edited row keeps its ID; the deleted ones are gone.
        assertEquals("[{ID=1, NAME=Maria Dela Cruz-Reyes}, {ID=3, NAME=Jose Dela Cruz}]",
                db("SELECT ID, Name FROM ClientFamilyMember WHERE ID IN (1, 2, 3, 4) ORDER BY ID").toString());
        // Reopened from the database, the members show their new names together with their genders
        // and birth dates.
        Clients m_Reopened = openClient(m_Clients, "Dela Cruz, Juan Santos");
        assertEquals("[Maria Dela Cruz-Reyes F 03/04/1982, Pilar Dela Cruz F 09/09/1990]", names(m_Reopened.Client.Siblings).toString());
        assertEquals("[Jose Dela Cruz M 06/07/2008]", names(m_Reopened.Client.Children).toString());
    }

    // ---- The rules they rest on ----

    @Test
    public void saveNeedsEveryRequiredFieldAndAnAgeFrom18To69() throws Exception
    {
        // The login is needed only for its session. The form is opened directly.
        loginAs("admin", "admin123", "MNL");
        long m_Count = clientCount();
        Clients m_Empty = open(intent(Clients.class).putExtra("ID", ""));
        // An empty form names all nine required fields, in form order.
        m_Empty.saveClick(null);
        assertEquals(message(R.string.message_fillrequiredfields) + " : Group, First Name, Middle Name, Last Name, Birth Date, Home Address, "
                + "Barangay, Home Contact No, Home Since", toast());

        Clients m_Clients = newClientForm();
        type(m_Clients, R.id.frag_clients_etFirstName, "");
        m_Clients.saveClick(null);
        // With one field cleared, only that field is named.
        assertEquals(message(R.string.message_fillrequiredfields) + " : First Name, ", toast());
        type(m_Clients, R.id.frag_clients_etFirstName, "Rosa");
        // Three birth dates are refused: one day under 18, exactly 70, and 69 years plus 31 days.
        // The last is refused as over 69 even though that person has not turned 70.
        String[] m_Refused = { yearsAgo(18, 1), yearsAgo(70, 0), yearsAgo(69, -31) };
        int[] m_Messages = { R.string.message_agebelow18, R.string.message_ageabove69, R.string.message_ageabove69 };
        for (int i = 0; i < m_Refused.length; i++)
        {
            type(m_Clients, R.id.frag_clients_tvCalendarBirthDate, m_Refused[i]);
            m_Clients.saveClick(null);
            // The birth date is the assertion message, so a failing case shows which date got
            // through.
            assertEquals(m_Refused[i], message(m_Messages[i]), toast());
        }
        // Refused saves store nothing.
        assertEquals(m_Count, clientCount());

        // Exactly 18 and exactly 69 years are accepted.
        type(m_Clients, R.id.frag_clients_tvCalendarBirthDate, yearsAgo(18, 0));
        m_Clients.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        // A fresh new-client form is used to check the upper bound.
        Clients m_Oldest = newClientForm();
        type(m_Oldest, R.id.frag_clients_tvCalendarBirthDate, yearsAgo(69, 0));
        m_Oldest.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        // Each of the two accepted saves adds exactly one client.
        assertEquals(m_Count + 2, clientCount());
    }

    @Test
    public void theSiblingEditorNeedsANameAndACancelledEditChangesNothing()
    {
        Clients m_Clients = openClient(loginAs("admin", "admin123", "MNL"), "Dela Cruz, Juan Santos");
        m_Clients.siblingsUpdateClick(null);
        Details m_Siblings = open(next(m_Clients));
        m_Siblings.addClick(null);
        ClientsItem1Details m_Add = open(next(m_Siblings));
        // Saving a sibling without a name shows the required-field message and keeps the editor
        // open.
        m_Add.saveClick(null);
        assertEquals(message(R.string.message_fillrequiredfields) + " : Name, ", toast());
        assertFalse(m_Add.isFinishing());

        ListView m_List = (ListView) m_Siblings.findViewById(R.id.frag_details_lvItems);
        m_List.performItemClick(null, 0, 0);
        Intent m_EditStarted = next(m_Siblings);
        // A cancelled editor returns RESULT_CANCELED with no intent. The list keeps its two rows,
        // and the first row keeps its name.
        shadowOf(m_Siblings).receiveResult(m_EditStarted, Activity.RESULT_CANCELED, null);
        assertEquals(2, m_List.getCount());
        assertEquals("Maria Dela Cruz", ((busClientItem1) m_List.getItemAtPosition(0)).Name);
    }

    @Test
    public void errorRepliesShowTheirMessageAndStoreNothing() throws Exception
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        // The reply for ID 51 is an error. Its message is toasted and the form stays empty.
        Clients m_OtherBranch = open(intent(Clients.class).putExtra("ID", "51"));
        assertEquals("Client not found.", toast());
        assertEquals("", text(m_OtherBranch, R.id.frag_clients_etFirstName));

        Clients m_Clients = openClient(m_Main, "Aquino, Carmen Diaz");
        long m_Count = clientCount();
        // Referential integrity is turned off so the client row can be deleted from under its
        // family rows. That makes the save's reply an error.
        db("SET REFERENTIAL_INTEGRITY FALSE");
        db("DELETE FROM Client WHERE ClientID = 3");
        m_Clients.saveClick(null);
        assertEquals("Client not found.", toast());
        // The count drops only by the deleted row, so the failed save inserted nothing.
        assertEquals(m_Count - 1, clientCount());
        // The save button stays visible after an error, unlike after a successful save.
        assertEquals(View.VISIBLE, m_Clients.findViewById(R.id.frag_clients_bSave).getVisibility());
    }
}
