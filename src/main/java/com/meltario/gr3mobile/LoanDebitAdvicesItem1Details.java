/*
 * Shows one loan line of a debit advice, lets the user enter a payment for it, and returns the
 * accepted payment and the present and late flags to the calling screen. The fragment's
 * onActivityCreated builds the activity's Item1 from the launching Intent's string extras, fills
 * the views, and attaches a focus listener that pulls the typed payment into range when the field
 * loses focus. saveClick then checks the payment against the displayed and stored figures. Only if
 * every check passes does it finish with RESULT_OK and the values as string extras.
 */
package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanDebitAdviceItem1;

import java.math.BigDecimal;

public class LoanDebitAdvicesItem1Details extends Base {

    /**
     * The fragment creates and fills this in onActivityCreated, and saveClick reads Balance, Due
     * and Collection from it, so it is null until that fragment callback has run.
     */
    public busLoanDebitAdviceItem1 Item1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_debit_advices_item1_details);
        // On recreation the fragment manager restores the existing fragment, so one is added only
        // on first creation; adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    /**
     * Runs the checks in order and stops at the first one that fails, showing a toast and leaving
     * the screen open. The first three checks parse on-screen text, while the last two compare
     * against Item1.
     */
    public void saveClick(View view) {
        if (GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).getText().toString().equals("") == true) {
            String m_SpecificField = "";
            // Payment is the only required field, so when this branch runs the name appended is
            // always Payment.
            m_SpecificField += (GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).getText().toString().equals("") == true ? "Payment" : "");
            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();

        } else if (busCommon.StringNumeric(GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).getText().toString()) == false
                || busCommon.StringToDouble(GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).getText().toString()) < 0d) {
            Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();

        } else if (busCommon.StringToDouble(GetTextView(R.id.frag_loandebitadvicesitem1details_tvDue).getText().toString()) <= 0d
                && busCommon.StringToDouble(GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).getText().toString()) > 0d) {
            // Reached when the displayed Due is zero or below and a positive payment was entered;
            // a payment of exactly 0 still passes this check.
            Toast.makeText(this, "The client has 0 Due.", Toast.LENGTH_LONG).show();

        } else {
            BigDecimal m_Balance = Item1.Balance;
            BigDecimal m_Due = Item1.Due;
            BigDecimal m_Collection = Item1.Collection;
            BigDecimal m_Payment = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).getText().toString());
            CheckBox m_IsPresent = GetCheckBox(R.id.frag_loandebitadvicesitem1details_cbIsPresent);
            CheckBox m_IsLate = GetCheckBox(R.id.frag_loandebitadvicesitem1details_cbIsLate);

            // Requires the payment to be at least the lesser of Collection and Due. For example,
            // with Due 500 and Collection 800, 300 is rejected for being below Due; with Due 500
            // and Collection 200, 150 is rejected but 200 is accepted. BigDecimal.compareTo
            // returns only -1, 0 or 1, so the equality tests work as greater-than and less-than.
            if (
                    (m_Collection.compareTo(m_Due) == 1 && m_Payment.compareTo(m_Due) == -1)
                            ||
                            (m_Collection.compareTo(m_Due) <= 0 && m_Payment.compareTo(m_Collection) == -1)
                    ) {

                Toast.makeText(this, getString(R.string.message_paydue), Toast.LENGTH_LONG).show();
            } else if (m_Payment.compareTo(m_Balance) == 1) {
                // Reached only when the payment exceeds Balance; a payment equal to Balance is
                // accepted.
                Toast.makeText(this, getString(R.string.message_paybalanceonly), Toast.LENGTH_LONG).show();
            } else {
                // The caller gets the payment and both flags as strings built by busCommon;
                // IsFlexiLoan is shown on screen but not sent back.
                Intent m_Result = new Intent();
                m_Result.putExtra("Payment", busCommon.BigDecimalToString(m_Payment));
                m_Result.putExtra("IsPresent", busCommon.BooleanToString(m_IsPresent.isChecked()));
                m_Result.putExtra("IsLate", busCommon.BooleanToString(m_IsLate.isChecked()));
                setResult(RESULT_OK, m_Result);
                finish();
            }
        }
    }

    /**
     * Inflates the details layout and, once attached, loads the launching Intent into the
     * activity's Item1. It casts getActivity() to LoanDebitAdvicesItem1Details, so it works only
     * inside that activity.
     */
    public static class PlaceholderFragment extends BaseFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_loan_debit_advices_item1_details, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            ((LoanDebitAdvicesItem1Details) getActivity()).Item1 = new busLoanDebitAdviceItem1();
            // A fresh Item1 is built on each call. Each field is read in its own try block, so a
            // failing read or conversion resets only that field to its default (empty text, 0 or
            // false) while the rest still load.
            Intent m_ReceivedIntent = getActivity().getIntent();
            try {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.ClientName = m_ReceivedIntent.getStringExtra("ClientName");
            } catch (Exception e) {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.ClientName = "";
            }
            try {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
            } catch (Exception e) {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.LoanAccount = 0l;
            }
            try {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.Due = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Due"));
            } catch (Exception e) {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.Due = new BigDecimal("0");
            }
            try {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.Collection = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Collection"));
            } catch (Exception e) {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.Collection = new BigDecimal("0");
            }
            try {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.Payment = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Payment"));
            } catch (Exception e) {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.Payment = new BigDecimal("0");
            }
            try {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.Balance = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Balance"));
            } catch (Exception e) {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.Balance = new BigDecimal("0");
            }
            try {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.IsFlexiLoan = busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsFlexiLoan"));
            } catch (Exception e) {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.IsFlexiLoan = false;
            }
            try {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.IsPresent = busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsPresent"));
            } catch (Exception e) {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.IsPresent = false;
            }
            try {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.IsLate = busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsLate"));
            } catch (Exception e) {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.IsLate = false;
            }
            try {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.Remarks = m_ReceivedIntent.getStringExtra("Remarks");
            } catch (Exception e) {
                ((LoanDebitAdvicesItem1Details) getActivity()).Item1.Remarks = "";
            }

            // PopulateFields reads the Item1 just filled, so it has to run after all the extras
            // above are loaded.
            PopulateFields();
            CheckPermissions();
        }

        /**
         * Copies Item1 into the views and wires the payment field. The labels written here are
         * what saveClick and the focus listener later parse back into numbers.
         */
        private void PopulateFields() {
            busLoanDebitAdviceItem1 m_Loan = ((LoanDebitAdvicesItem1Details) getActivity()).Item1;

            GetTextView(R.id.frag_loandebitadvicesitem1details_tvName).setText(m_Loan.ClientName);
            GetTextView(R.id.frag_loandebitadvicesitem1details_tvLoanAccount).setText(busCommon.LongToString(m_Loan.LoanAccount));
            GetTextView(R.id.frag_loandebitadvicesitem1details_tvBalance).setText(busCommon.BigDecimalToString(m_Loan.Balance));
            GetTextView(R.id.frag_loandebitadvicesitem1details_tvDue).setText(busCommon.BigDecimalToString(m_Loan.Due));
            GetTextView(R.id.frag_loandebitadvicesitem1details_tvCollection).setText(busCommon.BigDecimalToString(m_Loan.Collection));

            EditText m_Payment = GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment);
            m_Payment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean gainFocus) {
                    // The clamp runs only when focus is lost, so the value is corrected when the
                    // user leaves the field, not while typing.
                    if (!gainFocus) {
                        //If empty or not numeric or less than 0, set the value to 0.
                        if (GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).getText().toString().equals("")
                                ||
                                busCommon.StringNumeric(GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).getText().toString()) == false
                                ||
                                busCommon.StringToDouble(GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).getText().toString()) < 0d
                                ) {

                            // A 0 written here then meets the lower clamp below: with Due 200 and
                            // Collection 150 the field ends at 150, while with Due 0 it stays at
                            // 0.
                            GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).setText("0.0");
                        }

                        //Balance
                        BigDecimal m_Balance = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loandebitadvicesitem1details_tvBalance).getText().toString());

                        //Due
                        BigDecimal m_Due = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loandebitadvicesitem1details_tvDue).getText().toString());

                        //Collection
                        BigDecimal m_Collection = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loandebitadvicesitem1details_tvCollection).getText().toString());

                        //Payment
                        BigDecimal m_Payment = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).getText().toString());

                        //If the Payment is greater than Balance, set the payment equal to lesser of the Collection and the Balance
                        if (m_Payment.compareTo(m_Balance) == 1) {
                            //Set the Payment to the lesser of Collection and Balance
                            if (m_Collection.compareTo(m_Balance) == 1) {
                                m_Payment = m_Balance;
                            } else {
                                m_Payment = m_Collection;
                            }

                        } else if (m_Payment.compareTo(m_Due) == -1) { //If Payment is less than Due, set it equal to lesser of Collection and Due
                            //Set the Payment to the lesser of Collection and Due
                            if (m_Collection.compareTo(m_Due) == 1) {
                                m_Payment = m_Due;
                            } else {
                                m_Payment = m_Collection;
                            }
                        }

                        // Example with Balance 1000, Due 200 and Collection 150: typing 1200 gives
                        // 150 because Collection is below Balance, typing 50 gives 150, and typing
                        // 500 stays 500. The result is written back whether or not it changed.
                        GetEditText(R.id.frag_loandebitadvicesitem1details_etPayment).setText(busCommon.BigDecimalToString(m_Payment));

                    }
                }
            });
            // The starting value comes from the Intent's Payment extra and is not clamped until
            // the field first loses focus, since setText does not fire the focus listener.
            m_Payment.setText(busCommon.BigDecimalToString(m_Loan.Payment));


            CheckBox m_IsFlexiLoan = GetCheckBox(R.id.frag_loandebitadvicesitem1details_cbIsFlexiLoan);
            CheckBox m_IsPresent = GetCheckBox(R.id.frag_loandebitadvicesitem1details_cbIsPresent);
            CheckBox m_IsLate = GetCheckBox(R.id.frag_loandebitadvicesitem1details_cbIsLate);

            // Restores the three flags from Item1; saveClick later reads IsPresent and IsLate
            // directly from these boxes.
            m_IsFlexiLoan.setChecked(m_Loan.IsFlexiLoan);
            m_IsPresent.setChecked(m_Loan.IsPresent);
            m_IsLate.setChecked(m_Loan.IsLate);
        }

        private void CheckPermissions() {

        }
    }
}
