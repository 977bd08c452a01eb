/*
 * Collects a meeting date, a center and a loan type, then fetches that center's loans through
 * datLoanDebitMemo and opens LoanDebitMemoList with the result. The calendar and lookup screens
 * are started with request codes 1 and 2, and their results are written into the matching text
 * views. generateClick checks both fields, starts the request and waits for it. It then either
 * forwards the response text as the Loans extra or shows the error text taken from it.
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
import com.meltario.gr3mobile.Business.busCommonDropDownItem;
import com.meltario.gr3mobile.Data.datLoanDebitMemo;

import java.util.Date;

public class LoanDebitMemos extends Base {

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_loan_debit_memos);
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.container, new PlaceholderFragment()).commit();
			}
		}

		@Override
		protected void onActivityResult(int requestcode, int resultcode,
				Intent data) {
			try {
				// Results that are not RESULT_OK, or that have any request code other than 1 or 2,
				// leave the fields as they were.
				if (resultcode == Activity.RESULT_OK) {
					if (requestcode == 1) {
						SetResultTextView(R.id.frag_loandebitmemos_tvCalendarMeetingDate, data);
					}
					else if (requestcode == 2) {
						SetResultTextView(R.id.frag_loandebitmemos_tvLookUpCenter, data);
					}
				}
			} catch (Exception p_Exception ) {
				
			}
		}
		
		
		public void calendarmeetingdateClick(View view) {
			// Request code 1 routes the calendar's result to the meeting date text view.
			CallCalendarForResult(1);
		}

		public void lookupcenterClick(View view) {
			// Request code 2 routes the lookup's result to the center text view.
			CallLookUpForResult("LOOK UP: CENTERS", "loandebitmemos_centers", "FALSE", "lookup", "", 2);
		}

		public void generateClick(View view) {
			
			if (GetTextView(R.id.frag_loandebitmemos_tvCalendarMeetingDate).getText().equals("") 
				|| GetTextView(R.id.frag_loandebitmemos_tvLookUpCenter).getText().equals("")) {
				// Builds the list of missing fields: both empty gives "Meeting Date, Center", and
				// only the date empty gives "Meeting Date, ".
				String m_SpecificField = "";
				m_SpecificField += GetTextView(R.id.frag_loandebitmemos_tvCalendarMeetingDate).getText().equals("") ? "Meeting Date, " : "";
				m_SpecificField += GetTextView(R.id.frag_loandebitmemos_tvLookUpCenter).getText().equals("") ? "Center" : "";
				Toast.makeText(this, getString(R.string.message_fillrequiredfields)
							+ " : " + m_SpecificField, Toast.LENGTH_LONG).show();
				return;
			}
			
			StringBuilder m_StringBuilder = new StringBuilder();
			// The request writes its response into this shared builder.
			datLoanDebitMemo m_LoanDebitMemo = new datLoanDebitMemo(m_StringBuilder);
			m_LoanDebitMemo.SetGetCenterInfo();
			// The date is converted to ISO form for the request, while the intent below passes the
			// text exactly as shown.
			m_LoanDebitMemo.AddParameter("p_CutOffDate", busCommon.StringToISOString(GetTextView(R.id.frag_loandebitmemos_tvCalendarMeetingDate).getText().toString()), Date.class);
			m_LoanDebitMemo.AddParameter("p_CenterCode", GetTextView(R.id.frag_loandebitmemos_tvLookUpCenter).getText().toString(), long.class);
			// Uses the Key of the busCommonDropDownItem selected in the loan type spinner, the
			// same value later sent as LoanTypeID.
			m_LoanDebitMemo.AddParameter("p_LoanTypeID", ((busCommonDropDownItem) GetSpinner(R.id.frag_loandebitmemos_sLoanType).getSelectedItem()).Key, long.class);
			m_LoanDebitMemo.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
			m_LoanDebitMemo.start();

			// Wait until the background request has written its result
			try { m_LoanDebitMemo.join(); } catch (Exception e) {}
			
			// A response containing "errorflag" in any letter case counts as failure; any other
			// response is passed whole as the Loans string that LoanDebitMemoList parses.
			if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
				Intent m_Intent = new Intent(this, LoanDebitMemoList.class);
				// The list screen receives ID "0" for a memo generated here.
				m_Intent.putExtra("ID", "0");
				m_Intent.putExtra("CenterCode", GetTextView(R.id.frag_loandebitmemos_tvLookUpCenter).getText().toString());
				m_Intent.putExtra("LoanTypeID", ((busCommonDropDownItem) GetSpinner(R.id.frag_loandebitmemos_sLoanType).getSelectedItem()).Key);
				m_Intent.putExtra("CutOffDate", GetTextView(R.id.frag_loandebitmemos_tvCalendarMeetingDate).getText().toString());
				m_Intent.putExtra("Loans", m_StringBuilder.toString());
				startActivity(m_Intent);
			}
			else {
				// The error text is the second field when the response is split on "|".
				String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
				Toast.makeText(this, m_ErrorMessage, 
						Toast.LENGTH_LONG).show();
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
				View rootView = inflater.inflate(R.layout.fragment_loan_debit_memos,
						container, false);
				return rootView;
			}

			@Override
			public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);
				PopulateFields();
				CheckPermissions();
			}

			private void PopulateFields() {
				((LoanDebitMemos) getActivity()).PopulateDropDown(R.id.frag_loandebitmemos_sLoanType, "LoanProduct");
			}
			
		    private void CheckPermissions() {
		    	
		    }
		}

}
