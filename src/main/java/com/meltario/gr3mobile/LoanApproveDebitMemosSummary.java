/*
 * Summary screen for a debit memo with two submit actions, escalate and approve, whose buttons are
 * shown or hidden by the session's special permissions. The fragment rebuilds a
 * busLoanApproveDebitMemo in the activity's public field from the ID and Loans extras and shows
 * its total payment. escalateClick and approveClick send the same parameters through
 * datLoanApproveDebitMemo: ID, total amount, loan string, branch user and connection string. They
 * differ only in the operation selected and the ACTION they return. Each waits on the request with
 * join() and reads the reply from a StringBuilder before returning RESULT_OK or showing an error.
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

public class LoanApproveDebitMemosSummary extends Base {

	/**
	 * Set in PlaceholderFragment.onActivityCreated and read by both click handlers.
	 */
	public busLoanApproveDebitMemo LoanApproveDebitMemo;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_approve_debit_memos_summary);
		
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		
	}

	
	public void escalateClick(View view){
		
		StringBuilder m_StringBuilder = new StringBuilder();
		datLoanApproveDebitMemo m_ApproveDebitMemo = new datLoanApproveDebitMemo(m_StringBuilder);
		
		// Selects the escalate operation; approveClick is identical apart from this call and its
		// ACTION value.
		m_ApproveDebitMemo.SetEscalateDebitMemo();
		
		m_ApproveDebitMemo.AddParameter("p_ID", busCommon.LongToString(LoanApproveDebitMemo.ID), long.class);
		// The total is sent as text from BigDecimalToString while tagged as double.class.
		m_ApproveDebitMemo.AddParameter("p_Amount", busCommon.BigDecimalToString(LoanApproveDebitMemo.GetTotalPayment()), double.class);
		m_ApproveDebitMemo.AddParameter("p_Loans", LoanApproveDebitMemo.BuildLoansString(), String.class);
		m_ApproveDebitMemo.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
		m_ApproveDebitMemo.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		
		m_ApproveDebitMemo.start();
		
		// join() makes the reply complete before it is inspected; an interrupt is swallowed and
		// the check runs on whatever was written.
		try {m_ApproveDebitMemo.join();} catch (Exception e) {}
		
		// A reply without "errorflag" is success and becomes the DocNo extra. A unique-key
		// violation shows the already-exists message, and any other failure shows the connection
		// message.
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")){
			
			Intent m_Result = new Intent();
			// LoanApproveDebitMemos.onActivityResult compares ACTION with "ESCALATE" and reports
			// any other value as a posting with DocNo and Amount.
			m_Result.putExtra("ACTION", "ESCALATE");
			m_Result.putExtra("DocNo", m_StringBuilder.toString());
			m_Result.putExtra("Amount", busCommon.BigDecimalToString(LoanApproveDebitMemo.GetTotalPayment()));
			
			setResult(RESULT_OK, m_Result);
	     	finish();	
			
		} else if (m_StringBuilder.toString().toLowerCase().contains("unique key constraint")){
			Toast.makeText(this, getString(R.string.message_ornoalreadyexists), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.message_cannotconnect), Toast.LENGTH_LONG).show();
		}
		
	}	
	
	public void approveClick(View view){
		
		StringBuilder m_StringBuilder = new StringBuilder();
		datLoanApproveDebitMemo m_ApproveDebitMemo = new datLoanApproveDebitMemo(m_StringBuilder);
		
		m_ApproveDebitMemo.SetApproveDebitMemo();
		
		m_ApproveDebitMemo.AddParameter("p_ID", busCommon.LongToString(LoanApproveDebitMemo.ID), long.class);
		m_ApproveDebitMemo.AddParameter("p_Amount", busCommon.BigDecimalToString(LoanApproveDebitMemo.GetTotalPayment()), double.class);
		m_ApproveDebitMemo.AddParameter("p_Loans", LoanApproveDebitMemo.BuildLoansString(), String.class);
		m_ApproveDebitMemo.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
		m_ApproveDebitMemo.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		
		m_ApproveDebitMemo.start();
		
		try {m_ApproveDebitMemo.join();} catch (Exception e) {}
		
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")){
			
			Intent m_Result = new Intent();
			// APPROVE is not "ESCALATE", so that handler reports it as a posting with the document
			// number and amount.
			m_Result.putExtra("ACTION", "APPROVE");
			m_Result.putExtra("DocNo", m_StringBuilder.toString());
			m_Result.putExtra("Amount", busCommon.BigDecimalToString(LoanApproveDebitMemo.GetTotalPayment()));
			
			setResult(RESULT_OK, m_Result);
	     	finish();	
			
		} else if (m_StringBuilder.toString().toLowerCase().contains("unique key constraint")){
			Toast.makeText(this, getString(R.string.message_ornoalreadyexists), Toast.LENGTH_LONG).show();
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
			View rootView = inflater.inflate(R.layout.fragment_loan_approve_debit_memos_summary,
					container, false);
			

			return rootView;
			
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			Intent m_ReceivedIntent = getActivity().getIntent();
			
			//construct busLoanApproveDebitMemo here
			((LoanApproveDebitMemosSummary)getActivity()).LoanApproveDebitMemo = new busLoanApproveDebitMemo();		

			// An unparsable ID becomes 0 and is still sent as p_ID by either action.
			try {
				((LoanApproveDebitMemosSummary)getActivity()).LoanApproveDebitMemo.ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
			} catch (Exception e) {
				((LoanApproveDebitMemosSummary)getActivity()).LoanApproveDebitMemo.ID = 0L;
			}
			
			// If the Loans extra cannot be parsed, the loan list is cleared, so the total shown
			// and submitted comes from an empty list rather than from whatever loaded before the
			// failure.
			try {
				((LoanApproveDebitMemosSummary)getActivity()).LoanApproveDebitMemo.LoadLoans(m_ReceivedIntent.getStringExtra("Loans"));
			} catch (Exception e) {
				((LoanApproveDebitMemosSummary)getActivity()).LoanApproveDebitMemo.Loans.clear();
			}
			
			
			PopulateFields();
			
			CheckPermissions();
			
		}
		
		private void PopulateFields(){
			
			busLoanApproveDebitMemo LoanApproveDebitMemo = ((LoanApproveDebitMemosSummary)getActivity()).LoanApproveDebitMemo;
			
			GetTextView(R.id.frag_loanapprovedebitmemossummary_tvTotalPayment).setText(busCommon.BigDecimalToString(LoanApproveDebitMemo.GetTotalPayment()));
			
			
		}
		
		
		private void CheckPermissions(){
			
			// Each button is visible only when the permission set contains its key; without either
			// key the screen offers no submit action.
			if (c_SessionSpecialPermissions.contains("loanapprovedebitmemos_escalate")){
				GetButton(R.id.frag_loanapprovedebitmemossummary_bEscalate).setVisibility(View.VISIBLE);
			} else {
				GetButton(R.id.frag_loanapprovedebitmemossummary_bEscalate).setVisibility(View.GONE);
			}
			
			if (c_SessionSpecialPermissions.contains("loanapprovedebitmemos_approve")){
				GetButton(R.id.frag_loanapprovedebitmemossummary_bApprove).setVisibility(View.VISIBLE);
			} else {
				GetButton(R.id.frag_loanapprovedebitmemossummary_bApprove).setVisibility(View.GONE);
			}
			
		}
		
	}

}
