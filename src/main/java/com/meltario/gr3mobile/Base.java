/*
 * Base is an action-bar screen that other screens build on. onCreate sets the shared activity_base
 * layout, and the overridden setContentView then inflates each screen's own layout into
 * base_container. The options menu opens the app's screens, some directly and some through LookUp
 * with fixed extras. State is shared through static session fields. BaseFragment loads these
 * fields from SharedPreferences and sends the user to Login when they are stale. PopulateDropDown
 * uses the connection string from them to run a blocking background request whose reply or error
 * text fills a Spinner.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busCommonDropDownItem;
import com.meltario.gr3mobile.Data.datBase;
import com.meltario.gr3mobile.Data.datCommon;

import java.util.Date;

/**
 * Subclasses must call setContentView after super.onCreate, so their layout is placed inside
 * base_container rather than replacing the base layout.
 */
public class Base extends ActionBarActivity {

    /**
     * Session values are shared by every Base screen and BaseFragment. They stay null until
     * BaseFragment.PopulateFields copies them from SharedPreferences, where a missing key becomes
     * an empty string.
     */
    public static String c_SessionDate;
    public static String c_SessionUserID;
    public static String c_SessionUsername;
    public static String c_SessionBranchID;
    public static String c_SessionBranchCode;
    public static String c_SessionBranchDBConnectionString;
    public static String c_SessionBranchUserID;
    public static String c_SessionBranchUsers;
    public static String c_SessionSpecialPermissions;
    public static String c_SessionTransactionDate;

    // The handler in place before Base's own. It reports an exception from any thread that is not
    // a datBase.
    private static final Thread.UncaughtExceptionHandler c_UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Calling super here skips this class's override, so activity_base becomes the real
		// content view and base_container exists before any subclass layout is inflated into it.
		super.setContentView(R.layout.activity_base);
	
        final Thread.UncaughtExceptionHandler _UncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() 
        {
            @Override
            public void uncaughtException(Thread p_Thread, Throwable p_Throwable) 
            {
    			// A datBase reports the error through its own result builder. Any other thread goes
    			// to the earlier handler, or prints its stack trace when there was none.
    			if (!(p_Thread instanceof datBase))
    			{
    				if (c_UncaughtExceptionHandler != null) c_UncaughtExceptionHandler.uncaughtException(p_Thread, p_Throwable);
    				else p_Throwable.printStackTrace();
    				return;
    			}
    			datBase l_Base = (datBase) p_Thread;
    			StringBuilder m_StringBuilder = l_Base.c_StringBuilder;
    			
                // Clearing first makes the builder hold only "errorflag|Something went wrong.
                // Please try again.". The thread ends after this, so the wait in PopulateDropDown
                // returns and shows the text after the bar.
                m_StringBuilder.delete(0, m_StringBuilder.length());

                m_StringBuilder.append("errorflag");
                m_StringBuilder.append("|");
                m_StringBuilder.append("Something went wrong. Please try again.");
            }
        };
        
