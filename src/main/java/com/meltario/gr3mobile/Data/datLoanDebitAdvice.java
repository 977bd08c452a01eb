/*
 * Calls the "loandebitadvice" SOAP endpoint with either GetCenterInfo or CreateDebitAdvice, one
 * per run, and leaves the reply in the StringBuilder the caller passed in. The caller picks the
 * call with SetGetCenterInfo or SetCreateDebitAdvice first.
 */
package com.meltario.gr3mobile.Data;

public class datLoanDebitAdvice extends datBase {

    public datLoanDebitAdvice(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loandebitadvice");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String GetCenterInfo(){ return BaseSoapOperation("GetCenterInfo"); }
    private String CreateDebitAdvice(){ return BaseSoapOperation("CreateDebitAdvice"); }


    @Override
    public void run() {

        try {

            String m_Response = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            // Nothing in this class ties the two calls together, and each run sends only the one
            // operation its code names.
            if (c_Operation.intValue() == 1){ m_Response = GetCenterInfo(); }
            else if (c_Operation.intValue() == 2){ m_Response = CreateDebitAdvice(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetGetCenterInfo(){ c_Operation = 1; }
    public void SetCreateDebitAdvice(){ c_Operation = 2; }

}
