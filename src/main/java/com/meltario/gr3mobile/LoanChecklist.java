/*
 * Shows a loan's checklist as check boxes and opens the screen behind each requirement. The hosted
 * fragment reads the account from the "ID" extra into the activity's LoanAccount field. It then
 * fetches the checklist on a data thread it waits for, loads the reply into the shared
 * LoanChecklistBus and copies its flags onto the check boxes. onResume repeats the fetch, so
 * returning from a sub-screen shows fresh flags, and every click handler passes LoanAccount as a
 * string to the screen it opens.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanChecklist;
import com.meltario.gr3mobile.Data.datLoanChecklist;

/**
 * A loan checklist screen that offers navigation to all sub activities and for the user to see the progress of loan-related requirements. 
 */
public class LoanChecklist extends Base {

	/**
	 * Created by the fragment in onActivityCreated; PopulateFields reads its flags, so it must be
	 * set before that call.
	 */
	public busLoanChecklist LoanChecklistBus;
	/**
	 * Stays 0 when parsing the "ID" extra throws; the click handlers forward whatever value is
	 * held here, so they see 0 in that case.
	 */
	public Long LoanAccount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_checklist);
		// A recreated activity gets its fragment back from the saved state, so adding one only on
		// a fresh start keeps a single fragment in the container.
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
			View rootView = inflater.inflate(
					R.layout.fragment_loan_checklist, container, false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((LoanChecklist)getActivity()).LoanChecklistBus = new busLoanChecklist();
			
			Intent m_ReceivedIntent = getActivity().getIntent();
			((LoanChecklist)getActivity()).LoanAccount = 0l;
			
			// A parse that throws leaves the account at 0 rather than stopping the screen.
			try{
				((LoanChecklist)getActivity()).LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
			}catch(Exception e){
				((LoanChecklist)getActivity()).LoanAccount = 0l;
			}

			
			try {				
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanChecklist m_LoanChecklistData = new datLoanChecklist(
						m_StringBuilder);
				m_LoanChecklistData.SetSelect();				
				// The Long account is handed to the data layer under p_LoanAccount with the int
				// type tag.
				m_LoanChecklistData.AddParameter("p_LoanAccount", ((LoanChecklist)getActivity()).LoanAccount, int.class);								
				m_LoanChecklistData
						.AddParameter("p_DBConnectionString",
								c_SessionBranchDBConnectionString,
								String.class);				
				m_LoanChecklistData.start();
				// The data thread writes its response into the builder, so this waits until that
				// thread has ended.
				try {
					m_LoanChecklistData.join();
				} catch (Exception e) {
				}

				// The reply counts as an error when it holds "errorflag" in any letter case; the
				// text between the first and second "|" is shown, so "ERRORFLAG|No record" shows
				// "No record".
				if (!m_StringBuilder.toString().toLowerCase()
						.contains("errorflag")) {
					try {
						((LoanChecklist)getActivity()).LoanChecklistBus.LoadLoanChecklist(m_StringBuilder
								.toString());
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
				// Reached on any exception in the block above, including an error reply with no
				// "|", where taking part 1 of the split throws; the user is then sent to the Login
				// screen.
				Toast.makeText(getActivity(), R.string.message_invalidactivity,
						Toast.LENGTH_LONG).show();

				Intent m_Intent = new Intent(getActivity(), Login.class);
				startActivity(m_Intent);
			}			
			// These run even after a failed fetch, so the check boxes then show the flags of the
			// newly created bus object.
			PopulateFields();
			CheckPermissions();
		}

		private void PopulateFields(){
			busLoanChecklist m_LoanChecklist = ((LoanChecklist)getActivity()).LoanChecklistBus;
			
			CheckBox m_IsCABI = (CheckBox) getActivity().findViewById(R.id.frag_loan_checklist_cbIsCABI);
			CheckBox m_IsCashFlow = (CheckBox) getActivity().findViewById(R.id.frag_loan_checklist_cbIsCashFlow);
			CheckBox m_IsSPM = (CheckBox) getActivity().findViewById(R.id.frag_loan_checklist_cbIsSPM);
			CheckBox m_IsOthers = (CheckBox) getActivity().findViewById(R.id.frag_loan_checklist_cbIsOthers);
			CheckBox m_IsClientVisit = (CheckBox) getActivity().findViewById(R.id.frag_loan_checklist_cbIsClientVisit);
			CheckBox m_IsSuggestedAmount = (CheckBox) getActivity().findViewById(R.id.frag_loan_checklist_cbIsSuggestedAmount);
			CheckBox m_IsCGTOriented = (CheckBox) getActivity().findViewById(R.id.frag_loan_checklist_cbIsCGTOriented);
			
			m_IsCABI.setChecked(m_LoanChecklist.IsCABI);
			m_IsCashFlow.setChecked(m_LoanChecklist.IsCashFlow);
			m_IsSPM.setChecked(m_LoanChecklist.IsSPM);
			m_IsOthers.setChecked(m_LoanChecklist.IsOthers);
			m_IsClientVisit.setChecked(m_LoanChecklist.IsClientVisit);
			m_IsSuggestedAmount.setChecked(m_LoanChecklist.IsSuggestedAmount);
			m_IsCGTOriented.setChecked(m_LoanChecklist.IsCGTOriented);
			
			// The client visit and suggested amount buttons appear only when the session's special
			// permissions contain the matching token; otherwise GONE removes them from the layout.
			if (c_SessionSpecialPermissions.contains("loanchecklist_clientvisit")){
				GetButton(R.id.frag_loan_checklist_bClientVisit).setVisibility(View.VISIBLE);
			}
			else{
				GetButton(R.id.frag_loan_checklist_bClientVisit).setVisibility(View.GONE);
			}
			if (c_SessionSpecialPermissions.contains("loanchecklist_suggestedamount")){
				GetButton(R.id.frag_loan_checklist_bSuggestedAmount).setVisibility(View.VISIBLE);
			}
			else{
				GetButton(R.id.frag_loan_checklist_bSuggestedAmount).setVisibility(View.GONE);
			}
		}
		private void CheckPermissions(){
			
		}
		@Override
		public void onResume(){
			// onResume also follows onActivityCreated when the screen first appears, so the
			// checklist is fetched in both; this later fetch is what refreshes the boxes after a
			// sub-screen closes.
			super.onResume();
			try {				
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanChecklist m_LoanChecklistData = new datLoanChecklist(
						m_StringBuilder);
				m_LoanChecklistData.SetSelect();				
				m_LoanChecklistData.AddParameter("p_LoanAccount", ((LoanChecklist)getActivity()).LoanAccount, int.class);								
				m_LoanChecklistData
						.AddParameter("p_DBConnectionString",
								c_SessionBranchDBConnectionString,
								String.class);				
				m_LoanChecklistData.start();
				try {
					m_LoanChecklistData.join();
				} catch (Exception e) {
				}

				if (!m_StringBuilder.toString().toLowerCase()
						.contains("errorflag")) {
					try {
						((LoanChecklist)getActivity()).LoanChecklistBus.LoadLoanChecklist(m_StringBuilder
								.toString());						
						// Repopulating only after a successful load keeps the boxes as they were
						// when the fetch or the load fails.
						PopulateFields();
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

				Intent m_Intent = new Intent(getActivity(), Login.class);
				startActivity(m_Intent);
			}
		}
	}
	

	public void updateCABIClick (View v){
		Intent m_Intent = new Intent(this,LoanCABI.class);		
		// "LoanAccount" is the extra key LoanClientVisits reads; the other sub-screens opened by
		// intent get the same key.
		m_Intent.putExtra("LoanAccount",busCommon.LongToString(LoanAccount));
		startActivity(m_Intent);
	}
	
	public void updateCashFlowClick (View v){
		Intent m_Intent = new Intent(this,LoanCashFlow.class);		
		m_Intent.putExtra("LoanAccount",busCommon.LongToString(LoanAccount));
		startActivity(m_Intent);
	}
	
	/**
	 * The surveys and others items open through CallLookUp instead of an intent, with the loan
	 * account string as its last argument.
	 */
	public void updateSPMClick (View v){
		CallLookUp("LOOK UP: LOAN SURVEYS","loansurveys","FALSE","listing",busCommon.LongToString(LoanAccount));		
	}
	
	public void updateOthersClick (View v){
		CallLookUp("LOOK UP: LOAN OTHERS","loanothers","FALSE","listing",busCommon.LongToString(LoanAccount));		
	}
	
	public void updateClientVisitClick (View v){
		Intent m_Intent = new Intent(this,LoanClientVisits.class);		
		m_Intent.putExtra("LoanAccount",busCommon.LongToString(LoanAccount));
		startActivity(m_Intent);
	}
	
	public void updateSuggestedAmountClick (View v){
		Intent m_Intent = new Intent(this,LoanSuggestedAmounts.class);		
		m_Intent.putExtra("LoanAccount",busCommon.LongToString(LoanAccount));
		startActivity(m_Intent);
	}
	
	public void updateCGTOrientationClick (View v){
		Intent m_Intent = new Intent(this,LoanCGTOrientations.class);		
		m_Intent.putExtra("LoanAccount",busCommon.LongToString(LoanAccount));
		startActivity(m_Intent);
	}
}
