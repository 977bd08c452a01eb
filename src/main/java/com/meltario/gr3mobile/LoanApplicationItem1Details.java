/*
 * Lets the user edit or delete one loan application line with a name, price and quantity, and
 * hands the outcome back to the screen that started it as a result Intent. The fragment, once its
 * activity exists, reads the incoming extras into the activity's public Item, Title, Mode and
 * Index fields, fills the edit texts and hides Delete in ADD mode. saveClick validates in two
 * stages, first that every field is non-empty and then that price and quantity are numeric and
 * above zero, and only then replies with ACTION SAVE. deleteClick replies with ACTION DELETE and
 * placeholder values straight away.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanApplicationItem1;

public class LoanApplicationItem1Details extends Base {

	//---General Variables Section---
	
	public busLoanApplicationItem1 Item;
	public String Title;
	public String Mode;
	public int Index;
	
	//---End General Variables Section---

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//---Call Base Code---
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_application_item1_details);
		// The fragment is added only on a first start, because a recreated activity already has
		// the restored fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	/**
	 * An empty field fails the first stage before any numeric parsing is attempted, so the second
	 * stage only sees non-empty text.
	 */
	public void saveClick(View view) {
		//---Code validate fields---
		if (
				(!GetEditText(R.id.frag_loanapplicationitem1details_etName).getText().toString().equals(""))&&
				(!GetTextView(R.id.frag_loanapplicationitem1details_etPrice).getText().toString().equals(""))&&
				(!GetTextView(R.id.frag_loanapplicationitem1details_etQuantity).getText().toString().equals(""))
			) {
			//OK
		}
		else {
			//NOT OK
			String m_SpecificField = "";
			//List all empty required fields
			m_SpecificField += (GetEditText(R.id.frag_loanapplicationitem1details_etName).getText().toString().equals("")) ? "Name, " : "";
			m_SpecificField += (GetTextView(R.id.frag_loanapplicationitem1details_etPrice).getText().toString().equals("")) ? "Price, " : "";
			// Missing names are listed in order: all three empty gives "Name, Price, Quantity",
			// and only Price empty gives "Price, " with a trailing separator.
			m_SpecificField += (GetTextView(R.id.frag_loanapplicationitem1details_etQuantity).getText().toString().equals("")) ? "Quantity" : "";
			Toast.makeText(this,getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField,Toast.LENGTH_LONG).show();
			return;
		}
		//---End Code validate fields---
		
		//---Code validate fields content---
		if (
			(busCommon.StringNumeric(GetEditText(R.id.frag_loanapplicationitem1details_etPrice).getText().toString()))&&
			(!(busCommon.StringToDouble(GetEditText(R.id.frag_loanapplicationitem1details_etPrice).getText().toString())<=0))&&
			(busCommon.StringNumeric(GetEditText(R.id.frag_loanapplicationitem1details_etQuantity).getText().toString()))&&
			(!(busCommon.StringToDouble(GetEditText(R.id.frag_loanapplicationitem1details_etQuantity).getText().toString())<=0))
		   ) {
			//OK
		}
		else {
			//NOT OK
			Toast.makeText(this,getString(R.string.message_invalidamount),Toast.LENGTH_LONG).show();
			// This is reached when either number is non-numeric or not above zero, for example
			// Price "0" or Quantity "-2", and one generic message covers both cases.
			return;
		}
		//---End Code validate fields content---

		Intent m_Result = new Intent();
		
		m_Result.putExtra("ACTION", "SAVE");
		// Index is echoed back as text: the parsed "INDEX" extra, or -1 if parsing threw.
		m_Result.putExtra("INDEX",busCommon.IntToString(Index));
		
		// LoanAccount is always sent as "0", whatever was read into Item.LoanAccount.
		m_Result.putExtra("LoanAccount","0");
		m_Result.putExtra("Name", GetEditText(R.id.frag_loanapplicationitem1details_etName).getText().toString());
		// Price and Quantity go back as the text the user typed, not as parsed doubles.
		m_Result.putExtra("Price", GetEditText(R.id.frag_loanapplicationitem1details_etPrice).getText().toString());
		m_Result.putExtra("Quantity", GetEditText(R.id.frag_loanapplicationitem1details_etQuantity).getText().toString());

		// The result must be set before finish so that the caller receives it.
		this.setResult(RESULT_OK, m_Result);
		this.finish();
	}


	public void deleteClick(View view) {
		Intent m_Result = new Intent();
		m_Result.putExtra("ACTION", "DELETE");
		// The delete reply fills every other field with placeholders: an empty name and "0" for
		// the account, price and quantity.
		m_Result.putExtra("INDEX",busCommon.IntToString(Index));
		
		m_Result.putExtra("LoanAccount", "0");
		m_Result.putExtra("Name", "");
		m_Result.putExtra("Price", "0");
		m_Result.putExtra("Quantity","0");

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
					R.layout.fragment_loan_application_item1_details, container, false);
			return rootView;
		}
	
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			((LoanApplicationItem1Details)getActivity()).Item = new busLoanApplicationItem1();
			
			Intent m_ReceivedIntent = getActivity().getIntent();
			try {
				((LoanApplicationItem1Details)getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE");
			} catch (Exception e) {
				((LoanApplicationItem1Details)getActivity()).Title = "INVALID";
			}
			// getStringExtra returns null for a missing key rather than throwing, so these catch
			// blocks cover only failures of the call itself.
			try {
				((LoanApplicationItem1Details)getActivity()).Mode = m_ReceivedIntent.getStringExtra("MODE");
			} catch (Exception e) {
				((LoanApplicationItem1Details)getActivity()).Mode = "Invalid";
			}
			//Passed values when available
			try {
				((LoanApplicationItem1Details)getActivity()).Index = busCommon.StringToInt(m_ReceivedIntent.getStringExtra("INDEX"));
			} catch (Exception e) {
				((LoanApplicationItem1Details)getActivity()).Index = -1;
			}
			
			// LoanAccount becomes 0 whenever parsing the extra throws.
			try {
			((LoanApplicationItem1Details)getActivity()).Item.LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
			} catch (Exception e) {
				((LoanApplicationItem1Details)getActivity()).Item.LoanAccount = 0L;
			}
			try {
				((LoanApplicationItem1Details)getActivity()).Item.Name = m_ReceivedIntent.getStringExtra("Name");
			} catch (Exception e) {
				((LoanApplicationItem1Details)getActivity()).Item.Name = "";
			}
			// A price that fails to parse falls back to 0.0, which saveClick's above-zero check
			// then rejects unless the user edits it.
			try {
				((LoanApplicationItem1Details)getActivity()).Item.Price = busCommon.StringToDouble(m_ReceivedIntent.getStringExtra("Price"));
			} catch (Exception e) {
				((LoanApplicationItem1Details)getActivity()).Item.Price = 0.0;
			}
			try {
				((LoanApplicationItem1Details)getActivity()).Item.Quantity = busCommon.StringToDouble(m_ReceivedIntent.getStringExtra("Quantity"));
			} catch (Exception e) {
				((LoanApplicationItem1Details)getActivity()).Item.Quantity = 0.0;
			}			
			//Populate Fields
			PopulateFields();
			
			//Check Permissions
			CheckPermissions();
		}
				
		private void PopulateFields() {
			// The window title is Mode, a colon and Title, for example "EDIT: Loan".
			getActivity().setTitle(((LoanApplicationItem1Details)getActivity()).Mode + ": " + ((LoanApplicationItem1Details)getActivity()).Title);
			final busLoanApplicationItem1 m_Item = ((LoanApplicationItem1Details)getActivity()).Item; 
			
			GetEditText(R.id.frag_loanapplicationitem1details_etName).setText(m_Item.Name);
			// The numbers are shown as DoubleToString text, and this same text is what saveClick
			// later checks and returns unless the user edits it.
			GetEditText(R.id.frag_loanapplicationitem1details_etPrice).setText(busCommon.DoubleToString(m_Item.Price));
			GetEditText(R.id.frag_loanapplicationitem1details_etQuantity).setText(busCommon.DoubleToString(m_Item.Quantity));
		}
		
		private void CheckPermissions() {
			//If new
			if (((LoanApplicationItem1Details)getActivity()).Mode.equals("ADD")) {
				// GONE removes Delete in ADD mode, and every other mode keeps the button.
				GetButton(R.id.frag_loanapplicationitem1details_bDelete).setVisibility(View.GONE);
			}
		}
		
	}
}
