/*
 * Releases a single loan identified by the LoanAccount extra. When the activity is created, the
 * fragment replaces the activity's LoanRelease with a new busLoanRelease and asks datLoanRelease
 * for the loan with a select request. It waits for the reply, parses it into that object and shows
 * the account, client, product, amount, field coordinator and payment start. releaseClick requires
 * a PN number and sends a release request built from the loaded account and the cheque and PN
 * numbers. On success it shows the returned document number and closes; error replies are split on
 * "|" and their second part is shown.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanRelease;
import com.meltario.gr3mobile.Data.datLoanRelease;

// *********************************************************************************************************************
//   LIST OF PAGE CONTROLS AND CUSTOM ATTRIBUTES
// *********************************************************************************************************************
// LAYOUT, ACTIVITY and FRAGMENT FILES    FRAGMENT NAME: PlaceholderFragment
//
//             CONTROLS                    ATTRIBUTES
//         tvLoanAccount                                                          -
//         tvClient                                                               -
//         tvLoanProduct                                                          -
//         tvLoanAmount                                                           -
//         tvFieldCoordinator                                                     -
//         tvPaymentStart                                                         -
//         etChequeNo                                                             -
//         etPNNo                                                                 -
// *********************************************************************************************************************
// *********************************************************************************************************************
// *********************************************************************************************************************

public class LoanReleases extends Base
{
    /**
     * Created and loaded by the fragment, then read by releaseClick for the account number to
     * release.
     */
    public busLoanRelease LoanRelease;

    //#######################################################################

    @Override
    protected void onCreate(Bundle SavedInstanceState)
    {
        super.onCreate(SavedInstanceState);
        setContentView(R.layout.activity_loan_releases);

        // Added only when there is no saved state, since a restored activity already has its
        // fragment back.
        if (SavedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    //#######################################################################

    public void releaseClick(View p_View)
    {
        // Only PN No. is required; the cheque number may be empty.
        if (GetEditText(R.id.frag_loanreleases_etPNNo).getText().toString().equals(""))
        {
            String m_SpecificField = "";
            m_SpecificField = m_SpecificField + (GetEditText(R.id.frag_loanreleases_etPNNo).getText().toString().equals("") ? "PN No." : "");

            Toast.makeText(LoanReleases.this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
            return;
        }

        // SAVING
        StringBuilder m_Result = new StringBuilder();
        datLoanRelease m_Data = new datLoanRelease(m_Result);
        // SetRelease picks the operation before any parameters are added; the loan account is sent
        // as text with String.class.
        m_Data.SetRelease();
        m_Data.AddParameter("p_LoanAccount", busCommon.LongToString(LoanRelease.LoanAccount), String.class);
        m_Data.AddParameter("p_Ref", GetEditText(R.id.frag_loanreleases_etChequeNo).getText().toString(), String.class);
        m_Data.AddParameter("p_PNNo", GetEditText(R.id.frag_loanreleases_etPNNo).getText().toString(), String.class);
        m_Data.AddParameter("p_BranchUserID", c_SessionBranchUserID, long.class);
        m_Data.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        m_Data.start();

        // wait for the background request to fill the result
        try
        {
            // The handler waits here for the reply; an interrupted wait is ignored.
            m_Data.join();
        }
        catch (Exception p_Exception)
        {
        }

        // Success shows the reply text as the document number and closes without setting a result,
        // while an error keeps the screen open for another try.
        if (!m_Result.toString().toLowerCase().contains("errorflag"))
        {
            Toast.makeText(LoanReleases.this, "Release Successful. Doc No: " + m_Result.toString(), Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            // Error replies are pipe-separated, and the regex escapes the pipe because a bare "|"
            // would mean alternation; for "ErrorFlag|text" the split gives ["ErrorFlag", "text"],
            // and "text" is shown.
            String[] m_Split = m_Result.toString().split("\\|");
            String m_ErrorMessage = m_Split[1];
            Toast.makeText(LoanReleases.this, m_ErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    //#######################################################################################################
    //#######################################################################################################
    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends LoanReleases.BaseFragment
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
            View v = p_Inflater.inflate(R.layout.fragment_loan_releases, p_Container, false);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            // The new object is created before the load, so PopulateFields has something to read
            // even when the load fails.
            super.onActivityCreated(savedInstanceState);
            ((LoanReleases) getActivity()).LoanRelease = new busLoanRelease();

            Intent m_ReceivedIntent = getActivity().getIntent();
            Long m_LoanAccount;

            // A missing or non-numeric extra becomes 0L, and that account is still queried below.
            try
            {
                m_LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
            }
            catch (Exception p_Exception)
            {
                m_LoanAccount = 0L;
            }

            // Any exception not caught by the inner handlers lands here: an invalid-activity toast
            // is shown and Login is started, but the method does not return, so PopulateFields
            // still runs afterwards.
            try
            {
                //LOAD LOAN
                StringBuilder m_Result = new StringBuilder();
                datLoanRelease m_Data = new datLoanRelease(m_Result);
                m_Data.SetSelect();
                // The account is passed as a Long with long.class as its type.
                m_Data.AddParameter("p_LoanAccount", m_LoanAccount, long.class);
                m_Data.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                m_Data.start();

                // wait for the background request to fill the result
                try
                {
                    m_Data.join();
                }
                catch (Exception p_Exception)
                {
                }

                // A reply without "errorflag" is parsed by LoadLoanRelease; a parse failure shows
                // the exception's message.
                if (!m_Result.toString().toLowerCase().contains("errorflag"))
                {
                    try
                    {
                        ((LoanReleases) getActivity()).LoanRelease.LoadLoanRelease(m_Result.toString());
                    }
                    catch (Exception p_Exception)
                    {
                        Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // Same pipe-split as in releaseClick: the second part of the error reply is
                    // the text shown.
                    String[] m_Split = m_Result.toString().split("\\|");
                    String m_ErrorMessage = m_Split[1];
                    Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception p_Exception)
            {
                Toast.makeText(getActivity(), R.string.message_invalidactivity, Toast.LENGTH_LONG).show();
                Intent m_Intent = new Intent(getActivity(), Login.class);
                startActivity(m_Intent);
            }

            // Runs whether or not the load succeeded, so the fields show either the loaded loan or
            // the new object's values.
            PopulateFields();
            CheckPermissions();
        }

        private void PopulateFields()
        {
            busLoanRelease m_LoanRelease = ((LoanReleases) getActivity()).LoanRelease;
            GetTextView(R.id.frag_loanreleases_tvLoanAccount).setText(busCommon.LongToString(m_LoanRelease.LoanAccount));
            GetTextView(R.id.frag_loanreleases_tvClient).setText(m_LoanRelease.Client);
            GetTextView(R.id.frag_loanreleases_tvLoanProduct).setText(m_LoanRelease.LoanName);
            GetTextView(R.id.frag_loanreleases_tvLoanAmount).setText(busCommon.BigDecimalToString(m_LoanRelease.LoanAmount));
            GetTextView(R.id.frag_loanreleases_tvFieldCoordinator).setText(m_LoanRelease.FieldCoordinator);
            // 01/01/1900 marks an unset payment start and is shown as blank; any other date is
            // formatted with DateToString.
            GetTextView(R.id.frag_loanreleases_tvPaymentStart).setText(!busCommon.DateEqual(busCommon.StringToDate("01/01/1900"), m_LoanRelease.PaymentStart) ? busCommon.DateToString(m_LoanRelease.PaymentStart) : "");
        }

        private void CheckPermissions()
        {

        }

    }
}
