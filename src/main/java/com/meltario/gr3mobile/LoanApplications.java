/*
 * Edits one loan application. A fragment creates the shared Loan object on the activity, fills it
 * from the server when the starting intent carries a nonzero "ID" extra, and copies its values
 * into the form. The lookup, calendar and business-proposal screens are opened for results, which
 * come back through onActivityResult into the form or into Loan. Save and Finalize run the same
 * checks (required fields, positive amount, client age from a client query) and then send one
 * insert request that differs only in the finalized flag. Each server call runs on its own data
 * thread, and the UI thread joins it before reading the reply text.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busClient;
import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busCommonDropDownItem;
import com.meltario.gr3mobile.Business.busLoanApplication;
import com.meltario.gr3mobile.Data.datClient;
import com.meltario.gr3mobile.Data.datLoanApplication;

import java.util.Date;

/**
 * The click handlers and onActivityResult all use Loan, which stays null until the fragment's
 * onActivityCreated assigns it.
 */
public class LoanApplications extends Base {

    //-------------------------------------------------------------------------------------------------------------
    //Properties
    //-------------------------------------------------------------------------------------------------------------

    public busLoanApplication Loan;

    //-------------------------------------------------------------------------------------------------------------
    //Activity
    //-------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_applications);
        // The fragment is added only on a first launch; on recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    /**
     * Request codes 1, 2 and 3 must match the ones passed by the three click handlers below.
     * Cancelled or non-OK results are ignored, so the previous field values stay.
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        if (resultcode == RESULT_OK) {
            if (requestcode == 1) {
                SetResultTextView(R.id.frag_loanapplications_tvLookUpClient, data);
            } else if (requestcode == 2) {
                SetResultTextView(R.id.frag_loanapplications_tvPaymentDate, data);
            } else if (requestcode == 3) {
                //BUSINESS PROPOSAL
                try {
                    // The proposal screen returns its edited text in the "DETAILS" extra; an
                    // exception thrown while loading it is swallowed without any message.
                    Loan.LoadBusinessProposal(data.getStringExtra("DETAILS"));
                } catch (Exception m_Exception) {
                }
            }
        }
    }

    //-------------------------------------------------------------------------------------------------------------
    // View Controls Events
    //-------------------------------------------------------------------------------------------------------------

    public void lookupclientClick(View view) {
        // Request code 1 sends the chosen client text back into the client view, whose text
        // saveClick later splits on '|' to get the ID.
        CallLookUpForResult("LOOK UP: CLIENTS", "loanapplications_clients", "FALSE", "lookup", "", 1);
    }

    public void calendarpaymentdateClick(View view) {
        // Request code 2 puts the picked date into the payment-date view, which is converted with
        // StringToISOString when saving.
        CallCalendarForResult(2);
    }

    public void businessproposalupdateClick(View view) {
        // The current proposal is serialized with BuildBusinessProposalString and handed to the
        // details screen for editing; the edited result returns under request code 3.
        CallDetailsForResult("Business Proposal", "loanapplications_businessproposal", "TRUE", "listing", Loan.BuildBusinessProposalString(), 3);
    }

    /**
     * Saves the form as a draft with finalized set to false: it validates, checks the client's
     * age, inserts, and on success keeps the screen open with the returned loan account so that
     * Delete appears and later saves send that account.
     */
    public void saveClick(View view) {
        // Check required fields
        if (!(
                (GetTextView(R.id.frag_loanapplications_tvLookUpClient).getText().equals("")) ||
                        (GetEditText(R.id.frag_loanapplications_etLoanAmount).getText().toString().equals("")) ||
                (GetTextView(R.id.frag_loanapplications_tvPaymentDate).getText().equals("")))) {
            // The amount must be numeric and above zero, so "0" or "-5" fails here with the
            // invalid-amount message; an empty amount was already caught by the required-field
            // check.
            if (busCommon.StringNumeric(GetEditText(R.id.frag_loanapplications_etLoanAmount).getText().toString())&&
                    (busCommon.StringToDouble(GetEditText(R.id.frag_loanapplications_etLoanAmount).getText().toString())>0)) {
                //ALL GOOD - Call Save Webservice
                String m_ClientID = GetTextView(R.id.frag_loanapplications_tvLookUpClient).getText().toString().split("\\|")[1];

                //FIRST Retrieve Client to compute Age
                StringBuilder m_ClientStringBuilder = new StringBuilder();
                // The client is fetched first because its birth date decides whether the
                // application may be saved at all; a label text like "A|42" has already yielded
                // client ID "42".
                datClient m_ClientData = new datClient(m_ClientStringBuilder);
                m_ClientData.SetSelect();
                m_ClientData.AddParameter("p_ClientID", m_ClientID, int.class);
                m_ClientData.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                // start runs the query on another thread, but the join right after makes the whole
                // call synchronous, so the UI waits until the reply is in the builder.
                m_ClientData.start();

                // Waits on the calling thread until the data thread has ended.
                try {
                    m_ClientData.join();
                } catch (Exception e) {
                }
                // A reply that contains "errorflag" in any letter case counts as a failure;
                // otherwise the whole text is parsed as the client record.
                if (!m_ClientStringBuilder.toString().toLowerCase().contains("errorflag")) {
                    busClient m_Client = new busClient();
                    try {
                        m_Client.LoadClient(m_ClientStringBuilder.toString());

                        // Age is compared in months: below 216 (18 years) or above 828 (69 years)
                        // blocks the save. A client of 17 years 11 months (215) is rejected, one
                        // of exactly 69 years (828) passes, and one of 69 years 1 month (829) is
                        // rejected.
                        if (busCommon.AgeInMonth(m_Client.BirthDate)<(18*12)) {
                            Toast.makeText(this, getString(R.string.message_agebelow18), Toast.LENGTH_LONG).show();
                            return;
                        } else if (busCommon.AgeInMonth(m_Client.BirthDate)>(69*12)) {
                            Toast.makeText(this, getString(R.string.message_ageabove69), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            //SAVE
                            StringBuilder m_StringBuilder = new StringBuilder();
                            // A second request inserts the application; its reply goes into a
                            // fresh builder, separate from the client reply.
                            datLoanApplication m_Loan = new datLoanApplication(m_StringBuilder);
                            m_Loan.SetInsert();
                            // LoanAccount is whatever Loan currently holds: the account loaded at
                            // start, the account set by an earlier successful save, or the initial
                            // value of a new busLoanApplication.
                            m_Loan.AddParameter("p_LoanAccount", Loan.LoanAccount, long.class);
                            m_Loan.AddParameter("p_ClientID", m_ClientID, long.class);
                            // The amount goes as the raw text already checked numeric above, and
                            // the date text is converted to ISO form before sending.
                            m_Loan.AddParameter("p_LoanAmount", GetEditText(R.id.frag_loanapplications_etLoanAmount).getText().toString(), double.class);
                            m_Loan.AddParameter("p_PaymentDate", busCommon.StringToISOString(GetTextView(R.id.frag_loanapplications_tvPaymentDate).getText().toString()), Date.class);
                            m_Loan.AddParameter("p_IsFinalized", false, boolean.class);
                            // Each spinner's selected busCommonDropDownItem supplies its Key; the
                            // casts require that the spinners hold that type and that an item is
                            // selected.
                            m_Loan.AddParameter("p_LoanID", ((busCommonDropDownItem) GetSpinner(R.id.frag_loanapplications_sLoanType).getSelectedItem()).Key, long.class);
                            m_Loan.AddParameter("p_P1ID", ((busCommonDropDownItem)GetSpinner(R.id.frag_loanapplications_sP1).getSelectedItem()).Key, long.class);
                            m_Loan.AddParameter("p_P2ID", ((busCommonDropDownItem)GetSpinner(R.id.frag_loanapplications_sP2).getSelectedItem()).Key, long.class);
                            m_Loan.AddParameter("p_P3ID", ((busCommonDropDownItem)GetSpinner(R.id.frag_loanapplications_sP3).getSelectedItem()).Key, long.class);
                            // Passed as the boxed Boolean class, unlike p_IsFinalized, which uses
                            // the primitive boolean class.
                            m_Loan.AddParameter("p_IsReturnClient", GetCheckBox(R.id.frag_loanapplications_cbIsReturnClient).isChecked(), Boolean.class);
                            // The proposal sent is the one last loaded, either through request
                            // code 3 or from the stored application.
                            m_Loan.AddParameter("p_BusinessProposal", Loan.BuildBusinessProposalString(), String.class);
                            m_Loan.AddParameter("p_BranchUserID", c_SessionBranchUserID, long.class);
                            m_Loan.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                            // The insert also runs on its own thread and is joined at once, so the
                            // reply checks below see the complete text.
                            m_Loan.start();

                            try {
                                m_Loan.join();
                            } catch (Exception e) {
                            }

                            // On success the whole reply is parsed as the loan account number.
                            // It is also stored as the intent's "ID" extra, so a recreated screen
                            // loads this application instead of starting a new one. Marking Loan
                            // valid and calling Refresh then reveals the Delete button.
                            if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
                                Toast.makeText(this, getString(R.string.message_saveok), Toast.LENGTH_LONG).show();
                                Loan.SetLoanAccount(busCommon.StringToLong(m_StringBuilder.toString()));
                                getIntent().putExtra("ID", busCommon.LongToString(Loan.LoanAccount));
                                Loan.SetIsValid(true);
                                Refresh();
                            } else if (
                                    m_StringBuilder.toString().toLowerCase().contains("required deposit") ||
                                            m_StringBuilder.toString().toLowerCase().contains("conflicting loan") ||
                                            m_StringBuilder.toString().toLowerCase().contains("required loan")) {
                                // Several reasons can match at once and their sentences are
                                // joined; a reply that mentions both a required deposit and a
                                // conflicting loan shows both sentences in one toast.
                                String m_ErrorMessage = "";

                                if (m_StringBuilder.toString().toLowerCase().contains("required deposit")) {
                                    m_ErrorMessage += "Cannot find required deposit accounts. ";
                                }
                                if (m_StringBuilder.toString().toLowerCase().contains("conflicting loan")){
                                    m_ErrorMessage += "Found conflicting loan accounts. ";
                                }
                                if (m_StringBuilder.toString().toLowerCase().contains("required loan")){
                                    m_ErrorMessage += "Cannot find required loan accounts. ";
                                }

                                Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
                            } else {
                                // Any other error reply is reported as a connection failure, and
                                // its text is not shown.
                                Toast.makeText(this, getString(R.string.message_cannotconnect), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception p_Exception) {
                        // Exceptions from LoadClient or from parsing the save reply show up only
                        // as their message in a toast.
                        Toast.makeText(this, p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // For a client-query error, the reply is split on '|' and the second field is
                    // shown, so a reply of the form "X|Y" shows "Y".
                    String m_ErrorMessage = m_ClientStringBuilder.toString().split("\\|")[1];
                    Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached when the amount is present but not numeric or not above zero.
                Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
            }
        } else {
            // Lists only the empty required fields; with only the client and the date blank, it
            // reads "Client, Payment Date".
            String m_SpecificField = "";
            m_SpecificField += GetTextView(R.id.frag_loanapplications_tvLookUpClient).getText().equals("") ? "Client, " : "";
            m_SpecificField += GetEditText(R.id.frag_loanapplications_etLoanAmount).getText().toString().equals("") ? "Loan Amount, " : "";
            m_SpecificField += GetTextView(R.id.frag_loanapplications_tvPaymentDate).getText().equals("") ? "Payment Date" : "";
            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows Delete only when Loan is marked valid; saveClick calls this right after setting it
     * valid.
     */
    private void Refresh() {
        if (Loan.IsValid()) {
            GetButton(R.id.frag_loanapplications_bDelete).setVisibility(View.VISIBLE);
        } else {
            GetButton(R.id.frag_loanapplications_bDelete).setVisibility(View.GONE);
        }
    }

    /**
     * Repeats saveClick's validation and age checks step for step, but sends p_IsFinalized as true
     * and closes the screen on success instead of storing the returned account.
     */
    public void finalizeClick(View view) {
        // Check required fields
        if (!(
                (GetTextView(R.id.frag_loanapplications_tvLookUpClient).getText().equals("")) ||
                        (GetEditText(R.id.frag_loanapplications_etLoanAmount).getText().toString().equals("")) ||
                        (GetTextView(R.id.frag_loanapplications_tvPaymentDate).getText().equals("")))) {

            if (busCommon.StringNumeric(GetEditText(R.id.frag_loanapplications_etLoanAmount).getText().toString())&&
                    (busCommon.StringToDouble(GetEditText(R.id.frag_loanapplications_etLoanAmount).getText().toString())>0)) {

                //ALL GOOD - Call Save Webservice
                String m_ClientID = GetTextView(R.id.frag_loanapplications_tvLookUpClient).getText().toString().split("\\|")[1];

                //FIRST Retrieve Client to compute Age
                StringBuilder m_ClientStringBuilder = new StringBuilder();
                datClient m_ClientData = new datClient(m_ClientStringBuilder);
                m_ClientData.SetSelect();
                m_ClientData.AddParameter("p_ClientID", m_ClientID, int.class);
                m_ClientData.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                m_ClientData.start();

                // Blocks the calling thread until the data thread has written a reply and ended.
                try {
                    m_ClientData.join();
                } catch (Exception e) {
                }
                // The same age bounds as in saving, 216 and 828 months, apply below before
                // finalizing.
                if (!m_ClientStringBuilder.toString().toLowerCase().contains("errorflag")) {
                    busClient m_Client = new busClient();
                    try {
                        m_Client.LoadClient(m_ClientStringBuilder.toString());

                        if (busCommon.AgeInMonth(m_Client.BirthDate)<(18*12)) {
                            Toast.makeText(this, getString(R.string.message_agebelow18), Toast.LENGTH_LONG).show();
                            return;
                        } else if (busCommon.AgeInMonth(m_Client.BirthDate)>(69*12)) {
                            Toast.makeText(this, getString(R.string.message_ageabove69), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            StringBuilder m_StringBuilder = new StringBuilder();
                            datLoanApplication m_Loan = new datLoanApplication(m_StringBuilder);
                            m_Loan.SetInsert();
                            m_Loan.AddParameter("p_LoanAccount", Loan.LoanAccount, long.class);
                            m_Loan.AddParameter("p_ClientID", m_ClientID, long.class);
                            m_Loan.AddParameter("p_LoanAmount", GetEditText(R.id.frag_loanapplications_etLoanAmount).getText().toString(), double.class);
                            m_Loan.AddParameter("p_PaymentDate", busCommon.StringToISOString(GetTextView(R.id.frag_loanapplications_tvPaymentDate).getText().toString()), Date.class);
                            // This is the only parameter that differs from saveClick's insert.
                            m_Loan.AddParameter("p_IsFinalized", true, boolean.class);
                            m_Loan.AddParameter("p_LoanID", ((busCommonDropDownItem) GetSpinner(R.id.frag_loanapplications_sLoanType).getSelectedItem()).Key, long.class);
                            m_Loan.AddParameter("p_P1ID", ((busCommonDropDownItem)GetSpinner(R.id.frag_loanapplications_sP1).getSelectedItem()).Key, long.class);
                            m_Loan.AddParameter("p_P2ID", ((busCommonDropDownItem)GetSpinner(R.id.frag_loanapplications_sP2).getSelectedItem()).Key, long.class);
                            m_Loan.AddParameter("p_P3ID", ((busCommonDropDownItem)GetSpinner(R.id.frag_loanapplications_sP3).getSelectedItem()).Key, long.class);
                            m_Loan.AddParameter("p_IsReturnClient", GetCheckBox(R.id.frag_loanapplications_cbIsReturnClient).isChecked(), Boolean.class);
                            m_Loan.AddParameter("p_BusinessProposal", Loan.BuildBusinessProposalString(), String.class);
                            m_Loan.AddParameter("p_BranchUserID", c_SessionBranchUserID, long.class);
                            m_Loan.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                            m_Loan.start();

                            try {
                                m_Loan.join();
                            } catch (Exception e) {
                            }

                            // The same error handling as saving: the three known reasons are
                            // listed, and anything else is reported as a connection failure.
                            if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
                                Toast.makeText(this, getString(R.string.message_finalizeok), Toast.LENGTH_LONG).show();
                                // The activity ends after finalizing, so the reply is not parsed
                                // as an account number here.
                                finish();
                            } else if (
                                    m_StringBuilder.toString().toLowerCase().contains("required deposit") ||
                                            m_StringBuilder.toString().toLowerCase().contains("conflicting loan") ||
                                            m_StringBuilder.toString().toLowerCase().contains("required loan")) {
                                String m_ErrorMessage = "";

                                if (m_StringBuilder.toString().toLowerCase().contains("required deposit")) {
                                    m_ErrorMessage += "Cannot find required deposit accounts. ";
                                }
                                if (m_StringBuilder.toString().toLowerCase().contains("conflicting loan")){
                                    m_ErrorMessage += "Found conflicting loan accounts. ";
                                }
                                if (m_StringBuilder.toString().toLowerCase().contains("required loan")){
                                    m_ErrorMessage += "Cannot find required loan accounts. ";
                                }

                                Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this, getString(R.string.message_cannotconnect), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception p_Exception) {
                        Toast.makeText(this, p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Shows the second '|' field of the client-query error reply.
                    String m_ErrorMessage = m_ClientStringBuilder.toString().split("\\|")[1];
                    Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
            }
        } else {
            String m_SpecificField = "";
            m_SpecificField += GetTextView(R.id.frag_loanapplications_tvLookUpClient).getText().equals("") ? "Client, " : "";
            m_SpecificField += GetEditText(R.id.frag_loanapplications_etLoanAmount).getText().toString().equals("") ? "Loan Amount, " : "";
            m_SpecificField += GetTextView(R.id.frag_loanapplications_tvPaymentDate).getText().equals("") ? "Payment Date" : "";
            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the application identified by Loan.LoanAccount; the Delete button is shown only when
     * Loan is valid, that is, after a load or a successful save.
     */
    public void deleteClick(View view) {
        StringBuilder m_StringBuilder = new StringBuilder();
        datLoanApplication m_Loan = new datLoanApplication(m_StringBuilder);
        m_Loan.SetDelete();
        m_Loan.AddParameter("p_LoanAccount", Loan.LoanAccount, long.class);
        // Here the user ID is sent with the int class, while the inserts send it with the long
        // class.
        m_Loan.AddParameter("p_BranchUserID", Base.c_SessionBranchUserID, int.class);
        m_Loan.AddParameter("p_DBConnectionString", Base.c_SessionBranchDBConnectionString, String.class);
        m_Loan.start();
        // Waits on the calling thread until the request thread has ended.
        try {
            m_Loan.join();
        } catch (Exception e) {
        }
        // Success closes the screen; an error reply shows the text after its first '|'.
        if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
            Toast.makeText(this, getString(R.string.message_deleteok), Toast.LENGTH_LONG).show();
            finish();
        } else {
            String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
            Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    //-------------------------------------------------------------------------------------------------------------
    // PlaceholderFragment
    //-------------------------------------------------------------------------------------------------------------

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends BaseFragment {

        /**
         * An empty public constructor, which Android needs in order to recreate the fragment.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the view to the
            // container itself.
            View rootView = inflater.inflate(R.layout.fragment_loan_applications, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Runs once the activity exists, so the fragment can assign Loan on it and read its
            // intent.
            super.onActivityCreated(savedInstanceState);
            ((LoanApplications) getActivity()).Loan = new busLoanApplication();

            // Loan has just been replaced with a new object; the intent's "ID" extra decides
            // whether it stays new or is filled from the server.
            Intent m_ReceivedIntent = getActivity().getIntent();
            Long m_ID = 0L;
            try {
                // If StringToLong throws, the ID falls back to 0, which means a new application.
                m_ID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("ID"));
            } catch (Exception e) {
                m_ID = 0L;
            }

            // A nonzero ID queries the stored application and loads it into Loan, synchronously
            // like the other requests.
            if (m_ID != 0L) { //DATA LOAD
                StringBuilder m_StringBuilder = new StringBuilder();
                datLoanApplication m_LoanData = new datLoanApplication(m_StringBuilder);
                m_LoanData.SetSelect();
                // The account number is sent with the int class here, unlike the long class used
                // when saving.
                m_LoanData.AddParameter("p_LoanAccount", m_ID, int.class);
                m_LoanData.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
                m_LoanData.start();

                try {
                    m_LoanData.join();
                } catch (Exception e) {
                }
                // On success LoadLoanApplication fills Loan; if parsing fails, only a toast is
                // shown and the form uses whatever Loan holds.
                if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
                    try {
                        ((LoanApplications) getActivity()).Loan.LoadLoanApplication(m_StringBuilder.toString());
                    } catch (Exception p_Exception) {
                        Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A failed load shows the second '|' field of the error reply and leaves Loan
                    // new.
                    String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                    Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            }

            // Must run after Loan is set up, since both methods read it; CheckPermissions can only
            // hide Delete, never show it.
            PopulateFields();
            CheckPermissions();
        }

        /**
         * The spinners are filled first so that the setSelection calls below have items to choose
         * among.
         */
        private void PopulateFields() {
            //Drop Down
            ((LoanApplications) getActivity()).PopulateDropDown(R.id.frag_loanapplications_sLoanType, "LoanProduct");
            ((LoanApplications) getActivity()).PopulateDropDown(R.id.frag_loanapplications_sP1, "P1");
            ((LoanApplications) getActivity()).PopulateDropDown(R.id.frag_loanapplications_sP2, "P2");
            ((LoanApplications) getActivity()).PopulateDropDown(R.id.frag_loanapplications_sP3, "P3");

            //Main Text Boxes
            busLoanApplication m_Loan = ((LoanApplications) getActivity()).Loan;
            // A ClientID of 0 means no client, so the view is left empty and the required-field
            // check in saveClick catches it.
            GetTextView(R.id.frag_loanapplications_tvLookUpClient).setText(m_Loan.ClientID==0L?"":m_Loan.ClientName);
            GetEditText(R.id.frag_loanapplications_etLoanAmount).setText(busCommon.DoubleToString(m_Loan.LoanAmount));
            // Each spinner is positioned by its stored ID as text, through GetSpinnerIndex.
            GetSpinner(R.id.frag_loanapplications_sLoanType).setSelection(GetSpinnerIndex(R.id.frag_loanapplications_sLoanType, busCommon.LongToString(m_Loan.LoanID)));
            GetSpinner(R.id.frag_loanapplications_sP1).setSelection(GetSpinnerIndex(R.id.frag_loanapplications_sP1, busCommon.LongToString(m_Loan.P1ID)));
            GetSpinner(R.id.frag_loanapplications_sP2).setSelection(GetSpinnerIndex(R.id.frag_loanapplications_sP2, busCommon.LongToString(m_Loan.P2ID)));
            GetSpinner(R.id.frag_loanapplications_sP3).setSelection(GetSpinnerIndex(R.id.frag_loanapplications_sP3, busCommon.LongToString(m_Loan.P3ID)));
            GetCheckBox(R.id.frag_loanapplications_cbIsReturnClient).setChecked(m_Loan.IsReturnClient);
        }

        private void CheckPermissions() {
            busLoanApplication m_Loan = ((LoanApplications) getActivity()).Loan;

            // Hides Delete for a new or unloaded application; Refresh shows it again after the
            // first successful save.
            if (!m_Loan.IsValid()) {
                GetButton(R.id.frag_loanapplications_bDelete).setVisibility(View.GONE);
            }
        }
    }

}
