/*
 * Shows and saves a loan assessment form made of free-text answers and four paired check boxes,
 * backed by a busLoanCABI model held on the activity. When the hosted fragment's activity is
 * ready, it reads a loan account number from the launching intent, runs a select through a
 * datLoanCABI worker thread, loads the reply into the model and copies the model into the views.
 * saveClick and finalizeClick go the other way: they read every view into datLoanCABI parameters,
 * start the worker, wait for it with join and inspect the text it wrote into a shared
 * StringBuilder. Saving inserts or updates depending on the model's IsValid flag, and finalizing
 * also closes the screen.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanCABI;
import com.meltario.gr3mobile.Data.datLoanCABI;

/**
 * The layout's buttons and check boxes reach the public click methods below by their View
 * argument. The form fields themselves live in the fragment's layout but are looked up from the
 * activity.
 */
public class LoanCABI extends Base {

	/**
	 * Static, so one value is shared by every instance of this screen. It is set by the fragment
	 * before any save can run, and it is sent only when a new record is inserted.
	 */
	public static Long LoanAccount;
	/**
	 * Created by the fragment in onActivityCreated. The save and finalize handlers dereference it,
	 * so they rely on that step having run first.
	 */
	public busLoanCABI LoanCABI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_cabi);
		// On recreation the fragment manager restores the fragment itself, so adding one here only
		// on a first start keeps two fragments from stacking in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}
	
	/**
	 * Saves the form as a draft (p_IsFinal false) without requiring any field. On success the
	 * reply becomes the model's ClientID and IsValid is set, so the next tap sends an update
	 * instead of an insert.
	 */
	public void saveClick(View v)
	{
		try
		{
			StringBuilder m_StringBuilder = new StringBuilder();
			datLoanCABI m_LoanCABI = new datLoanCABI(m_StringBuilder);
			
			// IsValid false means no stored record yet. The insert is keyed by the loan account,
			// and the update by the ClientID returned from an earlier save or load.
			if (!LoanCABI.IsValid()) {
				// Insert
				m_LoanCABI.SetInsert();
				m_LoanCABI.AddParameter("p_LoanAccount", LoanAccount, long.class);
			} 
			
			else {
				// Update
				m_LoanCABI.SetUpdate();
				m_LoanCABI.AddParameter("p_ClientID", this.LoanCABI.ClientID,long.class);
				}
			
			// Each pair of boxes is kept exclusive by the CE click handlers further down. Only the
			// Ok and Yes boxes decide the value that is sent.
			CheckBox cbCE1Ok = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE1Ok);
			CheckBox cbCE1NotOk = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE1NotOk);
			CheckBox cbCE2Ok = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE2Ok);
			CheckBox cbCE2NotOk = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE2NotOk);
			CheckBox cbCE3Ok = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE3Ok);
			CheckBox cbCE3NotOk = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE3NotOk);
			CheckBox cbCE4Yes = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE4Yes);
			CheckBox cbCE4No = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE4No);
			
			
			m_LoanCABI.AddParameter("p_RS1",this.GetEditText(R.id.frag_loan_cabi_etRS1).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RS2",this.GetEditText(R.id.frag_loan_cabi_etRS2).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RS3",this.GetEditText(R.id.frag_loan_cabi_etRS3).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RS4",this.GetEditText(R.id.frag_loan_cabi_etRS4).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RS5",this.GetEditText(R.id.frag_loan_cabi_etRS5).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RS6",this.GetEditText(R.id.frag_loan_cabi_etRS6).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RS7",this.GetEditText(R.id.frag_loan_cabi_etRS7).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RS8",this.GetEditText(R.id.frag_loan_cabi_etRS8).getText().toString(),String.class);
			
			m_LoanCABI.AddParameter("p_RE1",this.GetEditText(R.id.frag_loan_cabi_etRE1).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RE2",this.GetEditText(R.id.frag_loan_cabi_etRE2).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RE3",this.GetEditText(R.id.frag_loan_cabi_etRE3).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RE4",this.GetEditText(R.id.frag_loan_cabi_etRE4).getText().toString(),String.class);
			m_LoanCABI.AddParameter("p_RE5",this.GetEditText(R.id.frag_loan_cabi_etRE5).getText().toString(),String.class);
			
			m_LoanCABI.AddParameter("p_CE1",this.GetEditText(R.id.frag_loan_cabi_etCE1).getText().toString(),String.class);
			// If neither box of the pair is checked, false is sent, the same as choosing Not Ok.
			if (cbCE1Ok.isChecked())
				m_LoanCABI.AddParameter("p_CE1IsOkay",true,Boolean.class);
			else
				m_LoanCABI.AddParameter("p_CE1IsOkay",false,Boolean.class);
			
			m_LoanCABI.AddParameter("p_CE2",this.GetEditText(R.id.frag_loan_cabi_etCE2).getText().toString(),String.class);
			if (cbCE2Ok.isChecked())
				m_LoanCABI.AddParameter("p_CE2IsOkay",true,Boolean.class);
			else
				m_LoanCABI.AddParameter("p_CE2IsOkay",false,Boolean.class);
			
			m_LoanCABI.AddParameter("p_CE3",this.GetEditText(R.id.frag_loan_cabi_etCE3).getText().toString(),String.class);	
			if (cbCE3Ok.isChecked())
				m_LoanCABI.AddParameter("p_CE3IsOkay",true,Boolean.class);
			else
				m_LoanCABI.AddParameter("p_CE3IsOkay",false,Boolean.class);
			
			if (cbCE4Yes.isChecked())
				m_LoanCABI.AddParameter("p_CE4IsYes",true,Boolean.class);
			else
				m_LoanCABI.AddParameter("p_CE4IsYes",false,Boolean.class);
			
			m_LoanCABI.AddParameter("p_CE4",this.GetEditText(R.id.frag_loan_cabi_etCE4).getText().toString(),String.class);	

			// false marks this as a draft. finalizeClick sends the same parameter set with true.
			m_LoanCABI.AddParameter("p_IsFinal",false,Boolean.class);
			
			// The connection string comes from Base and goes to datLoanCABI unchanged with every
			// request.
			m_LoanCABI.AddParameter("p_DBConnectionString",c_SessionBranchDBConnectionString,String.class);
			
			m_LoanCABI.start();

			// start() hands the request to datLoanCABI, which fills m_StringBuilder with its
			// reply. join blocks the calling thread until that thread has ended, so nothing below
			// may read the builder before it returns.
			try
			{
				m_LoanCABI.join();
			}
			catch(Exception p_Exception)
			{

			}

			// Any reply containing "errorflag", in any letter case, is treated as a failure.
			// Anything else counts as success and is read as the new id.
			if (!(m_StringBuilder.toString().toLowerCase().contains("errorflag")))
			{
				Toast.makeText(this,getString(R.string.message_saveok),Toast.LENGTH_LONG).show();
				// The whole reply text is parsed as a long. For example, a reply of "42" makes 42
				// the ClientID used by later updates.
				LoanCABI.SetClientID(busCommon.StringToLong(m_StringBuilder.toString()));
				LoanCABI.SetIsValid(true);
			}
			else
			{
				String m_ErrorCodes = m_StringBuilder.toString();
				// The message shown is the second '|' piece of the reply; for "ErrorFlag|Bad data"
				// that is "Bad data". A reply with no '|' throws at index 1, and the outer catch
				// then toasts that exception's message.
				String[] m_ActualMessage = m_ErrorCodes.split("\\|");
				String m_ErrorMessage = m_ActualMessage[1];
				Toast.makeText(this,m_ErrorMessage,Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception p_Exception)
		{
			// Also catches a failed parse of the reply in the success branch. In that case
			// SetIsValid is never reached, so the record stays in insert mode.
			Toast.makeText(this,p_Exception.getMessage(),Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Requires the sixteen RS, RE and CE1 to CE3 answers to be non-empty before sending the record
	 * with p_IsFinal true. The CE4 text and all check boxes are optional here.
	 */
	public void finalizeClick(View v)
	{
		// Any single empty answer among the sixteen is enough to block finalizing and show the
		// list of numbered questions below.
		if (GetTextView(R.id.frag_loan_cabi_etRS1).getText().toString().equals("") ||
			GetEditText(R.id.frag_loan_cabi_etRS2).getText().toString().equals("") ||
			GetEditText(R.id.frag_loan_cabi_etRS3).getText().toString().equals("") ||
			GetEditText(R.id.frag_loan_cabi_etRS4).getText().toString().equals("") ||
			GetTextView(R.id.frag_loan_cabi_etRS5).getText().toString().equals("") ||
			GetEditText(R.id.frag_loan_cabi_etRS6).getText().toString().equals("") ||
			GetEditText(R.id.frag_loan_cabi_etRS7).getText().toString().equals("") ||
			GetTextView(R.id.frag_loan_cabi_etRS8).getText().toString().equals("") ||
			GetTextView(R.id.frag_loan_cabi_etRE1).getText().toString().equals("") ||
			GetTextView(R.id.frag_loan_cabi_etRE2).getText().toString().equals("") ||
			GetTextView(R.id.frag_loan_cabi_etRE3).getText().toString().equals("") ||
			GetTextView(R.id.frag_loan_cabi_etRE4).getText().toString().equals("") ||
			GetTextView(R.id.frag_loan_cabi_etRE5).getText().toString().equals("") ||
			GetTextView(R.id.frag_loan_cabi_etCE1).getText().toString().equals("") ||
			GetTextView(R.id.frag_loan_cabi_etCE2).getText().toString().equals("") ||
			GetTextView(R.id.frag_loan_cabi_etCE3).getText().toString().equals(""))
		{
			// Builds the question numbers of the empty fields: RS1 to RS8 map to 1 to 8, RE1 to
			// RE5 to 9 to 13, and CE1 to CE3 to 14 to 16.
			String m_SpecificField = "";
			
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRS1).getText().toString().equals("")) ? "1, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRS2).getText().toString().equals("")) ? "2, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRS3).getText().toString().equals("")) ? "3, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRS4).getText().toString().equals("")) ? "4, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRS5).getText().toString().equals("")) ? "5, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRS6).getText().toString().equals("")) ? "6, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRS7).getText().toString().equals("")) ? "7, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRS8).getText().toString().equals("")) ? "8, " : "";		
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRE1).getText().toString().equals("")) ? "9, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRE2).getText().toString().equals("")) ? "10, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRE3).getText().toString().equals("")) ? "11, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRE4).getText().toString().equals("")) ? "12, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etRE5).getText().toString().equals("")) ? "13, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etCE1).getText().toString().equals("")) ? "14, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etCE2).getText().toString().equals("")) ? "15, " : "";
			// Only 16 has no trailing separator. With RS2 and CE3 empty the list reads "2, 16",
			// but with only RS2 empty it reads "2, ".
			m_SpecificField += (GetEditText(R.id.frag_loan_cabi_etCE3).getText().toString().equals("")) ? "16" : "";
			Toast.makeText(this,getString(R.string.message_fillrequiredfields) + " : Questions " + m_SpecificField,Toast.LENGTH_LONG).show();			
		}
		
		else
		{
			try
			{
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanCABI m_LoanCABI = new datLoanCABI(m_StringBuilder);
				
				// Chooses insert or update by the same rule as saveClick, so finalizing a form
				// that was never saved inserts it directly.
				if (!LoanCABI.IsValid()) {
					// Insert
					m_LoanCABI.SetInsert();
					m_LoanCABI.AddParameter("p_LoanAccount", LoanAccount, long.class);
				} 
				
				else {
					// Update
					m_LoanCABI.SetUpdate();
					m_LoanCABI.AddParameter("p_ClientID", this.LoanCABI.ClientID,long.class);
					}
				
				CheckBox cbCE1Ok = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE1Ok);
				CheckBox cbCE1NotOk = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE1NotOk);
				CheckBox cbCE2Ok = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE2Ok);
				CheckBox cbCE2NotOk = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE2NotOk);
				CheckBox cbCE3Ok = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE3Ok);
				CheckBox cbCE3NotOk = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE3NotOk);
				CheckBox cbCE4Yes = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE4Yes);
				CheckBox cbCE4No = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE4No);
				
				m_LoanCABI.AddParameter("p_RS1",this.GetEditText(R.id.frag_loan_cabi_etRS1).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RS2",this.GetEditText(R.id.frag_loan_cabi_etRS2).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RS3",this.GetEditText(R.id.frag_loan_cabi_etRS3).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RS4",this.GetEditText(R.id.frag_loan_cabi_etRS4).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RS5",this.GetEditText(R.id.frag_loan_cabi_etRS5).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RS6",this.GetEditText(R.id.frag_loan_cabi_etRS6).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RS7",this.GetEditText(R.id.frag_loan_cabi_etRS7).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RS8",this.GetEditText(R.id.frag_loan_cabi_etRS8).getText().toString(),String.class);
				
				m_LoanCABI.AddParameter("p_RE1",this.GetEditText(R.id.frag_loan_cabi_etRE1).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RE2",this.GetEditText(R.id.frag_loan_cabi_etRE2).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RE3",this.GetEditText(R.id.frag_loan_cabi_etRE3).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RE4",this.GetEditText(R.id.frag_loan_cabi_etRE4).getText().toString(),String.class);
				m_LoanCABI.AddParameter("p_RE5",this.GetEditText(R.id.frag_loan_cabi_etRE5).getText().toString(),String.class);
				
				m_LoanCABI.AddParameter("p_CE1",this.GetEditText(R.id.frag_loan_cabi_etCE1).getText().toString(),String.class);
				if (cbCE1Ok.isChecked())
					m_LoanCABI.AddParameter("p_CE1IsOkay",true,Boolean.class);
				else
					m_LoanCABI.AddParameter("p_CE1IsOkay",false,Boolean.class);
				
				m_LoanCABI.AddParameter("p_CE2",this.GetEditText(R.id.frag_loan_cabi_etCE2).getText().toString(),String.class);
				if (cbCE2Ok.isChecked())
					m_LoanCABI.AddParameter("p_CE2IsOkay",true,Boolean.class);
				else
					m_LoanCABI.AddParameter("p_CE2IsOkay",false,Boolean.class);
				
				m_LoanCABI.AddParameter("p_CE3",this.GetEditText(R.id.frag_loan_cabi_etCE3).getText().toString(),String.class);	
				if (cbCE3Ok.isChecked())
					m_LoanCABI.AddParameter("p_CE3IsOkay",true,Boolean.class);
				else
					m_LoanCABI.AddParameter("p_CE3IsOkay",false,Boolean.class);
				
				if (cbCE4Yes.isChecked())
					m_LoanCABI.AddParameter("p_CE4IsYes",true,Boolean.class);
				else
					m_LoanCABI.AddParameter("p_CE4IsYes",false,Boolean.class);
				
				m_LoanCABI.AddParameter("p_CE4",this.GetEditText(R.id.frag_loan_cabi_etCE4).getText().toString(),String.class);	
				
				// true marks the record as final. When it is loaded again, PopulateFields hides
				// both the Save and Finalize buttons.
				m_LoanCABI.AddParameter("p_IsFinal",true,Boolean.class);
				
				m_LoanCABI.AddParameter("p_DBConnectionString",c_SessionBranchDBConnectionString,String.class);
				
				m_LoanCABI.start();
				
				// Same wait as in saveClick: blocks until datLoanCABI has written its reply into
				// the builder and ended.
				try
				{
					m_LoanCABI.join();
				}
				catch(Exception p_Exception)
				{

				}
				
				// The same "errorflag" test as in saveClick. Here the model is not updated on
				// success, because finish closes the screen.
				if (!(m_StringBuilder.toString().toLowerCase().contains("errorflag")))
				{
					Toast.makeText(this,getString(R.string.message_finalizeok),Toast.LENGTH_LONG).show();
					// Returns to the previous activity once the finalize reply reports no error.
					finish();
				}
				
				else
				{
					String m_ErrorCodes = m_StringBuilder.toString();
					String[] m_ActualMessage = m_ErrorCodes.split("\\|");
					String m_ErrorMessage = m_ActualMessage[1];
					Toast.makeText(this,m_ErrorMessage,Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception p_Exception)
			{
				Toast.makeText(this,p_Exception.getMessage(),Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	
	/**
	 * Each of the eight handlers below clears the other box of its pair whenever one box is
	 * clicked. At most one box per pair is therefore checked, though both can be left empty.
	 */
	public void CE1OkClick(View v)
    {
    	CheckBox cbCE1NotOk = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE1NotOk);
    	cbCE1NotOk.setChecked(false);
    }
    
    public void CE1NotOkClick(View v)
    {
    	CheckBox cbCE1Ok = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE1Ok);
    	cbCE1Ok.setChecked(false);
    }
    
    public void CE2OkClick(View v)
    {
    	CheckBox cbCE2NotOk = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE2NotOk);
    	cbCE2NotOk.setChecked(false);
    }
    
    public void CE2NotOkClick(View v)
    {
    	CheckBox cbCE2Ok = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE2Ok);
    	cbCE2Ok.setChecked(false);
    }
    
    public void CE3OkClick(View v)
    {
    	CheckBox cbCE3NotOk = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE3NotOk);
    	cbCE3NotOk.setChecked(false);
    }
    
    public void CE3NotOkClick(View v)
    {
    	CheckBox cbCE3Ok = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE3Ok);
    	cbCE3Ok.setChecked(false);
    }
    
    public void CE4YesClick(View v)
    {
    	CheckBox cbCE4No = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE4No);
    	cbCE4No.setChecked(false);
    }
    
    public void CE4NoClick(View v)
    {
    	CheckBox cbCE4Yes = (CheckBox) findViewById(R.id.frag_loan_cabi_cbCE4Yes);
    	cbCE4Yes.setChecked(false);
    }
	
	/**
	 * Inflates the form layout, then on activity creation loads the record for the intent's loan
	 * account and fills the views. It writes to the activity's model and the static LoanAccount,
	 * which the activity's handlers read later.
	 */
	public static class PlaceholderFragment extends BaseFragment
	{	
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.fragment_loan_cabi, container, false);
			return rootView;
		}

		/**
		 * Runs once the activity exists, so getActivity, its intent and the inflated views are
		 * available to the loading and populating steps.
		 */
		@Override
		public void onActivityCreated (Bundle savedInstanceState){
			super.onActivityCreated(savedInstanceState);			
			
			((LoanCABI)getActivity()).LoanCABI = new busLoanCABI();
			
			// The account number arrives as a string extra named "LoanAccount".
			Intent m_ReceivedIntent = getActivity().getIntent();

			// Reset before parsing, so a leftover value from an earlier screen never survives a
			// missing or bad extra.
			LoanAccount = 0L;

			try	
			{
				// A missing extra or text that does not parse lands in the catch and leaves 0,
				// which the next check treats as invalid.
				LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
			}
			catch(Exception p_Exception)
			{
				LoanAccount = 0L;
			}
			
			// 0 means no usable loan account, so there is no select and the else branch opens
			// Login. For example, an extra of "abc" gives 0.
			if (LoanAccount != 0)
			{
				StringBuilder m_StringBuilder = new StringBuilder();
				datLoanCABI m_LoanCABIData = new datLoanCABI(m_StringBuilder);
				m_LoanCABIData.SetSelect();
				m_LoanCABIData.AddParameter("p_LoanAccount", LoanAccount, int.class);
				m_LoanCABIData.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
				m_LoanCABIData.start();

				// Same wait as in saveClick: the select reply is read only after the thread has
				// ended.
				try 
				{
					m_LoanCABIData.join();
				} 
				catch (Exception p_Exception)
				{

				}

				// On success the reply is passed whole to LoadLoanCABI, which fills the model's
				// fields and flags. On an error reply the model keeps the defaults of a new
				// busLoanCABI.
				if (!(m_StringBuilder.toString().toLowerCase().contains("errorflag"))) 
				{
					try 
					{
						((LoanCABI)getActivity()).LoanCABI.LoadLoanCABI(m_StringBuilder.toString());
					} 
					catch(Exception p_Exception)
					{
						Toast.makeText(getActivity(),p_Exception.getMessage(), Toast.LENGTH_LONG).show();
					}	
				} 
				else 
				{
					String m_ErrorCodes = m_StringBuilder.toString();
					String[] m_ActualMessage = m_ErrorCodes.split("\\|");
					String m_ErrorMessage = m_ActualMessage[1];
					Toast.makeText(getActivity(),m_ErrorMessage,Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				// Starts Login without finishing this activity. Execution still falls through to
				// PopulateFields with the empty model.
				Toast.makeText(getActivity(), R.string.message_invalidactivity, Toast.LENGTH_LONG).show();
				Intent m_Intent = new Intent(getActivity(), Login.class);
				startActivity(m_Intent);
			}
			
			// Runs after every branch above, whether a record was loaded, an error was shown or
			// Login was started, so the views always reflect the model's current state.
			PopulateFields();
			CheckPermissions();
		}
		
		/**
		 * Copies the model into the views. It must run after the model has been created, because
		 * it dereferences it at once.
		 */
		private void PopulateFields() {

			busLoanCABI m_LoanCABI = ((LoanCABI)getActivity()).LoanCABI;
			

			// A record already stored as final can be viewed but has no Save or Finalize buttons.
			if (!m_LoanCABI.IsFinal)
			{
				GetButton(R.id.frag_loan_cabi_bFinalize).setVisibility(View.VISIBLE);
				GetButton(R.id.frag_loan_cabi_bSave).setVisibility(View.VISIBLE);				
			}
			else
			{
				GetButton(R.id.frag_loan_cabi_bFinalize).setVisibility(View.GONE);
				GetButton(R.id.frag_loan_cabi_bSave).setVisibility(View.GONE);	
			}
		
			
			GetEditText(R.id.frag_loan_cabi_etRS1).setText(m_LoanCABI.RS1);
			GetEditText(R.id.frag_loan_cabi_etRS2).setText(m_LoanCABI.RS2);
			GetEditText(R.id.frag_loan_cabi_etRS3).setText(m_LoanCABI.RS3);
			GetEditText(R.id.frag_loan_cabi_etRS4).setText(m_LoanCABI.RS4);
			GetEditText(R.id.frag_loan_cabi_etRS5).setText(m_LoanCABI.RS5);
			GetEditText(R.id.frag_loan_cabi_etRS6).setText(m_LoanCABI.RS6);
			GetEditText(R.id.frag_loan_cabi_etRS7).setText(m_LoanCABI.RS7);
			GetEditText(R.id.frag_loan_cabi_etRS8).setText(m_LoanCABI.RS8);
			
			GetEditText(R.id.frag_loan_cabi_etRE1).setText(m_LoanCABI.RE1);
			GetEditText(R.id.frag_loan_cabi_etRE2).setText(m_LoanCABI.RE2);
			GetEditText(R.id.frag_loan_cabi_etRE3).setText(m_LoanCABI.RE3);
			GetEditText(R.id.frag_loan_cabi_etRE4).setText(m_LoanCABI.RE4);
			GetEditText(R.id.frag_loan_cabi_etRE5).setText(m_LoanCABI.RE5);
			
			GetEditText(R.id.frag_loan_cabi_etCE1).setText(m_LoanCABI.CE1);
			GetEditText(R.id.frag_loan_cabi_etCE2).setText(m_LoanCABI.CE2);
			GetEditText(R.id.frag_loan_cabi_etCE3).setText(m_LoanCABI.CE3);
			GetEditText(R.id.frag_loan_cabi_etCE4).setText(m_LoanCABI.CE4);
		
			
			// With no stored record, every box starts empty, and a save sends false for each flag
			// unless the user checks one.
			if (!m_LoanCABI.IsValid()) {
				GetCheckBox(R.id.frag_loan_cabi_cbCE1Ok).setChecked(false);
				GetCheckBox(R.id.frag_loan_cabi_cbCE1NotOk).setChecked(false);
				GetCheckBox(R.id.frag_loan_cabi_cbCE2Ok).setChecked(false);
				GetCheckBox(R.id.frag_loan_cabi_cbCE2NotOk).setChecked(false);
				GetCheckBox(R.id.frag_loan_cabi_cbCE3NotOk).setChecked(false);         
				GetCheckBox(R.id.frag_loan_cabi_cbCE3Ok).setChecked(false);
				GetCheckBox(R.id.frag_loan_cabi_cbCE4Yes).setChecked(false);
				GetCheckBox(R.id.frag_loan_cabi_cbCE4No).setChecked(false);
			} 
			
			else {
				// For a loaded record exactly one box of each pair is checked, since every flag is
				// a plain true or false. The other box keeps its layout default.
				if (m_LoanCABI.CE1IsOkay)
					GetCheckBox(R.id.frag_loan_cabi_cbCE1Ok).setChecked(true);
					else 
					GetCheckBox(R.id.frag_loan_cabi_cbCE1NotOk).setChecked(true);
									
				if (m_LoanCABI.CE2IsOkay)
					GetCheckBox(R.id.frag_loan_cabi_cbCE2Ok).setChecked(true);
					else 
					GetCheckBox(R.id.frag_loan_cabi_cbCE2NotOk).setChecked(true);
									
				if (m_LoanCABI.CE3IsOkay)
					GetCheckBox(R.id.frag_loan_cabi_cbCE3Ok).setChecked(true);
					else 
					GetCheckBox(R.id.frag_loan_cabi_cbCE3NotOk).setChecked(true);
					
				if (m_LoanCABI.CE4IsYes)
					GetCheckBox(R.id.frag_loan_cabi_cbCE4Yes).setChecked(true);
					else 
					GetCheckBox(R.id.frag_loan_cabi_cbCE4No).setChecked(true);
			
		}
		}
		
		private void CheckPermissions()
		{
						
		}

		
		@Override
		public void onResume()
		{
			super.onResume();			
		}
	
	}
}
