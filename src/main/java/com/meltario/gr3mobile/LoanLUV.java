/*
 * Shows one loan's LUV record and lets the user enter the amount utilized and remarks. The
 * fragment's onActivityCreated creates the activity's loanLUV, selects the record for the account
 * in the launching intent and fills the screen. saveClick validates both inputs, sends an insert
 * or an update depending on loanLUV.IsValid, and after success re-reads the record through
 * ReloadFields. Each request runs on a datLoanLUV thread that writes its reply into a
 * StringBuilder while the caller waits on join; a reply containing "errorflag" in any letter case
 * is a failure whose message follows the first "|".
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanLUV;
import com.meltario.gr3mobile.Data.datLoanLUV;

import java.math.BigDecimal;

public class LoanLUV extends Base {
    /**
     * Record shared by the fragment, which creates and fills it, and by ReloadFields and
     * saveClick, which read it; null until the fragment's onActivityCreated has run.
     */
    public busLoanLUV loanLUV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_luv);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    /**
     * Re-selects by loanLUV.LoanAccount, the account already loaded, rather than by the intent
     * extra, and refills the same views as the fragment's PopulateFields, so after a save the
     * screen shows the server's values.
     */
    public void ReloadFields() {
        try {
            StringBuilder m_StringBuilder = new StringBuilder();
            datLoanLUV m_LoanLUV = new datLoanLUV(m_StringBuilder);
            m_LoanLUV.SetSelect();
            m_LoanLUV.AddParameter("p_LoanAccount", loanLUV.LoanAccount, long.class);
            m_LoanLUV.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
            m_LoanLUV.start();

            // The data object writes its reply into the builder; the wait ends when its thread
            // has ended.
            try {
                m_LoanLUV.join();
            } catch (Exception p_Exception) {

            }

            if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
                try {
                    loanLUV.LoadLoanLUV(m_StringBuilder.toString());
                } catch (Exception p_Exception) {
                    Toast.makeText(this, p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                // split takes a regex, hence the escaped pipe; for example "ErrorFlag|Record
                // locked" yields "Record locked".
                String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
            }
        } catch (Exception p_Exception) {
            // This path starts Login without finishing this activity, and the view refresh below
            // still runs.
            Toast.makeText(this, R.string.message_invalidactivity, Toast.LENGTH_LONG).show();
            Intent m_Intent = new Intent(this, Login.class);
            startActivity(m_Intent);
        }

        // Runs whether the select succeeded, reported an error or threw, showing whatever loanLUV
        // holds at that point.
        GetTextView(R.id.frag_loanluv_tvLoanAccount).setText(busCommon.LongToString(loanLUV.LoanAccount));
        GetTextView(R.id.frag_loanluv_tvClient).setText(loanLUV.Client);
        GetTextView(R.id.frag_loanluv_tvLoanName).setText(loanLUV.LoanName);
        GetTextView(R.id.frag_loanluv_tvLoanAmount).setText(busCommon.BigDecimalToString(loanLUV.LoanAmount));
        GetTextView(R.id.frag_loanluv_tvPorposalAmount).setText(busCommon.BigDecimalToString(loanLUV.ProposalAmount));
        GetEditText(R.id.frag_loanluv_etAmountUtilized).setText(busCommon.BigDecimalToString(loanLUV.AmountUtilized));
        GetEditText(R.id.frag_loanluv_etRemarks).setText(loanLUV.Remarks);
        GetTextView(R.id.frag_loanluv_tvConductDate).setText(busCommon.DateToString(loanLUV.ConductDate));
        GetTextView(R.id.frag_loanluv_tvConductedBy).setText(loanLUV.ConductedBy);
    }

    public void saveClick(View view) {
        boolean m_IsOk = true;
        String m_SpecificField = "";

        // ------------------------------------------------------------------------------------------------
        // Check for required fields
        // ------------------------------------------------------------------------------------------------
        m_IsOk = (GetEditText(R.id.frag_loanluv_etAmountUtilized).getText().toString().equals(""))? false : m_IsOk;
        // Both fields are required and their names accumulate in m_SpecificField: both empty gives
        // "Amount Utilized, Remarks", and only the amount empty gives "Amount Utilized, ".
        m_SpecificField += (GetEditText(R.id.frag_loanluv_etAmountUtilized).getText().toString().equals(""))? "Amount Utilized, " : "";
        m_IsOk = (GetEditText(R.id.frag_loanluv_etRemarks).getText().toString().equals(""))? false : m_IsOk;
        m_SpecificField += (GetEditText(R.id.frag_loanluv_etRemarks).getText().toString().equals(""))? "Remarks" : "";

        if (m_IsOk) {
            // The amount must pass StringNumeric before StringToBigDecimal runs; otherwise the
            // invalid-amount message is shown and nothing is sent.
            if (busCommon.StringNumeric(GetEditText(R.id.frag_loanluv_etAmountUtilized).getText().toString())) {
                // ------------------------------------------------------------------------------------------------
                // Get fields
                // ------------------------------------------------------------------------------------------------
                BigDecimal m_AmountUtilized = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loanluv_etAmountUtilized).getText().toString());
                StringBuilder m_StringBuilder = new StringBuilder();
                datLoanLUV m_LoanLUV = new datLoanLUV(m_StringBuilder);

                // IsValid false sends an insert, otherwise an update; a successful save calls
                // SetIsValid(true), so a second save from the same screen sends an update.
                if (loanLUV.IsValid() == false) {
                    m_LoanLUV.SetInsert();
                } else {
                    m_LoanLUV.SetUpdate();
                }

                m_LoanLUV.AddParameter("p_LoanAccount", busCommon.LongToString(loanLUV.LoanAccount), long.class);
                m_LoanLUV.AddParameter("p_AmountUtilized", busCommon.BigDecimalToString(m_AmountUtilized), double.class);
                m_LoanLUV.AddParameter("p_Remarks", GetEditText(R.id.frag_loanluv_etRemarks).getText().toString(), String.class);
                // The session user ID fills both p_ConductedBy and p_BranchUserID.
                m_LoanLUV.AddParameter("p_ConductedBy", c_SessionBranchUserID, long.class);
                m_LoanLUV.AddParameter("p_BranchUserID", c_SessionBranchUserID, long.class);
                m_LoanLUV.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                m_LoanLUV.start();

                try {
                    // Blocks the UI thread until the request thread ends, so the reply is complete
                    // before it is checked.
                    m_LoanLUV.join();
                } catch (Exception p_Exception) {

                }

                if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
                    Toast.makeText(this, getString(R.string.message_saveok), Toast.LENGTH_LONG).show();
                    loanLUV.SetIsValid(true);
                    // ReloadFields re-selects the record, so the views show the server's reply
                    // instead of the typed values.
                    ReloadFields();
                } else {
                    String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                    Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fragment holding the form; it loads in onActivityCreated, when the host activity and its
     * views exist, and writes into the host's loanLUV field.
     */
    public static class PlaceholderFragment extends Base.BaseFragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_loan_luv, container, false);

            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((LoanLUV)getActivity()).loanLUV = new busLoanLUV();
            Intent m_ReceivedIntent = getActivity().getIntent();
            // Starts at 0, so if the extra is missing or StringToLong throws, the select is sent
            // with account 0.
            Long m_LoanAccount = 0L;

            try {
                m_LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
            } catch (Exception p_Exception) {

            }

            try {
                StringBuilder m_StringBuilder = new StringBuilder();
                datLoanLUV m_LoanLUV = new datLoanLUV(m_StringBuilder);
                m_LoanLUV.SetSelect();
                m_LoanLUV.AddParameter("p_LoanAccount", m_LoanAccount, long.class);
                m_LoanLUV.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                m_LoanLUV.start();

                try {
                    m_LoanLUV.join();
                } catch (Exception p_Exception) {

                }

                if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
                    try {
                        ((LoanLUV) getActivity()).loanLUV.LoadLoanLUV(m_StringBuilder.toString());
                    } catch (Exception p_Exception) {
                        Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                    Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            } catch (Exception p_Exception) {
                // Unlike LoanGRT, this path neither finishes the activity nor returns, so
                // PopulateFields and CheckPermissions still run on the new, unfilled loanLUV.
                Toast.makeText(getActivity(), R.string.message_invalidactivity, Toast.LENGTH_LONG).show();
                Intent m_Intent = new Intent(getActivity(), Login.class);
                startActivity(m_Intent);
            }

            PopulateFields();
            CheckPermissions();
        }

        /**
         * Copies loanLUV into the views; amount utilized and remarks go into EditTexts that
         * saveClick reads back, and the rest are display-only.
         */
        private void PopulateFields() {
            busLoanLUV loan = ((LoanLUV)getActivity()).loanLUV;
            GetTextView(R.id.frag_loanluv_tvLoanAccount).setText(busCommon.LongToString(loan.LoanAccount));
            GetTextView(R.id.frag_loanluv_tvClient).setText(loan.Client);
            GetTextView(R.id.frag_loanluv_tvLoanName).setText(loan.LoanName);
            GetTextView(R.id.frag_loanluv_tvLoanAmount).setText(busCommon.BigDecimalToString(loan.LoanAmount));
            GetTextView(R.id.frag_loanluv_tvPorposalAmount).setText(busCommon.BigDecimalToString(loan.ProposalAmount));
            GetEditText(R.id.frag_loanluv_etAmountUtilized).setText(busCommon.BigDecimalToString(loan.AmountUtilized));
            GetEditText(R.id.frag_loanluv_etRemarks).setText(loan.Remarks);
            GetTextView(R.id.frag_loanluv_tvConductDate).setText(busCommon.DateToString(loan.ConductDate));
            GetTextView(R.id.frag_loanluv_tvConductedBy).setText(loan.ConductedBy);
        }

        private void CheckPermissions() {

        }
    }
}
