/*
 * Shows one loan survey for a loan account, lets the user answer each question through
 * LoanSurveyQuestions, and submits the answers. The fragment reads the account and survey IDs from
 * the intent and fetches the survey with a datLoanSurvey worker that it starts and then joins. It
 * loads the reply into the activity's LoanSurvey field, which the activity then uses both for
 * answer results and for submission. Tapping a question opens the question screen with the list
 * position as the request code. onActivityResult uses that code to find the question, stores the
 * answer and rebuilds the list, and submitClick sends the survey as an insert and closes the
 * screen on success.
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
import android.widget.TextView;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanSurvey;
import com.meltario.gr3mobile.Business.busLoanSurveyItem;
import com.meltario.gr3mobile.Data.datLoanSurvey;

public class LoanSurveys extends Base
{
    /**
     * Shared by the activity and its fragment; the fragment replaces it and reloads it on each
     * onActivityCreated.
     */
    public busLoanSurvey LoanSurvey;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_surveys);
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A question screen closed without a choice returns no OK result, so the question keeps
        // its earlier answer.
        if (resultCode == RESULT_OK)
        {
            ListView m_lvQuestions = (ListView) findViewById(R.id.frag_loansurveys_lvQuestions);

            // requestCode is the list position that was passed when the question screen started,
            // so it indexes Questions directly; for example, tapping the third row gives request
            // code 2 and updates Questions.get(2).
            busLoanSurveyItem m_Question = LoanSurvey.Questions.get(requestCode);
            m_Question.AnswerCode = data.getStringExtra("CODE");
            m_Question.AnswerDescription = data.getStringExtra("DESCRIPTION");
            // The points come back as text from LoanSurveyQuestions and are parsed back into a
            // long.
            m_Question.AnswerScore = busCommon.StringToLong(data.getStringExtra("POINTS"));
            // The list is rebuilt so the new answer shows; saving and then restoring the ListView
            // state keeps the scroll position instead of jumping back to the top.
            Parcelable m_State = m_lvQuestions.onSaveInstanceState();
            m_lvQuestions.setAdapter(LoanSurvey.BuildQuestions(this));
            m_lvQuestions.onRestoreInstanceState(m_State);
        }
    }

    public void submitClick(View view)
    {
        // When CanBeSubmitted is false, only the fill-required-fields message appears and nothing
        // is sent.
        if (LoanSurvey.CanBeSubmitted())
        {
            StringBuilder m_StringBuilder = new StringBuilder();

            datLoanSurvey m_LoanSurvey = new datLoanSurvey(m_StringBuilder);
            m_LoanSurvey.SetInsert();
            m_LoanSurvey.AddParameter("p_LoanAccount", LoanSurvey.LoanAccount, long.class);
            m_LoanSurvey.AddParameter("p_SPMSurveyID", LoanSurvey.ID, long.class);
            m_LoanSurvey.AddParameter("p_Details", LoanSurvey.BuildDetailsString(), String.class);
            m_LoanSurvey.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
            m_LoanSurvey.start();

            // This blocks until the worker has finished writing its reply; an interrupted join is
            // ignored and the builder is read as it stands.
            try {m_LoanSurvey.join();} catch (Exception e) { }
            // On success the screen closes; on failure it stays open with all answers kept, so the
            // user can submit again.
            if (!m_StringBuilder.toString().toLowerCase().contains("errorflag"))
            {
                Toast.makeText(this, getString(R.string.message_saveok), Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                // The message is the second pipe-separated field of the reply, as in
                // LoanSurveyQuestions.
                String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(this, getString(R.string.message_fillrequiredfields), Toast.LENGTH_LONG).show();
        }
    }

    public static class PlaceholderFragment extends Base.BaseFragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_loan_surveys, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            ((LoanSurveys)getActivity()).LoanSurvey = new busLoanSurvey();

            Intent m_ReceivedIntent = getActivity().getIntent();

            // Each ID falls back to 0 when its extra is missing or cannot be parsed.
            Long m_LoanAccount = 0L;
            try
            {
                m_LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
            }
            catch (Exception e)
            {
                m_LoanAccount = 0L;
            }

            Long m_SPMSurveyID = 0L;
            try
            {
                m_SPMSurveyID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("SPMSurveyID"));
            }
            catch (Exception e)
            {
                m_SPMSurveyID = 0L;
            }

            StringBuilder m_StringBuilder = new StringBuilder();

            datLoanSurvey m_SurveyData = new datLoanSurvey(m_StringBuilder);
            // SetSelect picks the survey query, while LoanSurveyQuestions uses SetSelectQuestion
            // and submitClick uses SetInsert on the same class.
            m_SurveyData.SetSelect();
            m_SurveyData.AddParameter("p_LoanAccount", m_LoanAccount, long.class);
            m_SurveyData.AddParameter("p_SPMSurveyID", m_SPMSurveyID, long.class);
            m_SurveyData.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
            m_SurveyData.start();

            try
            {
                m_SurveyData.join();
            }
            catch (Exception e)
            {

            }
            // Only replies without errorflag are parsed, and parse exceptions become a toast
            // instead of closing the screen.
            if (!m_StringBuilder.toString().toLowerCase().contains("errorflag"))
            {
                try
                {
                    ((LoanSurveys)getActivity()).LoanSurvey.LoadLoanSurvey(m_StringBuilder.toString());
                }
                catch (Exception p_Exception)
                {
                    Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
            }
            // This runs even after an error, so the screen appears with the fresh, unloaded
            // survey.
            PopulateFields();
            CheckPermissions();
        }

        private void PopulateFields()
        {
            TextView m_tvCode = GetTextView(R.id.frag_loansurveys_tvCode);
            final ListView m_lvQuestions = (ListView) getActivity().findViewById(R.id.frag_loansurveys_lvQuestions);

            final Context m_Context = getActivity();
            m_lvQuestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_ID) {
                    busLoanSurveyItem m_Question = (busLoanSurveyItem)m_lvQuestions.getItemAtPosition(p_Position);
                    // A survey that is already taken is read-only: taps are ignored here, and
                    // CheckPermissions hides the submit button.
                    if (!((LoanSurveys) m_Context).LoanSurvey.IsTaken)
                    {
                        Intent m_Intent = new Intent(m_Context, LoanSurveyQuestions.class);
                        m_Intent.putExtra("SPMQuestionID", busCommon.LongToString(m_Question.ID));
                        ((LoanSurveys) m_Context).startActivityForResult(m_Intent, p_Position);
                    }
                }
            });

            m_tvCode.setText(((LoanSurveys)getActivity()).LoanSurvey.Code);
            m_lvQuestions.setAdapter(((LoanSurveys)getActivity()).LoanSurvey.BuildQuestions(getActivity()));
        }

        private void CheckPermissions()
        {
            busLoanSurvey m_LoanSurvey = ((LoanSurveys) getActivity()).LoanSurvey;
            // The submit button stays visible unless the loaded survey is marked as taken.
            if (m_LoanSurvey.IsTaken)
            {
                GetButton(R.id.frag_loansurveys_bSubmit).setVisibility(View.GONE);
            }
        }
    }
}
