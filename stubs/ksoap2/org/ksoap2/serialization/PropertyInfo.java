// Stands in for ksoap2-android's org.ksoap2.serialization.PropertyInfo: one named request parameter.
// The type is kept but, as in ksoap2 for String values, does not change the text sent.
package org.ksoap2.serialization;

public class PropertyInfo
{
    String name;
    Object value;
    Object type;

    public void setName(String p_Name)
    {
        this.name = p_Name;
    }

    public void setValue(Object p_Value)
    {
        this.value = p_Value;
    }

    public void setType(Object p_Type)
    {
        this.type = p_Type;
    }
}
