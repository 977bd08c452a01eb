/*
 * Robolectric tests that drive the app's offline screens against the device's SQLite database,
 * with db(...) reading and changing the online database. localClient writes a device client row
 * directly, download() logs in and runs the settings download, and offlineClients() walks Login's
 * menu to the offline client look-up. pick, pickDate and returnTo open a child screen, act on it
 * and pass its result back to the screen that started it. Tests read device rows through localRows
 * and compare them as strings. Tests that save or upload call download() first, because an offline
 * save fails while the downloaded drop-down tables are empty.
 */
package com.meltario.gr3mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltario.gr3mobile.Business.busClientItem1;
import com.meltario.gr3mobile.Business.busLookUpItem;
import com.meltario.gr3mobile.Data.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** Download the look-up tables, offline clients on the device, upload them. */
public class OfflineTest extends AppTestBase
{
    /**
     * The Siblings value that localClient stores, one DETAIL element; editAndDeleteAClientOffline
     * also uses it as the expected column after a save, so the stored XML must survive an edit
     * unchanged.
     */
    private static final String SIBLINGS = "<DETAILS><DETAIL><ClientFamilyID>0</ClientFamilyID><Name>Lita Ocampo</Name><Gender>F</Gender>"
            + "<BirthDate>02/03/1985</BirthDate></DETAIL></DETAILS>";

