/*
 * Turns an XML string into one survey question and its answer choices, then exposes those answers
 * as a two-line list adapter. LoadLoanSurveyQuestion walks every start tag in document order and
 * matches names case-insensitively, whatever their nesting. Plain tags fill the question fields,
 * while D1_ tags fill a pending answer that joins Answers only when its D1_Points tag is read. On
 * any parse error the fields are reset to their defaults and the exception is rethrown.
 * BuildAnswers passes the Answers list to the adapter, and the adapter's row view reads items back
 * from the same field.
 */
package com.meltario.gr3mobile.Business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanSurveyQuestion
{
    public Long ID;
    public String Code;
    public String Description;
    public Long SPMQuestionTypeID;
    /**
     * Filled in the order the D1_Points tags appear, and never null after construction, because
     * InitializeFields always assigns a fresh list.
     */
    public ArrayList<busLoanSurveyQuestionItem> Answers;

    //Constructor
    public busLoanSurveyQuestion()
    {
        this.InitializeFields();
    }

    //Initialize fields
    private void InitializeFields()
    {
        this.ID = 0L;
        this.Code = "";
        this.Description = "";
        this.SPMQuestionTypeID = 0L;
        this.Answers = new ArrayList<busLoanSurveyQuestionItem>();
    }

    /**
     * A successful load adds to the existing Answers rather than replacing them, so loading twice
     * into the same object appends a second set of answers; only a failed load resets everything.
     */
    public void LoadLoanSurveyQuestion(String p_LoanSurveyQuestionXML)
        throws Exception
    {
        // Holds the answer being assembled across several tags. It stays null until a
        // D1_SPMQuestionID tag appears, so a D1_Code, D1_Description or D1_Points arriving first
        // throws a NullPointerException that lands in the catch below.
        busLoanSurveyQuestionItem m_Answer = null;

        try
        {
            //Create XML factory and parser
            XmlPullParserFactory m_Factory = XmlPullParserFactory.newInstance();
            m_Factory.setNamespaceAware(true);
            XmlPullParser m_XMLParser = m_Factory.newPullParser();
            m_XMLParser.setInput(new StringReader(p_LoanSurveyQuestionXML));

            while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (m_XMLParser.getEventType() == XmlPullParser.START_TAG)
                {
                    if (m_XMLParser.getName().equalsIgnoreCase("ID"))
                    {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // which the next() at the bottom of the loop then steps past.
                        this.ID = busCommon.StringToLong(m_XMLParser.nextText());
                    }
                    else if (m_XMLParser.getName().equalsIgnoreCase("Code"))
                    {
                        this.Code = m_XMLParser.nextText();
                    }
                    else if (m_XMLParser.getName().equalsIgnoreCase("Description"))
                    {
                        this.Description = m_XMLParser.nextText();
                    }
                    else if (m_XMLParser.getName().equalsIgnoreCase("SPMQuestionTypeID"))
                    {
                        this.SPMQuestionTypeID = busCommon.StringToLong(m_XMLParser.nextText());
                    }
                    else if (m_XMLParser.getName().equalsIgnoreCase("D1_SPMQuestionID"))
                    {
                        // Each D1_SPMQuestionID starts a new answer, and an answer whose D1_Points
                        // never arrives is dropped when the next one begins or the document ends.
                        m_Answer = new busLoanSurveyQuestionItem();
                        m_Answer.SPMQuestionID = busCommon.StringToLong(m_XMLParser.nextText());
                    }
                    else if (m_XMLParser.getName().equalsIgnoreCase("D1_Code"))
                    {
                        m_Answer.Code = m_XMLParser.nextText();
                    }
                    else if (m_XMLParser.getName().equalsIgnoreCase("D1_Description"))
                    {
                        m_Answer.Description = m_XMLParser.nextText();
                    }
                    else if (m_XMLParser.getName().equalsIgnoreCase("D1_Points"))
                    {
                        m_Answer.Points = busCommon.StringToLong(m_XMLParser.nextText());

                        // Because the answer is added here, D1_Points has to be the last tag of
                        // each answer; a D1_Code or D1_Description after it overwrites the object
                        // already in the list.
                        this.Answers.add(m_Answer);
                    }
                }

                m_XMLParser.next();
            }
        }
        catch (Exception p_Exception)
        {
            // Resets even the fields this call already filled, so a failed load leaves a default
            // question rather than a half-built one, then rethrows for the caller.
            this.InitializeFields();
            throw p_Exception;
        }
    }

    public ArrayAdapter<busLoanSurveyQuestionItem> BuildAnswers(Context p_Context)
    {
        // Binds text1 of simple_list_item_2 as the adapter's text field; getView below replaces
        // that default text, which would otherwise be toString, the Code alone.
        return new ArrayAdapter<busLoanSurveyQuestionItem>(p_Context
                ,android.R.layout.simple_list_item_2
                , android.R.id.text1
                , this.Answers)
                {
                    @Override
                    public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent)
                    {
                        View m_View = super.getView(p_Position, p_ConvertView, p_Parent);
                        TextView m_Text1 = (TextView)m_View.findViewById(android.R.id.text1);
                        TextView m_Text2 = (TextView)m_View.findViewById(android.R.id.text2);
                        busLoanSurveyQuestionItem m_Answer = Answers.get(p_Position);

                        // For Code "A" and Description "Yes" the first line reads "A. Yes".
                        m_Text1.setText(m_Answer.Code + ". " + m_Answer.Description);
                        // Cleared on every call so the layout's second line shows nothing.
                        m_Text2.setText("");

                        return m_View;
                    }
                };
    }
}
