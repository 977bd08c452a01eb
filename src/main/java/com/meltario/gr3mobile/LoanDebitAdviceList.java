/*
 * Shows the loans of one debit advice in a list and lets the user set each loan's payment, either
 * one loan at a time through a details screen or all loans at once as zero or full payment, then
 * sends the advice to a summary screen. The fragment reads the advice header and the loan string
 * from the launching intent into the activity's LoanDebitAdvice field and then binds the list. The
 * request code tells onActivityResult which screen replied: 0 is the summary, any other value is a
 * list position plus one. After each change the adapter is rebuilt while the list's scroll state
 * is kept.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanDebitAdvice;
import com.meltario.gr3mobile.Business.busLoanDebitAdviceItem1;

/**
 * LoanDebitAdvice stays null until the fragment's onActivityCreated fills it, so the click
 * handlers and onActivityResult depend on that having run first.
 */
public class LoanDebitAdviceList extends Base {

	// INSTANCE
	public busLoanDebitAdvice LoanDebitAdvice;
	
	// METHODS
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_debit_advice_list);
		
		// On recreation the fragment manager restores the old fragment, so adding another here
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}
	
	@Override
    protected void onActivityResult(int p_RequestCode, int p_ResultCode, Intent p_Data) {
		
		// This is true for every code except 0, the code submitClick uses; for example, tapping
		// the third row (position 2) sends code 3, and 3-1 picks the same loan back.
		if (p_RequestCode - 1 != -1) {
			if (p_ResultCode == RESULT_OK) {
				// Because the adapter is replaced rather than notified, the list state is saved
				// before setAdapter and restored after it so the scroll position stays on the
				// edited row.
				ListView m_lvLoans = (ListView)findViewById(R.id.frag_loandebitadvicelist_lvLoans);
				busLoanDebitAdviceItem1 m_Loan = LoanDebitAdvice.Loans.get(p_RequestCode-1);
				
				// Update the payment fields
				m_Loan.Payment = busCommon.StringToBigDecimal(p_Data.getStringExtra("Payment"));
				m_Loan.IsPresent = busCommon.StringToBoolean(p_Data.getStringExtra("IsPresent"));	
				m_Loan.IsLate = busCommon.StringToBoolean(p_Data.getStringExtra("IsLate"));
				
				// Backup the State
				Parcelable m_State = m_lvLoans.onSaveInstanceState();
	
				// Re-Populate listview
				m_lvLoans.setAdapter(LoanDebitAdvice.BuildLoansArrayAdapter(this));
				
				// Restore the State
				m_lvLoans.onRestoreInstanceState(m_State);
			}
		}
		else {
			// Only the summary's OK result reaches here; the toast reads CenterCode and Amount
			// from the reply and finish closes this list.
			if (p_ResultCode == RESULT_OK) {
				Toast.makeText(
						this, 
						"Create Successful. Center Code: " + p_Data.getStringExtra("CenterCode") + " Amount: " + p_Data.getStringExtra("Amount"), 
						Toast.LENGTH_LONG
					).show();
				finish();
			}
		}
	}
	
	public void p0Click (View v) {
		
		// Set all payments to zero
		for (busLoanDebitAdviceItem1 l_Item : LoanDebitAdvice.Loans) {
			// Zero payment also clears both flags, so the row reads as absent and not late.
			l_Item.Payment = busCommon.StringToBigDecimal("0.00");
			l_Item.IsPresent = false;
			l_Item.IsLate = false;
		}
		
		// Update listview
		ListView m_lvLoans = (ListView)findViewById(R.id.frag_loandebitadvicelist_lvLoans);
		// Same rebuild-and-restore pattern as in onActivityResult.
		Parcelable m_State = m_lvLoans.onSaveInstanceState();
		m_lvLoans.setAdapter(LoanDebitAdvice.BuildLoansArrayAdapter(this));
		m_lvLoans.onRestoreInstanceState(m_State);
	}
	
	public void p100Click (View v) {
		
		// Set all payments to full payment
		for (busLoanDebitAdviceItem1 l_Item : LoanDebitAdvice.Loans) {
			// Full payment is the smaller of Collection and Due: Collection 150.00 with Due 120.00
			// gives 120.00, Collection 80.00 gives 80.00, and a tie gives the shared value.
			l_Item.Payment = (l_Item.Collection.compareTo(l_Item.Due) <=0) ? l_Item.Collection : l_Item.Due;
			l_Item.IsPresent = true;
			l_Item.IsLate = false;
		}
		
		// Update listview
		ListView m_lvLoans = (ListView)findViewById(R.id.frag_loandebitadvicelist_lvLoans);
		Parcelable m_State = m_lvLoans.onSaveInstanceState();
		m_lvLoans.setAdapter(LoanDebitAdvice.BuildLoansArrayAdapter(this));
		m_lvLoans.onRestoreInstanceState(m_State);
		
	}
	
	/**
	 * A total of zero or less is refused; otherwise the header fields go as strings and the loans
	 * as the string built by BuildLoansString.
	 */
	public void submitClick (View v) {
		
		// Do some basic validation first
		if (LoanDebitAdvice.GetTotalPayment().compareTo(busCommon.StringToBigDecimal("0")) <= 0) {
			Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
		}
		else {
			Intent m_Intent = new Intent (this, LoanDebitAdvicesSummary.class);
			m_Intent.putExtra("ID", busCommon.LongToString(LoanDebitAdvice.ID));
			m_Intent.putExtra("CenterCode", busCommon.LongToString(LoanDebitAdvice.CenterCode));
			m_Intent.putExtra("LoanTypeID", busCommon.LongToString(LoanDebitAdvice.LoanTypeID));
			m_Intent.putExtra("CutOffDate", busCommon.DateToString(LoanDebitAdvice.CutOffDate));
			m_Intent.putExtra("Loans", LoanDebitAdvice.BuildLoansString());
			// Request code 0 routes the reply to the summary branch of onActivityResult.
			startActivityForResult(m_Intent, 0);
		}
	}



	// FRAGMENT
	public static class PlaceholderFragment extends BaseFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_loan_debit_advice_list, container, false);
			return rootView;
		}

		/**
		 * Runs once the activity's layout exists, so the list can be found through getActivity; it
		 * builds a new business object from the launching intent alone, replacing any earlier one.
		 */
		@Override
		public void onActivityCreated (Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// Initialize business object
			((LoanDebitAdviceList)getActivity()).LoanDebitAdvice = new busLoanDebitAdvice();
			
			// Get received intent
			Intent m_ReceivedIntent = getActivity().getIntent();
			
			// Each field is parsed in its own try, so a missing or bad extra resets only that
			// field: 0 for the numbers, a fixed fallback date for CutOffDate.
			try {
				((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
			} catch (Exception p_Ex) {
				((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.ID = 0L;
			}
			
			try {
				((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.CenterCode = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("CenterCode"));
			} catch (Exception p_Ex) {
				((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.CenterCode = 0L;
			}
			
			try {
				((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.LoanTypeID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanTypeID"));
			} catch (Exception p_Ex) {
				((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.LoanTypeID = 0L;
			}
			
			try {
				((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.CutOffDate = busCommon.StringToDate(m_ReceivedIntent.getStringExtra("CutOffDate"));
			} catch (Exception p_Ex) {
				((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.CutOffDate = busCommon.StringToDate("01/01/1900");
			}
			
			// If the loan string cannot be loaded, its message is shown and the list is emptied,
			// so the screen binds with no rows.
			try {
				((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.LoadLoans(m_ReceivedIntent.getStringExtra("Loans"));
			} catch (Exception p_Exception) {
				Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show();
				((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.Loans.clear();
			}
			
			// Populate UI
			PopulateFields();
				
			// Check permissions for logged user
			CheckPermissions();
		}
	
	
		
		// METHODS
		private void PopulateFields () {
			
			// Loans
			final ListView m_lvLoans = (ListView)getActivity().findViewById(R.id.frag_loandebitadvicelist_lvLoans);
			final Context m_Context = getActivity(); 
			// Each row opens the details screen with all its fields as strings; the position+1
			// request code keeps 0 free for the summary.
			m_lvLoans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_ID) {
					busLoanDebitAdviceItem1 m_Loan = (busLoanDebitAdviceItem1)m_lvLoans.getItemAtPosition(p_Position);
					Intent m_Intent = new Intent (m_Context, LoanDebitAdvicesItem1Details.class);
					m_Intent.putExtra("ClientName", m_Loan.ClientName);
					m_Intent.putExtra("LoanAccount", busCommon.LongToString(m_Loan.LoanAccount));
					m_Intent.putExtra("Due", busCommon.BigDecimalToString(m_Loan.Due));
					m_Intent.putExtra("Collection", busCommon.BigDecimalToString(m_Loan.Collection));
					m_Intent.putExtra("Payment", busCommon.BigDecimalToString(m_Loan.Payment));
					m_Intent.putExtra("Balance", busCommon.BigDecimalToString(m_Loan.Balance));
					m_Intent.putExtra("IsFlexiLoan", busCommon.BooleanToString(m_Loan.IsFlexiLoan));
					m_Intent.putExtra("IsPresent", busCommon.BooleanToString(m_Loan.IsPresent));
					m_Intent.putExtra("IsLate", busCommon.BooleanToString(m_Loan.IsLate));
					m_Intent.putExtra("Remarks", m_Loan.Remarks);
					((LoanDebitAdviceList)m_Context).startActivityForResult(m_Intent, p_Position+1);
				} 
			});
			// The listener is attached first, so rows are clickable as soon as they appear.
			m_lvLoans.setAdapter(((LoanDebitAdviceList)getActivity()).LoanDebitAdvice.BuildLoansArrayAdapter(getActivity()));
		}
		
		private void CheckPermissions () {
						
		}
	}
}
