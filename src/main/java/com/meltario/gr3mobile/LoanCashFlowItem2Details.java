/*
 * Edits one cash flow entry that has a name and separate daily, weekly and monthly amounts, and
 * returns the outcome to the screen that started it rather than storing it. The fragment copies
 * the TITLE, MODE, INDEX, CashFlowID, Name and three amount extras into the activity and its Item,
 * fills the form, and hides delete in ADD mode. saveClick checks that all four fields are filled
 * and the amounts are valid, then returns ACTION SAVE with the typed text. deleteClick returns
 * ACTION DELETE with blank values. Both echo INDEX and finish with RESULT_OK.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanCashFlowItem2;

public class LoanCashFlowItem2Details extends Base{
    /**
     * Filled from the incoming extras and read only by PopulateFields; saveClick takes its values
     * from the edit boxes.
     */
    public busLoanCashFlowItem2 Item;
    /**
     * Index is echoed back in every result so the caller can match the entry; -1 means the INDEX
     * extra could not be converted.
     */
    public String Title, Mode; public int Index;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_cash_flow_item2_details);
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
    }

    public void saveClick(View view){
        // All four fields are required, so an amount that does not apply must still be typed as 0.
        if (GetEditText(R.id.frag_loancashflowitem2details_etName).getText().toString().equals("") || GetEditText(R.id.frag_loancashflowitem2details_etDailyAmount).getText().toString().equals("") || GetEditText(R.id.frag_loancashflowitem2details_etWeeklyAmount).getText().toString().equals("") || GetEditText(R.id.frag_loancashflowitem2details_etMonthlyAmount).getText().toString().equals("")){
            String m_SpecificField = "";
            // Lists each empty field in form order; an empty name and weekly amount give "Name,
            // Weekly Amount, ".
            m_SpecificField += (GetEditText(R.id.frag_loancashflowitem2details_etName).getText().toString().equals("") ? "Name, " : "");
            m_SpecificField += (GetEditText(R.id.frag_loancashflowitem2details_etDailyAmount).getText().toString().equals("") ? "Daily Amount, " : "");
            m_SpecificField += (GetEditText(R.id.frag_loancashflowitem2details_etWeeklyAmount).getText().toString().equals("") ? "Weekly Amount, " : "");
            m_SpecificField += (GetEditText(R.id.frag_loancashflowitem2details_etMonthlyAmount).getText().toString().equals("") ? "Monthly Amount" : "");
            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
            return;
        }

        // Each amount must pass busCommon.StringNumeric, but only their sum must be above zero.
        // Amounts of 0, 0 and 1500 pass; 0, 0 and 0 fail; and -5, 0 and 10 pass because the sum is
        // 5.
        if (!busCommon.StringNumeric(GetEditText(R.id.frag_loancashflowitem2details_etDailyAmount).getText().toString()) || !busCommon.StringNumeric(GetEditText(R.id.frag_loancashflowitem2details_etWeeklyAmount).getText().toString()) || !busCommon.StringNumeric(GetEditText(R.id.frag_loancashflowitem2details_etMonthlyAmount).getText().toString()) || (busCommon.StringToDouble(GetEditText(R.id.frag_loancashflowitem2details_etDailyAmount).getText().toString()) + busCommon.StringToDouble(GetEditText(R.id.frag_loancashflowitem2details_etWeeklyAmount).getText().toString()) + busCommon.StringToDouble(GetEditText(R.id.frag_loancashflowitem2details_etMonthlyAmount).getText().toString())) <= 0){
            Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
            return;
        }

        Intent m_Result = new Intent();
        m_Result.putExtra("ACTION", "SAVE");
        m_Result.putExtra("INDEX", busCommon.IntToString(Index));
        // CashFlowID is sent as "0" regardless of the id received, so the caller must rely on
        // INDEX.
        m_Result.putExtra("CashFlowID", "0");
        m_Result.putExtra("Name", GetEditText(R.id.frag_loancashflowitem2details_etName).getText().toString());
        // The three amounts go back as the typed text, not as converted numbers.
        m_Result.putExtra("DailyAmount", GetEditText(R.id.frag_loancashflowitem2details_etDailyAmount).getText().toString());
        m_Result.putExtra("WeeklyAmount", GetEditText(R.id.frag_loancashflowitem2details_etWeeklyAmount).getText().toString());
        m_Result.putExtra("MonthlyAmount", GetEditText(R.id.frag_loancashflowitem2details_etMonthlyAmount).getText().toString());
        setResult(RESULT_OK, m_Result);
        finish();
    }
    /**
     * Returns a delete without validation or confirmation; the name is blank and each amount is
     * "0", so only ACTION and INDEX matter to the caller.
     */
    public void deleteClick(View view){
        Intent m_Result = new Intent();
        m_Result.putExtra("ACTION", "DELETE");
        m_Result.putExtra("INDEX", busCommon.IntToString(Index));
        m_Result.putExtra("CashFlowID", "0");
        m_Result.putExtra("Name", "");
        m_Result.putExtra("DailyAmount", "0");
        m_Result.putExtra("WeeklyAmount", "0");
        m_Result.putExtra("MonthlyAmount", "0");
        setResult(RESULT_OK, m_Result);
        finish();
    }


    public static class PlaceholderFragment extends Base.BaseFragment{
        public PlaceholderFragment(){
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            View rootView = inflater.inflate(R.layout.fragment_loan_cash_flow_item2_details, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState){
            super.onActivityCreated(savedInstanceState);
            Intent m_ReceivedIntent = getActivity().getIntent();
            ((LoanCashFlowItem2Details)getActivity()).Item = new busLoanCashFlowItem2();
            try{ ((LoanCashFlowItem2Details)getActivity()).Title = m_ReceivedIntent.getStringExtra("TITLE"); }catch (Exception Ex){ ((LoanCashFlowItem2Details)getActivity()).Title = "INVALID"; }
            try{ ((LoanCashFlowItem2Details)getActivity()).Mode = m_ReceivedIntent.getStringExtra("MODE"); }catch (Exception Ex){ ((LoanCashFlowItem2Details)getActivity()).Mode = "Invalid"; }
            // Each extra sits in its own try so one failing conversion leaves the rest. An absent
            // key gives null from getStringExtra rather than an exception, so these fallbacks
            // apply only when a call throws.
            try{ ((LoanCashFlowItem2Details)getActivity()).Index = busCommon.StringToInt(m_ReceivedIntent.getStringExtra("INDEX")); }catch (Exception Ex){ ((LoanCashFlowItem2Details)getActivity()).Index = -1; }
            try{ ((LoanCashFlowItem2Details)getActivity()).Item.CashFlowID = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("CashFlowID")); }catch (Exception Ex){ ((LoanCashFlowItem2Details)getActivity()).Item.CashFlowID = 0L; }
            try{ ((LoanCashFlowItem2Details)getActivity()).Item.Name = m_ReceivedIntent.getStringExtra("Name"); }catch (Exception Ex){ ((LoanCashFlowItem2Details)getActivity()).Item.Name = ""; }
            // Each amount falls back to 0 on its own, so one unreadable amount does not clear the
            // other two.
            try{ ((LoanCashFlowItem2Details)getActivity()).Item.DailyAmount = busCommon.StringToDouble(m_ReceivedIntent.getStringExtra("DailyAmount")); }catch (Exception Ex){ ((LoanCashFlowItem2Details)getActivity()).Item.DailyAmount = 0d; }
            try{ ((LoanCashFlowItem2Details)getActivity()).Item.WeeklyAmount = busCommon.StringToDouble(m_ReceivedIntent.getStringExtra("WeeklyAmount")); }catch (Exception Ex){ ((LoanCashFlowItem2Details)getActivity()).Item.WeeklyAmount = 0d; }
            try{ ((LoanCashFlowItem2Details)getActivity()).Item.MonthlyAmount = busCommon.StringToDouble(m_ReceivedIntent.getStringExtra("MonthlyAmount")); }catch (Exception Ex){ ((LoanCashFlowItem2Details)getActivity()).Item.MonthlyAmount = 0d; }

            // The form is filled before delete visibility is decided.
            PopulateFields();
            CheckPermissions();
        }

        private void PopulateFields(){
            // The title reads "MODE: TITLE" and uses whatever text the two extras carried.
            getActivity().setTitle(((LoanCashFlowItem2Details)getActivity()).Mode + ": " + ((LoanCashFlowItem2Details)getActivity()).Title);
            busLoanCashFlowItem2 m_Item = ((LoanCashFlowItem2Details)getActivity()).Item;
            GetEditText(R.id.frag_loancashflowitem2details_etName).setText(m_Item.Name);
            GetEditText(R.id.frag_loancashflowitem2details_etDailyAmount).setText(busCommon.DoubleToString(m_Item.DailyAmount));
            GetEditText(R.id.frag_loancashflowitem2details_etWeeklyAmount).setText(busCommon.DoubleToString(m_Item.WeeklyAmount));
            GetEditText(R.id.frag_loancashflowitem2details_etMonthlyAmount).setText(busCommon.DoubleToString(m_Item.MonthlyAmount));
        }
        /**
         * Only the exact mode "ADD" hides delete; any other mode leaves it visible.
         */
        private void CheckPermissions(){
            if (((LoanCashFlowItem2Details)getActivity()).Mode.equals("ADD")) GetButton(R.id.frag_loancashflowitem2details_bDelete).setVisibility(View.GONE);
        }
    }
}
