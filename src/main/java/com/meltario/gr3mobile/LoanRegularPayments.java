/*
 * Collects a meeting date, a center and a loan type, fetches the matching loans in a background
 * request, and opens the loan list with them. The date and center come back from calendar and
 * lookup screens through onActivityResult, keyed by request codes 1 and 2. The loan type comes
 * from a spinner that the fragment fills. generateClick starts the datLoanRegularPayment request
 * and blocks until it finishes, then either passes the response on as the Loans extra or shows the
 * error text it contains.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busCommonDropDownItem;
import com.meltario.gr3mobile.Data.datLoanRegularPayment;

import java.util.Date;

public class LoanRegularPayments
    extends Base
{
    //Overriden Methods
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_regular_payments);

        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }
    
    @Override
    protected void onActivityResult (int requestcode, int resultcode, Intent data)
    {
        // Any exception while writing a result into its text view is ignored.
        try
        {
            if (resultcode == RESULT_OK)
            {
                // Code 1 is the calendar started by calendarmeetingdateClick and code 2 is the
                // lookup started by lookupcenterClick, and each result fills its matching text
                // view.
                if (requestcode ==  1)
                {
                    SetResultTextView(R.id.frag_loanregularpayments_tvCalendarMeetingDate, data);
                }
                else if (requestcode == 2)
                {
                    SetResultTextView(R.id.frag_loanregularpayments_tvLookUpCenter, data);
                }
            }
        }
        catch (Exception e) {}
    }    
    
    //My Methods
    public void calendarmeetingdateClick(View view)
    {
        CallCalendarForResult(1);
    }
    
    public void lookupcenterClick(View view)
    {
        CallLookUpForResult("LOOK UP: CENTERS", "loanregularpayments_centers", "FALSE", "lookup", "", 2);
    }

    public void generateClick(View view)
    {
        StringBuilder m_StringBuilder;
        datLoanRegularPayment m_LoanRegularPayment;
        busCommonDropDownItem m_Item;
        String m_ErrorMessage;
        Intent m_Intent;
        
        // Both the meeting date and the center must be filled in; if either is empty, the else
        // branch names what is missing.
        if (! (GetTextView(R.id.frag_loanregularpayments_tvCalendarMeetingDate).getText().equals("") 
                || GetTextView(R.id.frag_loanregularpayments_tvLookUpCenter).getText().equals("")))
        {
            m_StringBuilder = new StringBuilder();

            // The request writes its whole response into this builder.
            m_LoanRegularPayment = new datLoanRegularPayment(m_StringBuilder);
            m_LoanRegularPayment.SetGetCenterInfo();
            // The displayed date is converted with StringToISOString before it is sent as the
            // cut-off date parameter.
            m_LoanRegularPayment.AddParameter("p_CutOffDate", busCommon.StringToISOString(GetTextView(R.id.frag_loanregularpayments_tvCalendarMeetingDate).getText().toString()), Date.class);
            m_LoanRegularPayment.AddParameter("p_CenterCode", GetTextView(R.id.frag_loanregularpayments_tvLookUpCenter).getText().toString(), long.class);

            m_Item = (busCommonDropDownItem) GetSpinner(R.id.frag_loanregularpayments_sLoanType).getSelectedItem();
            // The loan type sent to the request is the Key of the spinner's selected item.
            m_LoanRegularPayment.AddParameter("p_LoanTypeID", m_Item.Key, long.class);
            m_LoanRegularPayment.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
            
            // After start(), the wait below ends once the request thread has ended.
            m_LoanRegularPayment.start();

            //Wait for the response
            try
            {
                // An interrupted wait is ignored.
                m_LoanRegularPayment.join();
            }
            catch (Exception p_Exception) {}

            // The check ignores case: a response containing errorflag is a failure, and any other
            // response is passed on whole as the loan string.
            if (! m_StringBuilder.toString().toLowerCase().contains("errorflag"))
            {
                m_Intent = new Intent(this, LoanRegularPaymentList.class);
                // Extras are strings that LoanRegularPaymentList parses in its fragment;
                // CutOffDate is sent in its displayed form, not in the ISO form sent to the
                // request.
                m_Intent.putExtra("ID", "0");
                m_Intent.putExtra("CenterCode", GetTextView(R.id.frag_loanregularpayments_tvLookUpCenter).getText().toString());
                m_Intent.putExtra("LoanTypeID", ((busCommonDropDownItem) GetSpinner(R.id.frag_loanregularpayments_sLoanType).getSelectedItem()).Key);
                m_Intent.putExtra("CutOffDate", GetTextView(R.id.frag_loanregularpayments_tvCalendarMeetingDate).getText().toString());
                m_Intent.putExtra("Loans", m_StringBuilder.toString());

                startActivity(m_Intent);
            }
            else
            {
                // The error text is the second pipe-separated field, e.g. a response
                // "ErrorFlag|Center not found" shows "Center not found".
                m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            m_ErrorMessage = "";
            // With both fields empty the message ends in "Meeting Date, Center"; with only the
            // center empty it ends in "Center".
            m_ErrorMessage += GetTextView(R.id.frag_loanregularpayments_tvCalendarMeetingDate).getText().equals("") ? "Meeting Date, " : "";
            m_ErrorMessage += GetTextView(R.id.frag_loanregularpayments_tvLookUpCenter).getText().equals("") ? "Center" : "";

            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_ErrorMessage, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment
        extends BaseFragment
    {
        /**
         * The fragment manager needs this public no-argument constructor to recreate the fragment.
         */
        public PlaceholderFragment()
        {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_loan_regular_payments, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated (Bundle savedInstanceState)
        {
            // Once the activity exists, the loan type spinner is filled from the LoanProduct list
            // through PopulateDropDown.
            super.onActivityCreated(savedInstanceState);

            //Populate the fields on the fragment
            PopulateFields();

            //Check for the needed permissions
            CheckPermissions();
        }
        
        //My Methods
        private void PopulateFields()
        {
            ((LoanRegularPayments) getActivity()).PopulateDropDown(R.id.frag_loanregularpayments_sLoanType, "LoanProduct");
        }
        
        private void CheckPermissions()
        {
        }
    }
}
