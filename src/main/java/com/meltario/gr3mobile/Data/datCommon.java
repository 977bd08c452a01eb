/*
 * Sends one request per run to the "common" SOAP endpoint, fetching either a server date or a
 * drop-down list. The caller supplies a StringBuilder and picks an operation with a Set method,
 * which stores a numeric code in the inherited c_Operation field. It then runs the object, and run
 * maps the code to an operation name, passes it to BaseSoapOperation and writes the reply text
 * into the caller's builder. That builder is the only output, so it must be read before the next
 * run clears it.
 */
package com.meltario.gr3mobile.Data;

public class datCommon extends datBase {

    /**
     * The builder is kept by reference, not copied, so the text run writes appears in the caller's
     * own object.
     */
    public datCommon(StringBuilder p_StringBuilder){
        c_SoapAddress = WebService.SoapAddress("common");
        c_StringBuilder = p_StringBuilder;
    }

    //Operation Declarations
    private String GetAppServerDate(){ return BaseSoapOperation("GetAppServerDate"); }
    private String GetDBServerDate(){ return BaseSoapOperation("GetDBServerDate"); }
    /**
     * In each wrapper the string literal, not the Java method name, picks the server operation, so
     * the two can drift apart without any compile error.
     */
    private String DropDown_Gender(){ return BaseSoapOperation("DropDown_Gender"); }
    private String DropDown_MaritalStatus(){ return BaseSoapOperation("DropDown_MaritalStatus"); }
    private String DropDown_Citizenship(){ return BaseSoapOperation("DropDown_Citizenship"); }
    private String DropDown_C1(){ return BaseSoapOperation("DropDown_C1"); }
    private String DropDown_C2(){ return BaseSoapOperation("DropDown_C2"); }
    private String DropDown_C3(){ return BaseSoapOperation("DropDown_C3"); }
    private String DropDown_C4(){ return BaseSoapOperation("DropDown_C4"); }
    private String DropDown_C5(){ return BaseSoapOperation("DropDown_C5"); }
    private String DropDown_C6(){ return BaseSoapOperation("DropDown_C6"); }
    private String DropDown_C7(){ return BaseSoapOperation("DropDown_C7"); }
    private String DropDown_R3(){ return BaseSoapOperation("DropDown_R3"); }
    private String DropDown_LoanProduct(){ return BaseSoapOperation("DropDown_LoanProduct"); }
    private String DropDown_P1(){ return BaseSoapOperation("DropDown_P1"); }
    private String DropDown_P2(){ return BaseSoapOperation("DropDown_P2"); }
    private String DropDown_P3(){ return BaseSoapOperation("DropDown_P3"); }
    private String DropDown_BranchUsers(){ return BaseSoapOperation("DropDown_BranchUsers"); }


    @Override
    public void run() {

        try {

            String m_Response = "";

            // Clearing first means the builder holds only this run's result, never text left from
            // an earlier call.
            c_StringBuilder.delete(0, c_StringBuilder.length());

            // The catch below turns code 0 into "Error". A null c_Operation ends the same way,
            // because intValue then throws.
            if (c_Operation.intValue() == 0) { throw new Exception("Cannot perform null operation."); }
            // Example: after SetDropDown_Gender the code is 3 and the request names
            // DropDown_Gender, while a code above 18 matches no branch and leaves the builder
            // empty.
            if (c_Operation.intValue() == 1){ m_Response = GetAppServerDate(); }
            else if (c_Operation.intValue() == 2){ m_Response = GetDBServerDate(); }
            else if (c_Operation.intValue() == 3){ m_Response = DropDown_Gender(); }
            else if (c_Operation.intValue() == 4){ m_Response = DropDown_MaritalStatus(); }
            else if (c_Operation.intValue() == 5){ m_Response = DropDown_Citizenship(); }
            else if (c_Operation.intValue() == 6){ m_Response = DropDown_C1(); }
            else if (c_Operation.intValue() == 7){ m_Response = DropDown_C2(); }
            else if (c_Operation.intValue() == 8){ m_Response = DropDown_C3(); }
            else if (c_Operation.intValue() == 9){ m_Response = DropDown_C4(); }
            else if (c_Operation.intValue() == 10){ m_Response = DropDown_C5(); }
            else if (c_Operation.intValue() == 11){ m_Response = DropDown_C6(); }
            else if (c_Operation.intValue() == 12){ m_Response = DropDown_C7(); }
            else if (c_Operation.intValue() == 13){ m_Response = DropDown_R3(); }
            else if (c_Operation.intValue() == 14){ m_Response = DropDown_LoanProduct(); }
            else if (c_Operation.intValue() == 15){ m_Response = DropDown_P1(); }
            else if (c_Operation.intValue() == 16){ m_Response = DropDown_P2(); }
            else if (c_Operation.intValue() == 17){ m_Response = DropDown_P3(); }
            else if (c_Operation.intValue() == 18){ m_Response = DropDown_BranchUsers(); }

            c_StringBuilder.append(m_Response);

        }catch (Exception ex){
            // Every exception thrown here becomes this one text, and the cause is dropped. A
            // failed SOAP call comes back from BaseSoapOperation as "errorflag|..." text instead.
            c_StringBuilder.append("Error");
        }

    }

    //Operation Flags
    public void SetGetAppServerDate(){ c_Operation = 1; }
    /**
     * Setters only record a code and send nothing. Run does not reset it, so running again repeats
     * the last chosen operation.
     */
    public void SetGetDBServerDate(){ c_Operation = 2; }
    public void SetDropDown_Gender(){ c_Operation = 3; }
    public void SetDropDown_MaritalStatus(){ c_Operation = 4; }
    public void SetDropDown_Citizenship(){ c_Operation = 5; }
    public void SetDropDown_C1(){ c_Operation = 6; }
    public void SetDropDown_C2(){ c_Operation = 7; }
    public void SetDropDown_C3(){ c_Operation = 8; }
    public void SetDropDown_C4(){ c_Operation = 9; }
    public void SetDropDown_C5(){ c_Operation = 10; }
    public void SetDropDown_C6(){ c_Operation = 11; }
    public void SetDropDown_C7(){ c_Operation = 12; }
    public void SetDropDown_R3(){ c_Operation = 13; }
    public void SetDropDown_LoanProduct(){ c_Operation = 14; }
    public void SetDropDown_P1(){ c_Operation = 15; }
    public void SetDropDown_P2(){ c_Operation = 16; }
    public void SetDropDown_P3(){ c_Operation = 17; }
    /**
     * A new operation needs a fresh code here plus a matching branch in run.
     */
    public void SetDropDown_BranchUsers(){ c_Operation = 18; }
}
