/*
 * Shared base activity for the offline screens: it sets a common frame layout and menu, then
 * places each subclass's own layout inside that frame, and offers launch helpers, result handling
 * and typed view lookups. Subclasses call super.onCreate first, which sets the frame, and then
 * setContentView with their layout, which this class redirects into the frame's LinearLayout. The
 * launch helpers pack the same five string extras into intents for the lookup and details screens,
 * and SetResultTextView copies a returned "RESULT" extra into a TextView. PopulateDropDown loads
 * Key/Code rows from a same-named table into a spinner, GetSpinnerIndex finds a key's position
 * there, and the nested fragment repeats the view lookups through its hosting activity.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltario.gr3mobile.Business.busCommonDropDownItem;
import com.meltario.gr3mobile.Data.Database;

import java.util.ArrayList;

public class OfflineBase extends ActionBarActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly because this class's own setContentView only nests
		// into the frame; the frame and its offlinebase_llBaseLayout container must exist before
		// any subclass layout is added.
		super.setContentView(R.layout.activity_offline_base);
	}
	
	/**
	 * Redirects every subclass setContentView call: the layout is inflated as a child of the base
	 * frame's LinearLayout instead of replacing the whole content, so the shared frame stays on
	 * screen. It works only after onCreate here has set activity_offline_base, because before that
	 * findViewById finds no container.
	 */
	@Override
	public void setContentView(int id)
	{

		LayoutInflater m_LayoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Passing the container as root attaches the inflated views to it at once, so nothing else
		// is needed to show them.
		m_LayoutInflater.inflate(id, (LinearLayout)findViewById(R.id.offlinebase_llBaseLayout));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		//Inflate the base menu
		getMenuInflater().inflate(R.menu.offline_base, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		boolean m_RetValue = false;
		int id = item.getItemId();
		// Home and logout start OfflineMain or Login as new activities on top of this one,
		// settings is consumed with no action, and unknown items fall back to the superclass.
		if (id == R.id.action_home) 
		{
				Intent m_Intent = new Intent(this, OfflineMain.class);
				startActivity(m_Intent);
				m_RetValue = true;
		}
		else if (id == R.id.action_clients) 
		{
			// Opens the client lookup in listing mode, with adding allowed and an empty parameter
			// string.
			CallLookUp("LOOK UP: CLIENTS(Offline)", "clients", "TRUE", "listing", "");
			m_RetValue = true;
		}
		else if (id == R.id.action_settings) 
		{
			m_RetValue = true;
		}
		else if (id == R.id.action_logout) 
		{
			Intent m_Intent = new Intent(this, Login.class);
			startActivity(m_Intent);
			m_RetValue = true;
		}
		else
			m_RetValue = super.onOptionsItemSelected(item);
		return m_RetValue;
	}

	/********************************************************************************************************************************************/
		//NOTE: ALL COMMON CALLS FOR MODULES SHOULD BE CALLED THROUGH THIS
	/********************************************************************************************************************************************/
		
	public void CallLookUp(String p_Title, String p_Activity, String p_CanAdd, String p_Mode, String p_Parameters)
	{
		// All five extras are strings, including CANADD, which is passed as text such as "TRUE"
		// rather than a boolean.
		Intent m_Intent = new Intent(this, OfflineLookUp.class);
		m_Intent.putExtra("TITLE", p_Title);
		m_Intent.putExtra("ACTIVITY", p_Activity);
		m_Intent.putExtra("CANADD", p_CanAdd);
		m_Intent.putExtra("MODE", p_Mode);
		m_Intent.putExtra("PARAMETERS", p_Parameters);
		startActivity(m_Intent);	
	}
	
	/**
	 * Same extras as CallLookUp, but started for a result, so the caller's onActivityResult
	 * receives the outcome under p_RequestCode.
	 */
	public void CallLookUpForResult(String p_Title, String p_Activity, String p_CanAdd, String p_Mode, String p_Parameters, int p_RequestCode)
	{
		Intent m_Intent = new Intent(this, OfflineLookUp.class);
		m_Intent.putExtra("TITLE", p_Title);
		m_Intent.putExtra("ACTIVITY", p_Activity);
		m_Intent.putExtra("CANADD", p_CanAdd);
		m_Intent.putExtra("MODE", p_Mode);
		m_Intent.putExtra("PARAMETERS", p_Parameters);
		startActivityForResult(m_Intent, p_RequestCode);	
	}
	
	/**
	 * OfflineCalendar returns the picked date as a string in the "RESULT" extra, which is the key
	 * SetResultTextView reads.
	 */
	public void CallCalendarForResult(int p_RequestCode)
	{
		Intent m_Intent = new Intent(this, OfflineCalendar.class);
		startActivityForResult(m_Intent, p_RequestCode);	
	}
	
	/**
	 * Same five extras as the lookup helpers, aimed at OfflineDetails and started for a result.
	 */
	public void CallDetailsForResult(String p_Title, String p_Activity, String p_CanAdd, String p_Mode, String p_Parameters, int p_RequestCode)
	{
		Intent m_Intent = new Intent(this, OfflineDetails.class);
		m_Intent.putExtra("TITLE", p_Title);
		m_Intent.putExtra("ACTIVITY", p_Activity);
		m_Intent.putExtra("CANADD", p_CanAdd);
		m_Intent.putExtra("MODE", p_Mode);
		m_Intent.putExtra("PARAMETERS", p_Parameters);
		startActivityForResult(m_Intent, p_RequestCode);	
	}
	
	/********************************************************************************************************************************************/
		//NOTE: ALL COMMON CALLS FOR MODULES SHOULD BE CALLED THROUGH THIS
	/********************************************************************************************************************************************/
	
	public void SetResultTextView(int p_ID, Intent p_Result)
	{

        // Kept when reading the extra throws, for example when p_Result is null because the
        // launched screen returned no data.
        String m_Result = "Invalid Result.";
		
        try
        {
        	m_Result = p_Result.getStringExtra("RESULT");
        }
        catch(Exception In_Exception)
        {
        	
        }
        TextView m_tvTarget = (TextView)findViewById(p_ID);
    	m_tvTarget.setText(m_Result);
        
	}
	
	/********************************************************************************************************************************************/
	//NOTE: ALL COMMON CALLS FOR MODULES SHOULD BE CALLED THROUGH THIS
	/********************************************************************************************************************************************/
	
	public Button GetButton(int p_ID)
	{
		// Each Get helper is only a cast of findViewById: it returns null when p_ID is not in the
		// current layout and throws ClassCastException when the view has another type.
		Button m_Button = (Button)findViewById(p_ID);
		return m_Button;
	}
	
	public CheckBox GetCheckBox(int p_ID)
	{
		CheckBox m_CheckBox = (CheckBox)findViewById(p_ID);
		return m_CheckBox;
	}
	
	public TextView GetTextView(int p_ID)
	{
		TextView m_TextView= (TextView)findViewById(p_ID);
		return m_TextView;
	}
	
	public EditText GetEditText(int p_ID)
	{
		EditText m_EditText = (EditText)findViewById(p_ID);
		return m_EditText;
	}
	
	public Spinner  GetSpinner(int p_ID)
	{
		Spinner  m_Spinner = (Spinner)findViewById(p_ID);
		return m_Spinner;
	}
	
	/*FOR DROPDOWNS(BusCommonDropDownItem, no view needed)*/
	public int GetSpinnerIndex(int p_ID, String p_Key)
	{
		// The result stays 0 when no Key matches, which is also the first position, so a missing
		// key selects the first entry. The loop doesn't stop at a match, so with duplicate keys
		// the last one wins; for example, keys A, B, B and p_Key "B" give 2.
		int m_Index = 0;
		Spinner  m_Spinner = (Spinner)findViewById(p_ID);
		int m_Count = m_Spinner.getCount();
		
		busCommonDropDownItem l_Item;
		for(int i = 0; i < m_Count; i++)
		{
			// The spinner's adapter must hold busCommonDropDownItem objects, as PopulateDropDown
			// sets up; other item types throw ClassCastException here.
			l_Item = (busCommonDropDownItem)m_Spinner.getItemAtPosition(i);
			if(l_Item.Key.equals(p_Key))
				m_Index = i;
		}
		
		return m_Index;
		
	}	
	
	/*FOR DROPDOWNS(BusCommonDropDownItem)*/
	public void PopulateDropDown(int p_ID, String p_DropDownName)
	{
		// Each call creates a new Database helper, opens it for reading and closes it at the end.
		Database m_Database = new Database(this);
		SQLiteDatabase m_db = m_Database.getReadableDatabase();
		
		// Only Key and Code are read, and Code alone sets the display order.
		String[] m_Projection = { "Key", "Code" };
		String m_SortOrder = "Code ASC";
		
		Cursor m_Cursor = null;
		// Each recognized name is queried from the table of the same name, with no filter.
		if(p_DropDownName.equals("Gender"))
			m_Cursor = m_db.query("Gender", m_Projection, null, null, null, null, m_SortOrder);
		else if(p_DropDownName.equals("MaritalStatus"))
			m_Cursor = m_db.query("MaritalStatus", m_Projection, null, null, null, null, m_SortOrder);	
		else if(p_DropDownName.equals("Citizenship"))
			m_Cursor = m_db.query("Citizenship", m_Projection, null, null, null, null, m_SortOrder);
		else if(p_DropDownName.equals("C1"))
			m_Cursor = m_db.query("C1", m_Projection, null, null, null, null, m_SortOrder);
		else if(p_DropDownName.equals("C2"))
			m_Cursor = m_db.query("C2", m_Projection, null, null, null, null, m_SortOrder);
		else if(p_DropDownName.equals("C3"))
			m_Cursor = m_db.query("C3", m_Projection, null, null, null, null, m_SortOrder);
		else if(p_DropDownName.equals("C4"))
			m_Cursor = m_db.query("C4", m_Projection, null, null, null, null, m_SortOrder);
		else if(p_DropDownName.equals("C5"))
			m_Cursor = m_db.query("C5", m_Projection, null, null, null, null, m_SortOrder);
		else if(p_DropDownName.equals("C6"))
			m_Cursor = m_db.query("C6", m_Projection, null, null, null, null, m_SortOrder);	
		else if(p_DropDownName.equals("C7"))
			m_Cursor = m_db.query("C7", m_Projection, null, null, null, null, m_SortOrder);	
		
		else if(p_DropDownName.equals("R3"))
			m_Cursor = m_db.query("R3", m_Projection, null, null, null, null, m_SortOrder);
		
		Spinner  m_Spinner = (Spinner)findViewById(p_ID);
		
		ArrayList<busCommonDropDownItem> m_Items = new ArrayList<busCommonDropDownItem>();
		
		busCommonDropDownItem m_Item;
		
		// Rows are copied into plain objects first, so the cursor and the database can both be
		// closed before the adapter is built.
		m_Cursor.moveToFirst();
		
		while(!m_Cursor.isAfterLast()) 
        {
			m_Item = new busCommonDropDownItem();
			m_Item.Key = m_Cursor.getString(m_Cursor.getColumnIndex("Key")); 
			m_Item.Code = m_Cursor.getString(m_Cursor.getColumnIndex("Code"));
			m_Items.add(m_Item);
			m_Cursor.moveToNext();
		}
		m_Cursor.close();
		m_Database.close();
		
		// ArrayAdapter shows each item through its toString(), in Code order; these positions are
		// what GetSpinnerIndex later searches.
		m_Spinner.setAdapter(new ArrayAdapter<busCommonDropDownItem>( this, android.R.layout.simple_list_item_1, android.R.id.text1, m_Items));
	
		
	}
	
	/**
	 * Base fragment with view lookup helpers that search the hosting activity.
	 */
	public static class OfflineBaseFragment extends Fragment 
	{
		/********************************************************************************************************************************************/
		//NOTE: ALL COMMON CALLS FOR MODULES SHOULD BE CALLED THROUGH THIS
		/********************************************************************************************************************************************/
		
		
		
		public Button GetButton(int p_ID)
		{
			// Looks up through the hosting activity, so it finds views anywhere in the activity,
			// including this fragment's inflated layout. getActivity() is null while the fragment
			// is not attached, so these helpers must run from onActivityCreated or later.
			Button m_Button = (Button)getActivity().findViewById(p_ID);
			return m_Button;
		}
		
		public CheckBox GetCheckBox(int p_ID)
		{
			CheckBox m_CheckBox = (CheckBox)getActivity().findViewById(p_ID);
			return m_CheckBox;
		}
		
		public TextView GetTextView(int p_ID)
		{
			TextView m_TextView= (TextView)getActivity().findViewById(p_ID);
			return m_TextView;
		}
		
		public EditText GetEditText(int p_ID)
		{
			EditText m_EditText = (EditText)getActivity().findViewById(p_ID);
			return m_EditText;
		}
		
		public Spinner  GetSpinner(int p_ID)
		{
			Spinner  m_Spinner = (Spinner)getActivity().findViewById(p_ID);
			return m_Spinner;
		}
		
		/*FOR DROPDOWNS(BusCommonDropDownItem, no view needed)*/
		public int GetSpinnerIndex(int p_ID, String p_Key)
		{
			// Same search as the activity's GetSpinnerIndex: it returns 0 when nothing matches and
			// the last position when keys repeat.
			int m_Index = 0;
			Spinner  m_Spinner = (Spinner)getActivity().findViewById(p_ID);
			int m_Count = m_Spinner.getCount();
			
			busCommonDropDownItem l_Item;
			for(int i = 0; i < m_Count; i++)
			{
				l_Item = (busCommonDropDownItem)m_Spinner.getItemAtPosition(i);
				if(l_Item.Key.equals(p_Key))
					m_Index = i;
			}
			
			return m_Index;
			
		}	
	}
}
