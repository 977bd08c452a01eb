/*
 * One lookup row; toString returns Code, the text an ArrayAdapter shows by default.
 */
package com.meltario.gr3mobile.Business;

public class busLookUpItem
{
    public String Key;
    public String Code;
    public String Description;

    @Override
    public String toString()
    {
        return this.Code;
    }
}
