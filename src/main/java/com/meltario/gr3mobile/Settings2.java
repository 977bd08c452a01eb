/*
 * Gives a settings screen two actions that exchange data with a web service. The refresh action
 * empties thirteen local lookup tables, asks the service through datOfflineSync for their
 * contents, and inserts rows parsed from the XML reply, all inside one database transaction. The
 * upload action walks the rows of the Client table, sends each through its own datClient insert
 * request, and deletes the local row when the reply carries no error marker. Each request runs on
 * another thread that fills a StringBuilder, and the handler waits for that thread to end before
 * reading the reply. Both actions report their outcome with a toast.
 */
package com.meltario.gr3mobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Data.Database;
import com.meltario.gr3mobile.Data.datClient;
import com.meltario.gr3mobile.Data.datOfflineSync;

import java.io.StringReader;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The two public methods that take a View have the form Android needs for handlers named in a
 * layout's onClick attribute; nothing in this class calls them.
 */
public class Settings2 extends Base {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings2);
        // Adds the fragment only on a first creation. After a configuration change the fragment
        // manager restores the existing fragment by itself, so adding another here would stack a
        // second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    /**
     * Static nested class, because Android recreates fragments through their empty public
     * constructor and needs no outer instance for that; it only inflates the settings layout.
     */
    public static class PlaceholderFragment extends BaseFragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View rootView = inflater.inflate(R.layout.fragment_settings2, container, false);
            return rootView;
        }
    }

    /**
     * Any exception from the refresh, including an error reported by the service, ends here and
     * shows the failure message instead of the success one. The refresh runs in one transaction,
     * so after a failure the tables keep the rows they had before.
     */
    public void syncofflinedataupdateClick(View view) {
        try {
            // The database is opened on each click and closed in the finally block below, whether
            // the refresh succeeded or not.
            Database m_DataBase = new Database(Settings2.this);
            SQLiteDatabase m_DB = m_DataBase.getWritableDatabase();

            m_DB.beginTransaction();
            try {
                SyncHelper(m_DB);
                // Reached only when SyncHelper returns normally. endTransaction commits only if
                // this flag was set, so a throw from SyncHelper skips it and the deletes are
                // undone.
                m_DB.setTransactionSuccessful();
            } finally {
                m_DB.endTransaction();
                m_DataBase.close();
            }

            // Runs only after the commit and close have finished; an exception thrown by either of
            // them also lands in the catch below.
            Toast.makeText(Settings2.this, getString(R.string.message_downloadok), Toast.LENGTH_LONG).show();
        } catch (Exception p_Exception) {
            Toast.makeText(Settings2.this, getString(R.string.message_downloadfail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the contents of every listed table with what the service returns. The tables are
     * emptied before the request is sent; if the request or the parsing throws afterwards, the
     * caller's transaction rolls the deletes and inserts back.
     */
    private void SyncHelper(SQLiteDatabase p_DB) throws Exception {
        //DELETE ALL FROM THE DATABASE
        p_DB.delete("Center", null, null);
        p_DB.delete("Gender", null, null);
        p_DB.delete("MaritalStatus", null, null);
        p_DB.delete("Citizenship", null, null);
        p_DB.delete("Barangay", null, null);
        p_DB.delete("C1", null, null);
        p_DB.delete("C2", null, null);
        p_DB.delete("C3", null, null);
        p_DB.delete("C4", null, null);
        p_DB.delete("C5", null, null);
        p_DB.delete("C6", null, null);
        p_DB.delete("C7", null, null);
        p_DB.delete("R3", null, null);

        StringBuilder m_StringBuilder = new StringBuilder();

        // SetSelect and both AddParameter calls happen before start, so the request is fully built
        // when its thread begins.
        final datOfflineSync m_OfflineSync = new datOfflineSync(m_StringBuilder);
        m_OfflineSync.SetSelect();
        // Both values are session fields inherited from Base, not declared in this class.
        m_OfflineSync.AddParameter("p_BranchUsers", this.c_SessionBranchUsers, String.class);
        m_OfflineSync.AddParameter("p_DBConnectionString", this.c_SessionBranchDBConnectionString, String.class);

        // The request runs on its own thread and writes its reply into m_StringBuilder. The wait
        // below ends when that thread has ended.
        m_OfflineSync.start();

        //WAIT UNTIL WEB SERVICE RESPONDS
        try {
            // join holds the click handler until the request thread ends. Any exception it throws
            // is dropped, and the reply is then read as it stands.
            m_OfflineSync.join();
        } catch (Exception ex) {
        }

        //WEB SERVICE RETURNED AN ERROR
        if (m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
            // The check is a case-insensitive substring test on the whole reply, so "ErrorFlag" as
            // a tag name or inside any text triggers it. The exception carries no message; it only
            // makes the caller roll back and show the failure toast.
            throw new Exception();
        } else {
            try {
                // These three values carry over between start tags, because a record's fields
                // arrive as separate sibling elements that are read one at a time.
                String m_Key = "";
                String m_Code = "";
                String m_Description = "";

                try {
                    XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
                    // With namespace awareness on, getName returns the local name without any
                    // prefix, so a prefixed tag such as a:Center_Key still matches.
                    m_Factory.setNamespaceAware(true);
                    XmlPullParser m_XMLParser = m_Factory.newPullParser();
                    m_XMLParser.setInput(new StringReader(m_StringBuilder.toString()));
                    // The loop moves one event at a time through next at the bottom. nextText
                    // inside a branch leaves the parser on that element's END_TAG, so the
                    // following next steps past it without meeting its text again.
                    while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                        if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
                            // Each record is expected as Key, then Code, then Description where
                            // the table has one. A Key tag starts a record and clears m_Code, so a
                            // record whose Code element is missing is stored with an empty Code
                            // rather than the previous record's Code.
                            if (m_XMLParser.getName().equalsIgnoreCase("Center_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("Center_Code")) {
                                m_Code = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("Center_Description")) {
                                // Center rows are written when Description arrives, so that
                                // element must come last. For example, Center_Key 5, Center_Code
                                // A01 and Center_Description Main give one row with Key=5,
                                // Code=A01, Description=Main. m_Description is never cleared, but
                                // it is always set just before the insert.
                                m_Description = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);
                                m_Values.put("Description", m_Description);

                                // SQLiteDatabase.insert returns -1 instead of throwing when a row
                                // cannot be written. The result is not checked, so such a row is
                                // left out and the refresh still commits.
                                p_DB.insert("Center", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("Gender_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("Gender_Code")) {
                                // For two-field tables the Code tag completes the record and
                                // triggers the insert. For example, Gender_Key 1 followed by
                                // Gender_Code M gives a Gender row with Key=1 and Code=M.
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("Gender", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("MaritalStatus_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("MaritalStatus_Code")) {
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("MaritalStatus", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("Citizenship_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("Citizenship_Code")) {
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("Citizenship", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("Barangay_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("Barangay_Code")) {
                                // Barangay follows the Center pattern: its Code tag only stores
                                // the value, and the row is written when Barangay_Description
                                // arrives.
                                m_Code = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("Barangay_Description")) {
                                m_Description = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);
                                m_Values.put("Description", m_Description);

                                p_DB.insert("Barangay", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C1_Key")) {
                                // C1 through C7 and R3 repeat the Gender pattern, each inserting
                                // into the table of the same name.
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C1_Code")) {
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("C1", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C2_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C2_Code")) {
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("C2", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C3_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C3_Code")) {
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("C3", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C4_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C4_Code")) {
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("C4", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C5_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C5_Code")) {
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("C5", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C6_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C6_Code")) {
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("C6", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C7_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("C7_Code")) {
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("C7", null, m_Values);
                            } else if (m_XMLParser.getName().equalsIgnoreCase("R3_Key")) {
                                m_Code = "";
                                m_Key = m_XMLParser.nextText();
                            } else if (m_XMLParser.getName().equalsIgnoreCase("R3_Code")) {
                                m_Code = m_XMLParser.nextText();

                                ContentValues m_Values = new ContentValues();
                                m_Values.put("Key", m_Key);
                                m_Values.put("Code", m_Code);

                                p_DB.insert("R3", null, m_Values);
                            }
                        }
                        // Any other tag, such as an enclosing element, falls through to this step
                        // and is skipped.
                        m_XMLParser.next();
                    }
                } catch (Exception p_Exception) {
                    // Parser and database exceptions pass up unchanged, so SyncHelper fails and
                    // the caller's transaction rolls back every delete and insert.
                    throw p_Exception;
                }
            } catch (Exception p_Exception) {
                throw p_Exception;
            }
        }
    }

    /**
     * Uploads the local Client rows one at a time and shows a toast. Rows are sent and deleted
     * outside any transaction. If an exception stops the loop, rows the service already accepted
     * are gone locally and the rest remain for a later upload.
     */
    public void uploadclientsupdateClick(View view) {
        try {
            Database m_Database = new Database(Settings2.this);
            SQLiteDatabase m_db = m_Database.getWritableDatabase();

            // rowid is read so the uploaded row can be deleted by identity afterwards. It is named
            // with AS, since SQLite would call it "_id" where _id is the INTEGER PRIMARY KEY.
            String[] m_Projection = {"rowid AS rowid", "GroupCode", "FirstName", "MiddleName", "LastName", "MaidenName",
                    "BirthDate", "Gender", "MaritalStatus", "Citizenship", "HomeAddress1", "HomeAddress2",
                    "HomeAddressContact", "HomeAddressSince", "C1", "C2", "C3", "C4", "C5", "C6", "C7",
                    "R1", "R2", "R3", "R4", "R5", "R6", "FathersName", "FathersBirthDate", "MothersName",
                    "MothersBirthDate", "SpousesName", "SpousesBirthDate", "Siblings", "Children"};

            Cursor m_Cursor = m_db.query(
                    "Client",                                   // The table to query
                    m_Projection,                               // The columns to return
                    null,                                       // The columns for the WHERE clause
                    null,                                       // The values for the WHERE clause
                    null,                                       // don't group the rows
                    null,                                       // don't filter by row groups
                    null                                        // The sort order
            );

            // moveToFirst together with the isAfterLast test visits each row once, and
            // UploadClientHelper reads only the current row without moving the cursor. On an empty
            // table moveToFirst returns false and isAfterLast is true, so the loop is skipped and
            // the success toast still shows.
            m_Cursor.moveToFirst();
            while (!m_Cursor.isAfterLast()) {
                UploadClientHelper(m_Cursor, m_db);
                m_Cursor.moveToNext();
            }
            m_Cursor.close();
            // Shown once the loop ends, even if the service rejected some rows, because the helper
            // keeps a rejected row without throwing.
            Toast.makeText(Settings2.this, getString(R.string.message_uploadok), Toast.LENGTH_LONG).show();
        } catch (Exception p_Exception) {
            Toast.makeText(Settings2.this, getString(R.string.message_uploadfail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one datClient insert request from the cursor's current row, waits for the reply, and
     * removes that row when the reply shows no error. Every column is read as text with getString
     * and passed with a type class. Coded fields such as GroupCode, Gender, HomeAddress2, C1 to C7
     * and R3 are passed as long. The five date columns go through busCommon.StringToISOString and
     * are passed as Date. The rest are passed as String.
     */
    private void UploadClientHelper(Cursor p_Cursor, SQLiteDatabase p_db) throws Exception {
        StringBuilder m_StringBuilder = new StringBuilder();

        datClient m_Client = new datClient(m_StringBuilder);
        m_Client.SetInsert();
        // Each column name is looked up in the projection built by uploadclientsupdateClick, so
        // every column read here must stay listed there; for a name missing from it,
        // getColumnIndex returns -1.
        m_Client.AddParameter("p_GroupCode", p_Cursor.getString(p_Cursor.getColumnIndex("GroupCode")), long.class);
        m_Client.AddParameter("p_FirstName", p_Cursor.getString(p_Cursor.getColumnIndex("FirstName")), String.class);
        m_Client.AddParameter("p_MiddleName", p_Cursor.getString(p_Cursor.getColumnIndex("MiddleName")), String.class);
        m_Client.AddParameter("p_LastName", p_Cursor.getString(p_Cursor.getColumnIndex("LastName")), String.class);
        m_Client.AddParameter("p_MaidenName", p_Cursor.getString(p_Cursor.getColumnIndex("MaidenName")), String.class);
        m_Client.AddParameter("p_BirthDate", busCommon.StringToISOString(p_Cursor.getString(p_Cursor.getColumnIndex("BirthDate"))), Date.class);
        m_Client.AddParameter("p_Gender", p_Cursor.getString(p_Cursor.getColumnIndex("Gender")), long.class);
        m_Client.AddParameter("p_MaritalStatus", p_Cursor.getString(p_Cursor.getColumnIndex("MaritalStatus")), long.class);
        m_Client.AddParameter("p_Citizenship", p_Cursor.getString(p_Cursor.getColumnIndex("Citizenship")), long.class);
        m_Client.AddParameter("p_HomeAddress1", p_Cursor.getString(p_Cursor.getColumnIndex("HomeAddress1")), String.class);
        m_Client.AddParameter("p_HomeAddress2", p_Cursor.getString(p_Cursor.getColumnIndex("HomeAddress2")), long.class);
        m_Client.AddParameter("p_HomeAddressContact", p_Cursor.getString(p_Cursor.getColumnIndex("HomeAddressContact")), String.class);
        m_Client.AddParameter("p_HomeAddressSince", busCommon.StringToISOString(p_Cursor.getString(p_Cursor.getColumnIndex("HomeAddressSince"))), Date.class);
        m_Client.AddParameter("p_C1", p_Cursor.getString(p_Cursor.getColumnIndex("C1")), long.class);
        m_Client.AddParameter("p_C2", p_Cursor.getString(p_Cursor.getColumnIndex("C2")), long.class);
        m_Client.AddParameter("p_C3", p_Cursor.getString(p_Cursor.getColumnIndex("C3")), long.class);
        m_Client.AddParameter("p_C4", p_Cursor.getString(p_Cursor.getColumnIndex("C4")), long.class);
        m_Client.AddParameter("p_C5", p_Cursor.getString(p_Cursor.getColumnIndex("C5")), long.class);
        m_Client.AddParameter("p_C6", p_Cursor.getString(p_Cursor.getColumnIndex("C6")), long.class);
        m_Client.AddParameter("p_C7", p_Cursor.getString(p_Cursor.getColumnIndex("C7")), long.class);
        m_Client.AddParameter("p_R1", p_Cursor.getString(p_Cursor.getColumnIndex("R1")), String.class);
        m_Client.AddParameter("p_R2", p_Cursor.getString(p_Cursor.getColumnIndex("R2")), String.class);
        m_Client.AddParameter("p_R3", p_Cursor.getString(p_Cursor.getColumnIndex("R3")), long.class);
        m_Client.AddParameter("p_R4", p_Cursor.getString(p_Cursor.getColumnIndex("R4")), String.class);
        m_Client.AddParameter("p_R5", p_Cursor.getString(p_Cursor.getColumnIndex("R5")), String.class);
        m_Client.AddParameter("p_R6", p_Cursor.getString(p_Cursor.getColumnIndex("R6")), String.class);
        // p_BranchUserID and, further down, p_DBConnectionString come from session fields
        // inherited from Base, not from the cursor row.
        m_Client.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
        m_Client.AddParameter("p_FathersName", p_Cursor.getString(p_Cursor.getColumnIndex("FathersName")), String.class);
        m_Client.AddParameter("p_FathersBirthDate", busCommon.StringToISOString(p_Cursor.getString(p_Cursor.getColumnIndex("FathersBirthDate"))), Date.class);
        m_Client.AddParameter("p_MothersName", p_Cursor.getString(p_Cursor.getColumnIndex("MothersName")), String.class);
        m_Client.AddParameter("p_MothersBirthDate", busCommon.StringToISOString(p_Cursor.getString(p_Cursor.getColumnIndex("MothersBirthDate"))), Date.class);
        m_Client.AddParameter("p_SpousesName", p_Cursor.getString(p_Cursor.getColumnIndex("SpousesName")), String.class);
        m_Client.AddParameter("p_SpousesBirthDate", busCommon.StringToISOString(p_Cursor.getString(p_Cursor.getColumnIndex("SpousesBirthDate"))), Date.class);
        m_Client.AddParameter("p_Siblings", p_Cursor.getString(p_Cursor.getColumnIndex("Siblings")), String.class);
        m_Client.AddParameter("p_Children", p_Cursor.getString(p_Cursor.getColumnIndex("Children")), String.class);
        m_Client.AddParameter("p_DBConnectionString", this.c_SessionBranchDBConnectionString, String.class);
        // Started only after every parameter has been added. The builder must not be read until
        // join below returns, because the request thread fills it.
        m_Client.start();

        //WAIT UNTIL WEB SERVICE RESPONDS
        try {
            // Any exception from join is dropped and the reply is checked as it stands. If the
            // reply lacks "errorflag" in any letter case, the row is deleted by the rowid read
            // through the projection alias. Otherwise the row stays in Client and is sent again on
            // the next upload.
            m_Client.join();
        } catch (Exception ex) {
        }

        //WEB SERVICE RETURNED NO ERROR
        if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
            //UPLOAD IS SUCCESSFUL, REMOVE THE LOCAL COPY
            // Define 'where' part of query.
            String m_Selection = "rowid" + " = ?";
            // Specify arguments in placeholder order.
            String[] m_SelectionArgs = {p_Cursor.getString(p_Cursor.getColumnIndex("rowid"))};
            // Issue SQL statement.
            p_db.delete("Client", m_Selection, m_SelectionArgs);
        }
    }
}