    // The app's local database, opened as the app opens it.
    private static SQLiteDatabase local()
    {
        // Each call opens a new connection, and every caller here closes it when done.
        return new Database(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Runs raw SQL on the device database and turns each row into its column strings joined by
     * "|": a Barangay row with Key 1, Code B01 and Poblacion becomes "1|B01|Poblacion". An empty
     * result gives an empty list, which prints as "[]".
     */
    private static List<String> localRows(String p_Sql)
    {
        List<String> m_Rows = new ArrayList<String>();
        SQLiteDatabase m_Local = local();
        Cursor m_Cursor = m_Local.rawQuery(p_Sql, null);
        while (m_Cursor.moveToNext())
        {
            List<String> l_Row = new ArrayList<String>();
            for (int i = 0; i < m_Cursor.getColumnCount(); i++)
            {
                l_Row.add(m_Cursor.getString(i));
            }
            m_Rows.add(String.join("|", l_Row));
        }
        // Both the cursor and the connection are closed before returning, so every call is
        // self-contained.
        m_Cursor.close();
        m_Local.close();
        return m_Rows;
    }

    // A client saved on this device, every column as OfflineClients stores it.
    private static void localClient(String p_GroupCode, String p_First, String p_Middle, String p_Last)
    {
        // Columns and values are paired by index, 35 of each; the loop runs to m_Columns.length,
        // so a shorter value array would throw. Gender "2", HomeAddress2 "4" with code "B04", and
        // C7 "3" are the keys that the tests later expect to show as Female, "B04|4" and Other
        // lender.
        String[] m_Columns = { "GroupCode", "FirstName", "MiddleName", "LastName", "MaidenName", "BirthDate", "Gender", "MaritalStatus",
                "Citizenship", "HomeAddress1", "HomeAddress2", "HomeAddress2Code", "HomeAddressContact", "HomeAddressSince", "C1", "C2", "C3",
                "C4", "C5", "C6", "C7", "R1", "R2", "R3", "R4", "R5", "R6", "FathersName", "FathersBirthDate", "MothersName", "MothersBirthDate",
                "SpousesName", "SpousesBirthDate", "Siblings", "Children" };
        String[] m_Values = { p_GroupCode, p_First, p_Middle, p_Last, "", "05/17/1980", "2", "1", "1", "8 Bonifacio St", "4", "B04",
                "09181112222", "03/01/2010", "1", "2", "1", "2", "1", "2", "3", "Fruit stand", "", "2", "", "", "", "Ramon Ocampo", "01/02/1950",
                "", "01/01/1900", "", "01/01/1900", SIBLINGS, "<DETAILS></DETAILS>" };
        ContentValues m_Row = new ContentValues();
        for (int i = 0; i < m_Columns.length; i++)
        {
            m_Row.put(m_Columns[i], m_Values[i]);
        }
        SQLiteDatabase m_Local = local();
        m_Local.insert("Client", null, m_Row);
        m_Local.close();
    }


    /**
     * Sets text directly, without any picker, so look-up and date fields can also be filled this
     * way, e.g. group "12" or barangay "B01|1" in the Code|Key form the screen shows.
     */
    private static void type(Activity p_Activity, int p_Id, String p_Text)
    {
        ((TextView) p_Activity.findViewById(p_Id)).setText(p_Text);
    }



    // Logged in online: Settings2 from the menu, then its download button.
    private Settings2 download()
    {
        Settings2 m_Settings = open(menu(loginAs("admin", "admin123", "MNL"), R.id.action_settings));
        // Click handlers in this file are called directly with a null View.
        m_Settings.syncofflinedataupdateClick(null);
        return m_Settings;
    }

    // Login's menu offline -> OfflineLogin2 -> OfflineMain, whose menu clients opens the offline look-up.
    private OfflineLookUp offlineClients()
    {
        // setup() takes a fresh Login through create, start and resume; the offline path needs no
        // online login.
        Login m_Login = Robolectric.buildActivity(Login.class).setup().get();
        OfflineMain m_Main = open(next(open(menu(m_Login, R.id.action_offline))));
        return open(menu(m_Main, R.id.action_clients));
    }

    // Searches an offline look-up by criteria position and value; the rows' Code lines.
    private static List<String> search(OfflineLookUp p_LookUp, int p_Criteria, String p_Value)
    {
        ((Spinner) p_LookUp.findViewById(R.id.frag_offlinelookup_sCriteria)).setSelection(p_Criteria);
        ((EditText) p_LookUp.findViewById(R.id.frag_offlinelookup_etValue)).setText(p_Value);
        // Criteria position 0 matches on the last name ("camp" finds both Ocampos) and position 1
        // on the first name ("jo" finds Jose and Joy). An empty value lists every row. Each row's
        // Code reads "Last, First Middle".
        p_LookUp.searchClick(null);
        ListView m_List = (ListView) p_LookUp.findViewById(R.id.frag_offlinelookup_lvResults);
        List<String> m_Codes = new ArrayList<String>();
        // The adapter check is made on every pass, so a list with no adapter yields an empty
        // result.
        for (int i = 0; m_List.getAdapter() != null && i < m_List.getCount(); i++)
        {
            m_Codes.add(((busLookUpItem) m_List.getItemAtPosition(i)).Code);
        }
        return m_Codes;
    }

    /**
     * Clicks the first row whose Code matches exactly, passing i as both position and id. A code
     * that is not listed fails the test and names the code.
     */
    private static void tap(OfflineLookUp p_LookUp, String p_Code)
    {
        ListView m_List = (ListView) p_LookUp.findViewById(R.id.frag_offlinelookup_lvResults);
        for (int i = 0; i < m_List.getCount(); i++)
        {
            if (((busLookUpItem) m_List.getItemAtPosition(i)).Code.equals(p_Code))
            {
                m_List.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(p_Code + " not listed");
    }

    private static void returnTo(Activity p_Caller, Intent p_Started, Activity p_Finished)
    {
        // The child must have finished itself before its result is handed back; this catches a
        // screen that picked or saved but stayed open.
        assertTrue(p_Finished.isFinishing());
        back(p_Caller, p_Started, p_Finished);
    }

    // After a group or barangay click: the offline look-up lists its downloaded table; tap that Code.
    private void pick(Activity p_Caller, String p_Code)
    {
        Intent m_Started = next(p_Caller);
        OfflineLookUp m_LookUp = open(m_Started);
        // An empty search lists the whole downloaded table, so rows are tapped by their exact
        // Code, e.g. "Group 12 - Rosal" or "B03".
        search(m_LookUp, 0, "");
        tap(m_LookUp, p_Code);
        returnTo(p_Caller, m_Started, m_LookUp);
    }

    private void pickDate(Activity p_Caller, int p_Year, int p_Month, int p_Day)
    {
        Intent m_Started = next(p_Caller);
        OfflineCalendar m_Calendar = open(m_Started);
        ((DatePicker) m_Calendar.findViewById(R.id.frag_offlinecalendar_dpDate)).updateDate(p_Year, p_Month - 1, p_Day);
        m_Calendar.okClick(null);
        returnTo(p_Caller, m_Started, m_Calendar);
    }

    /**
     * Opens an existing device client for editing by its look-up Code, e.g. "Ocampo, Teresa
     * Ramos".
     */
    private OfflineClients openOffline(String p_Code)
    {
        OfflineLookUp m_LookUp = offlineClients();
        search(m_LookUp, 0, "");
        tap(m_LookUp, p_Code);
        return open(next(m_LookUp));
    }

    @Test
    public void downloadFillsTheLocalLookUpTables() throws Exception
    {
        download();
        assertEquals(message(R.string.message_downloadok), toast());
        // Group rows keep the numeric Key, a Code of the form "Group NN - name" and the center as
        // Description.
        assertEquals("[11|Group 11 - Sampaguita|Center 101 - San Jose, 12|Group 12 - Rosal|Center 101 - San Jose, "
                + "21|Group 21 - Ilang-Ilang|Center 102 - Santa Cruz, 22|Group 22 - Camia|Center 102 - Santa Cruz]",
                localRows("SELECT Key, Code, Description FROM Center ORDER BY _id").toString());
        assertEquals("[1|B01|Poblacion, 2|B02|San Jose, 3|B03|Santa Cruz, 4|B04|Bagong Silang, 5|B05|San Isidro]",
                localRows("SELECT Key, Code, Description FROM Barangay ORDER BY Key").toString());
        // Each local drop-down table must match the online DropDown rows with the same Name: ID
        // becomes Key and Code stays Code. The online result maps use upper-case keys, and the
        // table name is the assertion message, so a failure names its table.
        for (String l_Table : new String[] { "Gender", "MaritalStatus", "Citizenship", "C1", "C2", "C3", "C4", "C5", "C6", "C7", "R3" })
        {
            List<String> l_Online = new ArrayList<String>();
            for (java.util.Map<String, Object> l_Row : db("SELECT ID, Code FROM DropDown WHERE Name = ? ORDER BY ID", l_Table))
            {
                l_Online.add(l_Row.get("ID") + "|" + l_Row.get("CODE"));
            }
            assertEquals(l_Table, l_Online, localRows("SELECT Key, Code FROM " + l_Table + " ORDER BY Key"));
        }
    }

    @Test
    public void offlineModeListsAndSearchesTheDevicesClients()
    {
        // Listing reads only the device Client table, so this test needs no download.
        localClient("11", "Teresa", "Ramos", "Ocampo");
        localClient("12", "Jose", "Cruz", "Abad");
        localClient("21", "Joy", "Santos", "Ocampo");
        OfflineLookUp m_LookUp = offlineClients();
        // Rows come back ordered by their Code text, Abad before both Ocampos.
        assertEquals("[Abad, Jose Cruz, Ocampo, Joy Santos, Ocampo, Teresa Ramos]", search(m_LookUp, 0, "").toString());
        assertEquals("[Ocampo, Joy Santos, Ocampo, Teresa Ramos]", search(m_LookUp, 0, "camp").toString());
        assertEquals("[Abad, Jose Cruz, Ocampo, Joy Santos]", search(m_LookUp, 1, "jo").toString());
        assertEquals("[]", search(m_LookUp, 2, "lim").toString());

        // Only the target class of each menu intent is checked; neither screen is started.
        assertEquals(OfflineMain.class.getName(), menu(m_LookUp, R.id.action_home).getComponent().getClassName());
        assertEquals(Login.class.getName(), menu(m_LookUp, R.id.action_logout).getComponent().getClassName());
    }

    @Test
    public void addAClientOfflineWithSiblings()
    {
        download();
        OfflineLookUp m_LookUp = offlineClients();
        m_LookUp.addClick(null);
        OfflineClients m_Clients = open(next(m_LookUp));
        // The delete button is hidden for a new client and shown once it has been saved.
        assertEquals(View.GONE, m_Clients.findViewById(R.id.frag_offlineclients_bDelete).getVisibility());
        m_Clients.lookupgroupClick(null);
        // Tapping "Group 12 - Rosal" stores GroupCode 12, and "B03" stores HomeAddress2 3 with
        // code B03, as the row check below shows.
        pick(m_Clients, "Group 12 - Rosal");
        m_Clients.lookupbarangayClick(null);
        pick(m_Clients, "B03");
        m_Clients.calendarbirthdateClick(null);
        pickDate(m_Clients, 1990, 3, 15);
        m_Clients.calendarhomesinceClick(null);
        pickDate(m_Clients, 2012, 6, 1);
        int[] m_Ids = { R.id.frag_offlineclients_etFirstName, R.id.frag_offlineclients_etMiddleName, R.id.frag_offlineclients_etLastName,
                R.id.frag_offlineclients_etHomeAddress, R.id.frag_offlineclients_etHomeContactNo };
        String[] m_Texts = { "Lorenzo", "Bayani", "Mercado", "5 Luna St", "09170000001" };
        for (int i = 0; i < m_Ids.length; i++)
        {
            type(m_Clients, m_Ids[i], m_Texts[i]);
        }
        // Local drop-downs are sorted by Code: Gender [Female, Male], C7 [Cooperative, None, Other lender].
        ((Spinner) m_Clients.findViewById(R.id.frag_offlineclients_sGender)).setSelection(1);
        ((Spinner) m_Clients.findViewById(R.id.frag_offlineclients_sC7)).setSelection(2);

        // The calls must run in this order: the item screen returns to OfflineDetails, and
        // OfflineDetails returns to the client screen. Each returnTo needs its child finished.
        m_Clients.siblingsUpdateClick(null);
        Intent m_DetailsStarted = next(m_Clients);
        OfflineDetails m_Details = open(m_DetailsStarted);
        m_Details.addClick(null);
        Intent m_AddStarted = next(m_Details);
        OfflineClientsItem1Details m_Add = open(m_AddStarted);
        type(m_Add, R.id.frag_offlineclients_item1_details_etName, "Pilar Mercado");
        m_Add.calendarbirthdateClick(null);
        pickDate(m_Add, 1992, 9, 9);
        m_Add.saveClick(null);
        returnTo(m_Details, m_AddStarted, m_Add);
        m_Details.okClick(null);
        returnTo(m_Clients, m_DetailsStarted, m_Details);

        m_Clients.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        assertEquals(View.VISIBLE, m_Clients.findViewById(R.id.frag_offlineclients_bDelete).getVisibility());
        // Spinner position 1 of [Female, Male] is Male with Key 1, so Gender is saved as 1, and
        // "Other lender" is saved as C7 3.
        assertEquals("[1|12|Lorenzo|Mercado|03/15/1990|1|3|B03|06/01/2012|3|<DETAILS><DETAIL><ClientFamilyID>0</ClientFamilyID>"
                + "<Name>Pilar Mercado</Name><Gender>F</Gender><BirthDate>09/09/1992</BirthDate></DETAIL></DETAILS>]",
                localRows("SELECT _id, GroupCode, FirstName, LastName, BirthDate, Gender, HomeAddress2, HomeAddress2Code, HomeAddressSince, C7, "
                        + "Siblings FROM Client").toString());
        // The same look-up screen, searched again, now lists the new client.
        assertEquals("[Mercado, Lorenzo Bayani]", search(m_LookUp, 0, "").toString());
    }

    @Test
    public void editAndDeleteAClientOffline()
    {
        download();
        localClient("11", "Teresa", "Ramos", "Ocampo");
        OfflineClients m_Clients = openOffline("Ocampo, Teresa Ramos");
        assertEquals("11", text(m_Clients, R.id.frag_offlineclients_tvLookUpGroup));
        // The barangay field shows HomeAddress2Code then HomeAddress2 ("B04|4"), and Gender key 2
        // selects Female.
        assertEquals("B04|4", text(m_Clients, R.id.frag_offlineclients_tvLookUpBarangay));
        assertEquals("05/17/1980", text(m_Clients, R.id.frag_offlineclients_tvCalendarBirthDate));
        assertEquals("Female", ((Spinner) m_Clients.findViewById(R.id.frag_offlineclients_sGender)).getSelectedItem().toString());
        assertEquals("Lita Ocampo", m_Clients.Client.Siblings.get(0).Name);
        type(m_Clients, R.id.frag_offlineclients_etLastName, "Ocampo-Reyes");
        m_Clients.saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        assertEquals("[Ocampo-Reyes|" + SIBLINGS + "]", localRows("SELECT LastName, Siblings FROM Client").toString());

        // Reopening by the new Code shows that the look-up reflects the edited last name.
        OfflineClients m_Reopened = openOffline("Ocampo-Reyes, Teresa Ramos");
        assertEquals("Ocampo-Reyes", text(m_Reopened, R.id.frag_offlineclients_etLastName));
        assertEquals(View.VISIBLE, m_Reopened.findViewById(R.id.frag_offlineclients_bDelete).getVisibility());
        m_Reopened.deleteClick(null);
        assertEquals(message(R.string.message_deleteok), toast());
        // Deleting finishes the screen and removes the only row, so a fresh look-up lists nothing.
        assertTrue(m_Reopened.isFinishing());
        assertEquals("[]", localRows("SELECT LastName FROM Client").toString());
        assertEquals("[]", search(offlineClients(), 0, "").toString());
    }

    @Test
    public void aRecreatedOfflineClientScreenSavesTheSameClient()
    {
        download();
        OfflineLookUp m_LookUp = offlineClients();
        m_LookUp.addClick(null);
        // The controller is kept so recreate() can rebuild the screen as a rotation would; get()
        // then returns the new instance.
        ActivityController<OfflineClients> m_Clients = Robolectric.buildActivity(OfflineClients.class, next(m_LookUp)).setup();
        int[] m_Ids = { R.id.frag_offlineclients_tvLookUpGroup, R.id.frag_offlineclients_etFirstName, R.id.frag_offlineclients_etMiddleName,
                R.id.frag_offlineclients_etLastName, R.id.frag_offlineclients_tvCalendarBirthDate, R.id.frag_offlineclients_etHomeAddress,
                R.id.frag_offlineclients_tvLookUpBarangay, R.id.frag_offlineclients_etHomeContactNo, R.id.frag_offlineclients_tvCalendarHomeSince };
        String[] m_Texts = { "12", "Rosa", "Lim", "Tan", "06/15/1990", "3 Rizal St", "B01|1", "0917", "01/01/2015" };
        for (int i = 0; i < m_Ids.length; i++)
        {
            type(m_Clients.get(), m_Ids[i], m_Texts[i]);
        }
        m_Clients.get().saveClick(null);
        m_Clients.recreate();
        // Whatever the rotated screen shows, the user fills it in again and saves.
        for (int i = 0; i < m_Ids.length; i++)
        {
            type(m_Clients.get(), m_Ids[i], m_Texts[i]);
        }
        m_Clients.get().saveClick(null);
        assertEquals(message(R.string.message_saveok), toast());
        // Two saves, one before and one after recreation, leave a single row, so the second save
        // updates the client instead of inserting another.
        assertEquals("[Tan]", localRows("SELECT LastName FROM Client").toString());
    }

    @Test
    public void uploadSendsTheDevicesClientsOnline() throws Exception
    {
        Settings2 m_Settings = download();
        localClient("11", "Teresa", "Ramos", "Ocampo");
        m_Settings.uploadclientsupdateClick(null);
        assertEquals(message(R.string.message_uploadok), toast());
        // A successful upload removes the uploaded rows from the device.
        assertEquals("[]", localRows("SELECT LastName FROM Client").toString());

        // The menu item is sent straight to onOptionsItemSelected, without the menu helper.
        m_Settings.onOptionsItemSelected(new RoboMenuItem(R.id.action_clients));
        LookUp m_LookUp = open(next(m_Settings));
        ((EditText) m_LookUp.findViewById(R.id.frag_lookup_etValue)).setText("ocampo");
        m_LookUp.searchClick(null);
        ListView m_List = (ListView) m_LookUp.findViewById(R.id.frag_lookup_lvResults);
        assertEquals(1, m_List.getCount());
        assertEquals("Ocampo, Teresa Ramos", ((busLookUpItem) m_List.getItemAtPosition(0)).Code);
        m_List.performItemClick(null, 0, 0);
        Clients m_Online = open(next(m_LookUp));
        // Every value written by localClient must come back on the online client screen, including
        // the sibling from the Siblings XML and the empty Children list.
        assertEquals("11", text(m_Online, R.id.frag_clients_tvLookUpGroup));
        assertEquals("B04|4", text(m_Online, R.id.frag_clients_tvLookUpBarangay));
        assertEquals("05/17/1980", text(m_Online, R.id.frag_clients_tvCalendarBirthDate));
        assertEquals("03/01/2010", text(m_Online, R.id.frag_clients_tvCalendarHomeSince));
        assertEquals("Ramon Ocampo", text(m_Online, R.id.frag_clients_etFathersName));
        assertEquals("Female", ((Spinner) m_Online.findViewById(R.id.frag_clients_sGender)).getSelectedItem().toString());
        assertEquals("Other lender", ((Spinner) m_Online.findViewById(R.id.frag_clients_sC7)).getSelectedItem().toString());
        busClientItem1 m_Sibling = m_Online.Client.Siblings.get(0);
        assertEquals("Lita Ocampo F", m_Sibling.Name + " " + m_Sibling.Gender);
        assertEquals(0, m_Online.Client.Children.size());
        assertEquals(11, ((Number) db("SELECT BranchUserID FROM Client WHERE LastName = 'Ocampo'").get(0).get("BRANCHUSERID")).intValue());
    }

    // ---- The rules they rest on ----

    @Test
    public void anOfflineSaveNeedsTheRequiredFieldsAndTheDownloadedDropDowns()
    {
        OfflineLookUp m_LookUp = offlineClients();
        m_LookUp.addClick(null);
        OfflineClients m_Clients = open(next(m_LookUp));
        m_Clients.saveClick(null);
        assertEquals(message(R.string.message_fillrequiredfields) + " : Group, First Name, Middle Name, Last Name, Birth Date, Home Address, "
                + "Barangay, Home Contact No, Home Since", toast());
        // The list leaves out etLastName, so the next save reports only Last Name as missing.
        int[] m_Ids = { R.id.frag_offlineclients_tvLookUpGroup, R.id.frag_offlineclients_etFirstName, R.id.frag_offlineclients_etMiddleName,
                R.id.frag_offlineclients_tvCalendarBirthDate, R.id.frag_offlineclients_etHomeAddress, R.id.frag_offlineclients_tvLookUpBarangay,
                R.id.frag_offlineclients_etHomeContactNo, R.id.frag_offlineclients_tvCalendarHomeSince };
        String[] m_Texts = { "12", "Rosa", "Lim", "06/15/1990", "3 Rizal St", "B01|1", "0917", "01/01/2015" };
        for (int i = 0; i < m_Ids.length; i++)
        {
            type(m_Clients, m_Ids[i], m_Texts[i]);
        }
        m_Clients.saveClick(null);
        assertEquals(message(R.string.message_fillrequiredfields) + " : Last Name, ", toast());
        // Before any download the drop-downs are empty: the save fails.
        type(m_Clients, R.id.frag_offlineclients_etLastName, "Tan");
        m_Clients.saveClick(null);
        assertEquals(message(R.string.message_savefail), toast());
        assertEquals("[]", localRows("SELECT LastName FROM Client").toString());
    }

    @Test
    public void uploadKeepsRejectedClientsAndAFailedDownloadSaysSo() throws Exception
    {
        Settings2 m_Settings = download();
        localClient("11", "Teresa", "Ramos", "Ocampo");
        localClient("999", "Jose", "Cruz", "Abad");
        // The online client count before the upload; the cast assumes COUNT(*) comes back as a
        // Long.
        long m_Count = (Long) db("SELECT COUNT(*) AS N FROM Client").get(0).get("N");
        m_Settings.uploadclientsupdateClick(null);
        assertEquals(message(R.string.message_uploadok), toast());
        // The client in group 999 is rejected and stays on the device, while the one in group 11
        // is uploaded, so the online count rises by exactly one.
        assertEquals("[Abad]", localRows("SELECT LastName FROM Client").toString());
        assertEquals(m_Count + 1, db("SELECT COUNT(*) AS N FROM Client").get(0).get("N"));

        // Dropping the online Barangay table makes the next download fail.
        db("DROP TABLE Barangay CASCADE");
        m_Settings.syncofflinedataupdateClick(null);
        assertEquals(message(R.string.message_downloadfail), toast());
        // The failed download keeps the rows of the earlier one.
        assertEquals("[1|Male, 2|Female]", localRows("SELECT Key, Code FROM Gender ORDER BY Key").toString());
        assertEquals("[1|B01, 2|B02, 3|B03, 4|B04, 5|B05]", localRows("SELECT Key, Code FROM Barangay ORDER BY Key").toString());
    }
}
