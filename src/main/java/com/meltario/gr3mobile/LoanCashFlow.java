/*
 * Shows and edits a loan's cash flow record: five typed amounts (cash, receivables and three
 * payables) plus six item lists (inventory, equipment, business and household income and expense),
 * each summed into on-screen totals. The nested fragment creates the shared busLoanCashFlow, loads
 * the record for the loan account passed in the intent, fills the form and sets which buttons
 * show. Each list is edited on a details screen started with request codes 1 to 6, and its result
 * is loaded back into the model before the totals are recalculated. Save, finalize and delete each
 * build a datLoanCashFlow request, run it as a thread, block until it ends, then check its text
 * reply for "errorflag".
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanCashFlow;
import com.meltario.gr3mobile.Business.busLoanCashFlowItem1;
import com.meltario.gr3mobile.Business.busLoanCashFlowItem2;
import com.meltario.gr3mobile.Data.datLoanCashFlow;

import java.util.Date;

/**
 * The public handlers taking a View have the signature Android requires for click methods named in
 * a layout; they all act on the model held in loanCashFlow.
 */
public class LoanCashFlow extends Base {
	/**
	 * Set only in PlaceholderFragment.onActivityCreated; every handler and onActivityResult
	 * dereference it, so they rely on the fragment having been created first.
	 */
	public busLoanCashFlow loanCashFlow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Set the main layout
		setContentView(R.layout.activity_loan_cash_flow);

		//Add the fragment if necessary
		if (savedInstanceState == null) {
			// The fragment is added only on a fresh start; after recreation the fragment manager
			// restores the existing one, and adding again would put a second copy in the
			// container.
			getSupportFragmentManager().beginTransaction()
			.add(R.id.container, new PlaceholderFragment())
			.commit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any exception from the loaders, including a null result intent when getStringExtra is
		// called on it, is swallowed, and RepopulateFields is then skipped so the totals keep
		// their previous values.
		try
		{
			//Return results
			if (resultCode == RESULT_OK)
			{
				// These codes must match those passed to CallDetailsForResult in the click
				// handlers: 1 inventory, 2 equipment, 3 business income, 4 household income, 5
				// business expense, 6 household expense.
				if (requestCode == 1)
				{
					// The DETAILS extra carries the edited list back as text and is handed to the
					// model's Load method for the list matching the request code.
					loanCashFlow.LoadInventory(data.getStringExtra("DETAILS"));
				}
				else if (requestCode == 2)
				{
					loanCashFlow.LoadEquipment(data.getStringExtra("DETAILS"));
				}
				else if (requestCode == 3)
				{
					loanCashFlow.LoadBusinessIncome(data.getStringExtra("DETAILS"));
				}
				else if (requestCode == 4)
				{
					loanCashFlow.LoadHouseholdIncome(data.getStringExtra("DETAILS"));
				}
				else if (requestCode == 5)
				{
					loanCashFlow.LoadBusinessExpense(data.getStringExtra("DETAILS"));
				}
				else if (requestCode == 6)
				{
					loanCashFlow.LoadHouseholdExpense(data.getStringExtra("DETAILS"));
				}
				
				//Repopulate
				RepopulateFields();
			}
		}
		catch (Exception p_Exception)
		{
			//Do nothing
		}
	}
	
