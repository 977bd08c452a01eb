/*
 * Edits one cash flow entry made of a name and an amount, and hands the outcome back to the screen
 * that started it instead of saving anything itself. The fragment copies the TITLE, MODE, INDEX,
 * CashFlowID, Name and Amount extras into the activity and its Item, fills the form, and hides the
 * delete button in ADD mode. saveClick validates the form and returns ACTION SAVE with the typed
 * values as strings, while deleteClick returns ACTION DELETE. Both echo INDEX so the caller can
 * locate the entry, and both finish with RESULT_OK.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanCashFlowItem1;

public class LoanCashFlowItem1Details extends Base{
    /**
     * Filled from the incoming extras and used only to fill the form; saveClick reads the edit
     * boxes, not this object.
     */
    public busLoanCashFlowItem1 Item;
    /**
     * Index is passed back unchanged in each result; it becomes -1 if the INDEX extra cannot be
     * converted.
     */
    public String Title, Mode; public int Index;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_cash_flow_item1_details);
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
    }

    public void saveClick(View view){
        // Both fields must be non-empty before any numeric check runs.
        if (GetEditText(R.id.frag_loancashflowitem1details_etName).getText().toString().equals("") || GetEditText(R.id.frag_loancashflowitem1details_etAmount).getText().toString().equals("")){
            String m_SpecificField = "";
            // Lists the empty fields: both empty gives "Name, Amount", and only the name empty
            // gives "Name, ".
            m_SpecificField += (GetEditText(R.id.frag_loancashflowitem1details_etName).getText().toString().equals("") ? "Name, " : "");
            m_SpecificField += (GetEditText(R.id.frag_loancashflowitem1details_etAmount).getText().toString().equals("") ? "Amount" : "");
            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
            return;
        }

        // Rejects text that busCommon.StringNumeric does not accept and any amount of zero or
        // less, so "0" and "-50" both fail.
        if (!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflowitem1details_etAmount).getText().toString()) || busCommon.StringToDouble(GetEditText(R.id.frag_loancashflowitem1details_etAmount).getText().toString()) <= 0){
            Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
            return;
        }

        Intent m_Result = new Intent();
        m_Result.putExtra("ACTION", "SAVE");
        m_Result.putExtra("INDEX", busCommon.IntToString(Index));
        // CashFlowID goes back as "0" whatever id came in, so the caller has to find the entry by
        // INDEX.
        m_Result.putExtra("CashFlowID", "0");
        m_Result.putExtra("Name", GetEditText(R.id.frag_loancashflowitem1details_etName).getText().toString());
        // The amount goes back as the typed text, not as the converted number.
        m_Result.putExtra("Amount", GetEditText(R.id.frag_loancashflowitem1details_etAmount).getText().toString());
        setResult(RESULT_OK, m_Result);
        finish();
    }
    /**
     * Returns a delete with no validation or confirmation; the name and amount are blanked, so
     * only ACTION and INDEX carry meaning.
     */
    public void deleteClick(View view){
        Intent m_Result = new Intent();
        m_Result.putExtra("ACTION", "DELETE");
        m_Result.putExtra("INDEX", busCommon.IntToString(Index));
        m_Result.putExtra("CashFlowID", "0");
        m_Result.putExtra("Name", "");
        m_Result.putExtra("Amount", "0");
        setResult(RESULT_OK, m_Result);
        finish();
    }


    public static class PlaceholderFragment extends Base.BaseFragment{
        public PlaceholderFragment(){
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            View rootView = inflater.inflate(R.layout.fragment_loan_cash_flow_item1_details, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState){
            super.onActivityCreated(savedInstanceState);
            ((LoanCashFlowItem1Details)getActivity()).Item = new busLoanCashFlowItem1();
            Intent m_ReceivedIntent = getActivity().getIntent();
            // Each extra is read in its own try, so one failing conversion leaves the rest intact.
            // getStringExtra returns null for an absent key rather than throwing, so a fallback
            // such as "INVALID" applies only when a call here throws.
            try{ ((LoanCashFlowItem1Details)getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE"); }catch (Exception Ex){ ((LoanCashFlowItem1Details)getActivity()).Title = "INVALID"; }
            try{ ((LoanCashFlowItem1Details)getActivity()).Mode = m_ReceivedIntent.getStringExtra("MODE"); }catch (Exception Ex){ ((LoanCashFlowItem1Details)getActivity()).Mode = "Invalid"; }
            try{ ((LoanCashFlowItem1Details)getActivity()).Index = busCommon.StringToInt(m_ReceivedIntent.getStringExtra("INDEX")); }catch (Exception Ex){ ((LoanCashFlowItem1Details)getActivity()).Index = -1; }
            try{ ((LoanCashFlowItem1Details)getActivity()).Item.CashFlowID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("CashFlowID")); }catch (Exception Ex){ ((LoanCashFlowItem1Details)getActivity()).Item.CashFlowID = 0L; }
            try{ ((LoanCashFlowItem1Details)getActivity()).Item.Name = m_ReceivedIntent.getStringExtra("Name"); }catch (Exception Ex){ ((LoanCashFlowItem1Details)getActivity()).Item.Name = ""; }
            try{ ((LoanCashFlowItem1Details)getActivity()).Item.Amount = busCommon.StringToDouble(m_ReceivedIntent.getStringExtra("Amount")); }catch (Exception Ex){ ((LoanCashFlowItem1Details)getActivity()).Item.Amount = 0d; }

            // The form is filled before the delete button's visibility is set.
            PopulateFields();
            CheckPermissions();
        }

        private void PopulateFields(){
            // The title reads "MODE: TITLE", e.g. "ADD: Inventory".
            getActivity().setTitle(((LoanCashFlowItem1Details)getActivity()).Mode + ": " + ((LoanCashFlowItem1Details)getActivity()).Title);
            busLoanCashFlowItem1 m_Item = ((LoanCashFlowItem1Details)getActivity()).Item;
            GetEditText(R.id.frag_loancashflowitem1details_etName).setText(m_Item.Name);
            GetEditText(R.id.frag_loancashflowitem1details_etAmount).setText(busCommon.DoubleToString(m_Item.Amount));
        }
        /**
         * Only the exact mode "ADD" hides delete; any other mode keeps it visible.
         */
        private void CheckPermissions(){
            if (((LoanCashFlowItem1Details)getActivity()).Mode.equals("ADD")) GetButton(R.id.frag_loancashflowitem1details_bDelete).setVisibility(View.GONE);
        }
    }
}
