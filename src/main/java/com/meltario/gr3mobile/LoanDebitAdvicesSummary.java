/*
 * Shows the total payment of a loan debit advice and, on request, sends that advice to the server
 * through datLoanDebitAdvice. The fragment's onActivityCreated builds the activity's
 * LoanDebitAdvice from the launching Intent's extras and shows its total. createClick then passes
 * the advice's fields as named parameters to a worker thread and waits for its reply. It either
 * finishes with RESULT_OK or shows an error toast.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanDebitAdvice;
import com.meltario.gr3mobile.Data.datLoanDebitAdvice;

import java.util.Date;

public class LoanDebitAdvicesSummary extends Base {

    /**
     * The fragment creates and fills this in onActivityCreated, and createClick reads it, so it is
     * null until that callback has run.
     */
    public busLoanDebitAdvice LoanDebitAdvice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_debit_advices_summary);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    /**
     * A total of zero or below is refused with the invalid-amount toast before any request is
     * made.
     */
    public void createClick(View view) {
        if (LoanDebitAdvice.GetTotalPayment().compareTo(busCommon.StringToBigDecimal("0")) > 0) {
            StringBuilder m_StringBuilder = new StringBuilder();
            // m_DebitAdvice writes its reply into this builder.
            datLoanDebitAdvice m_DebitAdvice = new datLoanDebitAdvice(m_StringBuilder);

            // The cut-off date is sent as an ISO string and all loans as the single string from
            // BuildLoansString, alongside the session's user ID and connection string.
            m_DebitAdvice.SetCreateDebitAdvice();
            m_DebitAdvice.AddParameter("p_CenterCode", busCommon.LongToString(LoanDebitAdvice.CenterCode), long.class);
            m_DebitAdvice.AddParameter("p_LoanTypeID", busCommon.LongToString(LoanDebitAdvice.LoanTypeID), long.class);
            m_DebitAdvice.AddParameter("p_CutOffDate", busCommon.DateToISOString(LoanDebitAdvice.CutOffDate), Date.class);
            m_DebitAdvice.AddParameter("p_Loans", LoanDebitAdvice.BuildLoansString(), String.class);
            m_DebitAdvice.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
            m_DebitAdvice.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
            // The join below blocks the calling UI thread until the request thread ends, so the
            // builder holds the full reply before it is read.
            m_DebitAdvice.start();

            //Wait for thread to finish
            try {
                // An interrupt is ignored.
                m_DebitAdvice.join();
            } catch (Exception ex) {
            }

            //If the StringBuilder has a value other than empty and error key word
            if (m_StringBuilder.toString().toLowerCase().contains("errorflag") == false) {
                // The errorflag test is case-insensitive, so any reply that mentions it counts as
                // a failure. On success, the reply text itself is returned under the CenterCode
                // key, along with the total as Amount.
                Intent m_Result = new Intent();
                m_Result.putExtra("CenterCode", m_StringBuilder.toString());
                m_Result.putExtra("Amount", busCommon.BigDecimalToString(LoanDebitAdvice.GetTotalPayment()));
                setResult(RESULT_OK, m_Result);
                finish();
            } else {
                // A failure whose reply mentions a unique key constraint is reported as an
                // already-existing number; any other failure gets the cannot-connect message.
                if (m_StringBuilder.toString().toLowerCase().contains("unique key constraint")) {
                    Toast.makeText(this, getString(R.string.message_ornoalreadyexists), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, getString(R.string.message_cannotconnect), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
        }
    }





    /**
     * Casts getActivity() to LoanDebitAdvicesSummary, so it works only inside that activity.
     */
    public static class PlaceholderFragment extends BaseFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_loan_debit_advices_summary, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Each field is loaded in its own try block, so a failed conversion resets only that
            // field: IDs to 0, the cut-off date to 01/01/1900 and the loan list to empty.
            Intent m_ReceivedIntent = getActivity().getIntent();
            ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice = new busLoanDebitAdvice();

            //ID
            try {
                ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice.ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
            } catch (Exception e) {
                ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice.ID = 0l;
            }

            //CenterCode
            try {
                ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice.CenterCode = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("CenterCode"));
            } catch (Exception e) {
                ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice.CenterCode = 0l;
            }

            //LoanTypeID
            try {
                ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice.LoanTypeID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanTypeID"));
            } catch (Exception e) {
                ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice.LoanTypeID = 0l;
            }

            //CutOffDate
            try {
                ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice.CutOffDate = busCommon.StringToDate(m_ReceivedIntent.getStringExtra("CutOffDate"));
            } catch (Exception e) {
                ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice.CutOffDate = busCommon.StringToDate("01/01/1900");
            }

            //Loans
            try {
                ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice.LoadLoans(m_ReceivedIntent.getStringExtra("Loans"));
            } catch (Exception e) {
                ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice.Loans.clear();
            }

            // Runs after the loans are loaded, so the total shown reflects the advice just built.
            PopulateFields();
            CheckPermissions();
        }


        /**
         * Shows only the total payment; createClick calls GetTotalPayment again instead of parsing
         * this label.
         */
        private void PopulateFields() {
            busLoanDebitAdvice LoanDebitAdvice = ((LoanDebitAdvicesSummary) getActivity()).LoanDebitAdvice;

            GetTextView(R.id.frag_loandebitadvicessummary_tvTotalPayment).setText(busCommon.BigDecimalToString(LoanDebitAdvice.GetTotalPayment()));
        }

        private void CheckPermissions() {

        }
    }
}
