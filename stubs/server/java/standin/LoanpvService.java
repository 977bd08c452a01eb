// Part of the stand-in for the branch's SOAP web services (see StandIn.java): loanpv.asmx, the
// project visit of a released loan (table LoanPV, 50-approval.sql): the current inventory against
// the initial one (the business proposal total); same shape as LoanluvService.
package standin;

public class LoanpvService
{
    public static String Select(Call c) throws Exception
    {
        return LoanluvService.select(c, "LoanPV", "LoanPV", "CurrentInventory", "InitialInventory");
    }

    public static String Insert(Call c) throws Exception
    {
        return LoanluvService.save(c, "LoanPV", "CurrentInventory");
    }

    public static String Update(Call c) throws Exception
    {
        return LoanluvService.save(c, "LoanPV", "CurrentInventory");
    }
}
