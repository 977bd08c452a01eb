/*
 * Issues a Select, Insert or Update to the "loancabi" SOAP endpoint, one per run, and puts the
 * reply text into the StringBuilder shared with the caller. Which request goes out depends only on
 * the last Set method called before run.
 */
package com.meltario.gr3mobile.Data;

public class datLoanCABI extends datBase {

    public datLoanCABI(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("loancabi");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String Select(){ return BaseSoapOperation("Select"); }
    private String Insert(){ return BaseSoapOperation("Insert"); }
    private String Update(){ return BaseSoapOperation("Update"); }

    @Override
    public void run() {

        try {

            String m_Response = "";

            // Cleared first so that the caller's builder never mixes this reply with one from an
            // earlier run.
            c_StringBuilder.delete(0, c_StringBuilder.length());

            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            if (c_Operation.intValue() == 1){ m_Response = Select(); }
            else if (c_Operation.intValue() == 2){ m_Response = Insert(); }
            else if (c_Operation.intValue() == 3){ m_Response = Update(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            // Any exception thrown here leaves just this text. A failed SOAP call comes back from
            // BaseSoapOperation as "errorflag|..." text instead.
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetSelect(){ c_Operation = 1; }
    public void SetInsert(){ c_Operation = 2; }
    /**
     * Select 1, Insert 2 and Update 3 are the same numbers used by datLoanCGTOrientation,
     * datLoanClientVisit, datLoanLUV and datLoanOthers.
     */
    public void SetUpdate(){ c_Operation = 3; }

}
