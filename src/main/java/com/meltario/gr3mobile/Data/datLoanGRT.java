/*
 * Sends either Select or Insert to the "loangrt" SOAP endpoint per run and writes the result text
 * into the StringBuilder given to the constructor.
 */
package com.meltario.gr3mobile.Data;

public class datLoanGRT extends datBase {

    public datLoanGRT(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loangrt");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String Select(){ return BaseSoapOperation("Select"); }
    private String Insert(){ return BaseSoapOperation("Insert"); }

    @Override
    public void run() {

        try {

            String m_Response = "";

            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            // Codes 1 and 2 are the only ones handled, and since there is no Update here, code 3
            // sends nothing and leaves the builder empty.
            if (c_Operation.intValue() == 1){ m_Response = Select(); }
            else if (c_Operation.intValue() == 2){ m_Response = Insert(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetSelect(){ c_Operation = 1; }
    public void SetInsert(){ c_Operation = 2; }

}
