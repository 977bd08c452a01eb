// Part of the stand-in for the branch's SOAP web services (see StandIn.java): escaping and the
// reply formats the app's parsers read. Rows are Call.rows() results; the builders read columns by
// position (KEY and VALUE are reserved words in H2, so no alias is needed; labels must differ):
// - lookUp: the look-up format of busLookUp.BuildCriteria/BuildItems:
//   <LookUp><Criteria>a,b</Criteria><Item><Key>..</Key><Code>..</Code><Description>..</Description>
//   </Item>...</LookUp>; each row's columns 1-3 are Key, Code, Description.
// - dropDown: the drop-down format of busCommon.BuildDropDownItems:
//   <DropDown><Item><Key>..</Key><Code>..</Code></Item>...</DropDown>; columns 1-2 are Key, Code
//   (Code is what the spinner shows; Keys are plain integers).
// No XML declaration: the text travels escaped inside <OpResult> and is parsed as it is.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Xml
{
    public static String esc(String p_Text)
    {
        return p_Text == null ? "" : p_Text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    // <Name>value</Name>, the value as plain text (null -> empty, decimals without exponent).
    public static String tag(String p_Name, Object p_Value)
    {
        String m_Text = p_Value == null ? ""
                : p_Value instanceof BigDecimal ? ((BigDecimal) p_Value).toPlainString() : p_Value.toString();
        return "<" + p_Name + ">" + esc(m_Text) + "</" + p_Name + ">";
    }

    public static String lookUp(String p_Criteria, List<Map<String, Object>> p_Rows)
    {
        StringBuilder m_Xml = new StringBuilder("<LookUp>").append(tag("Criteria", p_Criteria));
        for (Map<String, Object> l_Row : p_Rows)
        {
            List<Object> l_Values = new ArrayList<Object>(l_Row.values());
            m_Xml.append("<Item>").append(tag("Key", l_Values.get(0))).append(tag("Code", l_Values.get(1)))
                    .append(tag("Description", l_Values.get(2))).append("</Item>");
        }
        return m_Xml.append("</LookUp>").toString();
    }

    public static String dropDown(List<Map<String, Object>> p_Rows)
    {
        StringBuilder m_Xml = new StringBuilder("<DropDown>");
        for (Map<String, Object> l_Row : p_Rows)
        {
            List<Object> l_Values = new ArrayList<Object>(l_Row.values());
            m_Xml.append("<Item>").append(tag("Key", l_Values.get(0))).append(tag("Code", l_Values.get(1))).append("</Item>");
        }
        return m_Xml.append("</DropDown>").toString();
    }
}
