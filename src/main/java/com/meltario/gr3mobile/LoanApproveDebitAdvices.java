/*
 * Shows a debit advice, loaded by the ID extra, with its cut-off date, center and loan type, and
 * hands its loans to a details listing. The fragment creates the activity's
 * LoanApproveDebitAdvice, runs a select through datLoanApproveDebitAdvice, waits for it and parses
 * the reply with LoadLoans. loansClick opens the listing with request code 1, and an OK result
 * from it shows the returned document number and amount and closes this screen. cancelClick
 * deletes the advice by its ID.
 */
package com.meltario.gr3mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanApproveDebitAdvice;
import com.meltario.gr3mobile.Data.datLoanApproveDebitAdvice;

public class LoanApproveDebitAdvices extends Base {

	/**
	 * The fragment sets this before any button can act, and loansClick and cancelClick read its
	 * ID.
	 */
	busLoanApproveDebitAdvice LoanApproveDebitAdvice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loan_approve_debit_advices);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}

	}

	@Override
    protected void onActivityResult(int RequestCode,int ResultCode, Intent intent) {
		// Request code 1 matches loansClick, and the DocNo and Amount extras are read from the
		// returned intent.
		if (ResultCode==Activity.RESULT_OK & RequestCode==1) {//THIS IS FOR LOANS
			Toast.makeText(this, "Posting Successful. Doc No: " + intent.getStringExtra("DocNo") + " Amount: " + intent.getStringExtra("Amount"), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void loansClick(View view) {
		// The parameters are the advice ID, a pipe, then the text BuildLoansString builds from the
		// loaded loans; ID 42 gives 42| followed by that text.
		String m_Parameters = busCommon.LongToString(LoanApproveDebitAdvice.ID) + "|" + LoanApproveDebitAdvice.BuildLoansString();
		CallDetailsForResult("Loans","loanapprovedebitadvices_loans","FALSE","listing",m_Parameters,1);
	}
	
	/**
	 * Deletes the advice and closes on success; any failure here shows the generic cannot-connect
	 * message rather than the reply's error text.
	 */
	public void cancelClick(View view) {
		StringBuilder m_StringBuilder = new StringBuilder();
		datLoanApproveDebitAdvice m_ApproveDebitAdvice = new datLoanApproveDebitAdvice(m_StringBuilder);
		m_ApproveDebitAdvice.SetDelete();
		m_ApproveDebitAdvice.AddParameter("p_ID",busCommon.LongToString(LoanApproveDebitAdvice.ID),long.class);
		m_ApproveDebitAdvice.AddParameter("p_BranchUserID",c_SessionBranchUserID,int.class);
		m_ApproveDebitAdvice.AddParameter("p_DBConnectionString",c_SessionBranchDBConnectionString,String.class);
		m_ApproveDebitAdvice.start();
				
		try {
			m_ApproveDebitAdvice.join();
		} catch (Exception e) {
			
		}
				
		//IF NO ERROR OCCURED
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
					
			//DISPLAY SUCCESS MESSAGE
			Toast.makeText(this, getString(R.string.message_cancelok), Toast.LENGTH_LONG).show();
					
			//THEN CLOSE THIS INTERFACE
			finish();
		} else {
			//DISPLAY ERROR MESSAGE
			Toast.makeText(this, getString(R.string.message_cannotconnect), Toast.LENGTH_LONG).show();
		}
	}
		
	public static class PlaceholderFragment extends BaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_loan_approve_debit_advices, container,
					false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			 super.onActivityCreated(savedInstanceState);
						
			 Long m_ID;
			 ((LoanApproveDebitAdvices)getActivity()).LoanApproveDebitAdvice = new busLoanApproveDebitAdvice();
			
			 //GET PARAMETERS 
			 Intent m_ReceivedIntent = getActivity().getIntent();
			 // ID 0 is used when the extra is missing or cannot be parsed.
			 m_ID = 0L;
			 try {
				 m_ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
			 } catch (Exception e) {
				 m_ID = 0L;
			 }
				
			//LOADING
			try {
				
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanApproveDebitAdvice m_LoanApproveDebitAdvice = new datLoanApproveDebitAdvice(m_StringBuilder);
				m_LoanApproveDebitAdvice.SetSelect();
				m_LoanApproveDebitAdvice.AddParameter("p_ID",m_ID,long.class);
				m_LoanApproveDebitAdvice.AddParameter("p_DBConnectionString",c_SessionBranchDBConnectionString,String.class);
				m_LoanApproveDebitAdvice.start();
				
				try {
					m_LoanApproveDebitAdvice.join();
				} catch (Exception e) {
					
				}

				//IF NO ERROR OCCURED
				if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
					
					try {
						((LoanApproveDebitAdvices)getActivity()).LoanApproveDebitAdvice.LoadLoans(m_StringBuilder.toString());
					} catch (Exception e) {
						Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else {
					
					//DISPLAY ERROR MESSAGE
					String[] m_Split = m_StringBuilder.toString().split("\\|");
					String m_ErrorMessage = m_Split[1];
					Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
				}						
			} catch (Exception e) {
				// Load failures other than parsing send the user to Login, though the fields are
				// still populated below.
				Toast.makeText(getActivity(),R.string.message_invalidactivity, Toast.LENGTH_LONG).show();
				Intent m_Intent = new Intent(getActivity(),Login.class);
				startActivity(m_Intent);				
			}
			
			PopulateFields();
			CheckPermissions();
		}
		
		 private void PopulateFields()
	     {
			 busLoanApproveDebitAdvice LoanApproveDebitAdvice = ((LoanApproveDebitAdvices)getActivity()).LoanApproveDebitAdvice;

			 // The cut-off date fills the view labelled as meeting date.
			 GetTextView(R.id.frag_loanapprovedebitadvices_tvMeetingDate).setText(busCommon.DateToString(LoanApproveDebitAdvice.CutOffDate));
			 GetTextView(R.id.frag_loanapprovedebitadvices_tvCenterName).setText(LoanApproveDebitAdvice.CenterName);
			 GetTextView(R.id.frag_loanapprovedebitadvices_tvLoanType).setText(LoanApproveDebitAdvice.LoanType);
		 }

		 private void CheckPermissions() {
		 }
	}
}
