/*
 * Generic search-and-pick screen: extras on the launching intent choose which lookup query runs
 * and what happens when a result row is tapped. The hosted fragment copies those extras into the
 * activity's public fields, loads the criteria spinner and an initial result list, and routes list
 * clicks back to the activity. Every load wraps a StringBuilder in a datLookUp, lets
 * EvaluateLookUpParameters attach the query and session parameters for the current Activity key,
 * starts it and waits for it, then builds adapters from the text or shows its error part in a
 * toast. A tapped row either opens a detail screen with the row's key or, for picker keys, returns
 * the key to the caller as the activity result.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLookUp;
import com.meltario.gr3mobile.Business.busLookUpItem;
import com.meltario.gr3mobile.Data.datLookUp;

public class LookUp extends Base {
	
	/**
	 * Key such as "clients" or "loansurveys" that selects both the query in
	 * EvaluateLookUpParameters and the click branch in EvaluateItemClick; set by the fragment from
	 * the ACTIVITY extra.
	 */
	public String	Activity;
	/**
	 * Screen title, copied from the TITLE extra and applied in PopulateFields.
	 */
	public String	Title;
	/**
	 * "TRUE" or "FALSE" text, compared literally in addClick and CheckPermissions.
	 */
	public String	CanAdd;
	/**
	 * Compared with "listing" in addClick and with "lookup" in CheckPermissions.
	 */
	public String	Mode;
	/**
	 * Loan account as text; converted with busCommon.StringToLong for the loansurveys and
	 * loanothers queries and passed unchanged as the LoanAccount extra when a row of those lists
	 * is opened.
	 */
	public String	Parameters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_up);
		// The fragment manager restores fragments itself after re-creation, so the fragment is
		// only added on a fresh start; adding it again would stack a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}
	
	/**
	 * Runs a filtered search with the spinner's selected criterion and the typed value, then
	 * replaces the list adapter; the spinner must already hold criteria, which PopulateFields
	 * loads.
	 */
	public void searchClick(View view) {
		Spinner 	m_sCriteria = (Spinner) findViewById(R.id.frag_lookup_sCriteria);
		EditText	m_etValue = (EditText) findViewById(R.id.frag_lookup_etValue);
		ListView	m_lvResults = (ListView) findViewById(R.id.frag_lookup_lvResults);
		// The lookup writes its whole response into this builder; it is only read after join
		// returns.
		StringBuilder m_StringBuilder = new StringBuilder();
		datLookUp m_LookUp = new datLookUp(m_StringBuilder);
		m_LookUp.AddParameter("p_Criteria", m_sCriteria.getSelectedItem().toString(), android.R.string.class);
		m_LookUp.AddParameter("p_Value", m_etValue.getText().toString(), android.R.string.class);
		EvaluateLookUpParameters(m_LookUp);
		// start followed by join makes the caller wait until the lookup has filled the builder, so
		// the UI stays blocked for the query's duration.
		m_LookUp.start();
		try {
			m_LookUp.join();
		} catch (Exception e) {
		}
		// The check ignores case, so "ErrorFlag" or "ERRORFLAG" anywhere in the text marks a
		// failure.
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
			m_lvResults.setAdapter(busLookUp.BuildItems(this, m_StringBuilder.toString()));
		} else {
			// The message is the second pipe-separated field; for example "ERRORFLAG|Timeout"
			// splits into two parts and "Timeout" is shown.
			String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
			Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Adding goes through the normal click path with an item whose key, code and description are
	 * empty, so detail keys open their screen with an empty ID and picker keys would return an
	 * empty RESULT.
	 */
	public void addClick(View view) {
		if (CanAdd.equals("TRUE") && (Mode.equals("listing"))) {
			busLookUpItem 	m_Item = new busLookUpItem();
			m_Item.Key = "";
			m_Item.Code = "";
			m_Item.Description =  "";
			EvaluateItemClick(this, m_Item);
		}
	}
	
	/**
	 * For each known Activity key, picks the query on datLookUp and adds the session values it
	 * needs: most add branch users and the connection string, clients_barangays and loanreleases
	 * add only the connection string, loansurveys and loanothers add the loan account, and
	 * loanapprovedebitmemos also adds special permissions. "Invalid" or an unknown key adds
	 * nothing, leaving only the criteria and value parameters.
	 */
	public void EvaluateLookUpParameters(datLookUp 	p_LookUp) {
		if (Activity.equals("clients")) {
			p_LookUp.SetClients_LookUpClients();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, String.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("clients_groups")) {
			p_LookUp.SetClients_LookUpClientGroup();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, String.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("clients_barangays")) {
			p_LookUp.SetClients_LookUpClientBarangay();
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loanapplications")) {
			p_LookUp.SetLoanApplications_LookUpLoans();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, String.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loanapplications_clients")) {
			p_LookUp.SetLoanApplications_LookUpLoanClients();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, String.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loanchecklists")) {
			p_LookUp.SetLoanChecklists_LookUpLoans();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, String.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loansurveys")) {
			p_LookUp.SetLoanSurveys_LookUpSurveys();
			// The loan account arrives as text in Parameters and is passed on as a long.
			p_LookUp.AddParameter("p_LoanAccount", busCommon.StringToLong(Parameters), long.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loanothers")) {
			p_LookUp.SetLoanOthers_LookUpOthers();
			p_LookUp.AddParameter("p_LoanAccount", busCommon.StringToLong(Parameters), long.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loanregularpayments_centers")) {
			p_LookUp.SetLoanRegularPayments_LookUpLoanRegularPaymentCenter();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, long.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loangrts")) {
			p_LookUp.SetLoanGRT_LookUpLoanGRT();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, long.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loanapprovals")) {
			p_LookUp.SetLoanApproval_LookUpLoans();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, long.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("luv")) {
			p_LookUp.SetLUV_LookUpLoans();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, long.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("pv")) {
			p_LookUp.SetPV_LookUpLoans();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, long.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loanreleases")) {
			p_LookUp.SetLoanReleases_LookUpLoans();
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loandebitadvices_centers")) {
			p_LookUp.SetLoanDebitAdvices_LookUpLoanDebitAdviceCenter();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, long.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loanapprovedebitadvices")) {
			p_LookUp.SetLoanApproveDebitAdvices_LookUpLoanDebitAdvices();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, long.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loandebitmemos_centers")) {
			p_LookUp.SetLoanDebitMemos_LookUpLoanDebitMemoCenter();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, long.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("loanapprovedebitmemos")) {
			p_LookUp.SetLoanApproveDebitMemos_LookUpLoanDebitMemos();
			p_LookUp.AddParameter("p_BranchUsers", c_SessionBranchUsers, long.class);
			// Only this branch sends the session's special permissions with the query.
			p_LookUp.AddParameter("p_SpecialPermissions", c_SessionSpecialPermissions, String.class);
			p_LookUp.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		} else if (Activity.equals("Invalid")) {
		} else {
		}
	}
	
	/**
	 * Decides what a chosen item does: the clients, application, checklist, survey, other, GRT,
	 * approval, LUV, PV, release and approve-advice/memo keys open their screen with the key,
	 * while the clients_groups, clients_barangays, loanapplications_clients and the three centers
	 * keys return the key to the caller.
	 */
	public void EvaluateItemClick(Context p_Context, busLookUpItem p_Item) {
		if (Activity.equals("clients")) {
			Intent m_Intent = new Intent(p_Context, Clients.class);
			m_Intent.putExtra("ID", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("clients_groups")) {
			ReturnResult(p_Context, p_Item);
		} else if (Activity.equals("clients_barangays")) {
			ReturnResult(p_Context, p_Item);
		} else if (Activity.equals("loanapplications")) {
			Intent m_Intent = new Intent(p_Context, LoanApplications.class);
			m_Intent.putExtra("ID", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("loanapplications_clients")) {
			ReturnResult(p_Context, p_Item);
		} else if (Activity.equals("loanchecklists")) {
			Intent m_Intent = new Intent(p_Context, LoanChecklist.class);
			m_Intent.putExtra("ID", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("loansurveys")) {
			Intent m_Intent = new Intent(p_Context, LoanSurveys.class);
			m_Intent.putExtra("LoanAccount", Parameters);
			m_Intent.putExtra("SPMSurveyID", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("loanothers")) {
			Intent m_Intent = new Intent(p_Context, LoanOthers.class);
			m_Intent.putExtra("LoanAccount", Parameters);
			m_Intent.putExtra("LoanRequirementID", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("loanregularpayments_centers")) {
			ReturnResult(p_Context, p_Item);
		} else if (Activity.equals("loangrts")) {
			// For these loan screens the row key itself is the loan account.
			Intent m_Intent = new Intent(p_Context, LoanGRT.class);
			m_Intent.putExtra("LoanAccount", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("loanapprovals")) {
			Intent m_Intent = new Intent(p_Context, LoanApproval.class);
			m_Intent.putExtra("LoanAccount", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("luv")) {
			Intent m_Intent = new Intent(p_Context, LoanLUV.class);
			m_Intent.putExtra("LoanAccount", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("pv")) {
			Intent m_Intent = new Intent(p_Context, LoanPV.class);
			m_Intent.putExtra("LoanAccount", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("loanreleases")) {
			Intent m_Intent = new Intent(p_Context, LoanReleases.class);
			m_Intent.putExtra("LoanAccount", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("loandebitadvices_centers")) {
			ReturnResult(p_Context, p_Item);
		} else if (Activity.equals("loanapprovedebitadvices")) {
			Intent m_Intent = new Intent(p_Context, LoanApproveDebitAdvices.class);
			m_Intent.putExtra("ID", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("loandebitmemos_centers")) {
			ReturnResult(p_Context, p_Item);
		} else if (Activity.equals("loanapprovedebitmemos")) {
			Intent m_Intent = new Intent(p_Context, LoanApproveDebitMemos.class);
			m_Intent.putExtra("ID", p_Item.Key);
			p_Context.startActivity(m_Intent);
		} else if (Activity.equals("Invalid")) {
			// Only the literal "Invalid" key gets a message; any other unmatched key does nothing.
			Toast.makeText(p_Context, p_Context.getString(R.string.message_invalidactivity), Toast.LENGTH_LONG).show();
		} else {
		}
	}
	
	/**
	 * Ends the lookup with RESULT_OK and the item's key under "RESULT"; p_Context must be a LookUp
	 * instance, since it is cast to set the result and finish.
	 */
	public void ReturnResult(Context p_Context, busLookUpItem p_Item) {
		Intent	m_Result = new Intent();
		m_Result.putExtra("RESULT", p_Item.Key);
		((LookUp) p_Context).setResult(RESULT_OK, m_Result);
		((LookUp) p_Context).finish();
	}

	public static class PlaceholderFragment extends BaseFragment {
		
		/**
		 * Public no-argument constructor so the framework can re-create the fragment after a
		 * configuration change.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_look_up, container, false);
			return rootView;
		}
		
        /**
         * Runs once the activity exists, so the activity's intent and views can be reached here.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Each extra is copied into the activity's fields, and a fallback value is stored only
            // if reading it throws.
            Intent 	m_ReceivedIntent = getActivity().getIntent();
			try {
          	    ((LookUp) getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE");
          	} catch (Exception ex) {
          		((LookUp) getActivity()).Title = "LOOK UP: INVALID";
          	}
			try {
          	    ((LookUp) getActivity()).Activity = m_ReceivedIntent.getStringExtra("ACTIVITY");
          	} catch (Exception ex) {
          		((LookUp) getActivity()).Activity = "Invalid";
          	}
			try {
          	    ((LookUp) getActivity()).CanAdd = m_ReceivedIntent.getStringExtra("CANADD");
          	} catch (Exception ex) {
          		((LookUp) getActivity()).CanAdd = "FALSE";
          	}
			try {
          	    ((LookUp) getActivity()).Mode = m_ReceivedIntent.getStringExtra("MODE");
          	} catch (Exception ex) {
          		((LookUp) getActivity()).Mode = "Invalid";
          	}
			try {
          	    ((LookUp) getActivity()).Parameters = m_ReceivedIntent.getStringExtra("PARAMETERS");
          	} catch (Exception ex) {
          		((LookUp) getActivity()).Parameters = "Invalid";
          	}
            // Final locals so the anonymous listener can read the list and the context after this
            // method returns.
            final ListView	m_lvResults = (ListView) getActivity().findViewById(R.id.frag_lookup_lvResults);
            final Context 	m_Context = getActivity();
			m_lvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_ID) {
					// The adapter built by busLookUp.BuildItems must hold busLookUpItem rows for
					// this cast to work.
					busLookUpItem 	m_Item = (busLookUpItem) m_lvResults.getItemAtPosition(p_Position);
					((LookUp) m_Context).EvaluateItemClick(m_Context, m_Item);
				}
			});
			// Both calls read the fields set above, so they must come after the extras are copied.
			PopulateFields();
			CheckPermissions();
        }
                
		/**
		 * Applies the title and runs an unfiltered lookup whose single response feeds both the
		 * criteria spinner and the result list.
		 */
		private void PopulateFields() {
			Spinner 	m_sCriteria = (Spinner) getActivity().findViewById(R.id.frag_lookup_sCriteria);
			ListView	m_lvResults = (ListView) getActivity().findViewById(R.id.frag_lookup_lvResults);
			getActivity().setTitle(((LookUp) getActivity()).Title);
			// For loading criteria and results
			StringBuilder m_StringBuilder = new StringBuilder();
			datLookUp m_LookUp = new datLookUp(m_StringBuilder);
			// Empty criteria and value request the unfiltered initial load.
			m_LookUp.AddParameter("p_Criteria", "", android.R.string.class);
			m_LookUp.AddParameter("p_Value", "", android.R.string.class);
			((LookUp) getActivity()).EvaluateLookUpParameters(m_LookUp);
			m_LookUp.start();
			try {
				m_LookUp.join();
			} catch (Exception e) {
			}
			if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
				m_sCriteria.setAdapter(busLookUp.BuildCriteria(getActivity(), m_StringBuilder.toString()));
				m_lvResults.setAdapter(busLookUp.BuildItems(getActivity(), m_StringBuilder.toString()));
			} else {
				String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
				Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Hides the add button when adding is disabled or the screen is in lookup mode; addClick
		 * separately checks for "TRUE" and "listing".
		 */
		private void CheckPermissions() {
			if (((LookUp) getActivity()).CanAdd.equals("FALSE") || (((LookUp) getActivity()).Mode.equals("lookup"))) {
				GetButton(R.id.frag_lookup_bAdd).setVisibility(View.GONE);
			}
		}
		
		/**
		 * Reloads the unfiltered list each time the fragment resumes, so the list reflects changes
		 * made in a screen opened from it; on first display this runs after PopulateFields and
		 * loads the list a second time.
		 */
		@Override
		public void onResume() {
			super.onResume();
			ListView	m_lvResults = (ListView) getActivity().findViewById(R.id.frag_lookup_lvResults);
			StringBuilder m_StringBuilder = new StringBuilder();
			datLookUp m_LookUp = new datLookUp(m_StringBuilder);
			m_LookUp.AddParameter("p_Criteria", "", android.R.string.class);
			m_LookUp.AddParameter("p_Value", "", android.R.string.class);
			((LookUp) getActivity()).EvaluateLookUpParameters(m_LookUp);
			m_LookUp.start();
			try {
				m_LookUp.join();
			} catch (Exception e) {
			}
			// Only the list is rebuilt here; the spinner keeps the criteria loaded by
			// PopulateFields.
			if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
				m_lvResults.setAdapter(busLookUp.BuildItems(getActivity(), m_StringBuilder.toString()));
			} else {
				String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
				Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
