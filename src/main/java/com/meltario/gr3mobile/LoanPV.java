/*
 * Shows one loan account's inventory check and saves the current inventory and remarks back. The
 * fragment reads the account number from the intent, creates the business object on the host
 * activity, runs a select request and copies the loaded values into the views. saveClick checks
 * the two editable fields, sends an insert or an update, and on success calls ReloadFields, which
 * repeats the select for the stored account and refreshes the same views. Each request writes its
 * reply into a builder that is read only after join returns.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanPV;
import com.meltario.gr3mobile.Data.datLoanPV;

import java.math.BigDecimal;

public class LoanPV extends Base {
	/**
	 * Set by the fragment; holds the loaded record, and its valid flag picks insert or update in
	 * saveClick.
	 */
	public busLoanPV loanPV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_pv);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	/**
	 * Uses the account already held in loanPV rather than the intent, so it needs the fragment's
	 * first load to have set it.
	 */
	public void ReloadFields() {
		try {
			StringBuilder m_StringBuilder = new StringBuilder();
			datLoanPV m_LoanPV = new datLoanPV(m_StringBuilder);

			m_LoanPV.SetSelect();
			m_LoanPV.AddParameter("p_LoanAccount", loanPV.LoanAccount,
					long.class);
			m_LoanPV.AddParameter("p_DBConnectionString",
					c_SessionBranchDBConnectionString, String.class);
			m_LoanPV.start();

			try {
				m_LoanPV.join();
			} catch (Exception e) {

			}

			// A reply containing "errorflag" in any letter case is a failure; its second
			// '|'-separated field is shown as the message.
			if (!(m_StringBuilder.toString().toLowerCase()
					.contains("errorflag"))) {
				try {
					loanPV.LoadLoanPV(m_StringBuilder.toString());
				} catch (Exception p_Exception) {
					Toast.makeText(this, p_Exception.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} else {
				String m_ErrorMessage = m_StringBuilder.toString().split(
						"\\|")[1];
				Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.message_invalidactivity,
					Toast.LENGTH_LONG).show();
			Intent m_Intent = new Intent(this, Login.class);
			startActivity(m_Intent);
		}

		// These view updates run after the request on every path, also after a failure or the
		// login redirect.
		this.GetTextView(R.id.frag_loanpv_tvLoanAccount).setText(
				busCommon.LongToString(loanPV.LoanAccount));
		this.GetTextView(R.id.frag_loanpv_tvClient).setText(loanPV.Client);
		this.GetTextView(R.id.frag_loanpv_tvLoanName).setText(loanPV.LoanName);
		this.GetTextView(R.id.frag_loanpv_tvLoanAmount)
				.setText(
						busCommon.BigDecimalToString(loanPV.LoanAmount));
		this.GetTextView(R.id.frag_loanpv_tvInitialInventory)
				.setText(
						busCommon.BigDecimalToString(loanPV.InitialInventory));
		this.GetEditText(R.id.frag_loanpv_etCurrentInventory).setText(
				busCommon.BigDecimalToString(loanPV.CurrentInventory));
		this.GetEditText(R.id.frag_loanpv_etRemarks).setText(loanPV.Remarks);
		this.GetTextView(R.id.frag_loanpv_tvConductDate).setText(
				busCommon.DateToString(loanPV.ConductDate));
		this.GetTextView(R.id.frag_loanpv_tvConductedBy).setText(
				loanPV.ConductedBy);
	}

	public void saveClick(View v) {
		// Both fields are required; empty inventory with filled remarks ends the message with
		// "Current Inventory, ", and both empty gives "Current Inventory, Remarks".
		if (this.GetEditText(R.id.frag_loanpv_etCurrentInventory).getText()
				.toString().equals("")
				|| this.GetEditText(R.id.frag_loanpv_etRemarks).getText()
						.toString().equals("")) {
			String m_SpecificField = "";

			m_SpecificField += this
					.GetEditText(R.id.frag_loanpv_etCurrentInventory)
					.getText().toString().equals("") ? "Current Inventory, "
					: "";
			m_SpecificField += this.GetEditText(R.id.frag_loanpv_etRemarks)
					.getText().toString().equals("") ? "Remarks" : "";

			Toast.makeText(
					this,
					getString(R.string.message_fillrequiredfields)
							+ " : " + m_SpecificField, Toast.LENGTH_LONG)
					.show();
		} else {
			// The inventory text must pass StringNumeric before conversion; otherwise an
			// invalid-amount message is shown and nothing is sent.
			if (busCommon
					.StringNumeric(this
							.GetEditText(R.id.frag_loanpv_etCurrentInventory)
							.getText().toString())) {
				BigDecimal m_CurrentInventory = busCommon
						.StringToBigDecimal(this
								.GetEditText(R.id.frag_loanpv_etCurrentInventory)
								.getText().toString());

				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanPV m_LoanPV = new datLoanPV(m_StringBuilder);

				if (loanPV.IsValid() == false) {
					m_LoanPV.SetInsert();
				} else {
					m_LoanPV.SetUpdate();
				}

				// Numbers are sent as text from the busCommon converters, tagged with their target
				// type.
				m_LoanPV.AddParameter("p_LoanAccount", busCommon
						.LongToString(loanPV.LoanAccount), long.class);
				m_LoanPV.AddParameter("p_CurrentInventory", busCommon
						.BigDecimalToString(m_CurrentInventory), double.class);
				m_LoanPV.AddParameter("p_Remarks", this.GetEditText(R.id.frag_loanpv_etRemarks)
						.getText().toString(), String.class);
				// The session user is sent both as the person who conducted the check and as the
				// acting branch user.
				m_LoanPV.AddParameter("p_ConductedBy", c_SessionBranchUserID,
						long.class);
				m_LoanPV.AddParameter("p_BranchUserID", c_SessionBranchUserID,
						long.class);
				m_LoanPV.AddParameter("p_DBConnectionString",
						c_SessionBranchDBConnectionString, String.class);
				m_LoanPV.start();

				try {
					m_LoanPV.join();
				} catch (Exception e) {

				}

				if (!(m_StringBuilder.toString().toLowerCase()
						.contains("errorflag"))) {
					Toast.makeText(this, getString(R.string.message_saveok),
							Toast.LENGTH_LONG).show();
					// Marks the record as existing so the next save is an update, then reloads to
					// show the stored values.
					loanPV.SetIsValid(true);
					this.ReloadFields();
				} else {
					String m_ErrorMessage = m_StringBuilder.toString().split(
							"\\|")[1];
					Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG)
							.show();
				}

			} else {
				Toast.makeText(this, getString(R.string.message_invalidamount),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public static class PlaceholderFragment extends BaseFragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_loan_pv,
					container, false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((LoanPV) getActivity()).loanPV = new busLoanPV();
			Intent m_ReceivedIntent = getActivity().getIntent();
			// Stays zero when the extra is missing or not a number; no check follows, so the
			// select is sent with that zero.
			Long m_LoanAccount = 0l;
			try {
				m_LoanAccount = busCommon.StringToLong(m_ReceivedIntent
						.getStringExtra("LoanAccount"));
			} catch (Exception p_Exception) {
				m_LoanAccount = 0l;
			}

			try {
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanPV m_LoanPV = new datLoanPV(m_StringBuilder);

				m_LoanPV.SetSelect();
				m_LoanPV.AddParameter("p_LoanAccount", m_LoanAccount,
						long.class);
				m_LoanPV.AddParameter("p_DBConnectionString",
						c_SessionBranchDBConnectionString, String.class);
				m_LoanPV.start();

				// Blocks the UI thread until the background request has ended and filled the
				// builder.
				try {
					m_LoanPV.join();
				} catch (Exception e) {

				}

				if (!(m_StringBuilder.toString().toLowerCase()
						.contains("errorflag"))) {
					try {
						((LoanPV) getActivity()).loanPV
								.LoadLoanPV(m_StringBuilder.toString());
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
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.message_invalidactivity,
						Toast.LENGTH_LONG).show();
				Intent m_Intent = new Intent(getActivity(),
						com.meltario.gr3mobile.Login.class);
				startActivity(m_Intent);
			}

			// Runs on every path, so the views show whatever the business object holds, its
			// defaults included when nothing loaded.
			PopulateFields();
			CheckPermissions();
		}

		/**
		 * Fills the same views as the end of ReloadFields, here through the fragment's own lookup
		 * helpers.
		 */
		private void PopulateFields() {
			busLoanPV m_LoanPV = ((LoanPV) getActivity()).loanPV;

			this.GetTextView(R.id.frag_loanpv_tvLoanAccount).setText(
					busCommon.LongToString(m_LoanPV.LoanAccount));
			this.GetTextView(R.id.frag_loanpv_tvClient).setText(
					m_LoanPV.Client);
			this.GetTextView(R.id.frag_loanpv_tvLoanName).setText(
					m_LoanPV.LoanName);
			this.GetTextView(R.id.frag_loanpv_tvLoanAmount)
					.setText(
							busCommon.BigDecimalToString(m_LoanPV.LoanAmount));
			this.GetTextView(R.id.frag_loanpv_tvInitialInventory).setText(
					busCommon.BigDecimalToString(m_LoanPV.InitialInventory));
			this.GetEditText(R.id.frag_loanpv_etCurrentInventory).setText(
					busCommon.BigDecimalToString(m_LoanPV.CurrentInventory));
			this.GetEditText(R.id.frag_loanpv_etRemarks).setText(
					m_LoanPV.Remarks);
			this.GetTextView(R.id.frag_loanpv_tvConductDate).setText(
					busCommon.DateToString(m_LoanPV.ConductDate));
			this.GetTextView(R.id.frag_loanpv_tvConductedBy).setText(
					m_LoanPV.ConductedBy);
		}

		private void CheckPermissions() {

		}

	}

}
