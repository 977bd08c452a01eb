/*
 * Holds one sibling or child entry: a family ID, a name, a gender string and a birth date. Every
 * field starts at a non-null default, with the date taken from
 * busCommon.StringToDate("01/01/1900"). toString returns only the Name.
 */
package com.meltario.gr3mobile.Business;

import java.util.Date;

public class busClientItem1 {

    //----------------------------------DATA SECTION---------------------------------------//
    public Long ClientFamilyID = 0L;
    public String Name = "";
    public String Gender = "";
    public Date BirthDate = busCommon.StringToDate("01/01/1900");
    //-------------------------------END DATA SECTION------------------------------------//

    //----------------------------------CODE SECTION----------------------------------------//

    @Override
    public String toString(){
        return Name;
    }//toString

    //-----------------------------------END CODE SECTION---------------------------------//
}//class
