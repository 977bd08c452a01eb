/*
 * One client's row in a loan debit memo, filled element by element by busLoanDebitMemo.LoadLoans
 * and written back by its two builders.
 */
package com.meltario.gr3mobile.Business;

import java.math.BigDecimal;

public class busLoanDebitMemoItem1 {
    public String ClientName;
    public Long LoanAccount;
    public BigDecimal Due;
    public BigDecimal Collection;
    public BigDecimal Payment;
    public BigDecimal Balance;
    public Boolean IsFlexiLoan;
    public Boolean IsPresent;
    public Boolean IsLate;
    public String Remarks;

    /**
     * Every field starts as zero, empty or false, and an entry whose XML lacks an element keeps
     * that value.
     */
    public busLoanDebitMemoItem1() {
        ClientName = "";
        LoanAccount = 0L;
        Due = new BigDecimal("0");
        Collection = new BigDecimal("0");
        Payment = new BigDecimal("0");
        Balance = new BigDecimal("0");
        IsFlexiLoan = false;
        IsPresent = false;
        IsLate = false;
        Remarks = "";
    } //EndMethod

    // Text shown for this item by a default ArrayAdapter
    @Override
    public String toString() {
        return ClientName;
    } //EndMethod
} //EndClass
