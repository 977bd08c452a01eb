/*
 * Shows an offline form for one client row kept in a local SQLite "Client" table, and lets the
 * user insert, update or delete that row. The activity holds the shared busClient in its public
 * Client field. The fragment creates it, fills it from the table when the intent's "ID" extra is
 * nonzero, then copies its values into the views and sets which buttons show. Lookup, calendar and
 * details screens are started with request codes 1 to 9, and onActivityResult routes each result
 * back into a text view or into the client's sibling and children lists. Saving builds the row
 * from the views, and deleting removes the row by ClientID and closes the screen.
 */
package com.meltario.gr3mobile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busClient;
import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busCommonDropDownItem;
import com.meltario.gr3mobile.Data.Database;

public class OfflineClients extends OfflineBase {

	/**
	 * Created by the fragment in onActivityCreated, so the click handlers that read it (siblings,
	 * children, save, delete) work only after that has run. ClientID holds the table rowid, and
	 * IsValid decides whether a save inserts or updates.
	 */
	public busClient Client;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_clients);
        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would place a second form in the same container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    /**
     * Inflates the form, then loads the client once the activity exists, because the load reads
     * the activity's intent and writes the activity's Client field.
     */
    public static class PlaceholderFragment extends OfflineBaseFragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_offline_clients, container, false);
            return rootView;
        }

        @Override
    	public void onActivityCreated(Bundle savedInstanceState) {
    		super.onActivityCreated(savedInstanceState);
    		((OfflineClients)getActivity()).Client = new busClient();
    		busClient m_Client = ((OfflineClients)getActivity()).Client;
    		Intent m_ReceivedIntent = getActivity().getIntent();
    		Long m_ID = 0L;
    		
    		// Any exception while reading or converting the extra leaves m_ID at 0, and the form
    		// then opens as a new, unsaved client.
    		try { m_ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID")); }
            catch(Exception e) { m_ID = 0L; }
            
            // m_ID is a boxed Long, and comparing it with the int literal unboxes it, so this is a
            // numeric test and not a reference test.
            if (m_ID != 0)
            {
	            Database m_Database = new Database(getActivity());
	    	    SQLiteDatabase m_db = m_Database.getReadableDatabase();
	    	    
	    	    // The table's rowid is the key here, and the same rowid selection is used by the
	    	    // update in saveClick and by deleteClick.
	    	    String m_Selection = "rowid=?";
	    	    String[] m_SelectionArgs = {busCommon.LongToString(m_ID)};
	    	    Cursor m_Cursor = m_db.query("Client", null, m_Selection, m_SelectionArgs, null, null, null);
	    	    
	    	    // The cursor is moved onto the single matching row. Each column is then found by
	    	    // name through getColumnIndex, so the mapping below does not depend on the table's
	    	    // column order.
	    	    m_Cursor.moveToFirst();
	    	    
	    	    // ## Map fields from database to Client object
	    	    m_Client.ClientID = m_ID;
	    	    // Numeric fields are read as text and converted with StringToLong, because
	    	    // saveClick writes every column as text taken from the views or from spinner keys.
	    	    m_Client.GroupCode = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("GroupCode")));
	    	    m_Client.FirstName = m_Cursor.getString(m_Cursor.getColumnIndex("FirstName"));
	    	    m_Client.MiddleName = m_Cursor.getString(m_Cursor.getColumnIndex("MiddleName"));
	    	    m_Client.LastName = m_Cursor.getString(m_Cursor.getColumnIndex("LastName"));
	    	    m_Client.MaidenName = m_Cursor.getString(m_Cursor.getColumnIndex("MaidenName"));
	    	    
	    	    // Dates are stored as text and converted back with StringToDate. PopulateFields
	    	    // later turns them into display strings with DateToString.
	    	    m_Client.BirthDate = busCommon.StringToDate(m_Cursor.getString(m_Cursor.getColumnIndex("BirthDate")));
	    	    m_Client.Gender = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("Gender")));
	    	    m_Client.MaritalStatus = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("MaritalStatus")));
	    	    m_Client.Citizenship = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("Citizenship")));
	    	    
	    	    m_Client.HomeAddress1 = m_Cursor.getString(m_Cursor.getColumnIndex("HomeAddress1"));
	    	    // The barangay is split over two columns, an id in HomeAddress2 and a code in
	    	    // HomeAddress2Code. PopulateFields joins them as "code|id", and saveClick splits
	    	    // that text to get the two parts back.
	    	    m_Client.HomeAddress2 = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("HomeAddress2")));
	    	    m_Client.HomeAddress2Code = m_Cursor.getString(m_Cursor.getColumnIndex("HomeAddress2Code"));
	    	    m_Client.HomeAddressContact = m_Cursor.getString(m_Cursor.getColumnIndex("HomeAddressContact"));
	    	    m_Client.HomeAddressSince = busCommon.StringToDate(m_Cursor.getString(m_Cursor.getColumnIndex("HomeAddressSince")));
	    	    
	    	    m_Client.C1 = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("C1")));
	    	    m_Client.C2 = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("C2")));
	    	    m_Client.C3 = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("C3")));
	    	    m_Client.C4 = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("C4")));
	    	    m_Client.C5 = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("C5")));
	    	    m_Client.C6 = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("C6")));
	    	    m_Client.C7 = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("C7")));
	    	    
	    	    m_Client.R1 = m_Cursor.getString(m_Cursor.getColumnIndex("R1"));
	    	    m_Client.R2 = m_Cursor.getString(m_Cursor.getColumnIndex("R2"));
	    	    m_Client.R3 = busCommon.StringToLong(m_Cursor.getString(m_Cursor.getColumnIndex("R3")));
	    	    m_Client.R4 = m_Cursor.getString(m_Cursor.getColumnIndex("R4"));
	    	    m_Client.R5 = m_Cursor.getString(m_Cursor.getColumnIndex("R5"));
	    	    m_Client.R6 = m_Cursor.getString(m_Cursor.getColumnIndex("R6"));
	    	    
	    	    // Always reset to 0 on load; it is not read from the row.
	    	    m_Client.ClientFamilyID = 0L;
	    	    m_Client.FathersName = m_Cursor.getString(m_Cursor.getColumnIndex("FathersName"));
	    	    m_Client.FathersBirthDate = busCommon.StringToDate(m_Cursor.getString(m_Cursor.getColumnIndex("FathersBirthDate")));
	    	    m_Client.MothersName = m_Cursor.getString(m_Cursor.getColumnIndex("MothersName"));
	    	    m_Client.MothersBirthDate = busCommon.StringToDate(m_Cursor.getString(m_Cursor.getColumnIndex("MothersBirthDate")));
	    	    m_Client.SpousesName = m_Cursor.getString(m_Cursor.getColumnIndex("SpousesName"));
	    	    m_Client.SpousesBirthDate = busCommon.StringToDate(m_Cursor.getString(m_Cursor.getColumnIndex("SpousesBirthDate")));
	    	    
	    	    // A stored sibling or children string that makes the load throw leaves that list
	    	    // empty, so one bad value does not stop the whole form from loading.
	    	    try { m_Client.LoadSiblings(m_Cursor.getString(m_Cursor.getColumnIndex("Siblings"))); }
	    	    catch (Exception e) { m_Client.Siblings.clear(); }
	    	    try { m_Client.LoadChildren(m_Cursor.getString(m_Cursor.getColumnIndex("Children"))); }
	    	    catch (Exception e) { m_Client.Children.clear(); }
	    	    // ## Map fields from database to Client object END
	    	    m_Cursor.close();
	    	    // The cursor and database are closed before the views are filled. The data stays
	    	    // available only through m_Client.
	    	    m_Database.close();
	    	    
	    	    // Marks the client as an existing row. With this set, CheckPermissions shows
	    	    // Delete and the next save updates this row instead of inserting a new one.
	    	    m_Client.SetIsValid(true);
            }

            // Runs for both new and loaded clients. The view values and the button state come only
            // from whatever is in Client at this point.
            PopulateFields();
    	    CheckPermissions();
    	}
        
        /**
         * Each spinner is filled first, and only then is its selection set by looking up the
         * client's key as a string with GetSpinnerIndex.
         */
        private void PopulateFields()
        {
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sGender, "Gender");
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sMaritalStatus, "MaritalStatus");
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sCitizenship, "Citizenship");
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sC1, "C1");
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sC2, "C2");
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sC3, "C3");
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sC4, "C4");
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sC5, "C5");
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sC6, "C6");
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sC7, "C7");
        	((OfflineClients)getActivity()).PopulateDropDown(R.id.frag_offlineclients_sR3, "R3");
        	
			busClient m_Client = ((OfflineClients)getActivity()).Client;
        	
			// A GroupCode of 0 is shown as blank, so a client without a group fails the
			// required-field check in saveClick until one is looked up.
			GetTextView(R.id.frag_offlineclients_tvLookUpGroup).setText((m_Client.GroupCode != 0) ? busCommon.LongToString(m_Client.GroupCode) : "");
			
			GetEditText(R.id.frag_offlineclients_etFirstName).setText(m_Client.FirstName);
			GetEditText(R.id.frag_offlineclients_etMiddleName).setText(m_Client.MiddleName);
			GetEditText(R.id.frag_offlineclients_etLastName).setText(m_Client.LastName);
			GetEditText(R.id.frag_offlineclients_etMaidenName).setText(m_Client.MaidenName);
			
			// The date 01/01/1900 counts as no date and is shown blank. Any other date is
			// formatted, so a required date that is still at that value blocks saveClick.
			GetTextView(R.id.frag_offlineclients_tvCalendarBirthDate).setText(
					(!busCommon.DateEqual(busCommon.StringToDate("01/01/1900"), m_Client.BirthDate)) ? busCommon.DateToString(m_Client.BirthDate) : "");
			
			GetSpinner(R.id.frag_offlineclients_sGender).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sGender, busCommon.LongToString(m_Client.Gender)));
			GetSpinner(R.id.frag_offlineclients_sMaritalStatus).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sMaritalStatus, busCommon.LongToString(m_Client.MaritalStatus)));
			GetSpinner(R.id.frag_offlineclients_sCitizenship).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sCitizenship, busCommon.LongToString(m_Client.Citizenship)));
		
			GetEditText(R.id.frag_offlineclients_etHomeAddress).setText(m_Client.HomeAddress1);
			// A barangay with id 12 and code "ABC" shows as "ABC|12". An id of 0 shows blank,
			// which leaves the field empty for the required-field check.
			GetTextView(R.id.frag_offlineclients_tvLookUpBarangay).setText((m_Client.HomeAddress2 != 0) ? m_Client.HomeAddress2Code + "|" + busCommon.LongToString(m_Client.HomeAddress2) : "");
			GetEditText(R.id.frag_offlineclients_etHomeContactNo).setText(m_Client.HomeAddressContact);
			GetTextView(R.id.frag_offlineclients_tvCalendarHomeSince).setText(
					(!busCommon.DateEqual(busCommon.StringToDate("01/01/1900"), m_Client.HomeAddressSince)) ? busCommon.DateToString(m_Client.HomeAddressSince) : "");

			GetSpinner(R.id.frag_offlineclients_sC1).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sC1, busCommon.LongToString(m_Client.C1)));
			GetSpinner(R.id.frag_offlineclients_sC2).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sC2, busCommon.LongToString(m_Client.C2)));
			GetSpinner(R.id.frag_offlineclients_sC3).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sC3, busCommon.LongToString(m_Client.C3)));
			GetSpinner(R.id.frag_offlineclients_sC4).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sC4, busCommon.LongToString(m_Client.C4)));
			GetSpinner(R.id.frag_offlineclients_sC5).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sC5, busCommon.LongToString(m_Client.C5)));
			GetSpinner(R.id.frag_offlineclients_sC6).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sC6, busCommon.LongToString(m_Client.C6)));
			GetSpinner(R.id.frag_offlineclients_sC7).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sC7, busCommon.LongToString(m_Client.C7)));
		
			GetEditText(R.id.frag_offlineclients_etR1).setText(m_Client.R1);
			GetEditText(R.id.frag_offlineclients_etR2).setText(m_Client.R2);
			GetSpinner(R.id.frag_offlineclients_sR3).setSelection(GetSpinnerIndex(R.id.frag_offlineclients_sR3, busCommon.LongToString(m_Client.R3)));
			GetEditText(R.id.frag_offlineclients_etR4).setText(m_Client.R4);
			GetEditText(R.id.frag_offlineclients_etR5).setText(m_Client.R5);
			GetEditText(R.id.frag_offlineclients_etR6).setText(m_Client.R6);

			GetEditText(R.id.frag_offlineclients_etFathersName).setText(m_Client.FathersName);
			// Parent and spouse dates are formatted directly. They do not get the 01/01/1900 blank
			// check used for the birth date and the home-since date.
			GetTextView(R.id.frag_offlineclients_tvCalendarFathersBirthDate).setText(busCommon.DateToString(m_Client.FathersBirthDate));
			GetEditText(R.id.frag_offlineclients_etMothersName).setText(m_Client.MothersName);
			GetTextView(R.id.frag_offlineclients_tvCalendarMothersBirthDate).setText(busCommon.DateToString(m_Client.MothersBirthDate));
			GetEditText(R.id.frag_offlineclients_etSpousesName).setText(m_Client.SpousesName);
			GetTextView(R.id.frag_offlineclients_tvCalendarSpousesBirthDate).setText(busCommon.DateToString(m_Client.SpousesBirthDate));
        }
        
        /**
         * Save always shows. Delete shows only when the client is valid, that is, when it was
         * loaded from or already saved to the table.
         */
        private void CheckPermissions()
        {
        	busClient m_Client = ((OfflineClients)getActivity()).Client;
        	
  		     GetButton(R.id.frag_offlineclients_bSave).setVisibility(View.VISIBLE);
  		     if (!m_Client.IsValid())
  			     GetButton(R.id.frag_offlineclients_bDelete).setVisibility(View.GONE); 
  		     else
  			     GetButton(R.id.frag_offlineclients_bDelete).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Codes 1 to 7 copy the returned intent into the
     * matching text view. Codes 8 and 9 reload the sibling or children list from the "DETAILS"
     * extra. The two if-chains together act as one dispatch, because each code matches one branch
     * at most. Any exception is swallowed, and the field keeps its previous value.
     */
    @Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data)
	{
    	try
    	{
	    	if (resultcode == Activity.RESULT_OK)
	        {
	    		if (requestcode == 1) { SetResultTextView(R.id.frag_offlineclients_tvLookUpGroup, data); }
	    		else if (requestcode == 2) { SetResultTextView(R.id.frag_offlineclients_tvCalendarBirthDate, data); }
	    		else if (requestcode == 3) { SetResultTextView(R.id.frag_offlineclients_tvLookUpBarangay, data); }
	    		else if (requestcode == 4) { SetResultTextView(R.id.frag_offlineclients_tvCalendarHomeSince, data); }
	    		
	    		if (requestcode == 5) { SetResultTextView(R.id.frag_offlineclients_tvCalendarFathersBirthDate, data); }
	    		else if (requestcode == 6) { SetResultTextView(R.id.frag_offlineclients_tvCalendarMothersBirthDate, data); }
	    		else if (requestcode == 7) { SetResultTextView(R.id.frag_offlineclients_tvCalendarSpousesBirthDate, data); }
	
	    		else if (requestcode == 8) { Client.LoadSiblings(data.getStringExtra("DETAILS")); }
	    		else if (requestcode == 9) { Client.LoadChildren(data.getStringExtra("DETAILS")); }
	        }
    	}
    	catch(Exception e) { }
	}
    
	/**
	 * Request code 1 pairs with the branch in onActivityResult that fills the group text view.
	 */
	public void lookupgroupClick(View view)
	{
		CallLookUpForResult("LOOK UP: GROUPS(Offline)", "clients_groups", "FALSE", "lookup", "", 1);
	}
	
	/**
	 * Code 2 writes the picked date into the birth date text view, which saveClick stores as the
	 * BirthDate text.
	 */
	public void calendarbirthdateClick(View view)
	{
		CallCalendarForResult(2);
	}
	
	/**
	 * Code 3 fills the barangay text view. saveClick later splits that text on "|", so the lookup
	 * result must contain one.
	 */
	public void lookupbarangayClick(View view)
	{
		CallLookUpForResult("LOOK UP: BARANGAYS", "clients_barangays", "FALSE", "lookup", "", 3);
	}
	
	/**
	 * Code 4 fills the home-since text view, which is one of the fields saveClick requires.
	 */
	public void calendarhomesinceClick(View view)
	{
		CallCalendarForResult(4);
	}
	
	/**
	 * Codes 5, 6 and 7 fill the father's, mother's and spouse's date text views. None of these is
	 * required by saveClick.
	 */
	public void calendarfathersbirthdateClick(View view)
	{
		CallCalendarForResult(5);
	}
	
	public void calendarmothersbirthdateClick(View view)
	{
		CallCalendarForResult(6);
	}
	
	public void calendarspousesbirthdateClick(View view)
	{
		CallCalendarForResult(7);
	}

	/**
	 * Sends the current siblings, serialized by BuildSiblingString, to the details screen. Code 8
	 * then reloads the list from the screen's reply. The edited list lives only in Client until
	 * saveClick writes it.
	 */
	public void siblingsUpdateClick(View view)
	{
		CallDetailsForResult("Siblings", "client_siblings", "TRUE", "listing", Client.BuildSiblingString(), 8);
	}
	
	/**
	 * Same round trip as for siblings, with BuildChildrenString going out and LoadChildren on code
	 * 9 coming back.
	 */
	public void childrenUpdateClick(View view)
	{
		CallDetailsForResult("Children", "client_children", "TRUE", "listing", Client.BuildChildrenString(), 9);
	}
	
	/**
	 * Nine fields must be non-empty before anything is written. The columns are built from the
	 * current views, and only Siblings and Children come from the Client object.
	 */
	public void saveClick(View view)
	{
		if ((!GetTextView(R.id.frag_offlineclients_tvLookUpGroup).getText().equals("")) &&
			(!GetEditText(R.id.frag_offlineclients_etFirstName).getText().toString().equals("")) &&
			(!GetEditText(R.id.frag_offlineclients_etMiddleName).getText().toString().equals("")) &&
			(!GetEditText(R.id.frag_offlineclients_etLastName).getText().toString().equals("")) &&
			(!GetTextView(R.id.frag_offlineclients_tvCalendarBirthDate).getText().equals("")) &&
			(!GetEditText(R.id.frag_offlineclients_etHomeAddress).getText().toString().equals("")) &&
			(!GetTextView(R.id.frag_offlineclients_tvLookUpBarangay).getText().equals("")) &&
			(!GetEditText(R.id.frag_offlineclients_etHomeContactNo).getText().toString().equals("")) &&
			(!GetTextView(R.id.frag_offlineclients_tvCalendarHomeSince).getText().equals("")))
		{
            // Any exception in the block, from the barangay split, a spinner cast or the database,
            // is reported as a failed save, and the row may be left unwritten.
            try
            {
            	Database m_Database = new Database(this);
        	    SQLiteDatabase m_db = m_Database.getReadableDatabase();
        	    ContentValues m_Values;
        	    
        	    String m_HomeAddress2 = GetTextView(R.id.frag_offlineclients_tvLookUpBarangay).getText().toString();
        	    // split takes a regular expression, so the pipe is escaped. For "ABC|12" the parts
        	    // are "ABC" at index 0 and "12" at index 1. Text without a pipe has no index 1, so
        	    // the save ends in the failure toast.
        	    String m_HomeAddress2ID = m_HomeAddress2.split("\\|")[1];
        	    String m_HomeAddress2Code = m_HomeAddress2.split("\\|")[0];
        	    
        	    m_Values = new ContentValues();
        	    m_Values.put("GroupCode", GetTextView(R.id.frag_offlineclients_tvLookUpGroup).getText().toString());
        	    m_Values.put("FirstName", GetEditText(R.id.frag_offlineclients_etFirstName).getText().toString());
        	    m_Values.put("MiddleName", GetEditText(R.id.frag_offlineclients_etMiddleName).getText().toString());
        	    m_Values.put("LastName", GetEditText(R.id.frag_offlineclients_etLastName).getText().toString());
        	    m_Values.put("MaidenName", GetEditText(R.id.frag_offlineclients_etMaidenName).getText().toString());
        	    
        	    m_Values.put("BirthDate", GetTextView(R.id.frag_offlineclients_tvCalendarBirthDate).getText().toString());
        	    // Spinner items are busCommonDropDownItem, and their Key is what gets stored.
        	    // PopulateFields matches that same key when it reselects the spinner on the next
        	    // load.
        	    m_Values.put("Gender", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sGender).getSelectedItem()).Key);
        	    m_Values.put("MaritalStatus", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sMaritalStatus).getSelectedItem()).Key);
        	    m_Values.put("Citizenship", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sCitizenship).getSelectedItem()).Key);
        	    
        	    m_Values.put("HomeAddress1", GetEditText(R.id.frag_offlineclients_etHomeAddress).getText().toString());
        	    m_Values.put("HomeAddress2", m_HomeAddress2ID);
        	    m_Values.put("HomeAddress2Code", m_HomeAddress2Code);
        	    m_Values.put("HomeAddressContact", GetEditText(R.id.frag_offlineclients_etHomeContactNo).getText().toString());
        	    m_Values.put("HomeAddressSince", GetTextView(R.id.frag_offlineclients_tvCalendarHomeSince).getText().toString());
        	    
        	    m_Values.put("C1", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sC1).getSelectedItem()).Key);
        	    m_Values.put("C2", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sC2).getSelectedItem()).Key);
        	    m_Values.put("C3", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sC3).getSelectedItem()).Key);
        	    m_Values.put("C4", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sC4).getSelectedItem()).Key);
        	    m_Values.put("C5", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sC5).getSelectedItem()).Key);
        	    m_Values.put("C6", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sC6).getSelectedItem()).Key);
        	    m_Values.put("C7", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sC7).getSelectedItem()).Key);
        	    
        	    m_Values.put("R1", GetEditText(R.id.frag_offlineclients_etR1).getText().toString());
        	    m_Values.put("R2", GetEditText(R.id.frag_offlineclients_etR2).getText().toString());
        	    m_Values.put("R3", ((busCommonDropDownItem)GetSpinner(R.id.frag_offlineclients_sR3).getSelectedItem()).Key);
        	    m_Values.put("R4", GetEditText(R.id.frag_offlineclients_etR4).getText().toString());
        	    m_Values.put("R5", GetEditText(R.id.frag_offlineclients_etR5).getText().toString());
        	    m_Values.put("R6", GetEditText(R.id.frag_offlineclients_etR6).getText().toString());
        	    
        	    m_Values.put("FathersName", GetEditText(R.id.frag_offlineclients_etFathersName).getText().toString());
        	    m_Values.put("FathersBirthDate", GetTextView(R.id.frag_offlineclients_tvCalendarFathersBirthDate).getText().toString());
        	    m_Values.put("MothersName", GetEditText(R.id.frag_offlineclients_etMothersName).getText().toString());
        	    m_Values.put("MothersBirthDate", GetTextView(R.id.frag_offlineclients_tvCalendarMothersBirthDate).getText().toString());
        	    m_Values.put("SpousesName", GetEditText(R.id.frag_offlineclients_etSpousesName).getText().toString());
        	    m_Values.put("SpousesBirthDate", GetTextView(R.id.frag_offlineclients_tvCalendarSpousesBirthDate).getText().toString());
        	    
        	    m_Values.put("Siblings", Client.BuildSiblingString());
        	    m_Values.put("Children", Client.BuildChildrenString());
        	    
        	    // An unsaved client is inserted, and the new rowid becomes ClientID. Marking it
        	    // valid means the next save updates that same row instead of inserting a second
        	    // one. The rowid also goes into the intent's "ID", so a recreated screen loads
        	    // this row instead of starting a new client.
        	    if (!Client.IsValid())
					{ Long m_ID = m_db.insert("Client", null, m_Values); Client.ClientID = m_ID; Client.SetIsValid(true); getIntent().putExtra("ID", busCommon.LongToString(m_ID)); }
					else
					{
						String m_Selection = "rowid=?";
	        	        String[] m_SelectionArgs = {busCommon.LongToString(Client.ClientID)};
						// Updates the row whose rowid is ClientID, the id set either by the load
						// or by the first insert.
						m_db.update("Client", m_Values, m_Selection, m_SelectionArgs);
					}
        	    m_Database.close();
        	    
        	    // Refresh runs after a successful save so that a just-inserted client now shows
        	    // the Delete button.
        	    Toast.makeText(this, getString(R.string.message_saveok), Toast.LENGTH_LONG).show();
        	    Refresh();
            }
            catch(Exception e) { Toast.makeText(this, getString(R.string.message_savefail), Toast.LENGTH_LONG).show(); }
		}
		else
		{
			// Lists the names of the empty required fields for the toast. Each name except the
			// last ends with ", ". If only the first name and the barangay are empty, the message
			// lists "First Name, Barangay, ".
			String m_SpecificField = "";
			
            m_SpecificField += (GetTextView(R.id.frag_offlineclients_tvLookUpGroup).getText().equals("")) ? "Group, " : "";
            m_SpecificField += (GetEditText(R.id.frag_offlineclients_etFirstName).getText().toString().equals("")) ? "First Name, " : "";
            m_SpecificField += (GetEditText(R.id.frag_offlineclients_etMiddleName).getText().toString().equals("")) ? "Middle Name, " : "";
            m_SpecificField += (GetEditText(R.id.frag_offlineclients_etLastName).getText().toString().equals("")) ? "Last Name, " : "";
            m_SpecificField += (GetTextView(R.id.frag_offlineclients_tvCalendarBirthDate).getText().equals("")) ? "Birth Date, " : "";
            m_SpecificField += (GetEditText(R.id.frag_offlineclients_etHomeAddress).getText().toString().equals("")) ? "Home Address, " : "";
            m_SpecificField += (GetTextView(R.id.frag_offlineclients_tvLookUpBarangay).getText().equals("")) ? "Barangay, " : "";
            m_SpecificField += (GetEditText(R.id.frag_offlineclients_etHomeContactNo).getText().toString().equals("")) ? "Home Contact No, " : "";
            m_SpecificField += (GetTextView(R.id.frag_offlineclients_tvCalendarHomeSince).getText().equals("")) ? "Home Since" : "";
			
            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Applies the same button rules as the fragment's CheckPermissions, called from the activity
	 * after a save.
	 */
	private void Refresh()
	{
		GetButton(R.id.frag_offlineclients_bSave).setVisibility(View.VISIBLE);
		if (!Client.IsValid())
			GetButton(R.id.frag_offlineclients_bDelete).setVisibility(View.GONE); 
		else
			GetButton(R.id.frag_offlineclients_bDelete).setVisibility(View.VISIBLE);
	}

	/**
	 * Deletes the row with rowid ClientID and then closes the screen. If no row matches, nothing
	 * is removed but the success toast still shows.
	 */
	public void deleteClick(View view)
	{
		try
        {
			Database m_Database = new Database(this);
    	    SQLiteDatabase m_db = m_Database.getReadableDatabase();
        	
    	    String m_Selection = "rowid=?";
    	    String[] m_SelectionArgs = {busCommon.LongToString(Client.ClientID)};
    	    m_db.delete("Client", m_Selection, m_SelectionArgs);
    	    
    	    Toast.makeText(this, getString(R.string.message_deleteok), Toast.LENGTH_LONG).show();
    	    finish();
        }
        catch(Exception e) { Toast.makeText(this, getString(R.string.message_deletefail), Toast.LENGTH_LONG).show(); }
	}

}
