/*
 * Menu screen that offers two loan-evaluation lookups, loan utilization visits and project visits.
 * Each button is shown only when the session's special permissions contain its key. Clicking a
 * button calls Base's CallLookUp with a title and a short code, "luv" or "pv", while the other
 * arguments stay the same.
 */
package com.meltario.gr3mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoanEvaluation extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_evaluation);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	/**
	 * Same call as projectvisitClick except for the title and the "luv" code.
	 */
	public void loanutilizationvisitClick(View view) {
		CallLookUp("LOOK UP: LOAN UTILIZATION VISITS", "luv", "FALSE", "listing", "");
	}
	
	public void projectvisitClick(View view) {
		CallLookUp("LOOK UP: PROJECT VISITS", "pv", "FALSE", "listing", "");
	}
	
	
	public static class PlaceholderFragment extends BaseFragment {
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
			View rootView = inflater.inflate(R.layout.fragment_loan_evaluation, container, false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			PopulateFields();
			CheckPermissions();
		}
		
		private void PopulateFields() {
			// Visibility is set on every activity creation; GONE takes the button out of the
			// layout, so the other one moves up instead of leaving a gap.
			if(c_SessionSpecialPermissions.contains("loanevaluation_luv"))
				GetButton(R.id.frag_loan_evaluation_bLoanUtilizationVisit).setVisibility(View.VISIBLE);
			else
				GetButton(R.id.frag_loan_evaluation_bLoanUtilizationVisit).setVisibility(View.GONE);
			
			if(c_SessionSpecialPermissions.contains("loanevaluation_pv"))
				GetButton(R.id.frag_loan_evaluation_bProjectVisit).setVisibility(View.VISIBLE);
			else
				GetButton(R.id.frag_loan_evaluation_bProjectVisit).setVisibility(View.GONE);
		}
		
		private void CheckPermissions() {
		}
		
		/**
		 * Adds nothing beyond the base class's onResume.
		 */
		@Override
		public void onResume() {
			super.onResume();
		}
	}

}
