/*
 * Shows the loans of one debit memo in a list and lets the user set each payment before sending
 * the memo on to a summary screen. The fragment builds a busLoanDebitMemo from the launching
 * intent's string extras and stores it in the activity's public field. Every click handler and
 * result callback then reads and changes that shared object. Tapping a row opens a details screen
 * whose returned Payment is written back into that loan. The bulk buttons set every payment to
 * zero or to the full amount, and submit hands the serialized loans to the summary screen; a
 * successful result from there closes this screen.
 */
package com.meltario.gr3mobile;

import android.app.Activity;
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
import com.meltario.gr3mobile.Business.busLoanDebitMemo;
import com.meltario.gr3mobile.Business.busLoanDebitMemoItem1;

public class LoanDebitMemoList extends Base {

	/**
	 * Assigned by the fragment in onActivityCreated and null before that, so the click handlers
	 * and onActivityResult rely on the fragment having run first.
	 */
	public busLoanDebitMemo LoanDebitMemo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_debit_memo_list);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one, so adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}


	@Override
	protected void onActivityResult(int requestcode, int resultcode,
			Intent data) {
		// Request codes above 0 come from the loan details screen (list position + 1)
		if (requestcode - 1 != -1) {
			if (resultcode == Activity.RESULT_OK) {
				ListView m_lvLoans = (ListView) findViewById(R.id.frag_loandebitmemolist_lvLoans);
				// The request code is the row position plus one, so code 3 maps back to Loans
				// index 2, the row that was tapped.
				busLoanDebitMemoItem1 m_Loan = LoanDebitMemo.Loans.get(requestcode - 1);
				m_Loan.Payment = busCommon.StringToBigDecimal(data.getStringExtra("Payment"));
				// Saving the list state before swapping in a rebuilt adapter and restoring it
				// afterwards keeps the scroll position while the new payment is shown.
				Parcelable m_State = m_lvLoans.onSaveInstanceState();
				m_lvLoans.setAdapter(LoanDebitMemo.BuildLoansArrayAdapter(this));
				m_lvLoans.onRestoreInstanceState(m_State);
			}	
		}
		else {
			// Request code 0 is the summary screen started by submitClick; on success it returns
			// CenterCode and Amount, which are shown before this screen closes.
			if (resultcode == Activity.RESULT_OK) {
				Toast.makeText(this, "Create Successful. Center Code: " + data.getStringExtra("CenterCode") + " Amount: " + data.getStringExtra("Amount") , Toast.LENGTH_LONG).show();
				this.finish();
			}
		}
	}

	
	/**
	 * Resets every loan to a zero payment, not present and not late, then redraws the list the
	 * same way onActivityResult does.
	 */
	public void p0Click(View view) {
		for (busLoanDebitMemoItem1 l_Item : LoanDebitMemo.Loans) {
			l_Item.Payment = busCommon.StringToBigDecimal("0.00");
			l_Item.IsPresent = false;
			l_Item.IsLate = false;
		}
		ListView m_lvLoans = (ListView) findViewById(R.id.frag_loandebitmemolist_lvLoans);
		Parcelable m_State = m_lvLoans.onSaveInstanceState();
		m_lvLoans.setAdapter(LoanDebitMemo.BuildLoansArrayAdapter(this));
		m_lvLoans.onRestoreInstanceState(m_State);
	}

	
	public void p100Click(View view) {
		for (busLoanDebitMemoItem1 l_Item : LoanDebitMemo.Loans) {
			// Pays the smaller of Collection and Due, e.g. Collection 150.00 and Due 120.00 gives
			// 120.00; equal values take Collection. Every loan is also marked present and not
			// late.
			l_Item.Payment = l_Item.Collection.compareTo(l_Item.Due) <= 0 ? l_Item.Collection : l_Item.Due;
			l_Item.IsPresent = true;
			l_Item.IsLate = false;
		}
		ListView m_lvLoans = (ListView) findViewById(R.id.frag_loandebitmemolist_lvLoans);
		Parcelable m_State = m_lvLoans.onSaveInstanceState();
		m_lvLoans.setAdapter(LoanDebitMemo.BuildLoansArrayAdapter(this));
		m_lvLoans.onRestoreInstanceState(m_State);
	}

	
	public void submitClick(View view) {
		// The total payment must be above zero; a total of 0.00 or less only shows a message and
		// opens nothing.
		if (LoanDebitMemo.GetTotalPayment().compareTo(busCommon.StringToBigDecimal("0")) <= 0) {
			Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
		}
		else {
			Intent m_Intent = new Intent(this, LoanDebitMemosSummary.class);
			m_Intent.putExtra("ID", busCommon.LongToString(LoanDebitMemo.ID));
			m_Intent.putExtra("CenterCode", busCommon.LongToString(LoanDebitMemo.CenterCode));
			m_Intent.putExtra("LoanTypeID", busCommon.LongToString(LoanDebitMemo.LoanTypeID));
			m_Intent.putExtra("CutOffDate", busCommon.DateToString(LoanDebitMemo.CutOffDate));
			// The loans travel as the single string from BuildLoansString, and the header fields
			// are sent as strings next to it.
			m_Intent.putExtra("Loans", LoanDebitMemo.BuildLoansString());
			// Request code 0 sends this result to the else branch of onActivityResult, apart from
			// the row codes, which start at 1.
			startActivityForResult(m_Intent, 0);
		}
	}

	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends BaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_loan_debit_memo_list, container, false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			((LoanDebitMemoList) getActivity()).LoanDebitMemo = new busLoanDebitMemo();
			
			Intent m_ReceivedIntent = getActivity().getIntent();
			
			// Each header field is parsed on its own; an exception falls back to 0, or to
			// 01/01/1900 for the date, so one bad extra does not stop the others.
			try {
				((LoanDebitMemoList) getActivity()).LoanDebitMemo.ID
					= busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
			} catch (Exception e) { ((LoanDebitMemoList) getActivity()).LoanDebitMemo.ID = 0L; }

			try {
				((LoanDebitMemoList) getActivity()).LoanDebitMemo.CenterCode
					= busCommon.StringToLong(m_ReceivedIntent.getStringExtra("CenterCode"));
			} catch (Exception e) { ((LoanDebitMemoList) getActivity()).LoanDebitMemo.CenterCode = 0L; }

			try {
				((LoanDebitMemoList) getActivity()).LoanDebitMemo.LoanTypeID
					= busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanTypeID"));
			} catch (Exception e) { ((LoanDebitMemoList) getActivity()).LoanDebitMemo.LoanTypeID = 0L; }

			try {
				((LoanDebitMemoList) getActivity()).LoanDebitMemo.CutOffDate
					= busCommon.StringToDate(m_ReceivedIntent.getStringExtra("CutOffDate"));
			} catch (Exception e) { ((LoanDebitMemoList) getActivity()).LoanDebitMemo.CutOffDate = busCommon.StringToDate("01/01/1900"); }

			// If LoadLoans throws, its message is shown and Loans is cleared, so no partly loaded
			// rows remain in the list.
			try {
				((LoanDebitMemoList) getActivity()).LoanDebitMemo
					.LoadLoans(m_ReceivedIntent.getStringExtra("Loans"));
			} catch (Exception p_Exception) {
				Toast.makeText(getActivity(), p_Exception.getMessage(),
						 Toast.LENGTH_LONG).show();
				((LoanDebitMemoList) getActivity()).LoanDebitMemo.Loans.clear();
			}

			// Must follow the memo setup above because PopulateFields builds the list adapter from
			// that memo.
			PopulateFields();
			CheckPermissions();
		}

		private void PopulateFields() {
			
			final ListView m_lvLoans = (ListView) getActivity().findViewById(R.id.frag_loandebitmemolist_lvLoans);
			final Context m_Context = getActivity();
			m_lvLoans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_ID) {
			    	// The clicked item is the adapter's busLoanDebitMemoItem1, and each of its
			    	// fields is converted to a string extra for the details screen.
			    	busLoanDebitMemoItem1 m_Loan = (busLoanDebitMemoItem1) m_lvLoans.getItemAtPosition(p_Position);
			    	// The request code sent below is position + 1, so row 0 is sent as 1 and code
			    	// 0 stays free for the summary screen.
			    	Intent m_Intent = new Intent(m_Context, LoanDebitMemosItem1Details.class);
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
			    	((LoanDebitMemoList) m_Context).startActivityForResult(m_Intent, p_Position + 1);
			    }
			});
			
			// The adapter comes from the memo filled in onActivityCreated; the item click listener
			// above reads its items by position.
			m_lvLoans.setAdapter(((LoanDebitMemoList) getActivity()).LoanDebitMemo.BuildLoansArrayAdapter(getActivity()));
			
		}
		
	    private void CheckPermissions() {
	    	
	    }
	}

}
