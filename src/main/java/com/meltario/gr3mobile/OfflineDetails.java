/*
 * Shows and edits a list of records (ClientFamilyID, Name, Gender, BirthDate) that arrives as XML
 * in the PARAMETERS extra, for the "client_siblings" or "client_children" activity values. The
 * fragment copies the launching intent's extras into the activity's public fields and resets
 * Items. The activity then parses the XML into Items and binds an adapter over that same list. Row
 * taps and the add button open OfflineClientsItem1Details, whose result edits, removes or appends
 * an entry before the adapter is rebuilt. okClick serializes Items into a DETAILS extra for the
 * caller.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltario.gr3mobile.Business.busClient;
import com.meltario.gr3mobile.Business.busClientItem1;
import com.meltario.gr3mobile.Business.busCommon;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OfflineDetails extends OfflineBase 
{
	/**
	 * Set from the intent extras of the same names, upper-cased, when the fragment's activity is
	 * created; every branching method here acts only on the Activity values "client_siblings" and
	 * "client_children".
	 */
	public String Title, Activity, CanAdd, Mode, Parameters;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_details);
		// Only on first creation: on recreation the fragment manager restores the fragment already
		// added, so adding again would stack a second one.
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
			View rootView = inflater.inflate(
					R.layout.fragment_offline_details, container, false);
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) 
		{		  
		  super.onActivityCreated(savedInstanceState);
		  
		  ((OfflineDetails)getActivity()).Items = new ArrayList<Object>();		  

		  //Receive the Intent Details
		  Intent m_ReceivedIntent = getActivity().getIntent();
		  // Items was just replaced with an empty list and must exist before PopulateFields, since
		  // BuildItems appends to it and the adapter wraps it. Each extra gets its fallback only
		  // if reading it throws.
		  try {((OfflineDetails)getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE");}
		  catch (Exception e) { ((OfflineDetails)getActivity()).Title = "INVALID";}
		  try {((OfflineDetails)getActivity()).Activity = m_ReceivedIntent.getStringExtra("ACTIVITY");}
		  catch (Exception e) { ((OfflineDetails)getActivity()).Activity = "Invalid";}
		  try {((OfflineDetails)getActivity()).CanAdd = m_ReceivedIntent.getStringExtra("CANADD");}
		  catch (Exception e) { ((OfflineDetails)getActivity()).CanAdd = "FALSE";}
		  try {((OfflineDetails)getActivity()).Mode = m_ReceivedIntent.getStringExtra("MODE");}
		  catch (Exception e) { ((OfflineDetails)getActivity()).Mode = "Invalid";}
		  try {((OfflineDetails)getActivity()).Parameters = m_ReceivedIntent.getStringExtra("PARAMETERS");}
		  catch (Exception e) { ((OfflineDetails)getActivity()).Parameters = "Invalid";}		  	  
				  
		  final ListView m_lvItems  = (ListView)getActivity().findViewById(R.id.frag_offlinedetails_lvItems);
		  final Context m_Context 	= getActivity();
		  
		  m_lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_ID) 
		    {
		    	((OfflineDetails)m_Context).EvaluateItemClick(m_lvItems.getItemAtPosition(p_Position), p_Position);
		    }
		  });		  		  
		  
		  PopulateFields(); 
		  CheckPermissions();
		}
		
	    private void PopulateFields()
	    {
	  	  getActivity().setTitle(((OfflineDetails)getActivity()).Title);	  	  
	  	  ((OfflineDetails)getActivity()).InitializeListView();
	    }
	    
	    private void CheckPermissions()
	    {
	  	  // addClick also requires CanAdd to be exactly "TRUE", so any other value leaves a
	  	  // visible button that does nothing.
	  	  if(((OfflineDetails)getActivity()).CanAdd.equals("FALSE") || ((OfflineDetails)getActivity()).Mode.equals("lookup"))
	  	  {
	  		  //RemoveButton
	  		  GetButton(R.id.frag_offlinedetails_bAdd).setVisibility(View.GONE);	  		  
	  	  }
	    }
	}
	
	@Override
	protected void onActivityResult(int p_RequestCode, int p_ResultCode, Intent data) 
	{
		// Other result codes, such as a cancelled editor, leave Items unchanged.
		if (p_ResultCode == RESULT_OK) 
		{
			if (Activity.equals("client_siblings"))
    		{
				SetBusClientItem1Result(p_RequestCode, data);
    		}
			else
			if (Activity.equals("client_children"))
    		{
				SetBusClientItem1Result(p_RequestCode, data);
    		}
		}
	}
	
	private void SetBusClientItem1Result(int p_RequestCode, Intent p_Result)
	{
		// Request code 1 comes from tapping an existing row; the editor echoes back the INDEX sent
		// out, so SAVE overwrites that entry's Name, Gender and BirthDate in place, and any other
		// ACTION removes it. For example, saving an edit of row 2 updates Items.get(2), while its
		// ClientFamilyID is kept.
		if (p_RequestCode == 1)
		{
			if (p_Result.getStringExtra("ACTION").equals("SAVE"))
			{
				busClientItem1 m_Item = (busClientItem1)Items.get(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));				
				m_Item.Name 		= p_Result.getStringExtra("Name");
				m_Item.Gender 		= p_Result.getStringExtra("Gender");			
				m_Item.BirthDate 	= busCommon.StringToDate(p_Result.getStringExtra("BirthDate"));
			}				
			else
			{
				Items.remove(busCommon.StringToInt(p_Result.getStringExtra("INDEX")));
			}
		}			
		else
		{
			// Any other request code (2 is sent for ADD) appends a new entry with ClientFamilyID
			// 0, since no ID is read from the result.
			busClientItem1 m_Item = new busClientItem1();
			
			m_Item.ClientFamilyID 	= 0L;
			m_Item.Name 			= p_Result.getStringExtra("Name");
			m_Item.Gender 			= p_Result.getStringExtra("Gender");
			m_Item.BirthDate 		= busCommon.StringToDate(p_Result.getStringExtra("BirthDate"));
			Items.add(m_Item);					
		}	

	    BuildAdapter();    		
	}
	
	//*********************************************************************************************
	//LISTVIEWS
	//*********************************************************************************************
	public ArrayList<Object> Items;
	public void InitializeListView()
	{
		BuildItems();		
		BuildAdapter();
	}
	
	private void BuildItems()
	{					  
		 // Parse errors are swallowed here, so the screen still opens with the entries completed
		 // before the failure.
		 try
		 {			
			 if (Activity.equals("client_siblings"))
			 {
				 BuildbusClientsItem1Items();
			 }
			 else
			 if (Activity.equals("client_children"))
			 {
				 BuildbusClientsItem1Items();
			 }     	
		 }
		 catch(Exception e){}
	}
	
	/**
	 * A ClientFamilyID tag starts a new item, Name and Gender fill it, and a BirthDate tag adds it
	 * to Items, with tag names matched ignoring case. Each record must therefore open with
	 * ClientFamilyID and close with BirthDate. For example, ClientFamilyID, Name, Gender,
	 * BirthDate yields one entry, while a record without BirthDate is never added.
	 */
	private void BuildbusClientsItem1Items() throws Exception
	{
		busClientItem1 m_Item = null;
		 try
		 {		 
			 XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
			 m_Factory.setNamespaceAware(true);
			 XmlPullParser m_XMLParser = m_Factory.newPullParser();

			 m_XMLParser.setInput(new StringReader(Parameters));
		   
			 while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) 
			 {			     
				 if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) 
				 {
			         if (m_XMLParser.getName().equalsIgnoreCase("ClientFamilyID")) 
			         {
			        	 m_Item = new busClientItem1();
			        	 m_Item.ClientFamilyID = busCommon.StringToLong(m_XMLParser.nextText());
			         } 
			         else 
			         if (m_XMLParser.getName().equalsIgnoreCase("Name")) 
			         {
			        	 m_Item.Name = m_XMLParser.nextText();
			         } 
			         else 
			         if (m_XMLParser.getName().equalsIgnoreCase("Gender")) 
			         {			        	 
			        	 m_Item.Gender = m_XMLParser.nextText();
			         }
			         else 
			         if (m_XMLParser.getName().equalsIgnoreCase("BirthDate")) 
			         {			        			        	 
			        	 m_Item.BirthDate = busCommon.StringToDate(m_XMLParser.nextText());		        	 			        	 
			        	 Items.add(m_Item);
			         }			     
				 }
				 // nextText leaves the parser on the element's END_TAG, so this next() moves past
				 // it; without it the loop would never advance.
				 m_XMLParser.next();
			 }
		 }catch(Exception e){throw e;}
	}
	  
	private void BuildAdapter()
	{			  
		final ListView m_lvItems = (ListView) findViewById(R.id.frag_offlinedetails_lvItems);
		//**********************************************			
		if (Activity.equals("client_siblings"))
		{
			m_lvItems.setAdapter(BuildbusClientsItem1Adapter());
		}
		else
		if (Activity.equals("client_children"))
		{
			m_lvItems.setAdapter(BuildbusClientsItem1Adapter());
		}
	}
	  
	private ArrayAdapter<Object> BuildbusClientsItem1Adapter()
	{
		// The adapter keeps Items itself rather than a copy, which is why the list is rebound
		// after each change. getView replaces the default text: line one shows Name, and line two
		// shows Gender, " , " and the formatted BirthDate.
		return new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_2, android.R.id.text1, Items)
		 {
			 @Override
		      public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) 
		      {
		        // Get view for row item
		        View m_View = super.getView(p_Position, p_ConvertView, p_Parent);
		          		 
		        TextView m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
		        TextView m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);
		          
		        busClientItem1 m_Item = (busClientItem1)Items.get(p_Position);
		          		  
		        m_Text1.setText(m_Item.Name);
		        m_Text2.setText(m_Item.Gender + " , " + busCommon.DateToString(m_Item.BirthDate));        
		        return m_View;		          
		      }		     	        		        
		 };
	}
	//*********************************************************************************************
	
	public void addClick(View view)
	{
		if (CanAdd.equals("TRUE"))
		{
			// A null item with position -1 tells EvaluateItemClick to open the editor for a new
			// entry.
			EvaluateItemClick(null, -1);
		}
	}
	  
	/**
	 * The editor's input comes from the tapped item or, for an add, from a blank busClientItem1.
	 * Tapping row 4 sends MODE EDIT, INDEX "4" and request code 1, while an add sends ADD, INDEX
	 * "-1" and request code 2. onActivityResult relies on these codes to choose between editing
	 * and appending.
	 */
	public void EvaluateItemClick(Object p_Item, int p_Position)
	{
		if (Activity.equals("client_siblings"))
		{
			//Instantiate Fields
			busClientItem1 m_Item;
			
			if (p_Item != null)
			{
				m_Item = (busClientItem1)p_Item;
			}
			else
			{
				m_Item = new busClientItem1();
			}
			
			Intent m_Intent = new Intent(this, OfflineClientsItem1Details.class);
	        m_Intent.putExtra("TITLE", Title);
	        m_Intent.putExtra("MODE", p_Item == null ? "ADD":"EDIT");
	        m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
	        m_Intent.putExtra("ClientFamilyID", busCommon.LongToString(m_Item.ClientFamilyID));
	        m_Intent.putExtra("Name", m_Item.Name);
	        m_Intent.putExtra("Gender", m_Item.Gender);
	        m_Intent.putExtra("BirthDate", busCommon.DateToString(m_Item.BirthDate));
	        startActivityForResult(m_Intent, p_Item == null ? 2 : 1);	 
		}
		else
		if (Activity.equals("client_children"))
		{
			//Instantiate Fields
			busClientItem1 m_Item;
			
			if (p_Item != null)
			{
				m_Item = (busClientItem1)p_Item;
			}
			else
			{
				m_Item = new busClientItem1();
			}
			
			Intent m_Intent = new Intent(this, OfflineClientsItem1Details.class);
	        m_Intent.putExtra("TITLE", Title);
	        m_Intent.putExtra("MODE", p_Item == null ? "ADD":"EDIT");
	        m_Intent.putExtra("INDEX", busCommon.IntToString(p_Position));
	        m_Intent.putExtra("ClientFamilyID", busCommon.LongToString(m_Item.ClientFamilyID));
	        m_Intent.putExtra("Name", m_Item.Name);
	        m_Intent.putExtra("Gender", m_Item.Gender);
	        m_Intent.putExtra("BirthDate", busCommon.DateToString(m_Item.BirthDate));
	        startActivityForResult(m_Intent, p_Item == null ? 2 : 1);	 
		}
	}
	
	public void okClick(View view)
	{
		// Returns the whole current list, reflecting every edit, removal and addition, serialized
		// into DETAILS with RESULT_OK, then closes the screen.
		if (Activity.equals("client_siblings"))
		{
			Intent m_Result = new Intent();
			m_Result.putExtra("DETAILS", busClient.BuildbusClientsItem1ArrayString(Items));
	        setResult(RESULT_OK, m_Result);
	        finish();
		}
		else
		if (Activity.equals("client_children"))
		{
			Intent m_Result = new Intent();
			m_Result.putExtra("DETAILS", busClient.BuildbusClientsItem1ArrayString(Items));
	        setResult(RESULT_OK, m_Result);
	        finish();
		}
	}
}
