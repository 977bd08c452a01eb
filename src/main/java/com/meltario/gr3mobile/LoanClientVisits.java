/*
 * Edits and finalizes the client visit record of one loan account. The fragment reads the account
 * from the "LoanAccount" extra and loads any existing visit into the activity's shared
 * LoanClientVisit object. It then fills the date, inventory and remarks fields from that object.
 * The activity's save and finalize handlers validate the inventory and insert the record when the
 * shared object is not yet valid, or update it otherwise, sending the review flag as false or
 * true. A reviewed visit hides both buttons, and a successful finalize closes the screen.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanClientVisit;
import com.meltario.gr3mobile.Data.datLoanClientVisit;

import java.util.Date;

public class LoanClientVisits extends Base {

	/**
	 * Created by the fragment in onActivityCreated and read by saveClick, finalizeClick and
	 * Refresh, so those handlers depend on the fragment having run first.
	 */
	public busLoanClientVisit LoanClientVisit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_client_visits);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	public static class PlaceholderFragment extends BaseFragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_loan_client_visits, container,
					false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((LoanClientVisits)getActivity()).LoanClientVisit = new busLoanClientVisit();

			Intent m_ReceivedIntent = getActivity().getIntent();
			Long m_LoanAccount = 0l;
			try{
				m_LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
			}catch(Exception e){
				m_LoanAccount = 0l;
			}
			
			// With account 0, from an extra whose parse threw, no fetch is made and SetLoanAccount
			// is never called on the fresh object.
			if (m_LoanAccount != 0){
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanClientVisit m_LoanClientVisitData = new datLoanClientVisit(
						m_StringBuilder);
				m_LoanClientVisitData.SetSelect();
				m_LoanClientVisitData.AddParameter("p_LoanAccount", m_LoanAccount, int.class);
				m_LoanClientVisitData
						.AddParameter("p_DBConnectionString",
								c_SessionBranchDBConnectionString,
								String.class);

				m_LoanClientVisitData.start();
				// The data thread fills the builder, so this waits until that thread has ended.
				try {
					m_LoanClientVisitData.join();
				} catch (Exception e) {
				}

				// The reply is an error when it holds "errorflag" in any letter case; the text
				// between the first and second "|" is shown.
				if (!m_StringBuilder.toString().toLowerCase()
						.contains("errorflag")) {
					try {
						((LoanClientVisits)getActivity()).LoanClientVisit.LoadLoanClientVisit(m_StringBuilder
								.toString());
					} catch (Exception p_Exception) {
						Toast.makeText(getActivity(),
								p_Exception.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				} else {
					String m_ErrorMessage = m_StringBuilder.toString()
							.split("\\|")[1];
					Toast.makeText(getActivity(), m_ErrorMessage,
							Toast.LENGTH_LONG).show();
				}
				// The account is set after loading, whatever the load gave, so that later saves
				// target the account passed in by the checklist.
				((LoanClientVisits)getActivity()).LoanClientVisit.SetLoanAccount(m_LoanAccount);
			}
															
			PopulateFields();
			CheckPermissions();
		}
		

		private void PopulateFields(){
			busLoanClientVisit m_LoanClientVisit = ((LoanClientVisits)getActivity()).LoanClientVisit;
			
			// A valid record shows its stored conduct date; otherwise the field shows today's
			// date, formatted by DateToString.
			GetTextView(R.id.frag_loanclientvisit_tvConductDate).setText(((m_LoanClientVisit.IsValid()) ? busCommon.DateToString(m_LoanClientVisit.ConductDate) : busCommon.DateToString(new Date())));
			GetEditText(R.id.frag_loanclientvisit_etInitialInventory).setText(busCommon.DoubleToString(m_LoanClientVisit.InitialInventory));
			GetEditText(R.id.frag_loanclientvisit_etRemarks).setText(m_LoanClientVisit.Remarks);
		}
		private void CheckPermissions(){
			busLoanClientVisit m_LoanClientVisit = ((LoanClientVisits)getActivity()).LoanClientVisit;
			// Once a visit is reviewed, Save and Finalize are both removed, so it can no longer be
			// saved from this screen.
			if (m_LoanClientVisit.IsReviewed){
				GetButton(R.id.frag_loanclientvisit_bSave).setVisibility(View.GONE);
				GetButton(R.id.frag_loanclientvisit_bFinalize).setVisibility(View.GONE);
			}
			else{
				GetButton(R.id.frag_loanclientvisit_bSave).setVisibility(View.VISIBLE);
				GetButton(R.id.frag_loanclientvisit_bFinalize).setVisibility(View.VISIBLE);
			}
		}
	}


	public void saveClick (View v){
		// An empty inventory is rejected before any number check, and the toast names the field,
		// as in the required-fields message followed by " : Initial Inventory".
		if (GetEditText(R.id.frag_loanclientvisit_etInitialInventory).getText().toString().equals("")){
			String m_SpecificField = "";
			
			m_SpecificField += ((GetEditText(R.id.frag_loanclientvisit_etInitialInventory).getText().toString().equals("")) ? "Initial Inventory" : "");
			
			Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
		}
		else{
			// Text that StringNumeric rejects, or that parses below zero, is refused; "-5" fails
			// either way, while zero passes the sign check.
			if (!busCommon.StringNumeric(GetEditText(R.id.frag_loanclientvisit_etInitialInventory).getText().toString()) || busCommon.StringToDouble(GetEditText(R.id.frag_loanclientvisit_etInitialInventory).getText().toString()) < 0){
				Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
			}
			else{
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanClientVisit m_LoanClientVisit = new datLoanClientVisit(m_StringBuilder);
				// An invalid object means no stored visit was loaded, so the first save inserts
				// and later saves update.
				if (!LoanClientVisit.IsValid()){
					m_LoanClientVisit.SetInsert();
				}
				else{
					m_LoanClientVisit.SetUpdate();
				}
				// The account comes from the shared object, where onActivityCreated stored it with
				// SetLoanAccount.
				m_LoanClientVisit.AddParameter("p_LoanAccount", LoanClientVisit.LoanAccount, long.class);
				m_LoanClientVisit.AddParameter("p_InitialInventory", GetEditText(R.id.frag_loanclientvisit_etInitialInventory).getText().toString(), double.class);
				m_LoanClientVisit.AddParameter("p_Remarks", GetEditText(R.id.frag_loanclientvisit_etRemarks).getText().toString(), String.class);
				// Saving sends the review flag as false, so the visit stays open for later edits.
				m_LoanClientVisit.AddParameter("p_IsReviewed", false, boolean.class);
				m_LoanClientVisit.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
				m_LoanClientVisit.start();
				try {
					m_LoanClientVisit.join();
				} catch (Exception e) {
				}

				if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
					Toast.makeText(this,getString(R.string.message_saveok), Toast.LENGTH_LONG).show();
					
					// Marking the object valid makes the next save an update instead of a second
					// insert, and clearing IsReviewed keeps both buttons visible through Refresh.
					LoanClientVisit.SetIsReviewed(false);
					LoanClientVisit.SetIsValid(true);
					Refresh();
				} else {
					String m_ErrorMessage = m_StringBuilder.toString().split(
							"\\|")[1];
					Toast.makeText(this, m_ErrorMessage,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	/**
	 * Applies the same button rule as the fragment's CheckPermissions, from the activity and on
	 * the same shared object.
	 */
	private void Refresh(){
		if (LoanClientVisit.IsReviewed){
			GetButton(R.id.frag_loanclientvisit_bSave).setVisibility(View.GONE);
			GetButton(R.id.frag_loanclientvisit_bFinalize).setVisibility(View.GONE);
		}
		else{
			GetButton(R.id.frag_loanclientvisit_bSave).setVisibility(View.VISIBLE);
			GetButton(R.id.frag_loanclientvisit_bFinalize).setVisibility(View.VISIBLE);
		}
	}
	public void finalizeClick (View v){
		if (GetEditText(R.id.frag_loanclientvisit_etInitialInventory).getText().toString().equals("")){
			String m_SpecificField = "";
			
			m_SpecificField += ((GetEditText(R.id.frag_loanclientvisit_etInitialInventory).getText().toString().equals("")) ? "Initial Inventory" : "");
			
			Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
		}
		else{
			if (!busCommon.StringNumeric(GetEditText(R.id.frag_loanclientvisit_etInitialInventory).getText().toString()) || busCommon.StringToDouble(GetEditText(R.id.frag_loanclientvisit_etInitialInventory).getText().toString()) < 0){
				Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
			}
			else{
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanClientVisit m_LoanClientVisit = new datLoanClientVisit(m_StringBuilder);
				if (!LoanClientVisit.IsValid()){
					m_LoanClientVisit.SetInsert();
				}
				else{
					m_LoanClientVisit.SetUpdate();
				}
				m_LoanClientVisit.AddParameter("p_LoanAccount", LoanClientVisit.LoanAccount, long.class);
				m_LoanClientVisit.AddParameter("p_InitialInventory", GetEditText(R.id.frag_loanclientvisit_etInitialInventory).getText().toString(), double.class);
				m_LoanClientVisit.AddParameter("p_Remarks", GetEditText(R.id.frag_loanclientvisit_etRemarks).getText().toString(), String.class);
				// Finalizing differs from saving only in sending the review flag as true and in
				// closing the screen on success.
				m_LoanClientVisit.AddParameter("p_IsReviewed", true, boolean.class);
				m_LoanClientVisit.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
				m_LoanClientVisit.start();
				try {
					m_LoanClientVisit.join();
				} catch (Exception e) {
				}

				if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
					Toast.makeText(this,getString(R.string.message_finalizeok), Toast.LENGTH_LONG).show();
				
					// Closing returns to the screen that started this one; when that is
					// LoanChecklist, its onResume fetches the checklist again.
					finish();
				} else {
					String m_ErrorMessage = m_StringBuilder.toString().split(
							"\\|")[1];
					Toast.makeText(this, m_ErrorMessage,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
}
