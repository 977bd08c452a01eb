/*
 * Lets a logged-in user pick a branch from a searchable list, then opens PassThroughAuthentication
 * for it. onCreate adds the fragment. Its onActivityCreated blanks the branch-level session keys,
 * sets the list's click handler, and loads the user's session and branches. onResume sends the
 * user back to Login when the session is missing or not from today. The static session fields are
 * filled in PopulateFields, and both onResume and the activity's searchClick read them. Each
 * lookup runs datLogin or datLookUp with start and join, then reads the reply from a shared
 * StringBuilder.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLookUp;
import com.meltario.gr3mobile.Business.busLookUpItem;
import com.meltario.gr3mobile.Data.datLogin;
import com.meltario.gr3mobile.Data.datLookUp;

import java.util.Date;

public class Login2 extends ActionBarActivity {
	/**
	 * Static so the nested static fragment and the activity can both use them; they stay null
	 * until PopulateFields runs.
	 */
	private static String c_SessionUserID;
	private static String c_SessionUsername;
	private static String c_SessionDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		// On a restore the fragment manager re-attaches the earlier fragment, so adding one every
		// time would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int m_Id = item.getItemId();
		boolean m_Return = false;

		// Logout only starts Login; this activity is not finished here and stays on the back
		// stack.
		if (m_Id == R.id.action_logout) {
			Intent m_Intent = new Intent(Login2.this, Login.class);
			startActivity(m_Intent);
			m_Return = true;
		}
		else {
			m_Return = super.onOptionsItemSelected(item);
		}

		return m_Return;
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Passes false for attachToRoot because the fragment manager attaches the returned
			// view to the container.
			View m_View = inflater.inflate(R.layout.fragment_login2, container, false);

			return m_View;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Clear the shared preferences...
			// Only the branch-level session keys are blanked, so no earlier branch choice carries
			// into this screen. The user's date, ID and username stay, because PopulateFields and
			// onResume read them.
			SharedPreferences m_SharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
			SharedPreferences.Editor m_Editor = m_SharedPreferences.edit();
			m_Editor.putString(getString(R.string.preference_sessionbranchid), "");
			m_Editor.putString(getString(R.string.preference_sessionbranchcode), "");
			m_Editor.putString(getString(R.string.preference_sessionbranchdbconnectionstring), "");
			m_Editor.putString(getString(R.string.preference_sessionbranchuserid), "");
			m_Editor.putString(getString(R.string.preference_sessionbranchusers), "");
			m_Editor.putString(getString(R.string.preference_sessionspecialpermissions), "");
			m_Editor.putString(getString(R.string.preference_sessiontransactiondate), "");
			m_Editor.commit();

			// Kept final so the anonymous listener can capture both the list and the context,
			// which it uses later when a row is tapped.
			final ListView m_lvBranches = (ListView) getActivity().findViewById(R.id.frag_login2_lvBranches);
			final Context m_Context = getActivity();
			m_lvBranches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> p_Parent, View p_View, int p_Position, long p_ID) {
					// Rows are busLookUpItem objects because the list's adapter comes from
					// busLookUp.BuildItems in PopulateFields or searchClick.
					busLookUpItem m_Item = (busLookUpItem) m_lvBranches.getItemAtPosition(p_Position);

					StringBuilder m_StringBuilder = new StringBuilder();
					datLogin m_Login = new datLogin(m_StringBuilder);
					m_Login.SetGetDBConnectionString();
					// The row's Key is sent as the branch ID, and it is stored again under the
					// branch-ID preference on success.
					m_Login.AddParameter("p_BranchID", m_Item.Key, int.class);
					m_Login.start();

					// The lookup runs on its own thread and writes into the builder, so this waits on
					// the calling thread until that thread has ended.
					try {
						m_Login.join();
					} catch (Exception ex) { }

					// A reply counts as a success when "errorflag" appears nowhere in it, in any
					// letter case; the whole reply is then saved as the branch connection string.
					if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
						SharedPreferences m_SharedPreferences = m_Context.getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
						SharedPreferences.Editor m_Editor = m_SharedPreferences.edit();
						m_Editor.putString(getString(R.string.preference_sessionbranchid), m_Item.Key);
						m_Editor.putString(getString(R.string.preference_sessionbranchcode), m_Item.Code);
						m_Editor.putString(getString(R.string.preference_sessionbranchdbconnectionstring), m_StringBuilder.toString());
						m_Editor.commit();

						Intent m_Intent = new Intent(m_Context, PassThroughAuthentication.class);
						startActivity(m_Intent);
					}
					else {
						// Error replies are split on "|" and the second piece is shown, so
						// "ErrorFlag|No access" shows "No access".
						String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
						Toast.makeText(m_Context, m_ErrorMessage, Toast.LENGTH_LONG).show();
					}
				}
			});

			// Runs last so the click handler is in place before the rows arrive; it also fills the
			// static session fields before onResume reads them.
			PopulateFields();
			CheckPermissions();
		}

		private void PopulateFields() {
			TextView m_tv_LoginInfoUsername = (TextView) getActivity().findViewById(R.id.frag_login2_tvLoginInfoUsername);
			Spinner m_sCriteria = (Spinner) getActivity().findViewById(R.id.frag_login2_sCriteria);
			ListView m_lvBranches = (ListView) getActivity().findViewById(R.id.frag_login2_lvBranches);

			// Retrieve user's session info
			SharedPreferences m_SharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
			// Missing keys default to "", and onResume treats "" as an expired session.
			c_SessionDate = m_SharedPreferences.getString(getString(R.string.preference_sessiondate), "");
			c_SessionUserID = m_SharedPreferences.getString(getString(R.string.preference_sessionuserid), "");
			c_SessionUsername = m_SharedPreferences.getString(getString(R.string.preference_sessionusername), "");

			// Fill out fields with retrieved info
			m_tv_LoginInfoUsername.setText("Username: " + c_SessionUsername);

			// Retrieve branches
			StringBuilder m_StringBuilder = new StringBuilder();
			datLookUp m_LookUp = new datLookUp(m_StringBuilder);
			m_LookUp.SetLogin_LookUpBranches();
			// Empty criteria and value load the user's branches without a filter on first display.
			m_LookUp.AddParameter("p_Criteria", "", android.R.string.class);
			m_LookUp.AddParameter("p_Value", "", android.R.string.class);
			m_LookUp.AddParameter("p_UserID", c_SessionUserID, int.class);
			m_LookUp.start();

			try {
				m_LookUp.join();
			} catch (Exception ex) { }

			if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
				// One reply feeds both the criteria spinner and the branch list.
				m_sCriteria.setAdapter(busLookUp.BuildCriteria(getActivity(), m_StringBuilder.toString()));
				m_lvBranches.setAdapter(busLookUp.BuildItems(getActivity(), m_StringBuilder.toString()));
			}
			else {
				String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
				Toast.makeText(getActivity(), m_ErrorMessage, Toast.LENGTH_LONG).show();
			}
		}

		private void CheckPermissions() {

		}

		@Override
		public void onResume() {
			super.onResume();

			// Check session dates to make sure they are logged in today
			if (c_SessionDate.equals("") || c_SessionUserID.equals("") || !busCommon.DateEqual(busCommon.StringToDate(c_SessionDate), new Date()) || c_SessionUserID.equals("0")) {
				Toast.makeText(getActivity(), getString(R.string.message_expiredcredentials), Toast.LENGTH_LONG).show();
				Intent m_Intent = new Intent(getActivity(), Login.class);
				startActivity(m_Intent);
			}
		}
	}

	/**
	 * Takes a View so it can serve as a click handler. It re-runs the branch lookup using the
	 * chosen criterion and the typed value, with c_SessionUserID as loaded by PopulateFields.
	 */
	public void searchClick(View view) {
		Spinner m_sCriteria = (Spinner) findViewById(R.id.frag_login2_sCriteria);
		EditText m_etValue = (EditText) findViewById(R.id.frag_login2_etValue);
		ListView m_lvBranches = (ListView) findViewById(R.id.frag_login2_lvBranches);

		StringBuilder m_StringBuilder = new StringBuilder();
		datLookUp m_LookUp = new datLookUp(m_StringBuilder);
		m_LookUp.SetLogin_LookUpBranches();
		// The selected spinner entry's text is sent as the criterion, so the spinner must hold an
		// item, which PopulateFields provides.
		m_LookUp.AddParameter("p_Criteria", m_sCriteria.getSelectedItem().toString(), android.R.string.class);
		m_LookUp.AddParameter("p_Value", m_etValue.getText().toString(), android.R.string.class);
		m_LookUp.AddParameter("p_UserID", c_SessionUserID, int.class);
		m_LookUp.start();

		try {
			m_LookUp.join();
		} catch (Exception ex) { }

		// Only the list is rebuilt; the spinner keeps its entries and the user's choice.
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")) {
			m_lvBranches.setAdapter(busLookUp.BuildItems(this, m_StringBuilder.toString()));
		}
		else {
			String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
			Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
		}

	}
}
