/*
 * Shows and records the CGT orientation of one loan account. The activity adds a single fragment.
 * When the activity is created, that fragment puts a fresh busLoanCGTOrientation into the
 * activity's LoanCGTOrientation field and reads the LoanAccount extra. If the extra gives a
 * non-zero number, it runs a select on a datLoanCGTOrientation thread and loads the reply into
 * that object. The save and finalize handlers read and update the same field, so they rely on the
 * fragment having run first. Each query fills a StringBuilder on the thread, blocks until the
 * thread ends, then treats any reply containing "errorflag" in any letter case as a failure.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanCGTOrientation;
import com.meltario.gr3mobile.Data.datLoanCGTOrientation;

import java.util.Date;

public class LoanCGTOrientations extends Base {

    /**
     * Shared with the fragment, which creates it; it is null until the fragment's
     * onActivityCreated has run. IsValid picks insert or update for the next click, and
     * IsFinalized decides which buttons show.
     */
    public busLoanCGTOrientation LoanCGTOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_cgtorientations);
        // Adds the fragment only on first creation. After a restore the fragment manager brings
        // back the existing fragment, and adding another would put two in the container.
        if (savedInstanceState == null){
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    public void saveClick(View view){
        StringBuilder m_StringBuilder = new StringBuilder();
        // The data object writes its result into this builder. The wait below ends when its
        // thread has ended.
        datLoanCGTOrientation m_LoanCGTOrientation = new datLoanCGTOrientation(m_StringBuilder);
        //PREPARE QUERY
        if (!LoanCGTOrientation.IsValid()) m_LoanCGTOrientation.SetInsert();
        else m_LoanCGTOrientation.SetUpdate();

        // The account comes from the record, where the fragment sets it after a successful load.
        // The remarks are taken from the edit box, not from the record.
        m_LoanCGTOrientation.AddParameter("p_LoanAccount", LoanCGTOrientation.LoanAccount, long.class);
        m_LoanCGTOrientation.AddParameter("p_Remarks", GetEditText(R.id.frag_loancgtorientations_etRemarks).getText().toString(), String.class);
        // False keeps the record open for later edits; finalizeClick sends true and builds an
        // otherwise identical request.
        m_LoanCGTOrientation.AddParameter("p_IsFinalized", false, boolean.class);
        m_LoanCGTOrientation.AddParameter("p_BranchUserID", c_SessionBranchUserID, long.class);
        m_LoanCGTOrientation.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);

        //EXECUTE QUERY
        m_LoanCGTOrientation.start();

        //WAIT FOR THREAD
        try{
            // Waits until the thread has ended. Interruptions are ignored.
            m_LoanCGTOrientation.join();
        }catch (Exception Ex){}

        //DETERMINE THREAD RESULT
        if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")){
            // Any reply without "errorflag", compared in lower case, counts as success, an empty
            // reply included.
            Toast.makeText(this, getString(R.string.message_saveok), Toast.LENGTH_LONG).show();
            // Marking the record valid makes the next click issue an update instead of a second
            // insert.
            LoanCGTOrientation.SetIsValid(true);
            LoanCGTOrientation.SetIsFinalized(false);
            // IsFinalized is false here, so both buttons stay visible.
            RefreshControls();
        }else{
            // The message is the text after the first "|": a reply of "ErrorFlag|No such account"
            // shows "No such account".
            String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
            Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends the same request as saveClick but with p_IsFinalized true. On success it marks the
     * record finalized, and RefreshControls then hides both buttons, so this screen offers no
     * further edit.
     */
    public void finalizeClick(View view){
        StringBuilder m_StringBuilder = new StringBuilder();
        datLoanCGTOrientation m_LoanCGTOrientation = new datLoanCGTOrientation(m_StringBuilder);
        //PREPARE QUERY
        if (!LoanCGTOrientation.IsValid()) m_LoanCGTOrientation.SetInsert();
        else m_LoanCGTOrientation.SetUpdate();

        m_LoanCGTOrientation.AddParameter("p_LoanAccount", LoanCGTOrientation.LoanAccount, long.class);
        m_LoanCGTOrientation.AddParameter("p_Remarks", GetEditText(R.id.frag_loancgtorientations_etRemarks).getText().toString(), String.class);
        m_LoanCGTOrientation.AddParameter("p_IsFinalized", true, boolean.class);
        m_LoanCGTOrientation.AddParameter("p_BranchUserID", c_SessionBranchUserID, long.class);
        m_LoanCGTOrientation.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);

        //EXECUTE QUERY
        m_LoanCGTOrientation.start();

        //WAIT FOR THREAD
        try{
            m_LoanCGTOrientation.join();
        }catch (Exception Ex){}

        //DETERMINE THREAD RESULT
        if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")){
            Toast.makeText(this, getString(R.string.message_saveok), Toast.LENGTH_LONG).show();
            LoanCGTOrientation.SetIsValid(true);
            LoanCGTOrientation.SetIsFinalized(true);
            RefreshControls();
        }else{
            String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
            Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Applies the same visibility rule as the fragment's CheckPermissions, but from the activity,
     * so the click handlers can call it after a change.
     */
    private void RefreshControls(){
        if (LoanCGTOrientation.IsFinalized){
            GetButton(R.id.frag_loancgtorientations_bSave).setVisibility(View.GONE);
            GetButton(R.id.frag_loancgtorientations_bFinalize).setVisibility(View.GONE);
        }else{
            GetButton(R.id.frag_loancgtorientations_bSave).setVisibility(View.VISIBLE);
            GetButton(R.id.frag_loancgtorientations_bFinalize).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Inflates the form and, once the activity exists, loads the record the screen works on before
     * filling the form.
     */
    public static class PlaceholderFragment extends Base.BaseFragment{
        public PlaceholderFragment(){}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            View rootView = inflater.inflate(R.layout.fragment_loan_cgtorientations, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState){
            super.onActivityCreated(savedInstanceState);
            ((LoanCGTOrientations)getActivity()).LoanCGTOrientation = new busLoanCGTOrientation();
            Intent m_ReceivedIntent = getActivity().getIntent();
            // Zero means no account. If converting the extra throws, the catch keeps zero, the
            // select is skipped, and the screen starts from an empty record.
            Long m_LoanAccount = 0L;
            try{ m_LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount")); }
            catch (Exception Ex){ m_LoanAccount = 0L; }

            //GET CGT ORIENTATION
            if (m_LoanAccount != 0){
                StringBuilder m_StringBuilder = new StringBuilder();
                datLoanCGTOrientation m_LoanCGTOrientationData = new datLoanCGTOrientation(m_StringBuilder);
                m_LoanCGTOrientationData.SetSelect();
                // The select takes only the account and the session connection string; the reply
                // text is parsed below by the business object.
                m_LoanCGTOrientationData.AddParameter("p_LoanAccount", m_LoanAccount, int.class);
                m_LoanCGTOrientationData.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);

                //EXECUTE QUERY
                m_LoanCGTOrientationData.start();

                //WAIT FOR THREAD
                try{
                    m_LoanCGTOrientationData.join();
                }catch (Exception Ex){}

                //DETERMINE THREAD RESULT
                if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")){
                    // A parse failure in LoadLoanCGTOrientation is shown as a message and
                    // SetLoanAccount is not reached. On success the account from the intent is
                    // stored on the record, and save and finalize later send it as p_LoanAccount.
                    try{
                        ((LoanCGTOrientations)getActivity()).LoanCGTOrientation.LoadLoanCGTOrientation(m_StringBuilder.toString());
                        ((LoanCGTOrientations)getActivity()).LoanCGTOrientation.SetLoanAccount(m_LoanAccount);
                    }
                    catch (Exception p_Exception){ Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show(); }
                }else{
                    String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                    Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
                }
            }

            // Runs whether or not the load worked, so the form and buttons reflect whatever the
            // record holds.
            PopulateFields();
            CheckPermissions();
        }
        private void PopulateFields(){
            busLoanCGTOrientation LoanCGTOrientation = ((LoanCGTOrientations)getActivity()).LoanCGTOrientation;
            // A valid record shows its stored date, otherwise today's date. This label is only
            // shown: neither click handler sends it.
            GetTextView(R.id.frag_loancgtorientations_tvCGTOrientationDate).setText(LoanCGTOrientation.IsValid() ? busCommon.DateToString(LoanCGTOrientation.CGTOrientationDate) : busCommon.DateToString(new Date()));
            GetEditText(R.id.frag_loancgtorientations_etRemarks).setText(LoanCGTOrientation.Remarks);
        }

        /**
         * A finalized record hides both buttons; otherwise both are shown.
         */
        private void CheckPermissions(){
            busLoanCGTOrientation LoanCGTOrientation = ((LoanCGTOrientations)getActivity()).LoanCGTOrientation;

            if (LoanCGTOrientation.IsFinalized){
                GetButton(R.id.frag_loancgtorientations_bSave).setVisibility(View.GONE);
                GetButton(R.id.frag_loancgtorientations_bFinalize).setVisibility(View.GONE);
            }else{
                GetButton(R.id.frag_loancgtorientations_bSave).setVisibility(View.VISIBLE);
                GetButton(R.id.frag_loancgtorientations_bFinalize).setVisibility(View.VISIBLE);
            }
        }
    }
}
