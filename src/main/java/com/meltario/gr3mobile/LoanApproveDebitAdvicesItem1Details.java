/*
 * Shows one loan from a debit advice listing, built entirely from intent extras, and returns a
 * verify or delete choice to the caller. The fragment copies TITLE, INDEX and VerificationCode
 * into the activity's fields, then writes the remaining extras to the views. verifyClick checks
 * the typed code against VerificationCode, then checks the payment figures read back from those
 * views. Only when every check passes does it return RESULT_OK with ACTION VERIFY and the INDEX.
 * deleteClick returns ACTION DELETE with the INDEX without any check.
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

import java.math.BigDecimal;

public class LoanApproveDebitAdvicesItem1Details extends Base {

	public String Title;
	/**
	 * The index is echoed back in every result this activity returns, and is -1 if INDEX could not
	 * be parsed.
	 */
	public int Index;
	/**
	 * The typed code is compared with this exactly; getStringExtra gives null when the extra is
	 * absent, and then no input can match.
	 */
	public String VerificationCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loan_approve_debit_advices_item1_details);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	public void verifyClick(View view){
		//VALIDATE VERIFICATION CODE
		if (GetEditText(R.id.frag_loanapprovedebitadvicesitem1details_etVerificationCode).getText().toString().equals("")) {
			String m_SpecificField = "";
			m_SpecificField += (GetEditText(R.id.frag_loanapprovedebitadvicesitem1details_etVerificationCode).getText().toString().equals("") ? "Verification Code" : "");
			Toast.makeText(this,getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
		} else if (!GetEditText(R.id.frag_loanapprovedebitadvicesitem1details_etVerificationCode).getText().toString().equals(VerificationCode)) {
			Toast.makeText(this, getString(R.string.message_invalidcode), Toast.LENGTH_LONG).show();
		} else {
			
		//VALIDATE COLLECTION HAD BEEN SUFFICIENTLY DEPOSITED
			BigDecimal m_Balance = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loanapprovedebitadvicesitem1details_tvBalance).getText().toString());
			BigDecimal m_Collection = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loanapprovedebitadvicesitem1details_tvCollection).getText().toString());
			BigDecimal m_Payment = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loanapprovedebitadvicesitem1details_tvPayment).getText().toString());

			// BigDecimal.compareTo returns -1, 0 or 1, so == 1 means greater. Payment may not
			// exceed collection, then may not exceed balance: with balance 200, collection 300 and
			// payment 250, the first check passes and the second shows the pay-balance-only
			// message.
			if (m_Payment.compareTo(m_Collection) == 1) {
				Toast.makeText(this, getString(R.string.message_notenoughcollection), Toast.LENGTH_LONG).show();
			} else if (m_Payment.compareTo(m_Balance) == 1) {
				Toast.makeText(this, getString(R.string.message_paybalanceonly), Toast.LENGTH_LONG).show();				
			} else {
				Intent m_Result = new Intent();
				m_Result.putExtra("ACTION", "VERIFY");
				m_Result.putExtra("INDEX", busCommon.IntToString(Index));
				setResult (RESULT_OK, m_Result);
				finish();
			}
		}
	}

	/**
	 * The result carries INDEX as a string, in the same form as verifyClick's result.
	 */
	public void deleteClick(View view){
		Intent m_Result = new Intent();
		m_Result.putExtra("ACTION", "DELETE");
		m_Result.putExtra("INDEX", busCommon.IntToString(Index));
		setResult (RESULT_OK, m_Result);
		finish();
	}

	
	public static class PlaceholderFragment extends BaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater
					.inflate(R.layout.fragment_loan_approve_debit_advices_item1_details, container, false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			//GET PARAMETERS 
			Intent m_ReceivedIntent = getActivity().getIntent();

			try {
				((LoanApproveDebitAdvicesItem1Details)getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE");
			} catch (Exception e) {
				((LoanApproveDebitAdvicesItem1Details)getActivity()).Title = "INVALID";
			}

			try {
				((LoanApproveDebitAdvicesItem1Details)getActivity()).Index = busCommon.StringToInt(m_ReceivedIntent.getStringExtra("INDEX"));
			} catch (Exception e) {
				((LoanApproveDebitAdvicesItem1Details)getActivity()).Index = -1;
			}

			try {
				((LoanApproveDebitAdvicesItem1Details)getActivity()).VerificationCode = m_ReceivedIntent.getStringExtra("VerificationCode");
			} catch (Exception e) {
				((LoanApproveDebitAdvicesItem1Details)getActivity()).VerificationCode = "";
			}
						
			PopulateFields();
			CheckPermissions();
		}
		
		 private void PopulateFields()
	     {
			// The title comes from the TITLE extra, or from the fallback set in onActivityCreated.
			getActivity().setTitle(((LoanApproveDebitAdvicesItem1Details)getActivity()).Title);

			Intent m_ReceivedIntent = getActivity().getIntent();
			GetTextView(R.id.frag_loanapprovedebitadvicesitem1details_tvName).setText(m_ReceivedIntent.getStringExtra("ClientName"));
			GetTextView(R.id.frag_loanapprovedebitadvicesitem1details_tvLoanAccount).setText(m_ReceivedIntent.getStringExtra("LoanAccount"));
			GetTextView(R.id.frag_loanapprovedebitadvicesitem1details_tvBalance).setText(m_ReceivedIntent.getStringExtra("Balance"));
			GetTextView(R.id.frag_loanapprovedebitadvicesitem1details_tvDue).setText(m_ReceivedIntent.getStringExtra("Due"));
			GetTextView(R.id.frag_loanapprovedebitadvicesitem1details_tvCollection).setText(m_ReceivedIntent.getStringExtra("Collection"));
			GetTextView(R.id.frag_loanapprovedebitadvicesitem1details_tvPayment).setText(m_ReceivedIntent.getStringExtra("Payment"));

			CheckBox m_IsFlexiLoanCheckBox = GetCheckBox(R.id.frag_loanapprovedebitadvicesitem1details_cbIsFlexiLoan);
			// The IsFlexiLoan extra is converted by busCommon.StringToBoolean before it sets the
			// checkbox.
			m_IsFlexiLoanCheckBox.setChecked(busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsFlexiLoan")));
		 }

		 private void CheckPermissions() {
		 }
	}
}
