/*
 * Searches one local SQLite table chosen by the ACTIVITY extra, lists the matching rows, then acts
 * on the row picked. The fragment copies the launching intent's extras into public fields and
 * fills the criteria spinner with column names for that activity value. searchClick matches the
 * typed text against the chosen column and maps each row to a busLookUpItem of Key, Code and
 * Description for a two-line list. Picking a client opens OfflineClients with its key. Picking a
 * group or barangay returns the key to the caller as RESULT and finishes.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busLookUpItem;
import com.meltario.gr3mobile.Data.Database;

import java.util.ArrayList;

public class OfflineLookUp extends OfflineBase 
{
	/**
	 * Filled from the TITLE, ACTIVITY, CANADD, MODE and PARAMETERS extras; Activity drives the
	 * spinner, search and click branches, and Parameters is not read again in this class.
	 */
	public String Title, Activity, CanAdd, Mode, Parameters;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_look_up);
		if (savedInstanceState == null) 
		{
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}
	
	public static class PlaceholderFragment extends OfflineBase.OfflineBaseFragment 
	{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			View rootView = inflater.inflate(R.layout.fragment_offline_look_up, container, false);
			return rootView;
		}   

		@Override
		public void onActivityCreated(Bundle savedInstanceState) 
		{		  
		  super.onActivityCreated(savedInstanceState);
		  
		  //Receive the Intent Details
		  Intent m_ReceivedIntent = getActivity().getIntent();		  
		  try {((OfflineLookUp)getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE");}
		  catch (Exception e) { ((OfflineLookUp)getActivity()).Title = "LOOK UP: INVALID";}
		  try {((OfflineLookUp)getActivity()).Activity = m_ReceivedIntent.getStringExtra("ACTIVITY");}
		  catch (Exception e) { ((OfflineLookUp)getActivity()).Activity = "Invalid";}
		  try {((OfflineLookUp)getActivity()).CanAdd = m_ReceivedIntent.getStringExtra("CANADD");}
		  catch (Exception e) { ((OfflineLookUp)getActivity()).CanAdd = "FALSE";}
		  try {((OfflineLookUp)getActivity()).Mode = m_ReceivedIntent.getStringExtra("MODE");}
		  catch (Exception e) { ((OfflineLookUp)getActivity()).Mode = "Invalid";}
		  try {((OfflineLookUp)getActivity()).Parameters = m_ReceivedIntent.getStringExtra("PARAMETERS");}
		  catch (Exception e) { ((OfflineLookUp)getActivity()).Parameters = "Invalid";}

		  final ListView m_lvResults  = (ListView)getActivity().findViewById(R.id.frag_offlinelookup_lvResults);
		  final Context m_Context 	= getActivity();
		  
		  // The picked item goes to EvaluateItemClick with the activity as context, which
		  // ReturnResult later casts back to OfflineLookUp.
		  m_lvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_ID) 
		    {
		      // Get item from ListView using its adapter
		      busLookUpItem m_Item = (busLookUpItem) m_lvResults.getItemAtPosition(p_Position);
		      ((OfflineLookUp)m_Context).EvaluateItemClick(m_Context, m_Item);
		    }
		  });
		  
		  PopulateFields(); 
		  CheckPermissions();
		}
		
	    private void PopulateFields()
	    {
	  	  getActivity().setTitle(((OfflineLookUp)getActivity()).Title);
	  	  ((OfflineLookUp)getActivity()).PopulateCriteria();
	    }
	    
	    private void CheckPermissions()
	    {
	  	  // addClick additionally needs CanAdd "TRUE" and Mode "listing", so in other cases a
	  	  // visible button does nothing.
	  	  if(((OfflineLookUp)getActivity()).CanAdd.equals("FALSE") || ((OfflineLookUp)getActivity()).Mode.equals("lookup"))
	  	  {
	  		  //RemoveButton
	  		  GetButton(R.id.frag_offlinelookup_bAdd).setVisibility(View.GONE);	  		  
	  	  }
	    }
	    
	    @Override
		public void onResume()
		{
			// Runs on every resume, including the first and the return from OfflineClients, so
			// rows are shown only right after a search.
			super.onResume();
			ListView m_lvResults  = (ListView)getActivity().findViewById(R.id.frag_offlinelookup_lvResults);
			m_lvResults.setAdapter(null);
		}		
	}
	  
	private void PopulateCriteria()
	{
		// Spinner entries are used verbatim as column names in the search's WHERE clause, so each
		// must be a column of the table queried for that activity value; other values leave the
		// spinner empty.
		final Spinner m_sCriteria = (Spinner) findViewById (R.id.frag_offlinelookup_sCriteria);
		ArrayList<String> m_SpinnerItems = new ArrayList<String>();
		if (Activity.equals("clients"))
		{
			m_SpinnerItems.add("LastName");
			m_SpinnerItems.add("FirstName");
			m_SpinnerItems.add("MiddleName");
		}
		else
		if (Activity.equals("clients_groups"))
		{
			m_SpinnerItems.add("Code");
			m_SpinnerItems.add("Description");
		}
		else if (Activity.equals("clients_barangays"))
		{
			m_SpinnerItems.add("Code");
			m_SpinnerItems.add("Description");
		}			
		m_sCriteria.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, m_SpinnerItems));
	}
	
	public void searchClick(View view)
	{
		//Initial Fields
		Spinner m_Criteria 		= (Spinner)findViewById(R.id.frag_offlinelookup_sCriteria);
		EditText m_Value 		= (EditText)findViewById(R.id.frag_offlinelookup_etValue);
		ListView m_lvResults  	= (ListView)findViewById(R.id.frag_offlinelookup_lvResults);
		
		//Build the DB Access and Items
		Database m_Database 					= new Database(this);		 	  
	    SQLiteDatabase m_db 					= m_Database.getReadableDatabase();
	    ArrayList<busLookUpItem> m_Items 		= new ArrayList<busLookUpItem>();
	    
	    //Initialize the Selection
	    String m_Selection 						= m_Criteria.getSelectedItem().toString() + " LIKE ?";
		String[] m_SelectionArgs 				= {"%" + m_Value.getText().toString() + "%"};
		
		if (Activity.equals("clients"))
		{			
			// rowid is SQLite's implicit key and must be named to be returned, with AS, since SQLite
			// would call it "_id" where _id is the INTEGER PRIMARY KEY. Rows show "Last,
			// First Middle" with the GroupCode below.
			String[] m_Projection 				= {"rowid AS rowid", "FirstName", "MiddleName", "LastName", "GroupCode"};	        	        
			String m_SortOrder 					= "LastName ASC, FirstName ASC, MiddleName ASC";
			final Cursor m_Cursor 				= m_db.query("Client", m_Projection, m_Selection, m_SelectionArgs, null, null, m_SortOrder);			
			// On an empty result moveToFirst leaves the cursor past the last row, so the loop is
			// skipped and the list is empty.
			m_Cursor.moveToFirst();
			
			while (m_Cursor.isAfterLast() == false)
			{
				busLookUpItem m_Item 			= new busLookUpItem();
				m_Item.Key						= m_Cursor.getString(m_Cursor.getColumnIndex("rowid"));
				// For example LastName "L", FirstName "F" and MiddleName "M" give the Code "L, F
				// M".
				m_Item.Code 					= m_Cursor.getString(m_Cursor.getColumnIndex("LastName")) + ", " + m_Cursor.getString(m_Cursor.getColumnIndex("FirstName")) + " " + m_Cursor.getString(m_Cursor.getColumnIndex("MiddleName"));
				m_Item.Description 				= m_Cursor.getString(m_Cursor.getColumnIndex("GroupCode"));
				m_Items.add(m_Item);
				m_Cursor.moveToNext();
			}
			m_Cursor.close();
		}
		else
		if (Activity.equals("clients_groups"))
		{			
			String[] m_Projection 				= {"Key", "Code", "Description"};	        	        
			String m_SortOrder 					= "Code ASC";
			final Cursor m_Cursor 				= m_db.query("Center", m_Projection, m_Selection, m_SelectionArgs, null, null, m_SortOrder);			
			m_Cursor.moveToFirst();
			
			while (m_Cursor.isAfterLast() == false)
			{
				busLookUpItem m_Item 			= new busLookUpItem();
				m_Item.Key						= m_Cursor.getString(m_Cursor.getColumnIndex("Key"));
				m_Item.Code 					= m_Cursor.getString(m_Cursor.getColumnIndex("Code"));
				m_Item.Description 				= m_Cursor.getString(m_Cursor.getColumnIndex("Description"));
				m_Items.add(m_Item);
				m_Cursor.moveToNext();
			}
			m_Cursor.close();
		}
		else
		if (Activity.equals("clients_barangays"))
		{			
			String[] m_Projection 				= {"Key", "Code", "Description"};	        	        
			String m_SortOrder 					= "Code ASC";
			final Cursor m_Cursor 				= m_db.query("Barangay", m_Projection, m_Selection, m_SelectionArgs, null, null, m_SortOrder);			
			m_Cursor.moveToFirst();
			
			while (m_Cursor.isAfterLast() == false)
			{
				busLookUpItem m_Item 			= new busLookUpItem();
				// Key packs Code and Key with a bar, so Code "C1" and Key "7" give "C1|7", and the
				// caller receives both through RESULT.
				m_Item.Key						= m_Cursor.getString(m_Cursor.getColumnIndex("Code")) + "|" + m_Cursor.getString(m_Cursor.getColumnIndex("Key"));
				m_Item.Code 					= m_Cursor.getString(m_Cursor.getColumnIndex("Code"));
				m_Item.Description 				= m_Cursor.getString(m_Cursor.getColumnIndex("Description"));
				m_Items.add(m_Item);
				m_Cursor.moveToNext();
			}
			m_Cursor.close();
		}
		// Closed after every cursor is closed; the adapter below holds the in-memory list, not a
		// cursor.
		m_Database.close();
		
		//**********************************************
		m_lvResults.setAdapter(new ArrayAdapter<busLookUpItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, m_Items)
		{
	      @Override
	      public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) 
	      {
	        // Get view for row item
	        View m_View = super.getView(p_Position, p_ConvertView, p_Parent);
	          		 
	        TextView m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
	        TextView m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);
	          
	        busLookUpItem m_Item = m_Items.get(p_Position);
	          		  
	        m_Text1.setText(m_Item.Code);
	        m_Text2.setText(m_Item.Description);        
	        return m_View;		          
	      }
		});					
	}
	
	public void addClick(View view)
	{
		if (CanAdd.equals("TRUE"))
		{
			if (Mode.equals("listing"))			
			{
				// A blank item stands for a new record: for "clients" it opens OfflineClients with
				// ID "", and for groups or barangays it returns an empty RESULT.
				busLookUpItem m_Item 			= new busLookUpItem();
				m_Item.Key						= "";
				m_Item.Code 					= "";
				m_Item.Description 				= "";
				EvaluateItemClick(this, m_Item);
			}
		}
	}
	
	/**
	 * Activity values other than the three handled and "Invalid" do nothing here.
	 */
	public void EvaluateItemClick(Context p_Context, busLookUpItem p_Item)
	{
		if (Activity.equals("clients"))
		{
			Intent m_Intent = new Intent(p_Context, OfflineClients.class);
	        m_Intent.putExtra("ID", p_Item.Key);
	        p_Context.startActivity(m_Intent);
		}
		else if (Activity.equals("clients_groups"))
	    {	    	
	    	ReturnResult(p_Context, p_Item);	    	
	    }
		else if (Activity.equals("clients_barangays"))
	    {	    	
	    	ReturnResult(p_Context, p_Item);	    	
	    }
		else if (Activity.equals("Invalid"))
		{
			Toast.makeText(p_Context, p_Context.getString(R.string.message_invalidactivity), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * p_Context must be this OfflineLookUp; the caller receives Key as RESULT with RESULT_OK and
	 * the screen closes.
	 */
	public void ReturnResult(Context p_Context, busLookUpItem p_Item)
	{
		Intent m_Result = new Intent();
        m_Result.putExtra("RESULT", p_Item.Key);
        ((OfflineLookUp)p_Context).setResult(RESULT_OK, m_Result);
        ((OfflineLookUp)p_Context).finish();
	}
}
