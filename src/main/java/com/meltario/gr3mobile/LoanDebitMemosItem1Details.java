/*
 * Screen for editing the payment on one loan line of a debit memo, which hands the accepted amount
 * back to the screen that opened it. When the activity is created, the fragment copies intent
 * extras into the activity's Item1, fills the read-only views and the payment box, and attaches a
 * focus listener that clamps the payment when the box loses focus. saveClick checks the typed
 * payment against Item1's Due, Collection and Balance. If the payment is accepted, it is returned
 * as the "Payment" extra with RESULT_OK. Item1 is shared state that the fragment sets, so
 * saveClick depends on the fragment having already run onActivityCreated.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanDebitMemoItem1;

import java.math.BigDecimal;

public class LoanDebitMemosItem1Details extends Base {
	
	/**
	 * Loan line being edited; null until PlaceholderFragment.onActivityCreated replaces it with
	 * values built from the intent.
	 */
	public busLoanDebitMemoItem1 Item1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_debit_memos_item1_details);
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}
	
	public void saveClick(View view) {
		// The empty check comes first so the numeric checks below never see a blank string; the
		// toast then names the missing field after the generic message.
		if(GetEditText(R.id.frag_loandebitmemositem1details_etPayment).getText().toString().equals("")) {
			String m_SpecificField = "";
			m_SpecificField += (GetEditText(R.id.frag_loandebitmemositem1details_etPayment).getText().toString().equals("") ? "Payment" : "");
			Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
		}
		else if(busCommon.StringNumeric(GetEditText(R.id.frag_loandebitmemositem1details_etPayment).getText().toString()) && !(busCommon.StringToDouble(GetEditText(R.id.frag_loandebitmemositem1details_etPayment).getText().toString()) < 0)) {
			// Due is read from the displayed text view rather than Item1; a zero payment is let
			// through here, but any positive payment is refused when the due is zero or below.
			if(busCommon.StringToDouble(GetTextView(R.id.frag_loandebitmemositem1details_tvDue).getText().toString()) <= 0 && busCommon.StringToDouble(GetEditText(R.id.frag_loandebitmemositem1details_etPayment).getText().toString()) > 0) {
				Toast.makeText(this, "The client has 0 Due.", Toast.LENGTH_LONG).show();
			}
			else {
				// The remaining checks use the intent values held in Item1, not the text views.
				BigDecimal m_Balance = Item1.Balance;
				BigDecimal m_Due = Item1.Due;
				BigDecimal m_Collection = Item1.Collection;
				BigDecimal m_Payment = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loandebitmemositem1details_etPayment).getText().toString());
				
				// BigDecimal.compareTo returns -1, 0 or 1, so together these clauses reject any
				// payment below the smaller of Collection and Due, e.g. Due 500 and Collection 800
				// reject 400, while Due 500 and Collection 300 reject 250 but accept 300.
				if( (m_Collection.compareTo(m_Due) == 1 && m_Payment.compareTo(m_Due) == -1) || (m_Collection.compareTo(m_Due) <= 0 && m_Payment.compareTo(m_Collection) == -1)) 
					Toast.makeText(this, getString(R.string.message_paydue), Toast.LENGTH_LONG).show();
				else if(m_Payment.compareTo(m_Balance) == 1)
					Toast.makeText(this, getString(R.string.message_paybalanceonly), Toast.LENGTH_LONG).show();
				else {
					// Only the payment string goes back, so the caller must read the "Payment"
					// extra to update its line.
					Intent m_Result = new Intent();
					m_Result.putExtra("Payment", busCommon.BigDecimalToString(m_Payment));
					// The result has to be set before finish() or the caller receives
					// RESULT_CANCELED.
					setResult(RESULT_OK, m_Result);
					finish();
				}
			}
		}
		else
			Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
	}
	
	
	public static class PlaceholderFragment extends BaseFragment {
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
			View rootView = inflater.inflate(R.layout.fragment_loan_debit_memos_item1_details, container, false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((LoanDebitMemosItem1Details)getActivity()).Item1 = new busLoanDebitMemoItem1();

			// Each extra is read in its own try, so a bad value falls back to its default without
			// affecting the others; getStringExtra returns null rather than throwing, so a missing
			// ClientName or Remarks leaves that field null.
			Intent m_ReceivedIntent = getActivity().getIntent();
			try { ((LoanDebitMemosItem1Details)getActivity()).Item1.ClientName = m_ReceivedIntent.getStringExtra("ClientName");} catch(Exception e) { ((LoanDebitMemosItem1Details)getActivity()).Item1.ClientName = ""; }
			try { ((LoanDebitMemosItem1Details)getActivity()).Item1.LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));} catch(Exception e) { ((LoanDebitMemosItem1Details)getActivity()).Item1.LoanAccount = 0L; }
			try { ((LoanDebitMemosItem1Details)getActivity()).Item1.Due = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Due"));} catch(Exception e) { ((LoanDebitMemosItem1Details)getActivity()).Item1.Due = new BigDecimal("0"); }
			try { ((LoanDebitMemosItem1Details)getActivity()).Item1.Collection = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Collection"));} catch(Exception e) { ((LoanDebitMemosItem1Details)getActivity()).Item1.Collection = new BigDecimal("0"); }
			try { ((LoanDebitMemosItem1Details)getActivity()).Item1.Payment = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Payment"));} catch(Exception e) { ((LoanDebitMemosItem1Details)getActivity()).Item1.Payment = new BigDecimal("0"); }
			try { ((LoanDebitMemosItem1Details)getActivity()).Item1.Balance = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Balance"));} catch(Exception e) { ((LoanDebitMemosItem1Details)getActivity()).Item1.Balance = new BigDecimal("0"); }
			try { ((LoanDebitMemosItem1Details)getActivity()).Item1.IsFlexiLoan = busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsFlexiLoan"));} catch(Exception e) { ((LoanDebitMemosItem1Details)getActivity()).Item1.IsFlexiLoan = false; }
			try { ((LoanDebitMemosItem1Details)getActivity()).Item1.IsPresent = busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsPresent"));} catch(Exception e) { ((LoanDebitMemosItem1Details)getActivity()).Item1.IsPresent = false; }
			try { ((LoanDebitMemosItem1Details)getActivity()).Item1.IsLate = busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsLate"));} catch(Exception e) { ((LoanDebitMemosItem1Details)getActivity()).Item1.IsLate = false; }
			try { ((LoanDebitMemosItem1Details)getActivity()).Item1.Remarks = m_ReceivedIntent.getStringExtra("Remarks");} catch(Exception e) { ((LoanDebitMemosItem1Details)getActivity()).Item1.Remarks = ""; }
			
			// PopulateFields reads Item1, so it must run after all the fields above are assigned.
			PopulateFields();
			CheckPermissions();
		}
		
		private void PopulateFields() {
			busLoanDebitMemoItem1 m_Loan = ((LoanDebitMemosItem1Details)getActivity()).Item1;
			GetTextView(R.id.frag_loandebitmemositem1details_tvName).setText(m_Loan.ClientName);
			GetTextView(R.id.frag_loandebitmemositem1details_tvLoanAccount).setText(busCommon.LongToString(m_Loan.LoanAccount));
			GetTextView(R.id.frag_loandebitmemositem1details_tvBalance).setText(busCommon.BigDecimalToString(m_Loan.Balance));
			GetTextView(R.id.frag_loandebitmemositem1details_tvDue).setText(busCommon.BigDecimalToString(m_Loan.Due));
			GetTextView(R.id.frag_loandebitmemositem1details_tvCollection).setText(busCommon.BigDecimalToString(m_Loan.Collection));
			
			EditText m_Payment = GetEditText(R.id.frag_loandebitmemositem1details_etPayment);
			// The listener is attached before the initial setText, but setText does not move
			// focus, so the intent value is shown unclamped until the user leaves the box.
			m_Payment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus) {
						// A blank, non-numeric or negative entry is first reset to 0.0 so the
						// BigDecimal parsing below has a valid number.
						if(GetEditText(R.id.frag_loandebitmemositem1details_etPayment).getText().toString().equals("") || !busCommon.StringNumeric(GetEditText(R.id.frag_loandebitmemositem1details_etPayment).getText().toString()) || busCommon.StringToDouble(GetEditText(R.id.frag_loandebitmemositem1details_etPayment).getText().toString()) < 0)
							GetEditText(R.id.frag_loandebitmemositem1details_etPayment).setText("0.0");
						
						// These bounds come from the text views, which hold Item1's values
						// formatted by BigDecimalToString.
						BigDecimal m_Balance = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loandebitmemositem1details_tvBalance).getText().toString());
						BigDecimal m_Due = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loandebitmemositem1details_tvDue).getText().toString());
						BigDecimal m_Collection = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loandebitmemositem1details_tvCollection).getText().toString());
						BigDecimal m_Payment = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loandebitmemositem1details_etPayment).getText().toString());
						// Above Balance the payment becomes the smaller of Balance and Collection;
						// below Due it becomes the smaller of Due and Collection, e.g. Balance
						// 1000, Due 200, Collection 150 turns both 50 and 1200 into 150.
						if(m_Payment.compareTo(m_Balance) == 1) {
							if(m_Collection.compareTo(m_Balance) == 1)
								m_Payment = m_Balance;
							else
								m_Payment = m_Collection;
						}
						else if(m_Payment.compareTo(m_Due) == -1) {
							if(m_Collection.compareTo(m_Due) == 1)
								m_Payment = m_Due;
							else
								m_Payment = m_Collection;
						}
						// The box is always rewritten, so even an in-range entry is reformatted
						// through BigDecimalToString.
						GetEditText(R.id.frag_loandebitmemositem1details_etPayment).setText(busCommon.BigDecimalToString(m_Payment));
					}
				}
			});
			m_Payment.setText(busCommon.BigDecimalToString(m_Loan.Payment));
			
			CheckBox m_IsFlexiLoan = GetCheckBox(R.id.frag_loandebitmemositem1details_cbIsFlexiLoan);
			// The checkbox only displays the flag; saveClick never reads it back.
			m_IsFlexiLoan.setChecked(m_Loan.IsFlexiLoan);
		}
		
		private void CheckPermissions() {
		}
	}

}
