/*
 * Shows the loans of one collection batch in a list, lets the user edit each loan in a detail
 * screen or set every loan at once, then sends the batch to a summary screen for posting. The
 * fragment builds the shared busLoanRegularPayment from the launching intent's string extras and
 * fills the list. The activity's click handlers and onActivityResult then change that same object
 * and rebuild the adapter. Results are routed by request code: 0 is the summary screen and n + 1
 * is the loan at list position n.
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
import com.meltario.gr3mobile.Business.busLoanRegularPayment;
import com.meltario.gr3mobile.Business.busLoanRegularPaymentItem1;

public class LoanRegularPaymentList
    extends Base
{
    /**
     * Holds the batch shared by the fragment and the activity; it stays null until the fragment's
     * onActivityCreated creates and loads it, so the handlers below rely on that having run.
     */
    public busLoanRegularPayment LoanRegularPayment;

    //Overriden Methods
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_regular_payment_list);

        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the existing one, and adding it again would stack a second fragment in the
        // container.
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
        busLoanRegularPaymentItem1 m_Loan;
        ListView m_lvLoans;

        //Request code 0 is the summary screen, the others are the loan positions + 1
        if (requestcode - 1 == -1)
        {
            // After a successful post the list closes because the batch is done.
            // Any other summary result keeps the list open unchanged.
            if (resultcode == RESULT_OK)
            {
                // ORNo and Amount are read from the result intent that the summary screen returns
                // on success.
                Toast.makeText(this,"Posting Successful. ORNo: " + data.getStringExtra("ORNo") + " Amount: " + data.getStringExtra("Amount"), Toast.LENGTH_LONG).show();
                finish();
            }

            return;
        }

        // A cancelled detail screen returns something other than RESULT_OK and leaves the loan
        // unchanged.
        if (resultcode == RESULT_OK)
        {
            //Copy the values from the activity
            m_lvLoans = (ListView) findViewById(R.id.frag_loanregularpaymentlist_lvLoans);
            // The index is the request code minus one, undoing the p_Position + 1 used when the
            // detail screen was opened; e.g. the third row (position 2) returns code 3 and updates
            // Loans.get(2), so a row's position is taken as its index in Loans.
            m_Loan = LoanRegularPayment.Loans.get(requestcode - 1);

            // Values come back as strings under the same keys PopulateFields used to send them,
            // and are parsed back with the busCommon helpers.
            m_Loan.Collection = busCommon.StringToBigDecimal(data.getStringExtra("Collection"));
            m_Loan.Payment = busCommon.StringToBigDecimal(data.getStringExtra("Payment"));
            m_Loan.Deposit = busCommon.StringToBigDecimal(data.getStringExtra("Deposit"));
            m_Loan.IsPresent = busCommon.StringToBoolean(data.getStringExtra("IsPresent"));
            m_Loan.IsLate = busCommon.StringToBoolean(data.getStringExtra("IsLate"));

            //Repopulate the listview
            Parcelable m_State = m_lvLoans.onSaveInstanceState();
            // A new adapter built from the changed loans shows the new values; the state saved
            // before it and restored after it keeps the scroll position that setAdapter would
            // otherwise reset to the top.
            m_lvLoans.setAdapter(LoanRegularPayment.BuildLoansArrayAdapter(this));
            m_lvLoans.onRestoreInstanceState(m_State);
        }
    }
    
    //My Methods
    public void p0Click(View view)
    {
        // Clears every loan to zero amounts, not present and not late, then redraws the list at
        // the same scroll position.
        ListView m_lvLoans;
        
        //Set all values to 0
        for (busLoanRegularPaymentItem1 l_Item : LoanRegularPayment.Loans)
        {
            l_Item.Collection = busCommon.StringToBigDecimal("0.00");
            l_Item.Payment = busCommon.StringToBigDecimal("0.00");
            l_Item.Deposit = busCommon.StringToBigDecimal("0.00");
            l_Item.IsPresent = false;
            l_Item.IsLate = false;
        }

        //Repopulate the listview
        m_lvLoans = (ListView) findViewById(R.id.frag_loanregularpaymentlist_lvLoans);
        Parcelable m_State = m_lvLoans.onSaveInstanceState();
        m_lvLoans.setAdapter(LoanRegularPayment.BuildLoansArrayAdapter(this));
        m_lvLoans.onRestoreInstanceState(m_State);
    }

    public void p100Click(View view)
    {
        // Marks each loan present and collected in full, e.g. a loan with Due 150.00 gets
        // Collection 150.00, Payment 150.00 and Deposit 0.00; the redraw keeps the scroll position
        // as in p0Click.
        ListView m_lvLoans;
        
        //Set all collections and payments to the full due amount
        for (busLoanRegularPaymentItem1 l_Item : LoanRegularPayment.Loans)
        {
            l_Item.Collection = l_Item.Due;
            l_Item.Payment = l_Item.Due;
            l_Item.Deposit = busCommon.StringToBigDecimal("0.00");
            l_Item.IsPresent = true;
            l_Item.IsLate = false;
        }

        //Repopulate the listview
        m_lvLoans = (ListView) findViewById(R.id.frag_loanregularpaymentlist_lvLoans);
        Parcelable m_State = m_lvLoans.onSaveInstanceState();
        m_lvLoans.setAdapter(LoanRegularPayment.BuildLoansArrayAdapter(this));
        m_lvLoans.onRestoreInstanceState(m_State);
    }

    public void submitClick(View view)
    {
        // Opens the summary only when the batch total is above zero; a total of zero or less shows
        // the invalid amount message instead.
        Intent m_Intent;
        
        // compareTo is used rather than equals, so a total of 0.00 counts as equal to 0 even
        // though the two values have different scales.
        if (LoanRegularPayment.GetTotalCollection().compareTo(busCommon.StringToBigDecimal("0")) <= 0)
        {
            Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
        }
        else
        {
            m_Intent = new Intent(this, LoanRegularPaymentsSummary.class);
            // Batch fields travel as strings, in the same form the fragment parses in
            // onActivityCreated.
            m_Intent.putExtra("ID", busCommon.LongToString(LoanRegularPayment.ID));
            m_Intent.putExtra("CenterCode", busCommon.LongToString(LoanRegularPayment.CenterCode));
            m_Intent.putExtra("LoanTypeID", busCommon.LongToString(LoanRegularPayment.LoanTypeID));
            m_Intent.putExtra("CutOffDate", busCommon.DateToString(LoanRegularPayment.CutOffDate));
            m_Intent.putExtra("Loans", LoanRegularPayment.BuildLoansString());

            // Request code 0 marks the summary screen in onActivityResult; no loan row uses it
            // because row codes start at 1.
            startActivityForResult(m_Intent, 0);
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment
        extends BaseFragment
    {

        /**
         * The fragment manager needs this public no-argument constructor to recreate the fragment
         * after the activity is restored.
         */
        public PlaceholderFragment()
        {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_loan_regular_payment_list, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated (Bundle savedInstanceState)
        {
            // Builds a new batch on the host activity from the launching intent, parsing each
            // field in its own try block so that one missing or bad extra falls back to its
            // default without stopping the others.
            super.onActivityCreated(savedInstanceState);

            ((LoanRegularPaymentList) getActivity()).LoanRegularPayment = new busLoanRegularPayment();
            
            //Load the passed in preferences
            Intent m_ReceivedIntent = getActivity().getIntent();

            try
            {
                ((LoanRegularPaymentList) getActivity()).LoanRegularPayment.ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
            }
            catch (Exception p_Exception)
            {
                ((LoanRegularPaymentList) getActivity()).LoanRegularPayment.ID = 0L;
            }

            try
            {
                ((LoanRegularPaymentList) getActivity()).LoanRegularPayment.CenterCode = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("CenterCode"));
            }
            catch (Exception p_Exception)
            {
                ((LoanRegularPaymentList) getActivity()).LoanRegularPayment.CenterCode = 0L;
            }

            try
            {
                ((LoanRegularPaymentList) getActivity()).LoanRegularPayment.LoanTypeID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanTypeID"));
            }
            catch (Exception p_Exception)
            {
                ((LoanRegularPaymentList) getActivity()).LoanRegularPayment.LoanTypeID = 0L;
            }

            // If the date cannot be parsed, the cut-off date falls back to 01/01/1900.
            try
            {
                ((LoanRegularPaymentList) getActivity()).LoanRegularPayment.CutOffDate = busCommon.StringToDate(m_ReceivedIntent.getStringExtra("CutOffDate"));
            }
            catch (Exception p_Exception)
            {
                ((LoanRegularPaymentList) getActivity()).LoanRegularPayment.CutOffDate = busCommon.StringToDate("01/01/1900");
            }

            //Load the loans
            try
            {
                ((LoanRegularPaymentList) getActivity()).LoanRegularPayment.LoadLoans(m_ReceivedIntent.getStringExtra("Loans"));
            }
            catch (Exception p_Exception)
            {
                // The user sees the loading error, and the list then shows no rows at all.
                Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                
                //Drop any partially loaded loans
                ((LoanRegularPaymentList) getActivity()).LoanRegularPayment.Loans.clear();
            }

            //Populate the fields on the fragment
            PopulateFields();

            //Check for the needed permissions
            CheckPermissions();
        }

        //My Methods
        private void PopulateFields()
        {
            // The locals are final so the anonymous click listener can capture them.
            final ListView m_lvLoans;
            final Context m_Context;

            //Populate the listview
            m_lvLoans = (ListView) getActivity().findViewById(R.id.frag_loanregularpaymentlist_lvLoans);
            m_Context = getActivity();
            m_lvLoans.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
              @Override
              public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_ID)
              {
                  // The request code is the row position plus one, so position 0 gets code 1 and
                  // never clashes with the summary screen's code 0.
                  Intent m_Intent;
                  // Each row's item is the loan object itself, so its fields are read directly.
                  busLoanRegularPaymentItem1 m_Loan = (busLoanRegularPaymentItem1) m_lvLoans.getItemAtPosition(p_Position);

                  // Every field is sent as a string; onActivityResult reads back Collection,
                  // Payment, Deposit, IsPresent and IsLate under these same keys.
                  m_Intent = new Intent(m_Context, LoanRegularPaymentsItem1Details.class);
                  m_Intent.putExtra("ClientName", m_Loan.ClientName);
                  m_Intent.putExtra("LoanAccount", busCommon.LongToString(m_Loan.LoanAccount));
                  m_Intent.putExtra("Due", busCommon.BigDecimalToString(m_Loan.Due));
                  m_Intent.putExtra("Collection", busCommon.BigDecimalToString(m_Loan.Collection));
                  m_Intent.putExtra("Payment", busCommon.BigDecimalToString(m_Loan.Payment));
                  m_Intent.putExtra("Deposit", busCommon.BigDecimalToString(m_Loan.Deposit));
                  m_Intent.putExtra("Balance", busCommon.BigDecimalToString(m_Loan.Balance));
                  m_Intent.putExtra("IsFlexiLoan", busCommon.BooleanToString(m_Loan.IsFlexiLoan));
                  m_Intent.putExtra("IsPresent", busCommon.BooleanToString(m_Loan.IsPresent));
                  m_Intent.putExtra("IsLate", busCommon.BooleanToString(m_Loan.IsLate));
                  m_Intent.putExtra("Remarks", m_Loan.Remarks);

                  ((LoanRegularPaymentList) m_Context).startActivityForResult(m_Intent, p_Position + 1);
              }
            });
            // The rows come from the batch that onActivityCreated has just loaded.
            m_lvLoans.setAdapter(((LoanRegularPaymentList) getActivity()).LoanRegularPayment.BuildLoansArrayAdapter(getActivity()));
        }
        
        private void CheckPermissions()
        {
        }
    }
}
