/*
 * Debit memo screen. On open, the fragment loads the memo's loans from the data layer using the ID
 * extra, shows the meeting date, center and loan type, and keeps the memo in the activity's
 * LoanApproveDebitMemo field. loansClick hands the ID and encoded loans to a listing screen under
 * request code 1, and onActivityResult reports that flow's outcome from its ACTION, DocNo and
 * Amount extras, then closes. cancelClick deletes the memo on the server and closes on success.
 * Both data calls run the request, join() it, and read the reply from a StringBuilder.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanApproveDebitMemo;
import com.meltario.gr3mobile.Data.datLoanApproveDebitMemo;

public class LoanApproveDebitMemos extends Base {

	busLoanApproveDebitMemo LoanApproveDebitMemo;	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_approve_debit_memos);
		
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		
	}
	
	/**
	 * Only RESULT_OK results are handled; a cancelled child screen leaves this one open.
	 */
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		
		if (resultcode == RESULT_OK){
			switch(requestcode){
			case 1:

 				//loansClick
 				
				if (data.getStringExtra("ACTION").equals("ESCALATE")){
					Toast.makeText(this, "Escalating Successful.", Toast.LENGTH_LONG).show();
				} else{
					Toast.makeText(this, "Posting Successful. Doc No: " + data.getStringExtra("DocNo") + " Amount: " + data.getStringExtra("Amount"), Toast.LENGTH_LONG).show();
				}
				finish();
 				
				break;
			default:
				break;
				
			}
		}
		
	}
	
	
	
	public void loansClick(View view){
		
		// Packs the memo ID and the loan string into one pipe-separated parameter: for example, ID
		// 42 gives "42|" followed by BuildLoansString().
		String m_Parameters = busCommon.LongToString(LoanApproveDebitMemo.ID) + "|" + LoanApproveDebitMemo.BuildLoansString();
		
		// Request code 1 is the case handled in onActivityResult.
		CallDetailsForResult("Loans", "loanapprovedebitmemos_loans", "FALSE", "listing", m_Parameters, 1);

	}
	
	public void cancelClick(View view){
		
		StringBuilder m_StringBuilder = new StringBuilder();		
		datLoanApproveDebitMemo m_ApproveDebitMemo = new datLoanApproveDebitMemo(m_StringBuilder);
		
		m_ApproveDebitMemo.SetDelete();
		
		m_ApproveDebitMemo.AddParameter("p_ID", busCommon.LongToString(LoanApproveDebitMemo.ID), long.class);
		m_ApproveDebitMemo.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
		m_ApproveDebitMemo.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		
		m_ApproveDebitMemo.start();
		
		try {m_ApproveDebitMemo.join();} catch (Exception e) {}
		
		// Success is any reply without "errorflag" in any case; every failure shows the connection
		// message and the screen stays open.
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")){
			
			Toast.makeText(this, getString(R.string.message_cancelok), Toast.LENGTH_LONG).show();
	    	finish();	
			
		} else {
			Toast.makeText(this, getString(R.string.message_cannotconnect), Toast.LENGTH_LONG).show();
		}
		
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
			View rootView = inflater.inflate(R.layout.fragment_loan_approve_debit_memos,
					container, false);
			

			return rootView;
			
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			//construct busLoanApproveDebitMemo here
			((LoanApproveDebitMemos)getActivity()).LoanApproveDebitMemo = new busLoanApproveDebitMemo();		

			Intent m_ReceivedIntent = getActivity().getIntent();
			// Defaults to 0 when the ID extra is missing or does not parse; the select still runs
			// with that ID.
			Long m_ID = 0L;
			
			try {
				m_ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
			} catch (Exception e) {
				m_ID = 0L;
			}	
			
			//get loans using datLoanApproveDebitMemo
			try {
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanApproveDebitMemo m_LoanApproveDebitMemo = new datLoanApproveDebitMemo(m_StringBuilder);
				
				m_LoanApproveDebitMemo.SetSelect();
				
				m_LoanApproveDebitMemo.AddParameter("p_ID", m_ID, long.class);
				m_LoanApproveDebitMemo.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
				
				m_LoanApproveDebitMemo.start();
				
				try {m_LoanApproveDebitMemo.join();} catch (Exception e) {}
				
				// On success the whole reply is parsed into the memo's loans; a parse failure
				// shows the exception message and the screen carries on.
				if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")){
					
					try {
						((LoanApproveDebitMemos)getActivity()).LoanApproveDebitMemo.LoadLoans(m_StringBuilder.toString());
					} catch (Exception ee) {
						Toast.makeText(getActivity(), ee.getMessage(), Toast.LENGTH_LONG).show();
					}
					
				} else {
					// Shows the second '|'-separated field of the error reply; a reply with no '|'
					// throws here and falls to the outer catch.
					String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
					Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e){
				// Any exception from the request or its error handling shows the invalid-activity
				// message and starts Login; PopulateFields still runs afterwards.
				Toast.makeText(getActivity(), R.string.message_invalidactivity, Toast.LENGTH_LONG).show();		
				
				Intent m_Intent = new Intent(getActivity(), Login.class);
				
				startActivity(m_Intent);
				
			}
					
			// Runs even after a failed load, showing whatever the freshly constructed memo holds.
			PopulateFields();
			
			CheckPermissions();
			
		}
		
		private void PopulateFields(){
			
			busLoanApproveDebitMemo LoanApproveDebitMemo = ((LoanApproveDebitMemos)getActivity()).LoanApproveDebitMemo;
	
			GetTextView(R.id.frag_loanapprovedebitmemos_tvMeetingDate).setText(busCommon.DateToString(LoanApproveDebitMemo.CutOffDate));
			GetTextView(R.id.frag_loanapprovedebitmemos_tvCenterName).setText(LoanApproveDebitMemo.CenterName);
			GetTextView(R.id.frag_loanapprovedebitmemos_tvLoanType).setText(LoanApproveDebitMemo.LoanType);
			
		}
		
		
		private void CheckPermissions(){
			
		}
		
	}

}
