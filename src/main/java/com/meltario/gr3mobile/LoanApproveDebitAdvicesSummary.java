/*
 * Summary screen for a debit advice. Its fragment rebuilds a busLoanApproveDebitAdvice from the
 * launching intent's ID and Loans extras and shows the total payment, and finalizeClick submits
 * it. The business object lives in the activity's public field so that the fragment, which fills
 * it in onActivityCreated, and the click handler share one instance. Submitting runs a
 * datLoanApproveDebitAdvice, waits for it with join(), and reads the text it wrote into a shared
 * StringBuilder. That text decides between returning RESULT_OK with the document number and
 * showing an error toast.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanApproveDebitAdvice;
import com.meltario.gr3mobile.Data.datLoanApproveDebitAdvice;

public class LoanApproveDebitAdvicesSummary extends Base {

	/**
	 * Set by PlaceholderFragment.onActivityCreated and read by finalizeClick, so it must be filled
	 * before the button is used.
	 */
	public busLoanApproveDebitAdvice LoanApproveDebitAdvice;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_approve_debit_advices_summary);
		
		// The fragment is added only on a fresh start; after recreation the framework restores the
		// existing fragment, and adding another would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		
	}

	
	public void finalizeClick(View view){
		
		// The data object writes its response into this builder, which is read only after join()
		// returns.
		StringBuilder m_StringBuilder = new StringBuilder();
		datLoanApproveDebitAdvice m_ApproveDebitAdvice = new datLoanApproveDebitAdvice(m_StringBuilder);
		
		m_ApproveDebitAdvice.SetSubmitDebitAdvice();
		
		m_ApproveDebitAdvice.AddParameter("p_ID", busCommon.LongToString(LoanApproveDebitAdvice.ID), long.class);
		m_ApproveDebitAdvice.AddParameter("p_Amount", busCommon.BigDecimalToString(LoanApproveDebitAdvice.GetTotalPayment()), double.class);
		m_ApproveDebitAdvice.AddParameter("p_Loans", LoanApproveDebitAdvice.BuildLoansString(), String.class);
		m_ApproveDebitAdvice.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
		m_ApproveDebitAdvice.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		
		m_ApproveDebitAdvice.start();
		
		// Blocks until the request finishes so the builder holds the complete response; an
		// interrupt is ignored and the check below still runs.
		try {m_ApproveDebitAdvice.join();} catch (Exception e) {}
		
		// Any response without "errorflag" (in any case) counts as success, and its full text goes
		// back as DocNo. Among errors, a unique-key violation gets its own message and every other
		// failure is shown as a connection problem.
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")){
			
			Intent m_Result = new Intent();
			m_Result.putExtra("DocNo", m_StringBuilder.toString());
			m_Result.putExtra("Amount", busCommon.BigDecimalToString(LoanApproveDebitAdvice.GetTotalPayment()));
			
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
			View rootView = inflater.inflate(R.layout.fragment_loan_approve_debit_advices_summary,
					container, false);
			

			return rootView;
			
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			Intent m_ReceivedIntent = getActivity().getIntent();
			
			//construct busLoanApproveDebitAdvice here
			((LoanApproveDebitAdvicesSummary)getActivity()).LoanApproveDebitAdvice = new busLoanApproveDebitAdvice();		

			try {
				((LoanApproveDebitAdvicesSummary)getActivity()).LoanApproveDebitAdvice.ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
			} catch (Exception e) {
				((LoanApproveDebitAdvicesSummary)getActivity()).LoanApproveDebitAdvice.ID = 0L;
			}
			
			try {
				((LoanApproveDebitAdvicesSummary)getActivity()).LoanApproveDebitAdvice.LoadLoans(m_ReceivedIntent.getStringExtra("Loans"));
			} catch (Exception e) {
				((LoanApproveDebitAdvicesSummary)getActivity()).LoanApproveDebitAdvice.Loans.clear();
			}
			
			
			PopulateFields();
			
			CheckPermissions();
			
		}
		
		private void PopulateFields(){
			
			busLoanApproveDebitAdvice LoanApproveDebitAdvice = ((LoanApproveDebitAdvicesSummary)getActivity()).LoanApproveDebitAdvice;
			
			GetTextView(R.id.frag_loanapprovedebitadvicessummary_tvTotalPayment).setText(busCommon.BigDecimalToString(LoanApproveDebitAdvice.GetTotalPayment()));
			
			
		}
		
		
		private void CheckPermissions(){
			
		}
		
	}

}