        // Each new Base installs a fresh handler. The fallback it delegates to was captured when
        // the class was initialised, not from the previous Base, so handlers created by repeated
        // onCreate calls never forward to one another.
        Thread.setDefaultUncaughtExceptionHandler(_UncaughtExceptionHandler);
	}
	
	
	@Override
	public void setContentView(int layoutResID) 
	{
		// This relies on onCreate having already set activity_base, so the findViewById lookup on
		// the next line can find base_container.
		LayoutInflater 	m_LayoutInflater 	= (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout 	m_BaseContainer 	= (LinearLayout) findViewById(R.id.base_container);
		
		// Because a non-null root is passed, the inflated views are attached to base_container and
		// appear below the shared header.
		m_LayoutInflater.inflate(layoutResID, m_BaseContainer);
	}

	
    @Override
    public boolean onCreateOptionsMenu(Menu p_Menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.base, p_Menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem p_Item) 
    {	
    	// Every id listed in the switch counts as handled, including the permission-gated items
    	// when nothing is opened. Only the default case asks the superclass.
    	boolean m_Handled = true;
    	
        int id = p_Item.getItemId();

        switch (id)
        {
	        case R.id.action_home:
	        	Intent m_Intent = new Intent(this, Main.class);
	        	startActivity(m_Intent);
	            break;
	   
	        case R.id.action_clients:
	        	// LookUp receives its flags as text: "TRUE" lets the user add entries, "listing"
	        	// is the mode, and the parameters are left empty.
	        	CallLookUp	(		"LOOK UP: CLIENTS", 
	        						"clients", 
	        						"TRUE",
	        						"listing",
	        						""
	        					);	
	        	break;
	        	
	        case R.id.action_loanapplications:
	        	CallLookUp	(		"LOOK UP: LOAN APPLICATIONS", 
	        						"loanapplications", 
	        						"TRUE",
	        						"listing",
	        						""
	        					);	
	        	break;
	      
	        case R.id.action_loanappraisals:
	 	    	Intent m_Intent7 = new Intent(this, LoanAppraisals.class);
	 	    	startActivity(m_Intent7);
	            break;
	    
	        case R.id.action_loanapprovals:
	        	// This is a plain substring test on the permission string. For example,
	        	// "loanapproval,loanreleases" passes both this check and the releases check. It
	        	// needs c_SessionSpecialPermissions to have been loaded by BaseFragment first.
	        	if (c_SessionSpecialPermissions.contains("loanapproval"))
	        	{
		        	CallLookUp	(		"LOOK UP: LOAN APPROVALS", 
		        						"loanapprovals", 
		        						"FALSE",
		        						"listing",
		        						""
		        					);	
	        	}
	        	break;
	        	
	        case R.id.action_loanreleases:
	        	if (c_SessionSpecialPermissions.contains("loanreleases"))
	        	{
		        	CallLookUp	(		"LOOK UP: LOANS", 
		        						"loanreleases", 
		        						"FALSE",
		        						"listing",
		        						""
		        					);	
	        	}
	        	break;
	        	
	        case R.id.action_loanevaluation:
	        	Intent m_Intent2 = new Intent(this, LoanEvaluation.class);
	        	startActivity(m_Intent2);
	            
    			break;
	        	
	        case R.id.action_loancollection:
	        	Intent m_Intent3 = new Intent(this, LoanPayments.class);
	        	startActivity(m_Intent3);
	            
    			break;
	
	        case R.id.action_settings:
	        	Intent m_Intent4 = new Intent(this, Settings2.class);
	        	startActivity(m_Intent4);
	            break;
            
	        case R.id.action_logout:
	        	Intent m_Intent5 = new Intent(this, Login.class);
	        	startActivity(m_Intent5);
	            break;
	        	
	        default:
	        	m_Handled = super.onOptionsItemSelected(p_Item);
        }

        return m_Handled;
    }

  
	/**
	 * Packs the five strings under the fixed keys TITLE, ACTIVITY, CANADD, MODE and PARAMETERS.
	 * The ForResult variants use the same keys but call startActivityForResult, so this screen's
	 * onActivityResult gets the request code back.
	 */
	public void CallLookUp(String p_Title, String p_Activity, String p_CanAdd, String p_Mode, String p_Parameters)
    {
    	Intent m_Intent = new Intent(this, LookUp.class);
    	m_Intent.putExtra("TITLE", p_Title);
    	m_Intent.putExtra("ACTIVITY", p_Activity);
    	m_Intent.putExtra("CANADD", p_CanAdd);
    	m_Intent.putExtra("MODE", p_Mode);
    	m_Intent.putExtra("PARAMETERS", p_Parameters);
    	startActivity(m_Intent);
    }
	
	
	public void CallLookUpForResult(String p_Title, String p_Activity, String p_CanAdd, String p_Mode, String p_Parameters, int p_RequestCode)
    {
    	Intent m_Intent = new Intent(this, LookUp.class);
    	m_Intent.putExtra("TITLE", p_Title);
    	m_Intent.putExtra("ACTIVITY", p_Activity);
    	m_Intent.putExtra("CANADD", p_CanAdd);
    	m_Intent.putExtra("MODE", p_Mode);
    	m_Intent.putExtra("PARAMETERS", p_Parameters);
    	startActivityForResult(m_Intent, p_RequestCode);
    }
	
	
	public void CallCalendarForResult(int p_RequestCode)
    {
    	Intent m_Intent = new Intent(this, Calendar.class);
    	startActivityForResult(m_Intent, p_RequestCode);
    }
	
	
	/**
	 * Uses the same extra keys as CallLookUpForResult but opens Details instead of LookUp.
	 */
	public void CallDetailsForResult(String p_Title, String p_Activity, String p_CanAdd, String p_Mode, String p_Parameters, int p_RequestCode)
    {
    	Intent m_Intent = new Intent(this, Details.class);
    	m_Intent.putExtra("TITLE", p_Title);
    	m_Intent.putExtra("ACTIVITY", p_Activity);
    	m_Intent.putExtra("CANADD", p_CanAdd);
    	m_Intent.putExtra("MODE", p_Mode);
    	m_Intent.putExtra("PARAMETERS", p_Parameters);
    	startActivityForResult(m_Intent, p_RequestCode);
    }
	
	
	public void SetResultTextView(int p_ID, Intent p_Result)
	{
		// This default survives only when reading the extra throws, for example when p_Result is
		// null. An intent without a RESULT extra yields null instead.
		String m_Result = "Invalid Result.";
		
		try
		{
			m_Result = p_Result.getStringExtra("RESULT");
		}
		catch (Exception m_Ex)
		{   			
			
		}
		
		TextView m_tvTarget = (TextView) findViewById(p_ID);
		m_tvTarget.setText(m_Result);
	}
	
	
	/**
	 * Each Get helper casts the view found for the id. The result is null when the id is absent
	 * from the current layout, and the cast fails when the view has a different type.
	 */
	public Button GetButton(int p_ID)
	{
		Button m_Button = (Button) findViewById(p_ID);
		
		return m_Button;
	}
	
	
	public CheckBox GetCheckBox(int p_ID)
	{
		CheckBox m_CheckBox = (CheckBox) findViewById(p_ID);
		
		return m_CheckBox;
	}
	
	
	public TextView GetTextView(int p_ID)
	{
		TextView m_TextView = (TextView) findViewById(p_ID);
		
		return m_TextView;
	}
	
	
	public EditText GetEditText(int p_ID)
	{
		EditText m_EditText = (EditText) findViewById(p_ID);
		
		return m_EditText;
	}
	
	
	public Spinner GetSpinner(int p_ID)
	{
		Spinner m_Spinner = (Spinner) findViewById(p_ID);
		
		return m_Spinner;
	}
	
	
	public int GetSpinnerIndex(int p_ID, String p_Key)
	{
		Spinner m_Spinner 	= (Spinner) findViewById(p_ID);
		// Starts at 0, so a key that matches nothing selects the first item, exactly as a match at
		// position 0 would.
		int 	m_Index 	= 0;
		
		// The scan does not stop at a match, so the last match wins. For example, keys [A, B, B]
		// with "B" give 2, and "Z" gives 0. Every item must be a busCommonDropDownItem or the cast
		// fails.
		for (int i = 0;i < m_Spinner.getCount();i++)
		{
			busCommonDropDownItem l_Item = (busCommonDropDownItem) m_Spinner.getItemAtPosition(i);
			
			if (l_Item.Key.equals(p_Key))
			{
				m_Index = i;
			}
		}
		
		return m_Index;
	}
	
	
	/**
	 * Blocks the calling thread until datCommon's thread has written its result. For a name
	 * with no branch below, start() still runs with nothing set on the request.
	 */
	public void PopulateDropDown(int p_ID, String p_DropDownName)
	{
		Spinner m_Spinner = (Spinner) findViewById(p_ID);
        
        //*** The background request writes its result (or an error flag) into this builder.
        StringBuilder m_StringBuilder = new StringBuilder();
        // The request object writes its reply into m_StringBuilder, and this method reads that
        // builder only after the request thread has ended.
        datCommon l_Common = new datCommon(m_StringBuilder);
              
        // Names are compared exactly and case-sensitively. Each known name selects its query and
        // passes the branch connection string. BranchUsers also passes the session's branch user
        // list.
        if (p_DropDownName.equals("Gender"))
        {
        	l_Common.SetDropDown_Gender();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("MaritalStatus"))
        {
        	l_Common.SetDropDown_MaritalStatus();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("Citizenship"))
        {
        	l_Common.SetDropDown_Citizenship();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("C1"))
        {
        	l_Common.SetDropDown_C1();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("C2"))
        {
        	l_Common.SetDropDown_C2();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("C3"))
        {
        	l_Common.SetDropDown_C3();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("C4"))
        {
        	l_Common.SetDropDown_C4();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("C5"))
        {
        	l_Common.SetDropDown_C5();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("C6"))
        {
        	l_Common.SetDropDown_C6();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("C7"))
        {
        	l_Common.SetDropDown_C7();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("R3"))
        {
        	l_Common.SetDropDown_R3();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("LoanProduct"))
        {
        	l_Common.SetDropDown_LoanProduct();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("P1"))
        {
        	l_Common.SetDropDown_P1();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("P2"))
        {
        	l_Common.SetDropDown_P2();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("P3"))
        {
        	l_Common.SetDropDown_P3();
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        else if (p_DropDownName.equals("BranchUsers"))
        {
        	l_Common.SetDropDown_BranchUsers();
        	l_Common.AddParameter("p_BranchUsers", c_SessionBranchUsers, String.class);
        	l_Common.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
        }
        
        // start must come before join; joining a thread that was never started returns at once and
        // leaves the builder empty.
        l_Common.start();
        
        // Waits until the request thread has ended. Its builder then holds the reply, or the
        // uncaught-exception handler's text.
        try
        {
            // This blocks the calling thread, usually the UI thread, for the whole request. An
            // interruption is swallowed and the builder is read anyway.
            l_Common.join();
        }
        catch (Exception e)
        {

        }
        
        // The check ignores case and looks for "errorflag" anywhere in the reply. Any other text
        // is handed whole to BuildDropDownItems.
        if (!m_StringBuilder.toString().toLowerCase().contains("errorflag"))
        {
	        //*** At this point, we have the DropDown information from the server which can be used to construct valid DropDown items at runtime.
	        m_Spinner.setAdapter(busCommon.BuildDropDownItems(this, m_StringBuilder.toString()));
        }
        else
        {
        	// The bar is escaped because split takes a regex. An error reply must contain a bar
        	// before its message. With the handler's text, element 1 is "Something went wrong.
        	// Please try again."
        	String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
        	Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
        }
	}
	
	
	/**
	 * Static nested fragment that reads the session fields and checks them against today's date.
	 * It looks up its views in the host activity rather than in its own view.
	 */
	public static class BaseFragment extends Fragment
	{
		@Override
		  public void onActivityCreated(Bundle savedInstanceState) 
		  {
		    super.onActivityCreated(savedInstanceState);
		   
		    // Loading the fields here matters because onActivityCreated runs before onResume, so
		    // the validity check below sees strings rather than nulls.
		    PopulateFields();
		    CheckPermissions();
		  }
		
		private  void PopulateFields()
		{
			TextView m_tvUsername 			= (TextView) getActivity().findViewById(R.id.base_tvLoginInfoUsername);
			TextView m_tvBranchCode 		= (TextView) getActivity().findViewById(R.id.base_tvLoginInfoBranchCode);
			TextView m_tvVersionNo 			= (TextView) getActivity().findViewById(R.id.base_tvLoginInfoVersionNo);
			TextView m_tvVersionName 		= (TextView) getActivity().findViewById(R.id.base_tvLoginInfoVersionName);

			
			//*** Get the session values.
			Context m_Context = getActivity();
			
			// The preference file name comes from a string resource and is opened in private mode.
			// The session keys are also resource strings.
			SharedPreferences m_SharedPreferences = m_Context.getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);

			// The empty-string default keeps every field non-null, so the equals checks in
			// onResume cannot hit a null.
			c_SessionDate 						= m_SharedPreferences.getString(getString(R.string.preference_sessiondate), "");
			c_SessionUserID 					= m_SharedPreferences.getString(getString(R.string.preference_sessionuserid), "");
			c_SessionUsername 					= m_SharedPreferences.getString(getString(R.string.preference_sessionusername), "");
			c_SessionBranchID 					= m_SharedPreferences.getString(getString(R.string.preference_sessionbranchid), "");
			c_SessionBranchCode 				= m_SharedPreferences.getString(getString(R.string.preference_sessionbranchcode), "");
			c_SessionBranchDBConnectionString 	= m_SharedPreferences.getString(getString(R.string.preference_sessionbranchdbconnectionstring), "");
			c_SessionBranchUserID 				= m_SharedPreferences.getString(getString(R.string.preference_sessionbranchuserid), "");
			c_SessionBranchUsers 				= m_SharedPreferences.getString(getString(R.string.preference_sessionbranchusers), "");
			c_SessionSpecialPermissions 		= m_SharedPreferences.getString(getString(R.string.preference_sessionspecialpermissions), "");
			c_SessionTransactionDate 			= m_SharedPreferences.getString(getString(R.string.preference_sessiontransactiondate), "");
			
			
			String m_Username 		= c_SessionUsername;
			String m_BranchCode 	= c_SessionBranchCode;
			
			// If the package lookup below fails, these stay "Unknown". A failure part-way through
			// can leave only the version number set.
			String m_VersionNo 		= "Unknown";
			String m_VersionName 	= "Unknown";
			
			
			try
			{
				PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				// versionCode is an int and is converted with busCommon.IntToString before it is
				// shown.
				m_VersionNo = busCommon.IntToString(pinfo.versionCode);
				m_VersionName = pinfo.versionName;
			}
			catch (Exception m_Ex)
			{}
			
			
			//*** Set the TextViews.
			m_tvUsername.			setText("Username: " + m_Username);
			m_tvBranchCode.			setText("Branch: " + m_BranchCode);
			m_tvVersionNo.			setText("VersionNo: " + m_VersionNo);
			m_tvVersionName.		setText("VersionName: " + m_VersionName);
		}
		
		
		private void CheckPermissions()
		{
		}
		
		
		@Override
		public void onResume() 
		{
		    super.onResume();
		    
		    // The session counts as expired if any required value is empty, an id is "0", the
		    // session date is not today, or the transaction date differs from the session date.
		    // For example, a session saved yesterday fails the today check. An empty branch user
		    // list passes, but "0" fails.
		    if 
		    (
		    	c_SessionDate.equals("") ||
		    	c_SessionUserID.equals("") || 
		    	c_SessionBranchID.equals("") ||
		    	c_SessionBranchDBConnectionString.equals("") ||
		    	c_SessionBranchUserID.equals("") ||
		    	c_SessionTransactionDate.equals("") ||
		    	!busCommon.DateEqual(busCommon.StringToDate(c_SessionDate), new Date()) ||
		    	c_SessionUserID.equals("0") || 
		    	c_SessionBranchID.equals("0") ||
		    	c_SessionBranchUserID.equals("0") ||
		    	c_SessionBranchUsers.equals("0") ||
	    		!busCommon.DateEqual(busCommon.StringToDate(c_SessionDate), busCommon.StringToDate(c_SessionTransactionDate))
		    )
		    {
		    	Toast.makeText(getActivity(), getString(R.string.message_expiredcredentials), Toast.LENGTH_LONG).show();
    			Intent m_Intent = new Intent(getActivity(), Login.class);
    			// Login is started on top of the current screen, and this screen is not finished
    			// here.
    			startActivity(m_Intent);
		    }
		}
	
		
	    public Button GetButton(int p_ID)
		{
			// Looks the view up in the host activity, so it works only while the fragment is
			// attached; otherwise getActivity() is null.
			Button m_Button = (Button) getActivity().findViewById(p_ID);
			
			return m_Button;
		}
		
		
		public CheckBox GetCheckBox(int p_ID)
		{
			CheckBox m_CheckBox = (CheckBox) getActivity().findViewById(p_ID);
			
			return m_CheckBox;
		}
		
		
		public TextView GetTextView(int p_ID)
		{
			TextView m_TextView = (TextView) getActivity().findViewById(p_ID);
			
			return m_TextView;
		}
		
		
		public EditText GetEditText(int p_ID)
		{
			EditText m_EditText = (EditText) getActivity().findViewById(p_ID);
			
			return m_EditText;
		}
		
		
		public Spinner GetSpinner(int p_ID)
		{
			Spinner m_Spinner = (Spinner) getActivity().findViewById(p_ID);
			
			return m_Spinner;
		}
		
		
		public int GetSpinnerIndex(int p_ID, String p_Key)
		{
			Spinner m_Spinner 	= (Spinner) getActivity().findViewById(p_ID);
			// Works the same way as the activity's GetSpinnerIndex: it returns 0 when nothing
			// matches and the last position when several items match.
			int 	m_Index 	= 0;
			
			for (int i = 0;i < m_Spinner.getCount();i++)
			{
				busCommonDropDownItem l_Item = (busCommonDropDownItem) m_Spinner.getItemAtPosition(i);
				
				if (l_Item.Key.equals(p_Key))
				{
					m_Index = i;
				}
			}
			
			return m_Index;
		}
	}
}
