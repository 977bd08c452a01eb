/*
 * Rechecks a session that was saved in shared preferences against the branch database, then opens
 * Main or sends the user back to Login. The fragment's onActivityCreated blanks the branch-level
 * preference values and copies the stored session values into the activity's static fields.
 * onResume then checks those fields. If they pass, it runs three datLogin requests one after
 * another, starting each and waiting for it to finish. It writes the replies back to preferences
 * before starting Main, so onActivityCreated must run before onResume.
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
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Data.datLogin;

public class PassThroughAuthentication extends ActionBarActivity{

	/**
	 * Filled by PopulateFields and read by onResume; they are static so the nested static fragment
	 * can reach them, and they keep their values for the life of the process.
	 */
	private static String c_SessionDate;
	private static String c_SessionUserID;
	private static String c_SessionUsername;
	private static String c_SessionBranchID;
	private static String c_SessionBranchCode;
	private static String c_SessionBranchDBConnectionString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_through_authentication);
		// Adds the fragment only on first creation, because on recreation the fragment manager
		// restores the existing one and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pass_through_authentication, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();



		boolean m_Return = true;
		// Logout opens Login and reports the item as handled; any other item goes to the
		// superclass, whose result is returned.
		if(id == R.id.action_logout){
			Intent m_Intent = new Intent(PassThroughAuthentication.this, 
					Login.class);
			startActivity(m_Intent);
		}else{
			m_Return = super.onOptionsItemSelected(item);
		}
		return m_Return;
	}
	
	public void loginClick(View v)
	{

	}

	/*
	 * Placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager attaches the returned view to the
			// container itself.
			View rootView = inflater.inflate(
					R.layout.fragment_pass_through_authentication, container,
					false);
			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState){
			super.onActivityCreated(savedInstanceState);			
			
			//Clean Branch User Stuff
			// onActivityCreated runs before onResume, so the branch-level values from an earlier
			// session are cleared before onResume writes new ones. A failed check therefore leaves
			// them empty.
			SharedPreferences m_SharedPreferences = this.getActivity().
					getSharedPreferences(this.getString(R.string.preference_key), Context.MODE_PRIVATE);
			SharedPreferences.Editor m_Editor = m_SharedPreferences.edit();
			m_Editor.putString(this.getString(R.string.preference_sessionbranchuserid), "");
			m_Editor.putString(this.getString(R.string.preference_sessionbranchusers), "");
			m_Editor.putString(this.getString(R.string.preference_sessionspecialpermissions), "");
			m_Editor.putString(this.getString(R.string.preference_sessiontransactiondate), "");
			// commit writes synchronously, so the blanked values are stored before onResume can
			// write new ones.
			m_Editor.commit();			
			
			// Must run before onResume, which reads the static fields without null checks; the ""
			// defaults keep them non-null.
			PopulateFields();
			CheckPermissions();
		}
		
		private void PopulateFields(){
			SharedPreferences m_SharedPreferences = this.getActivity().
					getSharedPreferences(this.getString(R.string.preference_key), Context.MODE_PRIVATE);
			
			// A missing key reads as "", which the first check in onResume treats as invalid
			// credentials.
			c_SessionDate = m_SharedPreferences.getString(this.getString(R.string.preference_sessiondate), "");
			c_SessionUserID = m_SharedPreferences.getString(this.getString(R.string.preference_sessionuserid), "");
			c_SessionUsername = m_SharedPreferences.getString(this.getString(R.string.preference_sessionusername), "");
			c_SessionBranchID = m_SharedPreferences.getString(this.getString(R.string.preference_sessionbranchid), "");
			c_SessionBranchCode = m_SharedPreferences.getString(this.getString(R.string.preference_sessionbranchcode), "");
			c_SessionBranchDBConnectionString = 
					m_SharedPreferences.getString(this.getString(R.string.preference_sessionbranchdbconnectionstring), "");
		}
		
		private void CheckPermissions(){
		}
		
		@Override
		public void onResume(){
			super.onResume();			
			
			//-- Check full branch user credentials.  If all is well, then save to preferences 
			// and move to main.  Else, Alert error
			
			//Check credentials (against branch DB)
			SharedPreferences m_SharedPreferences = this.getActivity().
					getSharedPreferences(getString(R.string.preference_key), 
							Context.MODE_PRIVATE);			
			
			// The empty-string tests come before the date comparison, so with || short-circuiting
			// an empty session date never reaches StringToDate. For example, with c_SessionDate ""
			// the first clause is true and the user goes straight to Login. A non-empty date that
			// busCommon.DateEqual finds unequal to the current date also fails, as does a user or
			// branch ID of "0".
			if(c_SessionDate.equals("") || c_SessionUserID.equals("") ||	
					c_SessionBranchID.equals("") || c_SessionBranchDBConnectionString.equals("") ||  
					!busCommon.DateEqual(busCommon.StringToDate(c_SessionDate), 
							new java.util.Date()) ||  
					c_SessionUserID.equals("0") || c_SessionBranchID.equals("0")){
				//Kick out to Login, there are sever credential issues
				Toast.makeText(getActivity(), getString(R.string.message_expiredcredentials), 
						Toast.LENGTH_LONG).show();
				Intent m_Intent = new Intent(getActivity(), Login.class);
				startActivity(m_Intent);
				// Returning here keeps any datLogin request from being sent with the rejected
				// values.
				return;
			}
			
			//Reverify user
			StringBuilder m_StringBuilder = new StringBuilder();
			// datLogin writes its reply into the builder passed here, and that text is what the
			// checks below read.
			datLogin m_Login = new datLogin(m_StringBuilder);
			m_Login.SetVerifyBranchUser();
			m_Login.AddParameter("p_UserID", c_SessionUserID, int.class);
			m_Login.AddParameter("p_BranchID", c_SessionBranchID, int.class);
			m_Login.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, 
					String.class);				
			m_Login.start();			
			// Waits until datLogin has written its reply into the builder and ended.
			try{
				m_Login.join();
			}catch(java.lang.Exception e){		}
			
			// A reply fails if it contains "errorflag" in any letter case or is exactly "0". Only
			// the errorflag case shows a message; a "0" reply returns silently.
			if(m_StringBuilder.toString().toLowerCase().contains("errorflag") || m_StringBuilder.toString().equals("0")){
				if(m_StringBuilder.toString().toLowerCase().contains("errorflag")){
					// The message is the second "|"-separated part, so a reply of "ErrorFlag|Bad
					// branch" shows "Bad branch".
					String[] m_ErrorMessageParts = m_StringBuilder.toString().split("\\|");
					Toast.makeText(getActivity(), m_ErrorMessageParts[1], Toast.LENGTH_LONG).show();
					return;
				}else{
					//TODO: FAIL
					return;
				}
			}else{
				//Get list of users for branch (which we need anyway)					
				StringBuilder m_StringBuilder2 = new StringBuilder();
				// The branch-users request sends only the user and branch IDs and omits the
				// connection string that the verification used.
				datLogin m_Login2 = new datLogin(m_StringBuilder2);
				m_Login2.SetGetBranchUsers();				
				
				m_Login2.AddParameter("p_UserID", c_SessionUserID, int.class);
				m_Login2.AddParameter("p_BranchID", c_SessionBranchID, int.class);
				m_Login2.start();

				try{
					m_Login2.join();
				}catch(java.lang.Exception e){		}
				if(m_StringBuilder2.toString().toLowerCase().contains("errorflag") || m_StringBuilder2.toString().equals("0")){				
					if(m_StringBuilder2.toString().toLowerCase().contains("errorflag")){
						String[] m_ErrorMessageParts = m_StringBuilder2.toString().split("\\|");
						Toast.makeText(getActivity(), m_ErrorMessageParts[1], Toast.LENGTH_LONG).show();
						return;
					}else{
						//TODO: Fail
						return;
					}
				}else{
					//Get special permissions (which is ancillary if not there)
					StringBuilder m_StringBuilder3 = new StringBuilder();
					// The permissions result is checked only for errorflag, not for "0", so a "0"
					// reply is stored as the permissions text.
					datLogin m_Login3 = new datLogin(m_StringBuilder3);
					m_Login3.SetGetSpecialPermissions();				

					m_Login3.AddParameter("p_UserID", c_SessionUserID, int.class);
					m_Login3.start();
						
					try{
						m_Login3.join();
					}catch(java.lang.Exception e){		}
					
					// Unlike the two earlier requests, an error here does not stop the flow:
					// permissions are saved as empty and Main still opens.
					if(m_StringBuilder3.toString().toLowerCase().contains("errorflag")){
						// Permissions are ancillary, so continue without them
						SharedPreferences.Editor m_Editor = m_SharedPreferences.edit();
						// Stores the whole raw reply from the verification request as the branch
						// user ID.
						m_Editor.putString(this.getString(R.string.preference_sessionbranchuserid), m_StringBuilder.toString());
						m_Editor.putString(this.getString(R.string.preference_sessionbranchusers), m_StringBuilder2.toString());
						m_Editor.putString(this.getString(R.string.preference_sessionspecialpermissions), "");
						// The transaction date is the current date, formatted by
						// busCommon.DateToString.
						m_Editor.putString(this.getString(R.string.preference_sessiontransactiondate), 
																busCommon.DateToString(new java.util.Date()));
						m_Editor.commit();
						// Main opens only after commit has stored all four values.
						Intent m_Intent = new Intent(getActivity(), Main.class);
						startActivity(m_Intent);						
					}else{
						// Same writes as the error branch, except that the permissions reply is
						// kept.
						SharedPreferences.Editor m_Editor = m_SharedPreferences.edit();
						m_Editor.putString(this.getString(R.string.preference_sessionbranchuserid), m_StringBuilder.toString());
						m_Editor.putString(this.getString(R.string.preference_sessionbranchusers), m_StringBuilder2.toString());
						m_Editor.putString(this.getString(R.string.preference_sessionspecialpermissions), m_StringBuilder3.toString());
						m_Editor.putString(this.getString(R.string.preference_sessiontransactiondate), 
																busCommon.DateToString(new java.util.Date()));
						m_Editor.commit();
						Intent m_Intent = new Intent(getActivity(), Main.class);
						startActivity(m_Intent);
					}
				}
			}
			
		}
	}
}
