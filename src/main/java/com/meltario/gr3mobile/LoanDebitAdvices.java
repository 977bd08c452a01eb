/*
 * Collects a meeting date, a center and a loan type, fetches that center's loans with a
 * datLoanDebitAdvice thread and opens the loan list with the result. The calendar and center
 * lookup screens are started with request codes 1 and 2, and onActivityResult writes each reply
 * into its text view. The thread writes its response into a StringBuilder that generateClick then
 * reads, so generateClick waits on join until the fetch ends.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busCommonDropDownItem;
import com.meltario.gr3mobile.Data.datLoanDebitAdvice;

import java.util.Date;

public class LoanDebitAdvices extends Base {
	
	// METHODS
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_debit_advices);
		
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}
	
	@Override
    protected void onActivityResult(int p_RequestCode, int p_ResultCode, Intent p_Data) {
		// Codes other than 1 and 2, and cancelled results, leave the fields unchanged.
		try {
			if (p_ResultCode == RESULT_OK) {
				if (p_RequestCode == 1) {
					SetResultTextView(R.id.frag_loandebitadvices_tvCalendarMeetingDate, p_Data);
				}
				else if (p_RequestCode == 2) {
					SetResultTextView(R.id.frag_loandebitadvices_tvLookUpCenter, p_Data);
				}
			}
		}
		catch (Exception p_Exception) {
			
		}
	}

	public void calendarmeetingdateClick (View v) {
		CallCalendarForResult(1);
	}
	
	public void lookupcenterClick (View v) {
		// Request code 2 matches the center branch of onActivityResult.
		CallLookUpForResult("LOOK UP: CENTERS", "loandebitadvices_centers", "FALSE", "lookup", "", 2);
	}
	
	/**
	 * Both the date and the center must be non-empty before any request is made.
	 */
	public void generateClick (View v) {

		// Do some basic validation first
		if (!GetTextView(R.id.frag_loandebitadvices_tvCalendarMeetingDate).getText().equals("") && !GetTextView(R.id.frag_loandebitadvices_tvLookUpCenter).getText().equals("")) {

			// Shared buffer filled by m_LoanDebitAdvice.
			StringBuilder m_Loans = new StringBuilder();
			datLoanDebitAdvice m_LoanDebitAdvice = new datLoanDebitAdvice(m_Loans);
			m_LoanDebitAdvice.SetGetCenterInfo();
			m_LoanDebitAdvice.AddParameter("p_CutOffDate", busCommon.StringToISOString(GetTextView(R.id.frag_loandebitadvices_tvCalendarMeetingDate).getText().toString()), Date.class);
			m_LoanDebitAdvice.AddParameter("p_CenterCode", GetTextView(R.id.frag_loandebitadvices_tvLookUpCenter).getText().toString(),  long.class);
			m_LoanDebitAdvice.AddParameter("p_LoanTypeID", ((busCommonDropDownItem)GetSpinner(R.id.frag_loandebitadvices_sLoanType).getSelectedItem()).Key, long.class);
			m_LoanDebitAdvice.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
			// The calling thread waits below until the request thread has ended.
			m_LoanDebitAdvice.start();
			
			// wait for result
			try { m_LoanDebitAdvice.join(); } catch (Exception p_InnerException) {}

			// A response containing "errorflag" in any letter case counts as failure; otherwise
			// the whole buffer becomes the Loans extra that LoanDebitAdviceList passes to
			// LoadLoans.
			if (!m_Loans.toString().toLowerCase().contains("errorflag")) {				
				Intent m_Intent = new Intent (this, LoanDebitAdviceList.class);
				m_Intent.putExtra("ID", "0");
				m_Intent.putExtra("CenterCode", GetTextView(R.id.frag_loandebitadvices_tvLookUpCenter).getText().toString());
				m_Intent.putExtra("LoanTypeID", ((busCommonDropDownItem)GetSpinner(R.id.frag_loandebitadvices_sLoanType).getSelectedItem()).Key);
				m_Intent.putExtra("CutOffDate", GetTextView(R.id.frag_loandebitadvices_tvCalendarMeetingDate).getText().toString());
				m_Intent.putExtra("Loans", m_Loans.toString());
				startActivity(m_Intent);
			}
			else {
				// The message is the second pipe-separated field: "ErrorFlag|No loans" shows "No
				// loans".
				String m_ErrorMessage = m_Loans.toString().split("\\|")[1];
				Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();				
			}
		}
		else {
			// Lists the empty fields: both empty gives "Meeting Date, Center", and only the date
			// empty leaves "Meeting Date, " with its separator.
			String m_SpecificField = "";
			m_SpecificField = m_SpecificField + (GetTextView(R.id.frag_loandebitadvices_tvCalendarMeetingDate).getText().equals("") ? "Meeting Date, " : "");
			m_SpecificField = m_SpecificField + (GetTextView(R.id.frag_loandebitadvices_tvLookUpCenter).getText().equals("") ? "Center" : "");
			Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
		}
	}
	
	public static class PlaceholderFragment extends BaseFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_loan_debit_advices, container, false);
			return rootView;
		}

		/**
		 * The loan type spinner is filled here, and generateClick casts its selected item to
		 * busCommonDropDownItem and sends its Key as the loan type.
		 */
		@Override
		public void onActivityCreated (Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Populate UI
			PopulateFields();
				
			// Check permissions for logged user
			CheckPermissions();
		}
	
		
		
		// METHODS
		private void PopulateFields () {
						
			// Loan Type
			((LoanDebitAdvices)getActivity()).PopulateDropDown(R.id.frag_loandebitadvices_sLoanType, "LoanProduct");
			
		}
		
		private void CheckPermissions () {
						
		}
	}
}
