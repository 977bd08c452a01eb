/*
 * Lets the user record a suggested amount and remarks for one loan account. When the LoanAccount
 * extra is not zero, the fragment loads any stored suggestion through datLoanSuggestedAmount into
 * a busLoanSuggestedAmount held on the activity. It then fills the date, remarks and amount
 * fields. saveClick checks the amount and sends an insert when the object is not valid and an
 * update when it is. After a successful save it marks the object valid, so later saves from this
 * screen take the update branch.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanSuggestedAmount;
import com.meltario.gr3mobile.Data.datLoanSuggestedAmount;

import java.util.Date;

// *********************************************************************************************************************
//   LIST OF PAGE CONTROLS AND CUSTOM ATTRIBUTES
// *********************************************************************************************************************
// LAYOUT, ACTIVITY and FRAGMENT FILES    FRAGMENT NAME: PlaceholderFragment
//
//             CONTROLS                    ATTRIBUTES
//         tvSuggestDate                                       -
//         etRemarks                                           -
//         etAmount                                            -
// *********************************************************************************************************************
// *********************************************************************************************************************

public class LoanSuggestedAmounts extends Base
{
    /**
     * Shared state: the fragment creates and loads it, and saveClick reads its validity and
     * account and marks it valid after saving.
     */
    public busLoanSuggestedAmount LoanSuggestedAmount;

    @Override
    protected void onCreate(Bundle SavedInstanceState)
    {
        super.onCreate(SavedInstanceState);
        setContentView(R.layout.activity_loan_suggested_amounts);

        // The fragment is added once; on recreation the fragment manager restores it.
        if (SavedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    public void saveClick(View p_View)
    {
        // The amount must be numeric and above zero, and the || short-circuits, so StringToDouble
        // runs only on text StringNumeric accepts; "0" passes the first test but fails the second,
        // and "abc" fails the first.
        if (!busCommon.StringNumeric(GetEditText(R.id.frag_loansuggestedamounts_etAmount).getText().toString()) || busCommon.StringToDouble(GetEditText(R.id.frag_loansuggestedamounts_etAmount).getText().toString()) <= 0)
        {
            Toast.makeText(LoanSuggestedAmounts.this, getString(R.string.message_invalidamount) , Toast.LENGTH_LONG).show();
            return;
        }

        // SAVING
        StringBuilder m_Result = new StringBuilder();
        datLoanSuggestedAmount m_Data = new datLoanSuggestedAmount(m_Result);
        // IsValid chooses the operation: false gives an insert, true an update.
        if (!LoanSuggestedAmount.IsValid())
        {
            m_Data.SetInsert();
        }
        else
        {
            m_Data.SetUpdate();
        }
        // LoanAccount is set by SetLoanAccount after a successful load in the fragment; remarks
        // and amount come straight from the form, the amount as typed text.
        m_Data.AddParameter("p_LoanAccount", LoanSuggestedAmount.LoanAccount, long.class);
        m_Data.AddParameter("p_Remarks", GetEditText(R.id.frag_loansuggestedamounts_etRemarks).getText().toString(), String.class);
        m_Data.AddParameter("p_Amount", GetEditText(R.id.frag_loansuggestedamounts_etAmount).getText().toString(), double.class);
        m_Data.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        m_Data.start();

        // wait for the background request to fill the result
        try
        {
            // Waits for the reply; an interrupted wait is ignored.
            m_Data.join();
        }
        catch (Exception p_Exception)
        {
        }

        if (!m_Result.toString().toLowerCase().contains("errorflag"))
        {
            Toast.makeText(LoanSuggestedAmounts.this, getString(R.string.message_saveok), Toast.LENGTH_LONG).show();
            // Marking the object valid sends the next save on this screen down the update branch.
            LoanSuggestedAmount.SetIsValid(true);
        }
        else
        {
            // The second pipe-separated part of an error reply is shown; for "ErrorFlag|text" that
            // is "text".
            String[] m_Split = m_Result.toString().split("\\|");
            String m_ErrorMessage = m_Split[1];
            Toast.makeText(LoanSuggestedAmounts.this, m_ErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    //#######################################################################################################
    //#######################################################################################################
    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends LoanSuggestedAmounts.BaseFragment
    {
        public PlaceholderFragment()
        {
        }

        @Override
        public View onCreateView(LayoutInflater p_Inflater, ViewGroup p_Container, Bundle p_SavedInstanceState)
        {
            View v = p_Inflater.inflate(R.layout.fragment_loan_suggested_amounts, p_Container, false);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            // The new object is created before any load, so PopulateFields has one to read.
            super.onActivityCreated(savedInstanceState);
            ((LoanSuggestedAmounts) getActivity()).LoanSuggestedAmount = new busLoanSuggestedAmount();

            Intent m_ReceivedIntent = getActivity().getIntent();
            Long m_LoanAccount;

            try
            {
                // A missing or non-numeric extra becomes 0L.
                m_LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
            }
            catch (Exception p_Exception)
            {
                m_LoanAccount = 0L;
            }

            // Account 0 skips the load and leaves the new object untouched, so PopulateFields
            // shows its values.
            if (m_LoanAccount != 0)
            {
                //LOAD
                StringBuilder m_Result = new StringBuilder();
                datLoanSuggestedAmount m_LoanSuggestedAmountData = new datLoanSuggestedAmount(m_Result);
                m_LoanSuggestedAmountData.SetSelect();
                m_LoanSuggestedAmountData.AddParameter("p_LoanAccount", m_LoanAccount, int.class);
                m_LoanSuggestedAmountData.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                m_LoanSuggestedAmountData.start();

                // wait for the background request to fill the result
                try
                {
                    m_LoanSuggestedAmountData.join();
                }
                catch (Exception p_Exception)
                {
                }

                // LoadLoanSuggestedAmount parses the reply, then SetLoanAccount stores the account
                // from the intent, which saveClick later sends.
                if (!m_Result.toString().toLowerCase().contains("errorflag"))
                {
                    try
                    {
                        ((LoanSuggestedAmounts) getActivity()).LoanSuggestedAmount.LoadLoanSuggestedAmount(m_Result.toString());
                        ((LoanSuggestedAmounts) getActivity()).LoanSuggestedAmount.SetLoanAccount(m_LoanAccount);
                    }
                    catch (Exception p_Exception)
                    {
                        Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // The second pipe-separated part of the error reply is the text shown.
                    String[] m_Split = m_Result.toString().split("\\|");
                    String m_ErrorMessage = m_Split[1];
                    Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            }

            PopulateFields();
            CheckPermissions();
        }

        private void PopulateFields()
        {
            busLoanSuggestedAmount m_LoanSuggestedAmount = ((LoanSuggestedAmounts) getActivity()).LoanSuggestedAmount;
            // A valid object shows its own suggest date; otherwise today's date is shown.
            GetTextView(R.id.frag_loansuggestedamounts_tvSuggestDate).setText(m_LoanSuggestedAmount.IsValid() ? busCommon.DateToString(m_LoanSuggestedAmount.SuggestDate) : busCommon.DateToString(new Date()));
            GetEditText(R.id.frag_loansuggestedamounts_etRemarks).setText(m_LoanSuggestedAmount.Remarks);
            // The amount goes into an editable field, so it can be changed before saving.
            GetEditText(R.id.frag_loansuggestedamounts_etAmount).setText(busCommon.DoubleToString(m_LoanSuggestedAmount.Amount));
        }

        private void CheckPermissions()
        {
            busLoanSuggestedAmount m_LoanSuggestedAmount = ((LoanSuggestedAmounts) getActivity()).LoanSuggestedAmount;
        }
    }
}
