/*
 * Has the same shape as the debit advice client but targets the "loandebitmemo" endpoint. Each run
 * sends GetCenterInfo or CreateDebitMemo, as chosen by the stored code, and writes the reply into
 * the caller's StringBuilder.
 */
package com.meltario.gr3mobile.Data;

public class datLoanDebitMemo extends datBase {

    public datLoanDebitMemo(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loandebitmemo");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String GetCenterInfo(){ return BaseSoapOperation("GetCenterInfo"); }
    private String CreateDebitMemo(){ return BaseSoapOperation("CreateDebitMemo"); }


    @Override
    public void run() {

        try {

            String m_Response = "";

            // Emptied before anything else, so a code that matches no branch leaves the builder
            // empty instead of holding the previous reply.
            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            if (c_Operation.intValue() == 1){ m_Response = GetCenterInfo(); }
            else if (c_Operation.intValue() == 2){ m_Response = CreateDebitMemo(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetGetCenterInfo(){ c_Operation = 1; }
    public void SetCreateDebitMemo(){ c_Operation = 2; }

}
