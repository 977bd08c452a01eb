/*
 * Shows one loan for approval and lets the user approve, disapprove or cancel it. Once its
 * activity exists, the fragment reads the LoanAccount extra and runs a select through
 * datLoanApproval. It parses the reply into the activity's LoanApproval object, fills the views,
 * and hides any buttons the session permissions do not allow. Each button handler builds an update
 * with the same parameters except status and payment date, starts it, waits with join, and reads
 * the reply from a StringBuilder it handed over. A reply containing "errorflag" in any letter case
 * counts as failure; otherwise a success toast is shown and the activity closes.
 */
package com.meltario.gr3mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanApproval;
import com.meltario.gr3mobile.Data.datLoanApproval;

import java.util.Date;

public class LoanApproval extends Base {
	
	/**
	 * The fragment creates and loads this in onActivityCreated, and the click handlers read
	 * LoanAccount and PaymentDate from it, so they depend on that load having run first.
	 */
	public busLoanApproval LoanApproval;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loan_approval);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one, so adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
    protected void onActivityResult(int RequestCode,int ResultCode, Intent intent) {
        // Request code 1 is the one calendarpaymentdateClick passes, so only a date picked from
        // that calendar fills the payment date view; cancelled or other results are ignored.
        if (ResultCode==Activity.RESULT_OK & RequestCode==1) {//PAYMENT DATE CALENDAR
            SetResultTextView(R.id.frag_loanapproval_tvPaymentDate,intent);            
        } 
    }
		
	public void calendarpaymentdateClick(View view) {
		CallCalendarForResult(1);
	}

	/**
	 * Approve needs a payment date on screen and saves with status 4, sending that displayed date
	 * converted to ISO form, while disapprove and cancel send the date loaded from the server.
	 */
	public void approveClick(View view) {
		//VALIDATION
		if (!(GetTextView(R.id.frag_loanapproval_tvPaymentDate).getText().equals(""))) {
			//SAVING
			StringBuilder m_StringBuilder = new StringBuilder();
			// The data object writes its reply into m_StringBuilder, and that builder is how the
			// result reaches this method once the work ends.
			datLoanApproval m_LoanApproval = new datLoanApproval(m_StringBuilder);
			m_LoanApproval.SetUpdate();
			m_LoanApproval.AddParameter("p_LoanAccount",busCommon.LongToString(LoanApproval.LoanAccount),String.class);
			m_LoanApproval.AddParameter("p_PaymentDate",busCommon.StringToISOString(GetTextView(R.id.frag_loanapproval_tvPaymentDate).getText().toString()),Date.class);
			m_LoanApproval.AddParameter("p_StatusID",4,int.class);
			m_LoanApproval.AddParameter("p_ModifyBy",c_SessionBranchUserID,long.class);
			m_LoanApproval.AddParameter("p_BranchUserID",c_SessionBranchUserID,long.class);
			m_LoanApproval.AddParameter("p_DBConnectionString",c_SessionBranchDBConnectionString,String.class);
			m_LoanApproval.start();
			
			try {
				// Waits for the update to finish so the builder holds the full reply before it is
				// checked; an interruption is swallowed and the check runs on whatever text is
				// there.
				m_LoanApproval.join();
			} catch (Exception e) {
				
			}

			//IF NO ERROR OCCURED
			if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
				
				//DISPLAY SUCCESS MESSAGE
				Toast.makeText(this, getString(R.string.message_approveok), Toast.LENGTH_LONG).show();
				
				//THEN CLOSE THIS INTERFACE
				finish();

			} else {
				
				//DISPLAY ERROR MESSAGE
				String[] m_Split = m_StringBuilder.toString().split("\\|");
				// The error text is the second pipe-separated field, so a reply such as
				// ErrorFlag|Timeout shows Timeout.
				String m_ErrorMessage = m_Split[1];
				Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
			}
			
					
		} else {
			// Only the payment date is required, so the missing-field text is either that name or
			// empty.
			String m_SpecificField = "";
			m_SpecificField += (GetTextView(R.id.frag_loanapproval_tvPaymentDate).getText().equals("") ? "Payment Date" : "");
			Toast.makeText(this,getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Sends status 3 with the payment date as loaded, not as shown on screen, so no date input is
	 * needed.
	 */
	public void disapproveClick(View view) {
		//saving		
		StringBuilder m_StringBuilder = new StringBuilder();
		datLoanApproval m_LoanApproval = new datLoanApproval(m_StringBuilder);
		m_LoanApproval.SetUpdate();
		m_LoanApproval.AddParameter("p_LoanAccount",busCommon.LongToString(LoanApproval.LoanAccount),String.class);
		m_LoanApproval.AddParameter("p_PaymentDate",busCommon.DateToISOString(LoanApproval.PaymentDate),Date.class);
		m_LoanApproval.AddParameter("p_StatusID",3,int.class);
		m_LoanApproval.AddParameter("p_ModifyBy",c_SessionBranchUserID,long.class);
		m_LoanApproval.AddParameter("p_BranchUserID",c_SessionBranchUserID,long.class);
		m_LoanApproval.AddParameter("p_DBConnectionString",c_SessionBranchDBConnectionString,String.class);
		m_LoanApproval.start();
			
		try {
			m_LoanApproval.join();
		} catch (Exception e) {
			
		}

		//IF NO ERROR OCCURED
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
				
			//DISPLAY SUCCESS MESSAGE
			Toast.makeText(this, getString(R.string.message_disapproveok), Toast.LENGTH_LONG).show();
				
			//THEN CLOSE THIS INTERFACE
			finish();

		} else {
				
			//DISPLAY ERROR MESSAGE
			String[] m_Split = m_StringBuilder.toString().split("\\|");
			String m_ErrorMessage = m_Split[1];
			Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same update as disapprove, but with status 5 and the cancel success message.
	 */
	public void cancelClick(View view) {
		//SAVING
		StringBuilder m_StringBuilder = new StringBuilder();
		datLoanApproval m_LoanApproval = new datLoanApproval(m_StringBuilder);
		m_LoanApproval.SetUpdate();
		m_LoanApproval.AddParameter("p_LoanAccount",busCommon.LongToString(LoanApproval.LoanAccount),String.class);
		m_LoanApproval.AddParameter("p_PaymentDate",busCommon.DateToISOString(LoanApproval.PaymentDate),Date.class);
		m_LoanApproval.AddParameter("p_StatusID",5,int.class);
		m_LoanApproval.AddParameter("p_ModifyBy",c_SessionBranchUserID,long.class);
		m_LoanApproval.AddParameter("p_BranchUserID",c_SessionBranchUserID,long.class);
		m_LoanApproval.AddParameter("p_DBConnectionString",c_SessionBranchDBConnectionString,String.class);
		m_LoanApproval.start();
					
		try {
			m_LoanApproval.join();
		} catch (Exception e) {
			
		}
					
		//IF NO ERROR OCCURED
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
						
			//DISPLAY SUCCESS MESSAGE
			Toast.makeText(this, getString(R.string.message_cancelok), Toast.LENGTH_LONG).show();
						
			//THEN CLOSE THIS INTERFACE
			finish();
		} else {
						
			//DISPLAY ERROR MESSAGE
			String[] m_Split = m_StringBuilder.toString().split("\\|");
			String m_ErrorMessage = m_Split[1];
			Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
		}	
	}	

	public static class PlaceholderFragment extends BaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_loan_approval,container, false);
			return rootView;
		}
		
		@Override
        public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
						
			Long m_LoanAccount;
			((LoanApproval)getActivity()).LoanApproval = new busLoanApproval();
			
			//GET PARAMETERS 
			Intent m_ReceivedIntent = getActivity().getIntent();
			// Account 0 is used when the extra is missing or cannot be parsed, and the select
			// still runs with it.
			m_LoanAccount = 0L;
			try {
				m_LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
			} catch (Exception e) {
				m_LoanAccount = 0L;
			}
				
			//LOADING
			try {
				
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanApproval m_LoanApproval = new datLoanApproval(m_StringBuilder);
				m_LoanApproval.SetSelect();
				m_LoanApproval.AddParameter("p_LoanAccount",m_LoanAccount,long.class);
				m_LoanApproval.AddParameter("p_DBConnectionString",c_SessionBranchDBConnectionString,String.class);
				m_LoanApproval.start();
				
				try {
					m_LoanApproval.join();
				} catch (Exception e) {
					
				}

				//IF NO ERROR OCCURED
				if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
					
					// A parsing failure shows its message as a toast and leaves the object as
					// LoadLoanApproval left it, and the fields below are still filled from it.
					try {
						((LoanApproval)getActivity()).LoanApproval.LoadLoanApproval(m_StringBuilder.toString());
					} catch (Exception e) {
						Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else {
					
					//DISPLAY ERROR MESSAGE
					String[] m_Split = m_StringBuilder.toString().split("\\|");
					String m_ErrorMessage = m_Split[1];
					Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
				}						
			} catch (Exception e) {
				// Any other failure during the load sends the user to Login; PopulateFields and
				// CheckPermissions below still run afterwards.
				Toast.makeText(getActivity(),R.string.message_invalidactivity, Toast.LENGTH_LONG).show();
				Intent m_Intent = new Intent(getActivity(),Login.class);
				startActivity(m_Intent);
			}
			PopulateFields();
			CheckPermissions();
		}
		
		private void PopulateFields()
        {
			busLoanApproval m_LoanApproval = ((LoanApproval)getActivity()).LoanApproval;

			GetTextView(R.id.frag_loanapproval_tvLoanAccount).setText(busCommon.LongToString(m_LoanApproval.LoanAccount));
			GetTextView(R.id.frag_loanapproval_tvClient).setText(m_LoanApproval.Client);
			GetTextView(R.id.frag_loanapproval_tvLoanProduct).setText(m_LoanApproval.LoanName);
			GetTextView(R.id.frag_loanapproval_tvLoanAmount).setText(busCommon.BigDecimalToString(m_LoanApproval.LoanAmount));
			GetTextView(R.id.frag_loanapproval_tvOutstandingBalance).setText(busCommon.BigDecimalToString(m_LoanApproval.Balance));
			GetTextView(R.id.frag_loanapproval_tvFieldCoordinator).setText(m_LoanApproval.FieldCoordinator);
			// A payment date equal to the fixed placeholder date parsed here is shown as blank,
			// which makes approveClick ask for a date before saving.
			GetTextView(R.id.frag_loanapproval_tvPaymentDate).setText(busCommon.DateEqual(busCommon.StringToDate("01/01/1900"),m_LoanApproval.PaymentDate) ? "" : busCommon.DateToString(m_LoanApproval.PaymentDate));

			CheckBox m_IsPassedCheckBox = GetCheckBox(R.id.frag_loanapproval_cbIsPassed);
			m_IsPassedCheckBox.setChecked(m_LoanApproval.IsPassed);
        }

		private void CheckPermissions() {
			busLoanApproval m_LoanApproval = ((LoanApproval)getActivity()).LoanApproval;

			// Approve is shown only when the session has the permission and the loan is both
			// passed and finalized; disapprove and cancel depend on their permission alone.
			if ((c_SessionSpecialPermissions.contains("loanapproval_approve")) && (m_LoanApproval.IsPassed) && (m_LoanApproval.IsFinalized)) {
				GetButton(R.id.frag_loanapproval_bApprove).setVisibility(View.VISIBLE);
			} else {
				GetButton(R.id.frag_loanapproval_bApprove).setVisibility(View.GONE);
			}
			
			if ((c_SessionSpecialPermissions.contains("loanapproval_disapprove"))) {
				GetButton(R.id.frag_loanapproval_bDisapprove).setVisibility(View.VISIBLE);
			} else {
				GetButton(R.id.frag_loanapproval_bDisapprove).setVisibility(View.GONE);
			}
			
			if ((c_SessionSpecialPermissions.contains("loanapproval_cancel"))) {
				GetButton(R.id.frag_loanapproval_bCancel).setVisibility(View.VISIBLE);
			} else {
				GetButton(R.id.frag_loanapproval_bCancel).setVisibility(View.GONE);
			}
        }
	}
}
