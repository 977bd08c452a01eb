/*
 * Lets the user view and submit a status flag for one loan requirement of one loan account. The
 * fragment reads both ids from the launching intent into static fields, creates the business
 * object on the host activity, loads the saved record with a select request and sets the spinner
 * from it. submitClick later sends the spinner choice with the same ids as an insert or an update.
 * Each request is started and joined, and its reply in a shared builder is checked for an error
 * marker before use.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanOthers;
import com.meltario.gr3mobile.Data.datLoanOthers;

public class LoanOthers extends Base {
	/**
	 * Created by the fragment in onActivityCreated, so submitClick depends on the fragment having
	 * run first; its valid flag decides insert versus update.
	 */
	public busLoanOthers loanOthers;
	/**
	 * Static so the nested fragment can set the ids that submitClick later reads; zero means the
	 * intent gave no usable id.
	 */
	public static Long LoanAccount;
	public static Long LoanRequirementID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_others);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.loan_others, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends an insert while no record is known and an update once one is loaded or saved; a
	 * successful submit sets the valid flag, so a second submit becomes an update.
	 */
	public void submitClick(View v) {
		try {
			StringBuilder m_StringBuilder = new StringBuilder();
			datLoanOthers m_LoanOthers = new datLoanOthers(m_StringBuilder);
			if (loanOthers.IsValid() == false) {
				m_LoanOthers.SetInsert();
			} else {
				m_LoanOthers.SetUpdate();
			}

			Spinner m_sStatus = (Spinner) findViewById(R.id.frag_loan_others_sStatus);
			// Spinner position 0 maps to true and 1 to false, matching PopulateFields; any other
			// position adds no status parameter.
			if (m_sStatus.getSelectedItemId() == 0) {
				m_LoanOthers.AddParameter("p_Status", true, Boolean.class);
			}
			if (m_sStatus.getSelectedItemId() == 1) {
				m_LoanOthers.AddParameter("p_Status", false, Boolean.class);
			}
			m_LoanOthers.AddParameter("p_LoanAccount", LoanAccount, long.class);
			m_LoanOthers.AddParameter("p_LoanRequirementID", LoanRequirementID,
					int.class);
			m_LoanOthers.AddParameter("p_DBConnectionString",
					c_SessionBranchDBConnectionString, String.class);
			m_LoanOthers.start();
			// Blocks the UI thread until the background request has ended and written its
			// reply into the builder.
			try {
				m_LoanOthers.join();
			} catch (Exception e) {

			}

			// A reply counts as failed if it contains "errorflag" in any letter case; the message
			// shown is the second '|'-separated field, so "ErrorFlag|Bad id" shows "Bad id".
			if (!(m_StringBuilder.toString().toLowerCase()
					.contains("errorflag"))) {
				Toast.makeText(this, getString(R.string.message_submitok),
						Toast.LENGTH_LONG).show();
				loanOthers.SetIsValid(true);
			} else {
				String m_ErrorMessage = m_StringBuilder.toString().split(
						"\\|")[1];
				Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
			}
		} catch (Exception p_Exception) {

		}
	}

	public static class PlaceholderFragment extends BaseFragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_loan_others,
					container, false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((LoanOthers) getActivity()).loanOthers = new busLoanOthers();
			Intent m_ReceivedIntent = getActivity().getIntent();
			// Zero defaults send a missing or unparsable extra into the invalid branch below.
			LoanAccount = 0l;
			LoanRequirementID = 0l;
			try {
				LoanAccount = busCommon.StringToLong(m_ReceivedIntent
						.getStringExtra("LoanAccount"));
				LoanRequirementID = busCommon
						.StringToLong(m_ReceivedIntent
								.getStringExtra("LoanRequirementID"));
			} catch (Exception p_Exception) {
				LoanAccount = 0l;
				LoanRequirementID = 0l;
			}

			// Either id being zero shows an error and opens the login screen instead of querying.
			if (LoanAccount == 0l || LoanRequirementID == 0l) {
				Toast.makeText(getActivity(),
						R.string.message_invalidactivity, Toast.LENGTH_LONG)
						.show();
				Intent m_Intent = new Intent(getActivity(),
						com.meltario.gr3mobile.Login.class);
				startActivity(m_Intent);
			} else {
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanOthers m_LoanOthers = new datLoanOthers(m_StringBuilder);

				m_LoanOthers.SetSelect();

				m_LoanOthers.AddParameter("p_LoanAccount", LoanAccount,
						int.class);
				m_LoanOthers.AddParameter("p_LoanRequirementID",
						LoanRequirementID, int.class);
				m_LoanOthers.AddParameter("p_DBConnectionString",
						c_SessionBranchDBConnectionString, String.class);
				m_LoanOthers.start();

				try {
					m_LoanOthers.join();
				} catch (Exception e) {

				}

				if (!(m_StringBuilder.toString().toLowerCase()
						.contains("errorflag"))) {
					try {
						((LoanOthers) getActivity()).loanOthers
								.LoadLoanOthers(m_StringBuilder.toString());
					} catch (Exception p_Exception) {
						Toast.makeText(getActivity(),
								p_Exception.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				} else {
					String m_ErrorMessage = m_StringBuilder.toString().split(
							"\\|")[1];
					Toast.makeText(getActivity(), m_ErrorMessage,
							Toast.LENGTH_LONG).show();
				}
			}

			// Runs on every path, including after the login redirect, so the spinner shows
			// whatever Status the business object holds.
			PopulateFields();
			CheckPermissions();
		}

		private void PopulateFields() {
			busLoanOthers m_LoanOthers = ((LoanOthers) getActivity()).loanOthers;

			Spinner m_sStatus = (Spinner) getActivity().findViewById(
					R.id.frag_loan_others_sStatus);
			// True selects position 0 and false position 1, the same mapping submitClick reads
			// back.
			if (m_LoanOthers.Status == true) {
				m_sStatus.setSelection(0);
			} else {
				m_sStatus.setSelection(1);
			}
		}

		private void CheckPermissions() {

		}

	}

}
