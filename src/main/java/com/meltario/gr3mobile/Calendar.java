/*
 * Shows a date picker inside a fragment and hands the chosen day back to the screen that started
 * it: okClick reads the picker, formats the date with busCommon.DateToString, returns it as the
 * "RESULT" extra with RESULT_OK and closes.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.meltario.gr3mobile.Business.busCommon;

/**
 * Online twin of OfflineCalendar. java.util.Calendar is written out in full, since this class
 * has the same simple name.
 */
public class Calendar extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would put a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	public void okClick(View p_View)
	{
		DatePicker m_dpDate= (DatePicker)findViewById(R.id.frag_calendar_dpDate);
		java.util.Calendar m_Calendar = java.util.Calendar.getInstance();
		// getMonth is zero-based, as Calendar.set expects, so it passes through unchanged; the
		// time of day stays at the current time from getInstance.
		m_Calendar.set(m_dpDate.getYear(), m_dpDate.getMonth(), m_dpDate.getDayOfMonth());
		
		Intent m_Result = new Intent();
		m_Result.putExtra("RESULT", busCommon.DateToString(m_Calendar.getTime()));
		setResult(RESULT_OK, m_Result);
		finish();
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends BaseFragment 
	{

		public PlaceholderFragment() 
		{

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
		{
			View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
			
			return rootView;
		}

	}

}
