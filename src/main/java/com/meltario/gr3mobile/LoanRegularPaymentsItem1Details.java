/*
 * An Android screen for editing one loan's regular-payment entry: it splits a collected amount
 * into a loan payment and a savings deposit, then returns the values to the launching screen. The
 * fragment copies the launching intent's extras into the activity's Item1 and shows them in the
 * views. It also installs focus listeners that rebalance payment and deposit whenever the
 * collection or payment field loses focus. saveClick checks the text fields and may ask for
 * confirmation, then Save applies the split rules against Item1's Balance and Due and finishes
 * with the values as string extras under RESULT_OK. Save therefore relies on the fragment having
 * filled Item1 first.
 */
package com.meltario.gr3mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busLoanRegularPaymentItem1;

import java.math.BigDecimal;

public class LoanRegularPaymentsItem1Details extends Base {

    /**
     * Shared state between the activity and its fragment, replaced and filled by the fragment in
     * onActivityCreated. Save reads only Balance and Due from it; every other value it uses comes
     * back from the views.
     */
    public busLoanRegularPaymentItem1 Item1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_regular_payments_item1_details);
        // The fragment is added only on a fresh start, because on recreation the fragment manager
        // restores the existing one and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    /**
     * Runs three stages in order: empty-field check, numeric and sign check, then a zero-due
     * confirmation. Only Save can close the screen; each failing stage shows a toast and leaves
     * the user on the form.
     */
    public void saveClick(View view) {
        if (GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString().equals("")
                ||GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString().equals("")) {
            String m_SpecificField = "";
            // Builds the list of empty field names for the toast. Both empty gives "Collection,
            // Payment", and only collection empty gives "Collection, " with its trailing
            // separator.
            m_SpecificField += GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString().equals("") ? "Collection, " : "";
            m_SpecificField += GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString().equals("") ? "Payment" : "";
            Toast.makeText(this, getString(R.string.message_fillrequiredfields) + " : " + m_SpecificField, Toast.LENGTH_LONG).show();
        } else {
            // Rejects text that is not numeric or whose value is negative, so Save never sees a
            // negative collection or payment.
            if (!busCommon.StringNumeric(GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString())
                || !busCommon.StringNumeric(GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString())
                || busCommon.StringToDouble(GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString()) < 0
                || busCommon.StringToDouble(GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString()) < 0) {
                Toast.makeText(this, getString(R.string.message_invalidamount), Toast.LENGTH_LONG).show();
            } else {
                // Asks before saving when the displayed due is zero or less, the collection is
                // positive and the payment is zero or less, so the whole collection would go to
                // deposit. Due here is read from the tvDue text rather than Item1. Example: due 0,
                // collection 50, payment 0 shows the dialog; "No" has no listener, so the dialog
                // simply closes and nothing is saved.
                if (busCommon.StringToDouble(GetTextView(R.id.frag_loanregularpaymentsitem1details_tvDue).getText().toString()) <= 0 && busCommon.StringToDouble(GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString()) > 0 && busCommon.StringToDouble(GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString()) <= 0) {
                    new AlertDialog.Builder(this)
                            .setTitle("Warning")
                            .setMessage("The client has 0 Due. Default behaviour is to deposit to savings. Do you with to continue?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Save();
                                }})
                            .setNegativeButton(android.R.string.no, null).show();
                } else {
                    Save();
                }
            }
        }
    }

    /**
     * Each rule is checked in turn, and the first one broken shows a toast and returns without
     * finishing. BigDecimal.compareTo is used rather than equals, so values that differ only in
     * scale, such as 1.0 and 1.00, count as equal.
     */
    private void Save() {
        BigDecimal m_Balance = Item1.Balance , m_Due = Item1.Due;
        BigDecimal m_Collection = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString());
        BigDecimal m_Payment = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString());
        BigDecimal m_Deposit = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loanregularpaymentsitem1details_tvDeposit).getText().toString());
        CheckBox m_IsPresent = GetCheckBox(R.id.frag_loanregularpaymentsitem1details_cbIsPresent);
        CheckBox m_IsLate = GetCheckBox(R.id.frag_loanregularpaymentsitem1details_cbIsLate);
        // Due must be paid first. If the collection exceeds the due, the payment must reach at
        // least the due; otherwise the whole collection must go to payment. With due 100:
        // collection 150 and payment 80 is refused, collection 60 and payment 50 is refused, and
        // collection 60 and payment 60 passes.
        if ((m_Collection.compareTo(m_Due) == 1 && m_Payment.compareTo(m_Due) == -1)
                ||(m_Collection.compareTo(m_Due) <= 0 && m_Payment.compareTo(m_Collection) == -1)) {
            Toast.makeText(this, getString(R.string.message_payduefirst), Toast.LENGTH_LONG).show();
        } else {
            // The payment may not exceed the loan balance received in the intent.
            if (m_Payment.compareTo(m_Balance) == 1) {
                Toast.makeText(this, getString(R.string.message_paybalanceonly), Toast.LENGTH_LONG).show();
            } else {
                // Deposit is taken from the displayed tvDeposit, which the focus listeners keep at
                // collection minus payment. If a field was edited without its focus changing, the
                // three can disagree. Example: collection 150, payment 100 and deposit 40 fails,
                // and the toast appends the payment and the deposit.
                if (m_Payment.add(m_Deposit).compareTo(m_Collection) != 0) {
                    Toast.makeText(this, getString(R.string.message_distributecollectionproperly) + " " + busCommon.BigDecimalToString(m_Payment) + " " + busCommon.BigDecimalToString(m_Deposit), Toast.LENGTH_LONG).show();
                } else {
                    // All values go back as strings under the keys Collection, Payment, Deposit,
                    // IsPresent and IsLate, so the caller must convert them; Balance and Due are
                    // not returned.
                    Intent m_Result = new Intent();
                    m_Result.putExtra("Collection", busCommon.BigDecimalToString(m_Collection));
                    m_Result.putExtra("Payment", busCommon.BigDecimalToString(m_Payment));
                    m_Result.putExtra("Deposit",busCommon.BigDecimalToString(m_Deposit));
                    m_Result.putExtra("IsPresent",busCommon.BooleanToString(m_IsPresent.isChecked()));
                    m_Result.putExtra("IsLate",busCommon.BooleanToString(m_IsLate.isChecked()));
                    // The result is set before finish so that it is delivered to the launching
                    // screen.
                    setResult(RESULT_OK, m_Result);
                    finish();
                }
            }
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends BaseFragment {

        /**
         * A public no-argument constructor lets the framework re-create the fragment when state is
         * restored.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager places the returned view into the
            // container itself.
            View rootView = inflater.inflate(R.layout.fragment_loan_regular_payments_item1_details, container, false);
            return rootView;
        }

        /**
         * Builds a fresh Item1 from the launching intent every time it runs, so a re-created
         * screen starts again from the intent values, not from earlier edits.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ((LoanRegularPaymentsItem1Details)getActivity()).Item1 = new busLoanRegularPaymentItem1();
            Intent m_ReceivedIntent = getActivity().getIntent();
            // Each extra is read in its own try block, so a conversion that throws falls back to
            // that field's default ("", 0, or false) without affecting the others.
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.ClientName = m_ReceivedIntent.getStringExtra("ClientName");
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.ClientName = "";
            }
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.LoanAccount = busCommon.StringToLong(m_ReceivedIntent.getStringExtra("LoanAccount"));
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.LoanAccount = 0L;
            }
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Due = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Due"));
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Due = new BigDecimal("0");
            }
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Collection = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Collection"));
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Collection = new BigDecimal("0");
            }
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Payment = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Payment"));
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Payment = new BigDecimal("0");
            }
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Deposit = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Deposit"));
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Deposit = new BigDecimal("0");
            }
            // Balance becomes the upper limit Save applies to the payment.
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Balance = busCommon.StringToBigDecimal(m_ReceivedIntent.getStringExtra("Balance"));
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Balance = new BigDecimal("0");
            }
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.IsFlexiLoan = busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsFlexiLoan"));
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.IsFlexiLoan = false;
            }
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.IsPresent = busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsPresent"));
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.IsPresent = false;
            }
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.IsLate = busCommon.StringToBoolean(m_ReceivedIntent.getStringExtra("IsLate"));
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.IsLate = false;
            }
            try {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Remarks = m_ReceivedIntent.getStringExtra("Remarks");
            } catch (Exception e) {
                ((LoanRegularPaymentsItem1Details)getActivity()).Item1.Remarks = "";
            }
            // PopulateFields must come after the reads above, since it displays Item1's values.
            PopulateFields();
            CheckPermissions();
        }

        /**
         * Fills the read-only text views, installs the two focus listeners, then sets the editable
         * fields and check boxes. The tvDue, tvBalance and tvDeposit texts act as working state:
         * the listeners and saveClick read them back rather than Item1.
         */
        private void PopulateFields() {
            busLoanRegularPaymentItem1 m_Loan = ((LoanRegularPaymentsItem1Details)getActivity()).Item1;
            GetTextView(R.id.frag_loanregularpaymentsitem1details_tvName).setText(m_Loan.ClientName);
            GetTextView(R.id.frag_loanregularpaymentsitem1details_tvLoanAccount).setText(busCommon.LongToString(m_Loan.LoanAccount));
            GetTextView(R.id.frag_loanregularpaymentsitem1details_tvBalance).setText(busCommon.BigDecimalToString(m_Loan.Balance));
            GetTextView(R.id.frag_loanregularpaymentsitem1details_tvDue).setText(busCommon.BigDecimalToString(m_Loan.Due));
            GetTextView(R.id.frag_loanregularpaymentsitem1details_tvDeposit).setText(busCommon.BigDecimalToString(m_Loan.Deposit));
            final EditText m_Collection = GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection);
            final EditText m_Payment = GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment);
            // When the collection loses focus, invalid text is reset to zero. If payment plus
            // deposit no longer equals the collection, the payment becomes the lesser of the
            // collection and the due, and the rest becomes deposit. With due 100, collection 150
            // gives payment 100 and deposit 50, and collection 60 gives payment 60 and deposit 0.
            m_Collection.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v , boolean hasFocus) {
                    if (!hasFocus) {
                        //Check numeric value
                        if (GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString().equals("")
                                || !busCommon.StringNumeric(GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString())
                                || busCommon.StringToDouble(GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString()) < 0) {
                            // Resetting to "0.0" keeps the BigDecimal parsing below working on a
                            // number instead of empty, non-numeric or negative text.
                            GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).setText("0.0");
                        }
                        //If distributed does not equal collection, fill automatically
                        BigDecimal m_Due = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loanregularpaymentsitem1details_tvDue).getText().toString());
                        BigDecimal m_Collection = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString());
                        BigDecimal m_Payment = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString());
                        BigDecimal m_Deposit = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loanregularpaymentsitem1details_tvDeposit).getText().toString());
                        // Rebalancing happens only when the split does not already add up. A
                        // user's own consistent split, such as collection 150, payment 120 and
                        // deposit 30, is kept as entered.
                        if (m_Payment.add(m_Deposit).compareTo(m_Collection) != 0) {
                            //Collection applied on Loan first
                            if (m_Collection.compareTo(m_Due) == 1) {
                                m_Payment = m_Due;
                            } else {
                                m_Payment = m_Collection;
                            }
                            m_Deposit = m_Collection.subtract(m_Payment);
                            // The collection is written back in the form BigDecimalToString
                            // produces, so all three fields share one format.
                            GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).setText(busCommon.BigDecimalToString(m_Collection));
                            GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).setText(busCommon.BigDecimalToString(m_Payment));
                            GetTextView(R.id.frag_loanregularpaymentsitem1details_tvDeposit).setText(busCommon.BigDecimalToString(m_Deposit));
                        }
                    }
                }
            });
            // When the payment loses focus, invalid text is reset to zero and the payment is
            // clamped as described below; the deposit is then recomputed and the collection is
            // left unchanged.
            m_Payment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v , boolean hasFocus) {
                    if (!hasFocus) {
                        //Check numeric value
                        if (GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString().equals("")
                                || !busCommon.StringNumeric(GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString())
                                || busCommon.StringToDouble(GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString()) < 0) {
                            GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).setText("0.0");
                        }
                        //If distributed does not equal collection, fill automatically
                        BigDecimal m_Balance = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loanregularpaymentsitem1details_tvBalance).getText().toString());
                        BigDecimal m_Due = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loanregularpaymentsitem1details_tvDue).getText().toString());
                        BigDecimal m_Collection = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loanregularpaymentsitem1details_etCollection).getText().toString());
                        BigDecimal m_Payment = busCommon.StringToBigDecimal(GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).getText().toString());
                        BigDecimal m_Deposit = busCommon.StringToBigDecimal(GetTextView(R.id.frag_loanregularpaymentsitem1details_tvDeposit).getText().toString());
                        // Payment clamp: above the balance it becomes the lesser of balance and
                        // collection; below the due it becomes the lesser of due and collection;
                        // above the collection it becomes the collection; otherwise it is kept.
                        // Example with balance 500, due 100, collection 150: 600 becomes 150, 40
                        // becomes 100, 200 becomes 150, and 120 is kept.
                        if (m_Payment.add(m_Deposit).compareTo(m_Collection) != 0) {
                            //Keep payment between due and balance, within the collection
                            if (m_Payment.compareTo(m_Balance) == 1) {
                                if (m_Collection.compareTo(m_Balance) == 1) {
                                    m_Payment = m_Balance;
                                } else {
                                    m_Payment = m_Collection;
                                }
                            } else {
                                if (m_Payment.compareTo(m_Due) == -1) {
                                    if (m_Collection.compareTo(m_Due) == 1) {
                                        m_Payment = m_Due;
                                    } else {
                                        m_Payment = m_Collection;
                                    }
                                } else if (m_Payment.compareTo(m_Collection) == 1) {
                                    m_Payment = m_Collection;
                                }
                            }
                            // Every branch above leaves the payment at or below the collection. So
                            // as long as the collection is not negative, this remainder deposit is
                            // never negative.
                            m_Deposit = m_Collection.subtract(m_Payment);
                            GetEditText(R.id.frag_loanregularpaymentsitem1details_etPayment).setText(busCommon.BigDecimalToString(m_Payment));
                            GetTextView(R.id.frag_loanregularpaymentsitem1details_tvDeposit).setText(busCommon.BigDecimalToString(m_Deposit));
                        }
                    }
                }
            });
            // Initial values are set after the listeners are installed. Setting text does not
            // change focus, so no rebalancing runs on these starting values.
            m_Collection.setText(busCommon.BigDecimalToString(m_Loan.Collection));
            m_Payment.setText(busCommon.BigDecimalToString(m_Loan.Payment));
            CheckBox m_IsFlexiLoan = GetCheckBox(R.id.frag_loanregularpaymentsitem1details_cbIsFlexiLoan);
            CheckBox m_IsPresent = GetCheckBox(R.id.frag_loanregularpaymentsitem1details_cbIsPresent);
            CheckBox m_IsLate = GetCheckBox(R.id.frag_loanregularpaymentsitem1details_cbIsLate);
            // The check boxes start from Item1. Save later reads IsPresent and IsLate back from
            // the boxes, so the user's ticks are what get returned.
            m_IsFlexiLoan.setChecked(m_Loan.IsFlexiLoan);
            m_IsPresent.setChecked(m_Loan.IsPresent);
            m_IsLate.setChecked(m_Loan.IsLate);
        }

        private void CheckPermissions() {

        }
    }

}
