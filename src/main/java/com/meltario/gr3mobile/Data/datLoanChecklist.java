/*
 * Fetches data from the "loanchecklist" SOAP endpoint through its only operation, Select, and
 * writes the reply into the caller's StringBuilder.
 */
package com.meltario.gr3mobile.Data;

public class datLoanChecklist extends datBase {

    public datLoanChecklist(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loanchecklist");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String Select(){ return BaseSoapOperation("Select"); }

    @Override
    public void run() {

        try {

            String m_Response = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            // Code 1 is the only one handled, and any other nonzero code leaves the builder empty.
            if (c_Operation.intValue() == 1){ m_Response = Select(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            // Reached when the code is 0 or null, or when the request itself throws.
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetSelect(){ c_Operation = 1; }

}
