/*
 * Shows the totals of a batch of regular loan payments and submits the batch as one payment under
 * an OR number. The placeholder fragment builds a busLoanRegularPayment from the starting intent's
 * extras, stores it in the activity's LoanRegularPayment field and fills the three total
 * TextViews. finalizeClick then reads that same object, so it relies on the fragment having run
 * first. On finalize the OR number and the total are checked, and a datLoanRegularPayment request
 * is started and waited on. Its reply text decides whether the OR number and amount go back to the
 * caller with RESULT_OK or a toast is shown.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanRegularPayment;
import com.meltario.gr3mobile.Data.datLoanRegularPayment;

import java.util.Date;

// *********************************************************************************************************************
//   LIST OF PAGE CONTROLS AND CUSTOM ATTRIBUTES
// *********************************************************************************************************************
// LAYOUT, ACTIVITY and FRAGMENT FILES    FRAGMENT NAME: PlaceholderFragment
//
//             CONTROLS                    ATTRIBUTES
//           tvTotalCollection                                                    -
//           tvTotalPayment                                                       -
//           tvTotalDeposit                                                       -
//           etORNo                                                               -
//           etChequeNo                                                           -
// *********************************************************************************************************************
// *********************************************************************************************************************

public class LoanRegularPaymentsSummary extends Base
{
    /**
     * Shared between the fragment, which creates and fills it in onActivityCreated, and
     * finalizeClick, which reads its totals, codes, cut-off date and loans; it stays null until
     * the fragment has done so.
     */
    public busLoanRegularPayment LoanRegularPayment;

    //#######################################################################

    @Override
    protected void onCreate(Bundle SavedInstanceState)
    {
        super.onCreate(SavedInstanceState);
        setContentView(R.layout.activity_loan_regular_payments_summary);

        // The fragment is added only on a first start; after recreation the fragment manager
        // restores the existing one, and adding another would stack a second copy in the
        // container.
        if (SavedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    //#######################################################################

    public void finalizeClick(View p_View)
    {
        // OR No. is the one required field; Cheque No. is optional and is sent as typed, even when
        // empty.
        if (GetEditText(R.id.frag_loanregularpaymentssummary_etORNo).getText().toString().equals(""))
        {
            String m_SpecificField = "";
            // Within this branch the test matches the outer one, so the label is always "OR No."
            // and the toast reads the fill-required message followed by " : OR No.".
            m_SpecificField = m_SpecificField + (GetEditText(R.id.frag_loanregularpaymentssummary_etORNo).getText().toString().equals("") ? "OR No." : "");

            Toast.makeText(LoanRegularPaymentsSummary.this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
            return;
        }

        // The OR number must pass busCommon.StringNumeric because it is sent below with long.class
        // as its type.
        if (!busCommon.StringNumeric(GetEditText(R.id.frag_loanregularpaymentssummary_etORNo).getText().toString()))
        {
            Toast.makeText(LoanRegularPaymentsSummary.this, getString(R.string.message_invalidnumber), Toast.LENGTH_LONG).show();
            return;
        }

        // compareTo returns zero or less for a total of 0 or below, so only a strictly positive
        // collection can be submitted; a total of 0.00, for example, gives 0 and is rejected.
        if (LoanRegularPayment.GetTotalCollection().compareTo(busCommon.StringToBigDecimal("0")) <= 0)
        {
            Toast.makeText(LoanRegularPaymentsSummary.this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
            return;
        }

        // SAVING
        StringBuilder m_Result = new StringBuilder();
        // The request writes its reply into m_Result, which is read after join; the operation is
        // chosen with SetSubmitPayment before the parameters are added and the request is started.
        datLoanRegularPayment m_LoanRegularPayment = new datLoanRegularPayment(m_Result);
        m_LoanRegularPayment.SetSubmitPayment();
        // Each parameter is passed as a name, a text value and the type it should be treated as;
        // numbers and dates are first turned into strings through busCommon.
        m_LoanRegularPayment.AddParameter("p_SrcNo", GetEditText(R.id.frag_loanregularpaymentssummary_etORNo).getText().toString(), long.class);
        m_LoanRegularPayment.AddParameter("p_Ref", GetEditText(R.id.frag_loanregularpaymentssummary_etChequeNo).getText().toString(), String.class);
        // The amount is the same total collection that is checked above and returned in the Amount
        // extra on success.
        m_LoanRegularPayment.AddParameter("p_Amount", busCommon.BigDecimalToString(LoanRegularPayment.GetTotalCollection()), double.class);
        m_LoanRegularPayment.AddParameter("p_CenterCode", busCommon.LongToString(LoanRegularPayment.CenterCode), long.class);
        m_LoanRegularPayment.AddParameter("p_LoanTypeID", busCommon.LongToString(LoanRegularPayment.LoanTypeID), long.class);
        m_LoanRegularPayment.AddParameter("p_CutOffDate", busCommon.DateToISOString(LoanRegularPayment.CutOffDate), Date.class);
        // All loans of the batch travel in one string built by BuildLoansString.
        m_LoanRegularPayment.AddParameter("p_Loans", LoanRegularPayment.BuildLoansString(), String.class);
        // The session user and the branch connection string come from the Base activity.
        m_LoanRegularPayment.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
        m_LoanRegularPayment.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        m_LoanRegularPayment.start();

        // wait for the background request to fill the result
        try
        {
            // join blocks until the request has finished; an interruption is ignored and the code
            // goes on with whatever m_Result holds.
            m_LoanRegularPayment.join();
        }
        catch (Exception p_Exception)
        {
        }

        // A reply counts as successful when its lower-cased text has no "errorflag" in it;
        // "ErrorFlag|..." lower-cases to "errorflag|..." and takes the error branch.
        if (!m_Result.toString().toLowerCase().contains("errorflag"))
        {
            Intent m_ResultIntent = new Intent();
            // On success the whole reply text is returned as ORNo and the formatted total as
            // Amount, so the calling activity can read both from the result intent.
            m_ResultIntent.putExtra("ORNo", m_Result.toString());
            m_ResultIntent.putExtra("Amount", busCommon.BigDecimalToString(LoanRegularPayment.GetTotalCollection()));
            setResult(RESULT_OK, m_ResultIntent);
            finish();
        }
        else
        {
            // An error reply mentioning a unique key constraint is reported as an OR number
            // already in use; every other error reply is shown as a connection failure.
            if (m_Result.toString().toLowerCase().contains("unique key constraint"))
            {
                Toast.makeText(LoanRegularPaymentsSummary.this, getString(R.string.message_ornoalreadyexists), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(LoanRegularPaymentsSummary.this, getString(R.string.message_cannotconnect), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    //###################################################################################################

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends LoanRegularPaymentsSummary.BaseFragment
    {
        /**
         * The framework re-creates fragments through a public no-argument constructor.
         */
        public PlaceholderFragment()
        {

        }

        @Override
        public View onCreateView(LayoutInflater p_Inflater, ViewGroup p_Container, Bundle p_SavedInstanceState)
        {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View v = p_Inflater.inflate(R.layout.fragment_loan_regular_payments_summary, p_Container, false);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            // A fresh busLoanRegularPayment replaces any earlier one each time the activity is
            // created, so the totals reflect the current intent.
            Intent m_ReceivedIntent = getActivity().getIntent();
            ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment = new busLoanRegularPayment();

            // Each extra is parsed in its own try, so a missing or malformed value falls back to
            // its own default (0L here) without stopping the others.
            try
            {
                ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment.ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
            }
            catch (Exception p_Exception)
            {
                ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment.ID = 0L;
            }

            try
            {
                ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment.CenterCode = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("CenterCode"));
            }
            catch (Exception p_Exception)
            {
                ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment.CenterCode = 0L;
            }

            try
            {
                ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment.LoanTypeID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanTypeID"));
            }
            catch (Exception p_Exception)
            {
                ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment.LoanTypeID = 0L;
            }

            // 01/01/1900 is the fallback cut-off date when the extra is missing or cannot be
            // parsed.
            try
            {
                ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment.CutOffDate = busCommon.StringToDate(m_ReceivedIntent.getStringExtra("CutOffDate"));
            }
            catch (Exception p_Exception)
            {
                ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment.CutOffDate = busCommon.StringToDate("01/01/1900");
            }

            // If the loans text cannot be loaded, the Loans list is cleared, dropping any entries
            // added before the failure.
            try
            {
                ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment.LoadLoans(m_ReceivedIntent.getStringExtra("Loans"));
            }
            catch (Exception p_Exception)
            {
                ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment.Loans.clear();
            }

            // Fields are filled only after every value above is set, since the totals are read
            // from the loaded object.
            PopulateFields();
            CheckPermissions();
        }

        /**
         * Reads the collection, payment and deposit totals from the activity's object on each call
         * and shows them as formatted decimals.
         */
        private void PopulateFields()
        {
            busLoanRegularPayment m_LoanRegularPayment = ((LoanRegularPaymentsSummary) getActivity()).LoanRegularPayment;

            GetTextView(R.id.frag_loanregularpaymentssummary_tvTotalCollection).setText(busCommon.BigDecimalToString(m_LoanRegularPayment.GetTotalCollection()));
            GetTextView(R.id.frag_loanregularpaymentssummary_tvTotalPayment).setText(busCommon.BigDecimalToString(m_LoanRegularPayment.GetTotalPayment()));
            GetTextView(R.id.frag_loanregularpaymentssummary_tvTotalDeposit).setText(busCommon.BigDecimalToString(m_LoanRegularPayment.GetTotalDeposit()));
        }

        private void CheckPermissions()
        {

        }
    }
}
