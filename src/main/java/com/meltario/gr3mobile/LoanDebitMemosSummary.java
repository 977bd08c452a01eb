/*
 * Summary screen for a set of debit-memo loans that shows the total payment and submits the memo.
 * When the activity is created, the fragment builds the activity's LoanDebitMemo from intent
 * extras, including the "Loans" extra parsed by LoadLoans, and displays GetTotalPayment.
 * createClick passes the memo's fields to a datLoanDebitMemo thread, blocks until it ends, and
 * inspects the text it wrote into a shared StringBuilder. On success it returns that text as
 * "CenterCode" and the total as "Amount" with RESULT_OK; on failure it shows a toast and stays
 * open.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanDebitMemo;
import com.meltario.gr3mobile.Data.datLoanDebitMemo;

import java.util.Date;

public class LoanDebitMemosSummary extends Base {
	
	/**
	 * Set by PlaceholderFragment.onActivityCreated; createClick relies on it being filled first.
	 */
	public busLoanDebitMemo LoanDebitMemo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_debit_memos_summary);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}
	
	public void createClick(View view) {
		// Only a total above zero is submitted; zero or a negative total shows the invalid-amount
		// toast instead.
		if(LoanDebitMemo.GetTotalPayment().compareTo(busCommon.StringToBigDecimal("0")) > 0) {
	        StringBuilder m_StringBuilder = new StringBuilder();
	        
	        // The same StringBuilder is handed to the request thread, which fills it with the
	        // response that is read after join.
	        datLoanDebitMemo m_DebitMemo = new datLoanDebitMemo(m_StringBuilder);
	        m_DebitMemo.SetCreateDebitMemo();
	        m_DebitMemo.AddParameter("p_CenterCode", busCommon.LongToString(LoanDebitMemo.CenterCode), long.class);
	        m_DebitMemo.AddParameter("p_LoanTypeID", busCommon.LongToString(LoanDebitMemo.LoanTypeID), long.class);
	        m_DebitMemo.AddParameter("p_CutOffDate", busCommon.DateToISOString(LoanDebitMemo.CutOffDate), Date.class);
	        m_DebitMemo.AddParameter("p_Loans", LoanDebitMemo.BuildLoansString(), String.class);
	        // Session user and branch connection values come from Base.
	        m_DebitMemo.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
	        m_DebitMemo.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
	        // start() followed by join() blocks the UI thread until the request ends; an exception
	        // from join is swallowed, and the checks below then run on whatever the builder holds.
	        m_DebitMemo.start();
	
	        // Wait for the background request to write its response
	        try { m_DebitMemo.join(); } catch (Exception e) { }
	
	        // Success is decided only by the absence of "errorflag" in the lower-cased response
	        // text.
	        if(!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
				Intent m_Result = new Intent();
				// The whole response text is returned under the "CenterCode" key.
				m_Result.putExtra("CenterCode", m_StringBuilder.toString());
				m_Result.putExtra("Amount", busCommon.BigDecimalToString(LoanDebitMemo.GetTotalPayment()));
				setResult(RESULT_OK, m_Result);
				finish();
	        }
	        else {
	        	// A unique-key violation gets its own message; every other error is reported as a
	        	// connection failure.
	        	if(m_StringBuilder.toString().toLowerCase().contains("unique key constraint")) {
	        		Toast.makeText(this, getString(R.string.message_ornoalreadyexists), Toast.LENGTH_LONG).show();
	        	}
	        	else
	        		Toast.makeText(this, getString(R.string.message_cannotconnect), Toast.LENGTH_LONG).show();
	        }
		}
		else
			Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
	}
	
	
	public static class PlaceholderFragment extends BaseFragment {
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
			View rootView = inflater.inflate(R.layout.fragment_loan_debit_memos_summary, container, false);
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Intent m_ReceivedIntent = getActivity().getIntent();
			((LoanDebitMemosSummary)getActivity()).LoanDebitMemo = new busLoanDebitMemo();
			// Each extra is read in its own try, so one bad value falls back to its default alone;
			// if LoadLoans throws, Loans is cleared so no partly loaded list is kept.
			try { ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo.ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));} catch(Exception e) { ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo.ID = 0L; }
			try { ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo.CenterCode = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("CenterCode"));} catch(Exception e) { ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo.CenterCode = 0L; }
			try { ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo.LoanTypeID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanTypeID"));} catch(Exception e) { ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo.LoanTypeID = 0L; }
			try { ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo.CutOffDate = busCommon.StringToDate(m_ReceivedIntent.getStringExtra("CutOffDate"));} catch(Exception e) { ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo.CutOffDate = busCommon.StringToDate("01/01/1900"); }
			try { ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo.LoadLoans(m_ReceivedIntent.getStringExtra("Loans"));} catch(Exception e) { ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo.Loans.clear(); }
			// PopulateFields needs LoanDebitMemo fully loaded, so it runs only after every extra
			// is read.
			PopulateFields();
			CheckPermissions();
		}
		
		private void PopulateFields() {
			busLoanDebitMemo LoanDebitMemo = ((LoanDebitMemosSummary)getActivity()).LoanDebitMemo;
			GetTextView(R.id.frag_loandebitmemossummary_tvTotalPayment).setText(busCommon.BigDecimalToString(LoanDebitMemo.GetTotalPayment()));
		}
		
		private void CheckPermissions() {
		}
	}

}
