/*
 * Serves as a menu for loan payment tasks: the regular-payment and create buttons open their own
 * activities, while the two approve buttons open the shared look-up screen through CallLookUp with
 * a title and a listing key.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoanPayments extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_payments);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	/**
	 * Starts the activity with no extras, so the target screen gets no loan data from here.
	 */
	public void regularpaymentClick(View v) {
		Intent m_Intent = new Intent(this, LoanRegularPayments.class);
		startActivity(m_Intent);
	}

	public void createdebitadviceClick(View v) {
		Intent m_Intent = new Intent(this, LoanDebitAdvices.class);
		startActivity(m_Intent);
	}

	public void approvedebitadviceClick(View v) {
		// Same call shape as approvedebitmemoClick; only the title and the key differ.
		this.CallLookUp("LOOK UP: DEBIT ADVICES",
				"loanapprovedebitadvices", "FALSE", "listing", "");
	}

	public void createdebitmemoClick(View v) {
		Intent m_Intent = new Intent(this, LoanDebitMemos.class);
		startActivity(m_Intent);
	}

	public void approvedebitmemoClick(View v) {
		this.CallLookUp("LOOK UP: DEBIT MEMOS",
				"loanapprovedebitmemos", "FALSE", "listing", "");
	}

	public static class PlaceholderFragment extends BaseFragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_loan_payments,
					container, false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			CheckPermissions();
		}

		private void CheckPermissions() {

		}

	}

}