	/**
	 * Recalculates all totals after a list changes. Unlike PopulateFields, it reads the five typed
	 * amounts from the edit fields rather than the model and never writes them back, so amounts
	 * typed but not yet saved stay on screen and count in the totals.
	 */
	private void RepopulateFields()
	{
		Double m_TotalAssets = 0D;
		Double m_TotalEquities = 0D;
		Double m_TotalIncome = 0D;
		Double m_TotalExpense = 0D;

		//Get assets values
		m_TotalAssets += busCommon.StringToDouble(GetEditText(R.id.frag_loancashflow_etCashOnHand).getText().toString());
		m_TotalAssets += busCommon.StringToDouble(GetEditText(R.id.frag_loancashflow_etAccountsReceivables).getText().toString());

		//Get inventory total
		Double m_Amount = 0D;
		// Inventory and equipment sum each item's raw Amount; e.g. cash 100, receivables 50 and
		// inventory items 20 and 30 give an inventory total of 50 and, with no equipment, total
		// assets of 200.
		for (busLoanCashFlowItem1 l_Item : loanCashFlow.Inventory)
			m_Amount += l_Item.Amount;
		GetTextView(R.id.frag_loancashflow_tvTotalInventory).setText(busCommon.DoubleToString(m_Amount));
		m_TotalAssets += m_Amount;

		//Get equipment total
		m_Amount = 0D;
		for (busLoanCashFlowItem1 l_Item : loanCashFlow.Equipment)
			m_Amount += l_Item.Amount;
		GetTextView(R.id.frag_loancashflow_tvTotalEquipment).setText(busCommon.DoubleToString(m_Amount));
		m_TotalAssets += m_Amount;

		//Get equities values
		m_TotalEquities += busCommon.StringToDouble(GetEditText(R.id.frag_loancashflow_etAccountsPayableOperations).getText().toString());
		m_TotalEquities += busCommon.StringToDouble(GetEditText(R.id.frag_loancashflow_etAccountsPayableLenders).getText().toString());
		m_TotalEquities += busCommon.StringToDouble(GetEditText(R.id.frag_loancashflow_etAccountsPayableEquities).getText().toString());

		//Get business income items
		m_Amount = 0D;
		// Income and expense lists sum each item's GetConvertedWeeklyAmount rather than a raw
		// amount, so all four income and expense totals are on that converted basis; an empty list
		// adds 0.
		for (busLoanCashFlowItem2 l_Item : loanCashFlow.BusinessIncome)
			m_Amount += l_Item.GetConvertedWeeklyAmount();
		GetTextView(R.id.frag_loancashflow_tvTotalBusinessIncome).setText(busCommon.DoubleToString(m_Amount));
		m_TotalIncome += m_Amount;

		//Get household income items
		m_Amount = 0D;
		for (busLoanCashFlowItem2 l_Item : loanCashFlow.HouseholdIncome)
			m_Amount += l_Item.GetConvertedWeeklyAmount();
		GetTextView(R.id.frag_loancashflow_tvTotalHouseholdIncome).setText(busCommon.DoubleToString(m_Amount));
		m_TotalIncome += m_Amount;

		//Get business expense items
		m_Amount = 0D;
		for (busLoanCashFlowItem2 l_Item : loanCashFlow.BusinessExpense)
			m_Amount += l_Item.GetConvertedWeeklyAmount();
		GetTextView(R.id.frag_loancashflow_tvTotalBusinessExpense).setText(busCommon.DoubleToString(m_Amount));
		m_TotalExpense += m_Amount;

		//Get household expense items
		m_Amount = 0D;
		for (busLoanCashFlowItem2 l_Item : loanCashFlow.HouseholdExpense)
			m_Amount += l_Item.GetConvertedWeeklyAmount();
		GetTextView(R.id.frag_loancashflow_tvTotalHouseholdExpense).setText(busCommon.DoubleToString(m_Amount));
		m_TotalExpense += m_Amount;

		//Show totals
		GetTextView(R.id.frag_loancashflow_tvTotalAssets).setText(busCommon.DoubleToString(m_TotalAssets));
		GetTextView(R.id.frag_loancashflow_tvTotalEquities).setText(busCommon.DoubleToString(m_TotalEquities));
		GetTextView(R.id.frag_loancashflow_tvTotalIncome).setText(busCommon.DoubleToString(m_TotalIncome));
		GetTextView(R.id.frag_loancashflow_tvTotalExpense).setText(busCommon.DoubleToString(m_TotalExpense));
	}
	
	public void updateinventoryClick(View V)
	{
		// Sends the inventory text built by BuildInventoryString with request code 1, which
		// onActivityResult maps back to LoadInventory; the other five handlers follow the same
		// pattern with their own list, key and code.
		CallDetailsForResult("Inventory", "loancashflow_inventory", "TRUE", "listing", loanCashFlow.BuildInventoryString(), 1);
	}
	
