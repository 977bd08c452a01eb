/*
 * Shows one loan's GRT record and lets the user save or finalize it. The fragment's
 * onActivityCreated creates the activity's loanGRT and sends a select request for the account
 * named in the launching intent. It then loads the reply into loanGRT and fills the screen.
 * saveClick and finalizeClick later read loanGRT together with the edited fields and send an
 * insert request. Each request runs on the datLoanGRT thread while the caller blocks on join, and
 * its reply text comes back through a shared StringBuilder; a reply containing "errorflag" in any
 * letter case counts as a failure, and the text after its first "|" is shown.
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
import com.meltario.gr3mobile.Business.busLoanGRT;
import com.meltario.gr3mobile.Data.datLoanGRT;

import java.math.BigDecimal;

public class LoanGRT extends Base {

    /**
     * Record shared between the fragment, which creates and fills it, and the click handlers,
     * which read its account, amounts and credit score; it is null until the fragment's
     * onActivityCreated has run, so the buttons depend on that having happened first.
     */
    public busLoanGRT loanGRT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_grt);
        // The fragment is added only on first creation; after a configuration change the fragment
        // manager restores the existing one, and adding another would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    /**
     * Handler for the save button; it sends the record with p_IsFinalized false, so the screen
     * stays open and the record stays editable.
     */
    public void saveClick(View view) {
        boolean m_IsOk = true;
        String m_SpecificField = "";

        // ------------------------------------------------------------------------------------------------
        // Check for required fields
        // ------------------------------------------------------------------------------------------------
        m_IsOk = (GetEditText(R.id.frag_loangrt_etApprovedLoanAmount).getText().toString().equals(""))? false : m_IsOk;
        // Approved Loan Amount is the only required field; when it is empty, m_IsOk is false and
        // its name goes into m_SpecificField, so the warning reads as the fill-required message
        // followed by " : Approved Loan Amount".
        m_SpecificField += (GetEditText(R.id.frag_loangrt_etApprovedLoanAmount).getText().toString().equals(""))? "Approved Loan Amount" : "";

        if (m_IsOk) {            
            // ------------------------------------------------------------------------------------------------
            // Get fields
            // ------------------------------------------------------------------------------------------------
            BigDecimal m_ApprovedAmount = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loangrt_etApprovedLoanAmount).getText().toString());
            CheckBox m_IsPassed = GetCheckBox(R.id.frag_loangrt_cbIsPassed);
            StringBuilder m_StringBuilder = new StringBuilder();
            datLoanGRT m_LoanGRT = new datLoanGRT(m_StringBuilder);

            // Both handlers use SetInsert, so saveClick and finalizeClick differ only in the
            // p_IsFinalized value and in what happens on success.
            m_LoanGRT.SetInsert();

            // Account, applied, suggested and loanable amounts and credit score come from the
            // loaded loanGRT, while the passed flag, approved amount and remarks come from the
            // screen, so only these three carry the user's edits.
            m_LoanGRT.AddParameter("p_LoanAccount", busCommon.LongToString(loanGRT.LoanAccount), String.class);
            m_LoanGRT.AddParameter("p_IsPassed", m_IsPassed.isChecked(), boolean.class);
            m_LoanGRT.AddParameter("p_AppliedLoanAmount", busCommon.BigDecimalToString(loanGRT.AppliedLoanAmount), double.class);
            m_LoanGRT.AddParameter("p_SuggestedLoanAmount", busCommon.BigDecimalToString(loanGRT.SuggestedLoanAmount), double.class);
            m_LoanGRT.AddParameter("p_ApprovedLoanAmount", busCommon.BigDecimalToString(m_ApprovedAmount), double.class);
            m_LoanGRT.AddParameter("p_LoanableAmount", busCommon.BigDecimalToString(loanGRT.LoanableAmount), double.class);
            m_LoanGRT.AddParameter("p_CreditScore", busCommon.BigDecimalToString(loanGRT.CreditScore), double.class);
            m_LoanGRT.AddParameter("p_Remarks", GetEditText(R.id.frag_loangrt_etRemarks).getText().toString(), String.class);
            m_LoanGRT.AddParameter("p_IsFinalized", false, boolean.class);
            // User ID and connection string are session values inherited from Base.
            m_LoanGRT.AddParameter("p_BranchUserID", c_SessionBranchUserID, long.class);
            m_LoanGRT.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
            // datLoanGRT writes its reply into m_StringBuilder.
            m_LoanGRT.start();

            // The wait ends once the request thread has ended.
            try {
                // join blocks the calling UI thread until the request thread ends, so
                // m_StringBuilder holds the whole reply before it is read; if join is interrupted
                // the catch does nothing and the check still runs on the builder's current text.
                m_LoanGRT.join();
            } catch (Exception p_Exception) {

            }

            // Success means no "errorflag" in the lower-cased reply, so an empty reply also counts
            // as success.
            if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
                Toast.makeText(this, getString(R.string.message_saveok), Toast.LENGTH_LONG).show();
                // Only the in-memory flag changes; button visibility is set by CheckPermissions in
                // the fragment and is not recomputed here.
                loanGRT.SetIsFinalized(false);
            } else {
                // split takes a regex, hence the escaped pipe; for example the reply
                // "ErrorFlag|Amount too high" yields "Amount too high".
                String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same required-field check and request as saveClick, except that p_IsFinalized is true, and
     * on success the record is marked finalized and the activity closes.
     */
    public void finalizeClick(View view) {
        boolean m_IsOk = true;
        String m_SpecificField = "";

        // ------------------------------------------------------------------------------------------------
        // Check for required fields
        // ------------------------------------------------------------------------------------------------
        m_IsOk = (GetEditText(R.id.frag_loangrt_etApprovedLoanAmount).getText().toString().equals(""))? false : m_IsOk;
        m_SpecificField += (GetEditText(R.id.frag_loangrt_etApprovedLoanAmount).getText().toString().equals(""))? "Approved Loan Amount" : "";

        if (m_IsOk) {
            // ------------------------------------------------------------------------------------------------
            // Get fields
            // ------------------------------------------------------------------------------------------------
            BigDecimal m_ApprovedAmount = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loangrt_etApprovedLoanAmount).getText().toString());
            CheckBox m_IsPassed = GetCheckBox(R.id.frag_loangrt_cbIsPassed);
            StringBuilder m_StringBuilder = new StringBuilder();
            datLoanGRT m_LoanGRT = new datLoanGRT(m_StringBuilder);

            m_LoanGRT.SetInsert();

            m_LoanGRT.AddParameter("p_LoanAccount", busCommon.LongToString(loanGRT.LoanAccount), String.class);
            m_LoanGRT.AddParameter("p_IsPassed", m_IsPassed.isChecked(), boolean.class);
            m_LoanGRT.AddParameter("p_AppliedLoanAmount", busCommon.BigDecimalToString(loanGRT.AppliedLoanAmount), double.class);
            m_LoanGRT.AddParameter("p_SuggestedLoanAmount", busCommon.BigDecimalToString(loanGRT.SuggestedLoanAmount), double.class);
            m_LoanGRT.AddParameter("p_ApprovedLoanAmount", busCommon.BigDecimalToString(m_ApprovedAmount), double.class);
            m_LoanGRT.AddParameter("p_LoanableAmount", busCommon.BigDecimalToString(loanGRT.LoanableAmount), double.class);
            m_LoanGRT.AddParameter("p_CreditScore", busCommon.BigDecimalToString(loanGRT.CreditScore), double.class);
            m_LoanGRT.AddParameter("p_Remarks", GetEditText(R.id.frag_loangrt_etRemarks).getText().toString(), String.class);
            // The only parameter that differs from saveClick; CheckPermissions hides both buttons
            // whenever the loaded record's IsFinalized is true.
            m_LoanGRT.AddParameter("p_IsFinalized", true, boolean.class);
            m_LoanGRT.AddParameter("p_BranchUserID", c_SessionBranchUserID, long.class);
            m_LoanGRT.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
            m_LoanGRT.start();

            try {
                m_LoanGRT.join();
            } catch (Exception p_Exception) {

            }

            if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
                Toast.makeText(this, getString(R.string.message_finalizeok), Toast.LENGTH_LONG).show();
                loanGRT.SetIsFinalized(true);
                // finish closes this activity after the toast has been queued, returning to the
                // screen that started it.
                this.finish();
            } else {
                String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fragment holding the form; it loads in onActivityCreated, when the host activity and its
     * views exist, and writes into the host's loanGRT field.
     */
    public static class PlaceholderFragment extends Base.BaseFragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_loan_grt, container, false);

            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((LoanGRT)getActivity()).loanGRT = new busLoanGRT();
            Intent m_ReceivedIntent = getActivity().getIntent();
            // Starts at 0, so if the "LoanAccount" extra is missing or StringToLong throws, the
            // empty catch leaves 0 and the select is still sent with account 0.
            Long m_LoanAccount = 0L;

            try {
                m_LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
            } catch (Exception p_Exception) {

            }

            try {
                StringBuilder m_StringBuilder = new StringBuilder();
                datLoanGRT m_LoanGRT = new datLoanGRT(m_StringBuilder);
                // SetSelect picks the read request; here the account goes as a long, while the
                // click handlers send it as text from LongToString.
                m_LoanGRT.SetSelect();
                m_LoanGRT.AddParameter("p_LoanAccount", m_LoanAccount, long.class);
                m_LoanGRT.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                m_LoanGRT.start();

                try {
                    m_LoanGRT.join();
                } catch (Exception p_Exception) {

                }

                if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
                    // LoadLoanGRT parses the raw reply into loanGRT; if it throws, only its
                    // message is shown and loading carries on to PopulateFields.
                    try {
                        ((LoanGRT) getActivity()).loanGRT.LoadLoanGRT(m_StringBuilder.toString());
                    } catch (Exception p_Exception) {
                        Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                    Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            } catch (Exception p_Exception) {
                // Any other failure during the select starts Login and closes this activity
                // without filling the screen.
                Toast.makeText(getActivity(), R.string.message_invalidactivity, Toast.LENGTH_LONG).show();
                Intent m_Intent = new Intent(getActivity(), Login.class);
                startActivity(m_Intent);
                getActivity().finish();
                // return skips PopulateFields and CheckPermissions because the activity is
                // closing.
                return;
            }

            // Runs whether the load succeeded or reported an error.
            PopulateFields();
            // Must come after loading, since it reads IsFinalized from the loaded record.
            CheckPermissions();
        }

        /**
         * Copies loanGRT into the views; approved amount and remarks go into EditTexts that the
         * click handlers read back, and the other values are display-only.
         */
        private void PopulateFields() {
            busLoanGRT loan = ((LoanGRT)getActivity()).loanGRT;
            GetTextView(R.id.frag_loangrt_tvLoanAccount).setText(busCommon.LongToString(loan.LoanAccount));
            GetTextView(R.id.frag_loangrt_tvClient).setText(loan.Client);
            CheckBox m_IsPassed = GetCheckBox(R.id.frag_loangrt_cbIsPassed);
            m_IsPassed.setChecked(loan.IsPassed);
            GetTextView(R.id.frag_loangrt_tvAppliedLoanAmount).setText(busCommon.BigDecimalToString(loan.AppliedLoanAmount));
            GetTextView(R.id.frag_loangrt_tvSuggestedLoanAmount).setText(busCommon.BigDecimalToString(loan.SuggestedLoanAmount));
            GetEditText(R.id.frag_loangrt_etApprovedLoanAmount).setText(busCommon.BigDecimalToString(loan.ApprovedLoanAmount));
            GetTextView(R.id.frag_loangrt_tvLoanableAmount).setText(busCommon.BigDecimalToString(loan.LoanableAmount));
            GetTextView(R.id.frag_loangrt_tvCreditScore).setText(busCommon.BigDecimalToString(loan.CreditScore));
            GetEditText(R.id.frag_loangrt_etRemarks).setText(loan.Remarks);
        }

        private void CheckPermissions() {
            busLoanGRT loan = ((LoanGRT)getActivity()).loanGRT;
            // GONE also frees the buttons' space in the layout, unlike INVISIBLE.
            if (loan.IsFinalized == false) {
                // ------------------------------------------------------------------------------------------------
                // Show save and finalize buttons if finalized is still false
                // ------------------------------------------------------------------------------------------------
                GetButton(R.id.frag_loangrt_bSave).setVisibility(View.VISIBLE);
                GetButton(R.id.frag_loangrt_bFinalize).setVisibility(View.VISIBLE);
            } else if (loan.IsFinalized == true) {
                // ------------------------------------------------------------------------------------------------
                // Hide save and finalize buttons once finalized
                // ------------------------------------------------------------------------------------------------
                GetButton(R.id.frag_loangrt_bSave).setVisibility(View.GONE);
                GetButton(R.id.frag_loangrt_bFinalize).setVisibility(View.GONE);
            }
        }
    }
}
