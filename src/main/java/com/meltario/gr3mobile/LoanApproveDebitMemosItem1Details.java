/*
 * Detail screen for one loan row. The fragment copies the intent's TITLE and INDEX into activity
 * fields and shows the client name, account, balance, due, collection, payment and flexi-loan flag
 * from string extras. okClick re-reads the balance, collection and payment from the displayed
 * text, rejects a payment that exceeds either, and otherwise returns ACTION "OK" with the index.
 * deleteClick returns ACTION "DELETE" with the same index, so the caller tells the two apart by
 * ACTION and finds the row by INDEX.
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

public class LoanApproveDebitMemosItem1Details extends Base {

	public String Title;
	/**
	 * Position of the row in the caller's list, echoed back in every result; set to -1 when the
	 * INDEX extra does not parse.
	 */
	public int Index;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_approve_debit_memos_item1_details);
		
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
		
	}

	
	/**
	 * The amounts are parsed from the text views that PopulateFields filled from the intent, so
	 * validation uses exactly what the user sees.
	 */
	public void okClick(View view){

		//values check-up
		
		BigDecimal m_Balance = busCommon.StringToBigDecimal(
				GetTextView(R.id.frag_loanapprovedebitmemositem1details_tvBalance).getText().toString()
				);
		BigDecimal m_Due = busCommon.StringToBigDecimal(
				GetTextView(R.id.frag_loanapprovedebitmemositem1details_tvDue).getText().toString()
				);
		BigDecimal m_Collection = busCommon.StringToBigDecimal(
				GetTextView(R.id.frag_loanapprovedebitmemositem1details_tvCollection).getText().toString()
				);
		BigDecimal m_Payment = busCommon.StringToBigDecimal(
				GetTextView(R.id.frag_loanapprovedebitmemositem1details_tvPayment).getText().toString()
				);
		
		
		// Collection is checked before balance, and equal values pass. With balance 500,
		// collection 300 and payment 400, the collection message shows and the screen stays open;
		// payment 300 passes both checks.
		if (m_Payment.compareTo(m_Collection) == 1){
			
			Toast.makeText(this, getString(R.string.message_notenoughcollection), Toast.LENGTH_LONG).show();
			return;
			
		} else if (m_Payment.compareTo(m_Balance) == 1){
			
			Toast.makeText(this, getString(R.string.message_paybalanceonly), Toast.LENGTH_LONG).show();
			return;
			
		}
		
		
		Intent m_Result = new Intent();
		m_Result.putExtra("ACTION", "OK");
		// INDEX goes back as a string so the caller can locate the row it opened.
		m_Result.putExtra("INDEX", busCommon.IntToString(Index));
		
		setResult(RESULT_OK, m_Result);
     	finish();

	}
	
	public void deleteClick(View view){

		Intent m_Result = new Intent();
		// Delete runs no validation; only ACTION differs from the OK result.
		m_Result.putExtra("ACTION", "DELETE");
		m_Result.putExtra("INDEX", busCommon.IntToString(Index));
		
		setResult(RESULT_OK, m_Result);
     	finish();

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
			View rootView = inflater.inflate(R.layout.fragment_loan_approve_debit_memos_item1_details,
					container, false);
			

			return rootView;
			
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			Intent m_ReceivedIntent = getActivity().getIntent();

			
			// Title feeds setTitle in PopulateFields, which runs only after both fields are
			// assigned.
			try {
				((LoanApproveDebitMemosItem1Details)getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE");
			} catch (Exception e) {
				((LoanApproveDebitMemosItem1Details)getActivity()).Title = "INVALID";
			}
			
			
			try {
				((LoanApproveDebitMemosItem1Details)getActivity()).Index = busCommon.StringToInt(m_ReceivedIntent.getStringExtra("INDEX"));
			} catch (Exception e) {
				((LoanApproveDebitMemosItem1Details)getActivity()).Index = -1;
			}
			
						
			PopulateFields();
			
			CheckPermissions();
			
		}
		
		private void PopulateFields(){
			
			//set Title
			getActivity().setTitle(((LoanApproveDebitMemosItem1Details)getActivity()).Title);
			
			Intent m_ReceivedIntent = getActivity().getIntent();

			//write values

			GetTextView(R.id.frag_loanapprovedebitmemositem1details_tvName).setText(m_ReceivedIntent.getStringExtra("ClientName"));
			GetTextView(R.id.frag_loanapprovedebitmemositem1details_tvLoanAccount).setText(m_ReceivedIntent.getStringExtra("LoanAccount"));
			GetTextView(R.id.frag_loanapprovedebitmemositem1details_tvBalance).setText(m_ReceivedIntent.getStringExtra("Balance"));
			GetTextView(R.id.frag_loanapprovedebitmemositem1details_tvDue).setText(m_ReceivedIntent.getStringExtra("Due"));
			GetTextView(R.id.frag_loanapprovedebitmemositem1details_tvCollection).setText(m_ReceivedIntent.getStringExtra("Collection"));
			GetTextView(R.id.frag_loanapprovedebitmemositem1details_tvPayment).setText(m_ReceivedIntent.getStringExtra("Payment"));
			CheckBox m_IsFlexiLoan = GetCheckBox(R.id.frag_loanapprovedebitmemositem1details_cbIsFlexiLoan);
			// IsFlexiLoan arrives as a string and is converted to the checkbox state; okClick does
			// not read the box.
			m_IsFlexiLoan.setChecked(busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsFlexiLoan")));
			
		}
		
		
		private void CheckPermissions(){
			
		}
		
	}

}