	public void updateequipmentClick(View V)
	{
		CallDetailsForResult("Equipment", "loancashflow_equipment", "TRUE", "listing", loanCashFlow.BuildEquipmentString(), 2);
	}
	
	public void updatebusinessincomeClick(View V)
	{
		CallDetailsForResult("Business Income", "loancashflow_businessincome", "TRUE", "listing", loanCashFlow.BuildBusinessIncomeString(), 3);
	}
	
	public void updatehouseholdincomeClick(View V)
	{
		CallDetailsForResult("Household Income", "loancashflow_householdincome", "TRUE", "listing", loanCashFlow.BuildHouseholdIncomeString(), 4);
	}
	
	public void updatebusinessexpenseClick(View V)
	{
		CallDetailsForResult("Business Expense", "loancashflow_businessxpense", "TRUE", "listing", loanCashFlow.BuildBusinessExpenseString(), 5);
	}
	
	public void updatehouseholdexpenseClick(View V)
	{
		CallDetailsForResult("Household Expense", "loancashflow_householdexpense", "TRUE", "listing", loanCashFlow.BuildHouseholdExpenseString(), 6);
	}
	
	/**
	 * Saves without finalizing: requires all five typed amounts to be filled and numeric, inserts
	 * a new record or updates the saved one, and keeps the screen open.
	 */
	public void saveClick(View V)
	{
		//Check for any missing values
		if (GetEditText(R.id.frag_loancashflow_etCashOnHand).getText().toString().equals("") ||
			GetEditText(R.id.frag_loancashflow_etAccountsReceivables).getText().toString().equals("") ||
			GetEditText(R.id.frag_loancashflow_etAccountsPayableOperations).getText().toString().equals("") ||
			GetEditText(R.id.frag_loancashflow_etAccountsPayableLenders).getText().toString().equals("") ||
			GetTextView(R.id.frag_loancashflow_etAccountsPayableEquities).getText().toString().equals(""))
		{
			// Lists the empty fields for the message; e.g. empty cash and lenders give "Cash,
			// Lenders, ".
			String m_SpecificField = "";
			m_SpecificField += (GetEditText(R.id.frag_loancashflow_etCashOnHand).getText().toString().equals("")) ? "Cash, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loancashflow_etAccountsReceivables).getText().toString().equals("")) ? "Receivables, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loancashflow_etAccountsPayableOperations).getText().toString().equals("")) ? "Operations, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loancashflow_etAccountsPayableLenders).getText().toString().equals("")) ? "Lenders, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loancashflow_etAccountsPayableEquities).getText().toString().equals("")) ? "Equities" : "";

			Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, 
					Toast.LENGTH_LONG).show();
			
			return;
		}
		
		//Check for invalid values
		if (!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflow_etCashOnHand).getText().toString()) ||
			!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflow_etAccountsReceivables).getText().toString()) ||
			!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflow_etAccountsPayableOperations).getText().toString()) ||
			!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflow_etAccountsPayableLenders).getText().toString()) ||
			!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflow_etAccountsPayableEquities).getText().toString()))
		{
			// Reached only when all five fields are filled but at least one fails
			// busCommon.StringNumeric; nothing is sent to the data layer.
			Toast.makeText(this, getString(R.string.message_invalidamount), 
					Toast.LENGTH_LONG).show();
			
			return;
		}
		
		//Set up the calling thread
		StringBuilder m_StringBuilder = new StringBuilder();
		// datLoanCashFlow runs as a thread and writes its response into this StringBuilder. The
		// wait below ends when that thread has ended.
		datLoanCashFlow m_CashFlow = new datLoanCashFlow(m_StringBuilder);
		
		//Configure the type of selection
		if (!loanCashFlow.IsValid())
		{
			//INSERT
			m_CashFlow.SetInsert();
		}
		else
		{
			//UPDATE
			m_CashFlow.SetUpdate();
			
			//Add the ID
			m_CashFlow.AddParameter("p_ID", loanCashFlow.ID, long.class);
		}
	
		//Add the other parameters
		m_CashFlow.AddParameter("p_LoanAccount", loanCashFlow.LoanAccount, long.class);
		// Conduct and review dates are both the current device time in ISO form, taken while the
		// request is built.
		m_CashFlow.AddParameter("p_ConductDate", busCommon.DateToISOString(new Date()), Date.class);
		m_CashFlow.AddParameter("p_CashOnHand", GetEditText(R.id.frag_loancashflow_etCashOnHand).getText().toString(), double.class);
		m_CashFlow.AddParameter("p_AccountsReceivable", GetEditText(R.id.frag_loancashflow_etAccountsReceivables).getText().toString(), double.class);
		m_CashFlow.AddParameter("p_AccountsPayableOperations", GetEditText(R.id.frag_loancashflow_etAccountsPayableOperations).getText().toString(), double.class);
		m_CashFlow.AddParameter("p_AccountsPayableLenders", GetEditText(R.id.frag_loancashflow_etAccountsPayableLenders).getText().toString(), double.class);
		m_CashFlow.AddParameter("p_AccountsPayableEquities", GetEditText(R.id.frag_loancashflow_etAccountsPayableEquities).getText().toString(), double.class);
		// false keeps the record open for further edits; finalizeClick sends true here instead.
		m_CashFlow.AddParameter("p_IsReviewed", false, boolean.class);
		m_CashFlow.AddParameter("p_ReviewDate", busCommon.DateToISOString(new Date()), Date.class);
		m_CashFlow.AddParameter("p_Inventory", loanCashFlow.BuildInventoryString(), String.class);
		m_CashFlow.AddParameter("p_Equipment", loanCashFlow.BuildEquipmentString(), String.class);
		m_CashFlow.AddParameter("p_BusinessIncome", loanCashFlow.BuildBusinessIncomeString(), String.class);
		m_CashFlow.AddParameter("p_HouseholdIncome", loanCashFlow.BuildHouseholdIncomeString(), String.class);
		m_CashFlow.AddParameter("p_BusinessExpense", loanCashFlow.BuildBusinessExpenseString(), String.class);
		m_CashFlow.AddParameter("p_HouseholdExpense", loanCashFlow.BuildHouseholdExpenseString(), String.class);

		//Add the branch user ID and DB connection string
		m_CashFlow.AddParameter("p_BranchUserID", c_SessionBranchUserID, long.class);
		// The user ID and connection string come from the session fields inherited from Base, and
		// are sent with every write.
		m_CashFlow.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
	
		//Start the thread
		m_CashFlow.start();
		
		//Wait for the response
		// This wait blocks the calling UI thread. It ends once the thread has ended, with its
		// text written into the builder.
		try { m_CashFlow.join(); } catch (Exception p_Exception) { }

		//Check for errors
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag"))
		{
			//Success
			Toast.makeText(this, getString(R.string.message_saveok), 
					Toast.LENGTH_LONG).show();
			
			// On success the reply text is parsed as the record's ID. Marking the model valid
			// makes the next save take the UPDATE branch with this ID instead of inserting another
			// record.
			loanCashFlow.SetID(busCommon.StringToLong(m_StringBuilder.toString()));
			loanCashFlow.SetIsReviewed(false);
			loanCashFlow.SetIsValid(true);
			
			//Refresh the form
			Refresh();
		}
		else
		{
			// The message shown is the second pipe-separated field of the reply, e.g. a reply
			// "errorflag|Amount too large" shows "Amount too large".
			String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
			
			//Error
			Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Applies the same button rules as CheckPermissions in the fragment, after a save; since a
	 * successful save sets IsReviewed false and IsValid true, this path shows the Delete button.
	 */
	private void Refresh()
	{
		if (loanCashFlow.IsReviewed)
		{
			//Remove buttons
			GetButton(R.id.frag_loancashflow_bSave).setVisibility(View.GONE);
			GetButton(R.id.frag_loancashflow_bFinalize).setVisibility(View.GONE);
			GetButton(R.id.frag_loancashflow_bDelete).setVisibility(View.GONE);
		}
		else if (loanCashFlow.IsValid())
		{
			GetButton(R.id.frag_loancashflow_bDelete).setVisibility(View.VISIBLE);
		}
		else
		{
			GetButton(R.id.frag_loancashflow_bDelete).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs the same checks and sends the same parameters as saveClick except that p_IsReviewed is
	 * true, and on success closes the screen instead of updating the model.
	 */
	public void finalizeClick(View V)
	{
		//Check for any missing values
		if (GetEditText(R.id.frag_loancashflow_etCashOnHand).getText().toString().equals("") ||
			GetEditText(R.id.frag_loancashflow_etAccountsReceivables).getText().toString().equals("") ||
			GetEditText(R.id.frag_loancashflow_etAccountsPayableOperations).getText().toString().equals("") ||
			GetEditText(R.id.frag_loancashflow_etAccountsPayableLenders).getText().toString().equals("") ||
			GetTextView(R.id.frag_loancashflow_etAccountsPayableEquities).getText().toString().equals(""))
		{
			String m_SpecificField = "";
			m_SpecificField += (GetEditText(R.id.frag_loancashflow_etCashOnHand).getText().toString().equals("")) ? "Cash, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loancashflow_etAccountsReceivables).getText().toString().equals("")) ? "Receivables, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loancashflow_etAccountsPayableOperations).getText().toString().equals("")) ? "Operations, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loancashflow_etAccountsPayableLenders).getText().toString().equals("")) ? "Lenders, " : "";
			m_SpecificField += (GetEditText(R.id.frag_loancashflow_etAccountsPayableEquities).getText().toString().equals("")) ? "Equities" : "";

			Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, 
					Toast.LENGTH_LONG).show();
			
			return;
		}
		
		//Check for invalid values
		if (!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflow_etCashOnHand).getText().toString()) ||
			!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflow_etAccountsReceivables).getText().toString()) ||
			!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflow_etAccountsPayableOperations).getText().toString()) ||
			!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflow_etAccountsPayableLenders).getText().toString()) ||
			!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflow_etAccountsPayableEquities).getText().toString()))
		{
			Toast.makeText(this, getString(R.string.message_invalidamount), 
					Toast.LENGTH_LONG).show();
			
			return;
		}

		//Set up the calling thread
		StringBuilder m_StringBuilder = new StringBuilder();
		// As in saveClick, a record not saved yet goes down the INSERT branch, so finalizing a new
		// record inserts it already marked reviewed in one request.
		datLoanCashFlow m_CashFlow = new datLoanCashFlow(m_StringBuilder);

		//Configure the type of selection
		if (!loanCashFlow.IsValid())
		{
			//INSERT
			m_CashFlow.SetInsert();
		}
		else
		{
			//UPDATE
			m_CashFlow.SetUpdate();

			//Add the ID
			m_CashFlow.AddParameter("p_ID", loanCashFlow.ID, long.class);
		}

		//Add the other parameters
		m_CashFlow.AddParameter("p_LoanAccount", loanCashFlow.LoanAccount, long.class);
		m_CashFlow.AddParameter("p_ConductDate", busCommon.DateToISOString(new Date()), Date.class);
		m_CashFlow.AddParameter("p_CashOnHand", GetEditText(R.id.frag_loancashflow_etCashOnHand).getText().toString(), double.class);
		m_CashFlow.AddParameter("p_AccountsReceivable", GetEditText(R.id.frag_loancashflow_etAccountsReceivables).getText().toString(), double.class);
		m_CashFlow.AddParameter("p_AccountsPayableOperations", GetEditText(R.id.frag_loancashflow_etAccountsPayableOperations).getText().toString(), double.class);
		m_CashFlow.AddParameter("p_AccountsPayableLenders", GetEditText(R.id.frag_loancashflow_etAccountsPayableLenders).getText().toString(), double.class);
		m_CashFlow.AddParameter("p_AccountsPayableEquities", GetEditText(R.id.frag_loancashflow_etAccountsPayableEquities).getText().toString(), double.class);
		// true marks the record reviewed; when such a record is loaded again, CheckPermissions
		// hides Save, Finalize and Delete.
		m_CashFlow.AddParameter("p_IsReviewed", true, boolean.class);
		m_CashFlow.AddParameter("p_ReviewDate", busCommon.DateToISOString(new Date()), Date.class);
		m_CashFlow.AddParameter("p_Inventory", loanCashFlow.BuildInventoryString(), String.class);
		m_CashFlow.AddParameter("p_Equipment", loanCashFlow.BuildEquipmentString(), String.class);
		m_CashFlow.AddParameter("p_BusinessIncome", loanCashFlow.BuildBusinessIncomeString(), String.class);
		m_CashFlow.AddParameter("p_HouseholdIncome", loanCashFlow.BuildHouseholdIncomeString(), String.class);
		m_CashFlow.AddParameter("p_BusinessExpense", loanCashFlow.BuildBusinessExpenseString(), String.class);
		m_CashFlow.AddParameter("p_HouseholdExpense", loanCashFlow.BuildHouseholdExpenseString(), String.class);

		//Add the branch user ID and DB connection string
		m_CashFlow.AddParameter("p_BranchUserID", c_SessionBranchUserID, long.class);
		m_CashFlow.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);

		//Start the thread
		m_CashFlow.start();

		//Wait for the response
		try { m_CashFlow.join(); } catch (Exception p_Exception) { }

		//Check for errors
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag"))
		{
			//Success
			Toast.makeText(this, getString(R.string.message_saveok), 
					Toast.LENGTH_LONG).show();
			
			// The local model is not updated here because the activity ends after the success
			// message.
			finish();
		}
		else
		{
			String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];

			//Error
			Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Deletes by the model's current ID and sends no amounts. The handler does no check of its
	 * own; it relies on CheckPermissions and Refresh showing Delete only for a saved, unreviewed
	 * record.
	 */
	public void deleteClick(View V)
	{
		//Set up the calling thread
		StringBuilder m_StringBuilder = new StringBuilder();
		datLoanCashFlow m_CashFlow = new datLoanCashFlow(m_StringBuilder);

		//Configure the type of selection
		m_CashFlow.SetDelete();

		//Add the ID
		m_CashFlow.AddParameter("p_ID", loanCashFlow.ID, long.class);
	
		//Add the branch user ID and DB connection string
		m_CashFlow.AddParameter("p_BranchUserID", c_SessionBranchUserID, int.class);
		m_CashFlow.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
		
		//Start the thread
		m_CashFlow.start();
		
		//Wait for the response
		try { m_CashFlow.join(); } catch (Exception p_Exception) { }

		//Check for errors
		if (!m_StringBuilder.toString().toLowerCase().contains("errorflag"))
		{
			//Success
			Toast.makeText(this, getString(R.string.message_deleteok), 
					Toast.LENGTH_LONG).show();
			
			// On success the screen closes.
			finish();
		}
		else
		{
			String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];
			
			//Error
			Toast.makeText(this, m_ErrorMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Static with a public no-argument constructor so Android can recreate it; it keeps no state
	 * of its own and reaches the model through the host activity.
	 */
	public static class PlaceholderFragment extends BaseFragment {
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			View rootView = inflater.inflate(R.layout.fragment_loan_cash_flow, container, false);

			return rootView;
		}
		
		/**
		 * Runs once the host activity exists, so the cast to LoanCashFlow and its intent are
		 * available; the select below blocks the UI thread until the data thread ends.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) 
		{
			super.onActivityCreated(savedInstanceState);

			//Instantiate the cash flow object
			((LoanCashFlow)getActivity()).loanCashFlow = new busLoanCashFlow();
			
			//Load the values if applicable
			Intent m_ReceivedIntent = getActivity().getIntent();

			// Stays 0 when the LoanAccount extra is missing or busCommon.StringToLong throws, and
			// the select is then sent with 0.
			Long m_LoanAccount = 0L;

			//Retrieve the loan account
			try
			{
				m_LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
			} 
			catch (Exception p_Exception)
			{
				//Do nothing
			}
			
			//Set up the calling class
			StringBuilder m_StringBuilder = new StringBuilder();
			// The select sends only the loan account and connection string, with no user ID.
			datLoanCashFlow m_CashFlowData = new datLoanCashFlow(m_StringBuilder);
			
			//DATA RETRIEVAL
			//Set to select
			m_CashFlowData.SetSelect();
			
			//Add the parameters
			m_CashFlowData.AddParameter("p_LoanAccount", m_LoanAccount, long.class);
			m_CashFlowData.AddParameter("p_DBConnectionString", c_SessionBranchDBConnectionString, String.class);
			
			//Start the thread
			m_CashFlowData.start();
			
			//Wait for the response
			try { m_CashFlowData.join(); } catch (Exception p_Exception) { }
			
			//Check for errors
			if (!m_StringBuilder.toString().toLowerCase().contains("errorflag"))
			{
				//If successful, load the data
				try
				{
					((LoanCashFlow)getActivity()).loanCashFlow.LoadLoanCashFlow(m_StringBuilder.toString());
				} 
				catch(Exception p_Exception)
				{
					// A reply that passes the error check but fails to load shows the exception
					// message, and the form is still filled from whatever the model holds.
					Toast.makeText(getActivity(), p_Exception.getMessage(), 
							Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				// The message is the second pipe-separated field, as in the activity's handlers.
				// In both branches execution goes on to PopulateFields and CheckPermissions, so a
				// failed load shows the values of a freshly created busLoanCashFlow.
				String m_ErrorMessage = m_StringBuilder.toString().split("\\|")[1];

				//Error
				Toast.makeText(getActivity(), m_ErrorMessage, 
						Toast.LENGTH_LONG).show();
			}
			
			//Populate the fields
			PopulateFields();
			
			//Check control permissions
			CheckPermissions();
		}
		
		/**
		 * Fills the form from the model and computes totals the same way as RepopulateFields, but
		 * here the five typed amounts come from the model and are written into the edit fields;
		 * e.g. CashOnHand 100 and AccountsReceivable 50 with empty lists give total assets 150.
		 */
		private void PopulateFields()
		{
			busLoanCashFlow loanCashFlow = ((LoanCashFlow)getActivity()).loanCashFlow;
			
			Double m_TotalAssets = 0D;
			Double m_TotalEquities = 0D;
			Double m_TotalIncome = 0D;
			Double m_TotalExpense = 0D;

			//Add each value
			GetEditText(R.id.frag_loancashflow_etCashOnHand).setText(busCommon.DoubleToString(loanCashFlow.CashOnHand));
			m_TotalAssets += loanCashFlow.CashOnHand;

			GetEditText(R.id.frag_loancashflow_etAccountsReceivables).setText(busCommon.DoubleToString(loanCashFlow.AccountsReceivable));
			m_TotalAssets += loanCashFlow.AccountsReceivable;
		
			// The list totals use raw Amount for inventory and equipment and
			// GetConvertedWeeklyAmount for income and expense, matching RepopulateFields so both
			// give the same figures for the same data.
			Double m_Amount = 0D;
			for (busLoanCashFlowItem1 l_Item : loanCashFlow.Inventory)
				m_Amount += l_Item.Amount;
			GetTextView(R.id.frag_loancashflow_tvTotalInventory).setText(busCommon.DoubleToString(m_Amount));
			m_TotalAssets += m_Amount;
			
			m_Amount = 0D;
			for (busLoanCashFlowItem1 l_Item : loanCashFlow.Equipment)
				m_Amount += l_Item.Amount;
			GetTextView(R.id.frag_loancashflow_tvTotalEquipment).setText(busCommon.DoubleToString(m_Amount));
			m_TotalAssets += m_Amount;

			GetEditText(R.id.frag_loancashflow_etAccountsPayableOperations).setText(busCommon.DoubleToString(loanCashFlow.AccountsPayableOperations));
			m_TotalEquities += loanCashFlow.AccountsPayableOperations;

			GetEditText(R.id.frag_loancashflow_etAccountsPayableLenders).setText(busCommon.DoubleToString(loanCashFlow.AccountsPayableLenders));
			m_TotalEquities += loanCashFlow.AccountsPayableLenders;

			GetEditText(R.id.frag_loancashflow_etAccountsPayableEquities).setText(busCommon.DoubleToString(loanCashFlow.AccountsPayableEquities));
			m_TotalEquities += loanCashFlow.AccountsPayableEquities;
			
			m_Amount = 0D;
			for (busLoanCashFlowItem2 l_Item : loanCashFlow.BusinessIncome)
				m_Amount += l_Item.GetConvertedWeeklyAmount();
			GetTextView(R.id.frag_loancashflow_tvTotalBusinessIncome).setText(busCommon.DoubleToString(m_Amount));
			m_TotalIncome += m_Amount;
			
			m_Amount = 0D;
			for (busLoanCashFlowItem2 l_Item : loanCashFlow.HouseholdIncome)
				m_Amount += l_Item.GetConvertedWeeklyAmount();
			GetTextView(R.id.frag_loancashflow_tvTotalHouseholdIncome).setText(busCommon.DoubleToString(m_Amount));
			m_TotalIncome += m_Amount;
			
			m_Amount = 0D;
			for (busLoanCashFlowItem2 l_Item : loanCashFlow.BusinessExpense)
				m_Amount += l_Item.GetConvertedWeeklyAmount();
			GetTextView(R.id.frag_loancashflow_tvTotalBusinessExpense).setText(busCommon.DoubleToString(m_Amount));
			m_TotalExpense += m_Amount;
			
			m_Amount = 0D;
			for (busLoanCashFlowItem2 l_Item : loanCashFlow.HouseholdExpense)
				m_Amount += l_Item.GetConvertedWeeklyAmount();
			GetTextView(R.id.frag_loancashflow_tvTotalHouseholdExpense).setText(busCommon.DoubleToString(m_Amount));
			m_TotalExpense += m_Amount;
			
			//Show the totals
			GetTextView(R.id.frag_loancashflow_tvTotalAssets).setText(busCommon.DoubleToString(m_TotalAssets));
			GetTextView(R.id.frag_loancashflow_tvTotalEquities).setText(busCommon.DoubleToString(m_TotalEquities));
			GetTextView(R.id.frag_loancashflow_tvTotalIncome).setText(busCommon.DoubleToString(m_TotalIncome));
			GetTextView(R.id.frag_loancashflow_tvTotalExpense).setText(busCommon.DoubleToString(m_TotalExpense));
		}
		
		/**
		 * Reviewed records hide Save, Finalize and Delete; saved but unreviewed ones show Delete;
		 * records never saved hide Delete. Save and Finalize are only ever hidden here, so
		 * otherwise they keep the layout's visibility.
		 */
		private void CheckPermissions()
		{
			busLoanCashFlow loanCashFlow = ((LoanCashFlow)getActivity()).loanCashFlow;
			
			//DEFAULT BUTTON PERMISSIONS
			if (loanCashFlow.IsReviewed)
			{
				//Remove buttons
				GetButton(R.id.frag_loancashflow_bSave).setVisibility(View.GONE);
				GetButton(R.id.frag_loancashflow_bFinalize).setVisibility(View.GONE);
				GetButton(R.id.frag_loancashflow_bDelete).setVisibility(View.GONE);
			}
			else if (loanCashFlow.IsValid())
			{
				GetButton(R.id.frag_loancashflow_bDelete).setVisibility(View.VISIBLE);
			}
			else
			{
				GetButton(R.id.frag_loancashflow_bDelete).setVisibility(View.GONE);
			}
		}
	}
}
