/*
 * Lets the user edit or delete one client family member and hands the outcome back to the screen
 * that started it as a result Intent. The fragment, once its activity exists, reads the incoming
 * extras into the activity's public Item, Title, Mode and Index fields, fills the views and hides
 * Delete in ADD mode. The birth date is chosen through a calendar opened with request code 1, and
 * its result is written into the date text view. saveClick needs a non-empty name and birth date
 * before replying with ACTION SAVE, while deleteClick replies with ACTION DELETE at once.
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

public class ClientsItem1Details extends Base {

	//---General Variables Section---
	
	public busClientItem1 Item;
	public String Title;
	public String Mode;
	public int Index;
	
	//---End General Variables Section---

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//---Call Base Code---
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clients_item1_details);
		// The fragment is added only on a first start, because after recreation the fragment
		// manager restores the one already there and adding another would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			.add(R.id.container, new PlaceholderFragment()).commit();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestcode,int resultcode,Intent data) {
		
		// Request code 1 is the one calendarbirthdateClick passes. Only a completed calendar pick
		// updates the birth date.
		if ((resultcode == RESULT_OK)&&(requestcode == 1)) {
			
			//--- Calendar BirthDate Code---
			try {
				// Any exception from writing the picked date is ignored, so a failed pick leaves
				// no error shown.
				SetResultTextView(R.id.frag_clients_item1_details_tvCalendarBirthDate,data);
			} catch (Exception e) {
				return;
			}
			
		}
		
		
		
	}
	
	public void calendarbirthdateClick(View view) {
		CallCalendarForResult(1);
	}
	
	public void saveClick(View view) {
		//---Code validate fields---
		if (
				(!GetEditText(R.id.frag_clients_item1_details_etName).getText().toString().equals(""))&&
				(!GetTextView(R.id.frag_clients_item1_details_tvCalendarBirthDate).getText().toString().equals(""))
			) {
			//OK
		}
		else {
			//NOT OK
			String m_SpecificField = "";
			//List all empty required fields
			m_SpecificField += (GetEditText(R.id.frag_clients_item1_details_etName).getText().toString().equals("")) ? "Name, " : "";
			// Missing names are joined in a fixed order: both empty gives "Name, Birth Date", but
			// only the name empty gives "Name, " with its trailing separator.
			m_SpecificField += (GetTextView(R.id.frag_clients_item1_details_tvCalendarBirthDate).getText().toString().equals("")) ? "Birth Date" : "";
			Toast.makeText(this,getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField,Toast.LENGTH_LONG).show();
			return;
		}
		//---End Code validate fields---

		Intent m_Result = new Intent();
		m_Result.putExtra("ACTION", "SAVE");
		
		// Index is echoed back as text: the parsed "INDEX" extra, or -1 if parsing threw.
		m_Result.putExtra("INDEX",busCommon.IntToString(Index));
		// The reply always sends "0" here, whatever ID was read into Item.ClientFamilyID.
		m_Result.putExtra("ClientFamilyID","0");
		m_Result.putExtra("Name", GetEditText(R.id.frag_clients_item1_details_etName).getText().toString());
		final Spinner m_sGender = (Spinner)findViewById(R.id.frag_clients_item1_details_sGender);
		// Item id 0 maps to "M" and any other to "F", the reverse of PopulateFields, which selects
		// position 0 for "M" and 1 otherwise.
		if (m_sGender.getSelectedItemId() == 0) {
			m_Result.putExtra("Gender", "M");
		}
		else {
			m_Result.putExtra("Gender", "F");
		}
		// The date goes back exactly as shown, in the text DateToString or the calendar produced.
		m_Result.putExtra("BirthDate", GetTextView(R.id.frag_clients_item1_details_tvCalendarBirthDate).getText().toString());

		// The result must be set before finish so that the caller receives it.
		this.setResult(RESULT_OK, m_Result);
		this.finish();
	}
	
	public void deleteClick(View view) {
		Intent m_Result = new Intent();
		m_Result.putExtra("ACTION", "DELETE");
		m_Result.putExtra("INDEX",busCommon.IntToString(Index));
		
		// The delete reply carries placeholder values and uses the key "ClientFamily" rather than
		// "ClientFamilyID" as on save.
		m_Result.putExtra("ClientFamily", "0");
		m_Result.putExtra("Name", "");
		m_Result.putExtra("Gender", "");
		m_Result.putExtra("BirthDate", "1/1/1900");

		this.setResult(RESULT_OK, m_Result);
		this.finish();
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends BaseFragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager attaches the view to the
			// container itself.
			View rootView = inflater.inflate(
					R.layout.fragment_clients_item1_details, container, false);
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// This runs after the activity's layout exists, so the fragment's widgets can be found
			// through the activity.
			super.onActivityCreated(savedInstanceState);

			((ClientsItem1Details)getActivity()).Item = new busClientItem1();
			
			Intent m_ReceivedIntent = getActivity().getIntent();
			// getStringExtra returns null for a missing key instead of throwing, so an absent
			// TITLE or MODE leaves null rather than the fallback.
			try {
				((ClientsItem1Details)getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE");
			} catch (Exception e) {
				((ClientsItem1Details)getActivity()).Title = "INVALID";
			}
			try {
				((ClientsItem1Details)getActivity()).Mode = m_ReceivedIntent.getStringExtra("MODE");
			} catch (Exception e) {
				((ClientsItem1Details)getActivity()).Mode = "Invalid";
			}
			//Passed values when available
			try {
				((ClientsItem1Details)getActivity()).Index = busCommon.StringToInt(m_ReceivedIntent.getStringExtra("INDEX"));
			} catch (Exception e) {
				((ClientsItem1Details)getActivity()).Index = -1;
			}
			// ClientFamilyID becomes 0 whenever parsing the extra throws.
			try {
			((ClientsItem1Details)getActivity()).Item.ClientFamilyID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ClientFamilyID"));
			} catch (Exception e) {
				((ClientsItem1Details)getActivity()).Item.ClientFamilyID = 0L;
			}
			try {
				((ClientsItem1Details)getActivity()).Item.Name = m_ReceivedIntent.getStringExtra("Name");
			} catch (Exception e) {
				((ClientsItem1Details)getActivity()).Item.Name = "";
			}
			try {
				((ClientsItem1Details)getActivity()).Item.Gender = m_ReceivedIntent.getStringExtra("Gender");
			} catch (Exception e) {
				((ClientsItem1Details)getActivity()).Item.Gender = "";
			}
			// If the date cannot be parsed, 01/01/1900 is used as the birth date.
			try {
				((ClientsItem1Details)getActivity()).Item.BirthDate = busCommon.StringToDate(m_ReceivedIntent.getStringExtra("BirthDate"));
			} catch (Exception e) {
				((ClientsItem1Details)getActivity()).Item.BirthDate = busCommon.StringToDate("01/01/1900");
			}
			
			//Populate Fields
			PopulateFields();
			
			//Check Permissions
			CheckPermissions();
		}
		
		private void PopulateFields() {
			// The window title is Mode, a colon and Title, for example "EDIT: Daughter".
			getActivity().setTitle(((ClientsItem1Details)getActivity()).Mode + ": " + ((ClientsItem1Details)getActivity()).Title);
			final busClientItem1 m_Item = ((ClientsItem1Details)getActivity()).Item; 
			final Spinner m_sGender = (Spinner)getActivity().findViewById(R.id.frag_clients_item1_details_sGender);
			// Only an exact "M" selects position 0, and "F", an empty string or any other value
			// selects position 1.
			if (m_Item.Gender.equals("M")) {
				m_sGender.setSelection(0);
			}
			else {
				m_sGender.setSelection(1);
			}
			GetEditText(R.id.frag_clients_item1_details_etName).setText(m_Item.Name);
			GetTextView(R.id.frag_clients_item1_details_tvCalendarBirthDate).setText(busCommon.DateToString(m_Item.BirthDate));
			
		}		
		
		private void CheckPermissions() {
			//If new
			if (((ClientsItem1Details)getActivity()).Mode.equals("ADD")) {
				// GONE removes the button and its space, so a new record cannot be deleted, while
				// every other mode keeps the button.
				GetButton(R.id.frag_clients_item1_details_bDelete).setVisibility(View.GONE);
			}
		}
		
		
		
	}

}
