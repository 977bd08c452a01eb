// Part of the stand-in for the branch's SOAP web services (see StandIn.java): common.asmx, the
// drop-downs of Base.PopulateDropDown from the seed's DropDown table (Key = ID, Code = shown word),
// and DropDown_BranchUsers (the branch users in p_BranchUsers, by full name).
package standin;

public class CommonService
{
    public static String DropDown_Gender(Call c) throws Exception { return dropDown(c, "Gender"); }
    public static String DropDown_MaritalStatus(Call c) throws Exception { return dropDown(c, "MaritalStatus"); }
    public static String DropDown_Citizenship(Call c) throws Exception { return dropDown(c, "Citizenship"); }
    public static String DropDown_C1(Call c) throws Exception { return dropDown(c, "C1"); }
    public static String DropDown_C2(Call c) throws Exception { return dropDown(c, "C2"); }
    public static String DropDown_C3(Call c) throws Exception { return dropDown(c, "C3"); }
    public static String DropDown_C4(Call c) throws Exception { return dropDown(c, "C4"); }
    public static String DropDown_C5(Call c) throws Exception { return dropDown(c, "C5"); }
    public static String DropDown_C6(Call c) throws Exception { return dropDown(c, "C6"); }
    public static String DropDown_C7(Call c) throws Exception { return dropDown(c, "C7"); }
    public static String DropDown_R3(Call c) throws Exception { return dropDown(c, "R3"); }
    public static String DropDown_LoanProduct(Call c) throws Exception { return dropDown(c, "LoanProduct"); }
    public static String DropDown_P1(Call c) throws Exception { return dropDown(c, "P1"); }
    public static String DropDown_P2(Call c) throws Exception { return dropDown(c, "P2"); }
    public static String DropDown_P3(Call c) throws Exception { return dropDown(c, "P3"); }

    public static String DropDown_BranchUsers(Call c) throws Exception
    {
        return Xml.dropDown(c.rows("SELECT bu.ID, u.FullName FROM BranchUser bu JOIN AppUser u ON u.ID = bu.UserID"
                + " WHERE POSITION(',' || bu.ID || ',' IN ',' || REPLACE(?, ' ', '') || ',') > 0 ORDER BY bu.ID", c.p("p_BranchUsers")));
    }

    private static String dropDown(Call c, String p_Name) throws Exception
    {
        return Xml.dropDown(c.rows("SELECT ID, Code FROM DropDown WHERE Name = ? ORDER BY ID", p_Name));
    }
}
