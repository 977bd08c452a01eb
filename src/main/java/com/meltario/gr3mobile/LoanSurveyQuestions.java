/*
 * Shows one survey question with its list of answers and returns the chosen answer to the caller.
 * The fragment reads the question ID from the launching intent and fetches the question through a
 * datLoanSurvey worker that it starts and then joins. It parses the reply into the activity's
 * LoanSurveyQuestion field, then fills in the description and the answer list from that field.
 * Tapping an answer puts its code, description and points into a result intent and finishes the
 * activity, which is how LoanSurveys receives the answer.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanSurveyQuestion;
import com.meltario.gr3mobile.Business.busLoanSurveyQuestionItem;
import com.meltario.gr3mobile.Data.datLoanSurvey;

public class LoanSurveyQuestions extends Base
{
    /**
     * Shared by the activity and its fragment: the fragment replaces it with a fresh instance on
     * each onActivityCreated and then loads it, so it holds no question data until the fetch
     * succeeds.
     */
    public busLoanSurveyQuestion LoanSurveyQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_survey_questions);
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    public static class PlaceholderFragment extends Base.BaseFragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_loan_survey_questions, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            ((LoanSurveyQuestions)getActivity()).LoanSurveyQuestion = new busLoanSurveyQuestion();

            Intent m_ReceivedIntent = getActivity().getIntent();

            // A missing or unparsable extra falls back to 0 instead of stopping the screen.
            Long m_SPMQuestionID = 0L;
            try
            {
                m_SPMQuestionID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("SPMQuestionID"));
            }
            catch (Exception e)
            {
                m_SPMQuestionID = 0L;
            }

            StringBuilder m_StringBuilder = new StringBuilder();

            datLoanSurvey m_SurveyData = new datLoanSurvey(m_StringBuilder);
            m_SurveyData.SetSelectQuestion();
            m_SurveyData.AddParameter("p_SPMQuestionID", m_SPMQuestionID, long.class);
            m_SurveyData.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
            // The join below blocks until the worker has written its whole reply into
            // m_StringBuilder, so the builder is only read once the request has ended.
            m_SurveyData.start();

            try
            {
                m_SurveyData.join();
            }
            catch (Exception e)
            {

            }
            // A reply containing errorflag, in any letter case, counts as a failure; any other
            // reply goes to the parser, and a parse exception is shown as a toast.
            if (!m_StringBuilder.toString().toLowerCase().contains("errorflag"))
            {
                try
                {
                    ((LoanSurveyQuestions)getActivity()).LoanSurveyQuestion.LoadLoanSurveyQuestion(m_StringBuilder.toString());
                }
                catch (Exception p_Exception)
                {
                    Toast.makeText(getActivity(), p_Exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // The message is the second pipe-separated field; for example, a reply of
                // ErrorFlag|Timeout shows Timeout.
                String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
                Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
            }
            // This runs even after a failure, so the screen still appears with whatever the
            // freshly created question holds.
            PopulateFields();
            CheckPermissions();
        }

        private void PopulateFields()
        {
            TextView m_tvDescription = GetTextView(R.id.frag_loansurveyquestions_tvDescription);
            final ListView m_lvAnswers = (ListView) getActivity().findViewById(R.id.frag_loansurveyquestions_lvAnswers);

            final Context m_Context = getActivity();
            m_lvAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_ID)
                {
                    // The adapter from BuildAnswers supplies busLoanSurveyQuestionItem objects, so
                    // the cast matches what the list displays.
                    busLoanSurveyQuestionItem m_Answer = (busLoanSurveyQuestionItem)m_lvAnswers.getItemAtPosition(p_Position);
                    Intent m_Result = new Intent();
                    m_Result.putExtra("CODE", m_Answer.Code);
                    m_Result.putExtra("DESCRIPTION", m_Answer.Description);
                    // Points travel as text in the intent, and LoanSurveys turns them back into a
                    // number with StringToLong.
                    m_Result.putExtra("POINTS", busCommon.LongToString(m_Answer.Points));
                    ((LoanSurveyQuestions)m_Context).setResult(RESULT_OK, m_Result);
                    ((LoanSurveyQuestions)m_Context).finish();
                }
            });

            m_tvDescription.setText(((LoanSurveyQuestions)getActivity()).LoanSurveyQuestion.Description);
            m_lvAnswers.setAdapter(((LoanSurveyQuestions)getActivity()).LoanSurveyQuestion.BuildAnswers(getActivity()));
        }

        private void CheckPermissions()
        {

        }
    }
}
