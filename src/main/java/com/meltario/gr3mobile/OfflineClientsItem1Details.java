/*
 * Edit screen for a single client family member, opened for a result with the member's values
 * passed as string extras. Once the activity exists, the fragment copies TITLE, MODE, INDEX and
 * the member fields into the activity's public fields, fills the views, and hides Delete in ADD
 * mode. The birth date is picked through OfflineCalendar with request code 1 and shown with
 * SetResultTextView. Save and Delete both finish with RESULT_OK and an ACTION extra of SAVE or
 * DELETE, and both echo INDEX back to the caller.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busClientItem1;
import com.meltario.gr3mobile.Business.busCommon;

public class OfflineClientsItem1Details extends OfflineBase 
{
	/**
	 * These fields are filled by the fragment in onActivityCreated, not in onCreate; Index comes
	 * from the INDEX extra and is sent back unchanged with the result.
	 */
	public String Title;
	public String Mode;
	public int Index;
	public busClientItem1 Item;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_clients_item1_details);
		if (savedInstanceState == null) 
		{
			// The fragment is added only on a fresh start; a recreated activity gets it back from
			// the fragment manager.
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) 
	{
		// Request code 1 is the one calendarbirthdateClick uses; any other code, or a cancelled
		// picker, leaves the birth-date text unchanged.
		if(resultcode == RESULT_OK)
		{
			if(requestcode == 1)
			{
				try
				{
					SetResultTextView(R.id.frag_offlineclients_item1_details_tvCalendarBirthDate, data);
				}
				catch(Exception In_Exception)
				{
					
				}
			}
		}
	}
	
	public void calendarbirthdateClick(View p_View)
	{
		CallCalendarForResult(1);
	}

	public void saveClick(View p_View)
	{
		// Both Name and the birth-date text must be non-empty. The birth date is sent as the
		// displayed string, not as the parsed Item.BirthDate.
		if((!GetEditText(R.id.frag_offlineclients_item1_details_etName).getText().toString().equals("")) &&
				(!GetTextView(R.id.frag_offlineclients_item1_details_tvCalendarBirthDate).getText().toString().equals("")))
		{
			Intent m_Result = new Intent();
			m_Result.putExtra("ACTION", "SAVE");
			m_Result.putExtra("INDEX", busCommon.IntToString(Index));
			m_Result.putExtra("ClientFamilyID", "0");
			m_Result.putExtra("Name", GetEditText(R.id.frag_offlineclients_item1_details_etName).getText().toString());
			Spinner m_sGender = (Spinner)findViewById(R.id.frag_offlineclients_item1_details_sGender);
			// A selected id of 0 is sent as "M" and any other as "F", the same split
			// PopulateFields uses with positions 0 and 1.
			if(m_sGender.getSelectedItemId() == 0)
			{
				m_Result.putExtra("Gender", "M");
			}
			else
			{
				m_Result.putExtra("Gender", "F");
			}
			m_Result.putExtra("BirthDate", GetTextView(R.id.frag_offlineclients_item1_details_tvCalendarBirthDate).getText().toString());
			setResult(RESULT_OK, m_Result);
			finish();
		}
		else
		{
			String m_SpecificField = "";
		
			// Lists each empty field; for example, both empty gives "Name, Birth Date", and only
			// an empty birth date gives "Birth Date".
			m_SpecificField += GetEditText(R.id.frag_offlineclients_item1_details_etName).getText().toString().equals("") ? "Name, " :"";
			m_SpecificField += GetTextView(R.id.frag_offlineclients_item1_details_tvCalendarBirthDate).getText().toString().equals("") ? "Birth Date" :"";
			

			CharSequence text = "" + getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField;
			int duration = Toast.LENGTH_LONG;

			Toast toast = Toast.makeText(this, text, duration);
			toast.show();
		}
	}

	public void deleteClick(View p_View)
	{
		// Only ACTION and INDEX carry information here; the other extras are fixed placeholder
		// values.
		Intent m_Result = new Intent();
		m_Result.putExtra("ACTION", "DELETE");
		m_Result.putExtra("INDEX", busCommon.IntToString(Index));
		m_Result.putExtra("ClientFamily", "0");
		m_Result.putExtra("Name", "");
		m_Result.putExtra("Gender", "");
		m_Result.putExtra("BirthDate", "1/1/1900");
		setResult(RESULT_OK, m_Result);
		finish();
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends OfflineBaseFragment 
	{

		public PlaceholderFragment()
		{

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
		{
			View rootView = inflater.inflate(R.layout.fragment_offline_clients_item1_details, container, false);
			
			return rootView;
		}


	   @Override
	   public void onActivityCreated(Bundle savedInstanceState) 
	   {
		   // This runs after the activity's onCreate, so the received intent and this fragment's
		   // inflated views are both available. Item is created first because the reads below
		   // write into it.
		   super.onActivityCreated(savedInstanceState);
		   
		   ((OfflineClientsItem1Details)getActivity()).Item = new busClientItem1();
		  
		   //Populate data
		   Intent m_ReceivedIntent = getActivity().getIntent();
		   
	        // Each extra is read in its own try, so a failing read resets only that field to its
	        // default.
	        try
	        {
	        	((OfflineClientsItem1Details)getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE");
	        }
	        catch(Exception In_Exception)
	        {
	        	((OfflineClientsItem1Details)getActivity()).Title = "INVALID";
	        }
	        
	        try
	        {
	        	((OfflineClientsItem1Details)getActivity()).Mode = m_ReceivedIntent.getStringExtra("MODE");
	        }
	        catch(Exception In_Exception)
	        {
	        	((OfflineClientsItem1Details)getActivity()).Mode = "Invalid";
	        }
	        
	        try
	        {
	        	((OfflineClientsItem1Details)getActivity()).Index = busCommon.StringToInt(m_ReceivedIntent.getStringExtra("INDEX"));
	        }
	        catch(Exception In_Exception)
	        {
	        	((OfflineClientsItem1Details)getActivity()).Index = -1;
	        }
	        
	        try
	        {
	        	((OfflineClientsItem1Details)getActivity()).Item.ClientFamilyID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ClientFamilyID"));
	        }
	        catch(Exception In_Exception)
	        {
	        	((OfflineClientsItem1Details)getActivity()).Item.ClientFamilyID = 0L;
	        }
	        
	        try
	        {
	        	((OfflineClientsItem1Details)getActivity()).Item.Name = m_ReceivedIntent.getStringExtra("Name");
	        }
	        catch(Exception In_Exception)
	        {
	        	((OfflineClientsItem1Details)getActivity()).Item.Name = "";
	        }
	        
	        try
	        {
	        	((OfflineClientsItem1Details)getActivity()).Item.Gender = m_ReceivedIntent.getStringExtra("Gender");
	        }
	        catch(Exception In_Exception)
	        {
	        	((OfflineClientsItem1Details)getActivity()).Item.Gender = "";
	        }
	        
	        // If the BirthDate read or parse throws, the date falls back to 01/01/1900.
	        try
	        {
	        	((OfflineClientsItem1Details)getActivity()).Item.BirthDate = busCommon.StringToDate(m_ReceivedIntent.getStringExtra("BirthDate"));
	        }
	        catch(Exception In_Exception)
	        {
	        	((OfflineClientsItem1Details)getActivity()).Item.BirthDate = busCommon.StringToDate("01/01/1900");
	        }

	        // Views are filled only after every field is set, and CheckPermissions then relies on
	        // Mode.
	        PopulateFields();
	        CheckPermissions();
	    }
	   
	   private void PopulateFields()
	   {
		   // The title reads as Mode then Title; for example, Mode "ADD" and Title "T" give "ADD:
		   // T".
		   getActivity().setTitle(((OfflineClientsItem1Details)getActivity()).Mode + ": " + ((OfflineClientsItem1Details)getActivity()).Title);
		   
		   busClientItem1 m_Item = ((OfflineClientsItem1Details)getActivity()).Item;
		   Spinner m_sGender = (Spinner)getActivity().findViewById(R.id.frag_offlineclients_item1_details_sGender);
		   // Any Gender other than "M" selects position 1.
		   if(m_Item.Gender.equals("M"))
		   {
			   m_sGender.setSelection(0);
		   }
		   else
		   {
			   m_sGender.setSelection(1);
		   }
		   
		   GetEditText(R.id.frag_offlineclients_item1_details_etName).setText( m_Item.Name);
		   // The date is shown as reformatted by DateToString, and this text is what saveClick
		   // later returns.
		   GetTextView(R.id.frag_offlineclients_item1_details_tvCalendarBirthDate).setText(busCommon.DateToString(m_Item.BirthDate));
	   }
	   
	   private void CheckPermissions()
	   {
		   //ADD: nothing to delete yet
		   if(((OfflineClientsItem1Details)getActivity()).Mode.equals("ADD"))
		   {
			   GetButton(R.id.frag_offlineclients_item1_details_bDelete).setVisibility(View.GONE);
		   }
	   }
	   
	}

}
