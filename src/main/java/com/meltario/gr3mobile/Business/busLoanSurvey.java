/*
 * Loads a loan survey, made of a header and its questions, from XML. It shows the questions with
 * their answers in a list, checks whether the survey can be submitted, and builds the answer XML
 * to send. Header elements fill the survey fields, and elements prefixed "D1_" build the
 * busLoanSurveyItem entries in Questions.
 */
package com.meltario.gr3mobile.Business;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class busLoanSurvey {

	/**
	 * InitializeFields does not set this field, so it is null until a LoanAccount element is read.
	 */
	public Long LoanAccount;
	public Long ID;
	public String Code;
	public String Description;
	public Boolean IsTaken;
	public ArrayList<busLoanSurveyItem> Questions;

	public busLoanSurvey() {
		this.InitializeFields();
	}

	private void InitializeFields() {
		this.ID = 0L;
		this.Code = "";
		this.Description = "";
		this.IsTaken = false;
		this.Questions = new ArrayList<busLoanSurveyItem>();
	}

	/**
	 * Questions is not cleared here, so each call appends to what earlier calls added. Each
	 * question must begin with D1_ID, which creates it, and end with D1_AnswerScore, which adds it
	 * to the list.
	 */
	public void LoadLoanSurvey(String p_LoanSurveyXML) throws Exception {

		XmlPullParserFactory m_Factory;
		XmlPullParser m_XMLParser;
		busLoanSurveyItem m_Question = null;

		try {
			m_Factory = XmlPullParserFactory.newInstance();
			m_Factory.setNamespaceAware(true);
			m_XMLParser = m_Factory.newPullParser();
			m_XMLParser.setInput(new StringReader(p_LoanSurveyXML));
			while (m_XMLParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (m_XMLParser.getEventType() == XmlPullParser.START_TAG) {
					if (m_XMLParser.getName().equalsIgnoreCase("LoanAccount")) {
						this.LoanAccount = busCommon.StringToLong(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("ID")) {
						this.ID = busCommon.StringToLong(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("Code")) {
						this.Code = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"Description")) {
						this.Description = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase("IsTaken")) {
						this.IsTaken = busCommon.StringToBoolean(m_XMLParser
								.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase("D1_ID")) {
						m_Question = new busLoanSurveyItem();
						m_Question.ID = busCommon.StringToLong(m_XMLParser.nextText());
					} else if (m_XMLParser.getName()
							.equalsIgnoreCase("D1_Code")) {
						m_Question.Code = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"D1_Description")) {
						m_Question.Description = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"D1_SPMQuestionTypeID")) {
						m_Question.SPMQuestionTypeID = busCommon
								.StringToLong(m_XMLParser.nextText());
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"D1_AnswerCode")) {
						m_Question.AnswerCode = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"D1_AnswerDescription")) {
						m_Question.AnswerDescription = m_XMLParser.nextText();
					} else if (m_XMLParser.getName().equalsIgnoreCase(
							"D1_AnswerScore")) {
						m_Question.AnswerScore = busCommon.StringToLong(m_XMLParser.nextText());
						this.Questions.add(m_Question);
					}
				}
				m_XMLParser.next();
			}
		} catch (Exception e) {
			// On failure the header fields are reset and Questions is replaced by a new empty
			// list, then the exception is rethrown.
			this.InitializeFields();
			throw e;
		}

	}

	public ArrayAdapter<busLoanSurveyItem> BuildQuestions(Context p_Context) {

		return new ArrayAdapter<busLoanSurveyItem>(p_Context,
				android.R.layout.simple_list_item_2, android.R.id.text1,
				this.Questions) {

			public View getView(int p_Position, View p_ConvertView,
					ViewGroup p_Parent) {

				View m_View;
				TextView m_Text1;
				TextView m_Text2;
				busLoanSurveyItem m_Question;

				// Initialize
				m_View = super.getView(p_Position, p_ConvertView, p_Parent);
				m_Text1 = (TextView) m_View.findViewById(android.R.id.text1);
				m_Text2 = (TextView) m_View.findViewById(android.R.id.text2);

				// Get
				m_Question = Questions.get(p_Position);

				// Show
				m_Text1.setText(m_Question.Description);
				// An empty answer code means the question is unanswered, and that case shows "NO
				// ANSWER." in place of the code and description.
				if (!m_Question.AnswerCode.equals("")) {
					m_Text2.setText(m_Question.AnswerCode + ". "
							+ m_Question.AnswerDescription);
				} else {
					m_Text2.setText("NO ANSWER.");
				}

				return m_View;
			}

		};
	}

	/**
	 * A survey already marked as taken can never be submitted. Otherwise every question needs a
	 * non-empty answer code. With three questions and the second unanswered, the result is false.
	 * An empty question list gives true.
	 */
	public Boolean CanBeSubmitted() {
		if (this.IsTaken) {
			return false;
		} else {
			for (busLoanSurveyItem l_Item : this.Questions) {
				if (l_Item.AnswerCode.equals("")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Sends only the question ID, answer code, answer description and score, under tag names that
	 * differ from the ones LoadLoanSurvey reads. With no questions the result is
	 * "<DETAILS></DETAILS>".
	 */
	public String BuildDetailsString() {

		String m_Details;

		m_Details = "<DETAILS>";
		for (busLoanSurveyItem l_Item : this.Questions) {
			m_Details = m_Details + "<DETAIL>";
			m_Details = m_Details + "<SPMQuestionID>"
					+ busCommon.LongToString(l_Item.ID) + "</SPMQuestionID>";
			m_Details = m_Details + "<SPMQuestionAnswerCode>"
					+ TextUtils.htmlEncode(l_Item.AnswerCode) + "</SPMQuestionAnswerCode>";
			m_Details = m_Details + "<SPMQADescription>"
					+ TextUtils.htmlEncode(l_Item.AnswerDescription) + "</SPMQADescription>";
			m_Details = m_Details + "<Score>"
					+ busCommon.LongToString(l_Item.AnswerScore) + "</Score>";
			m_Details = m_Details + "</DETAIL>";
		}
		m_Details = m_Details + "</DETAILS>";

		return m_Details;
	}

}
