// Part of the stand-in for the branch's SOAP web services (see StandIn.java): one request as a
// handler sees it. Handlers are public static String <Operation>(Call c) methods in
// standin.<Service>Service or standin.Lookup<Prefix>; they run in one transaction (StandIn commits
// or rolls back) and return the reply text, never empty ("errorflag|message" for an error, or throw).
//
// - p(name): the parameter's text ("" when absent or nil); n(name): as a number (0 when empty or
//   not a number; "12.0" -> 12).
// - branch(): the branch of the call, read from p_DBConnectionString (the token
//   login/GetDBConnectionString hands out: "branch=<id>"); 0 when absent.
// - by(criterion), like(): for look-ups: whether p_Criteria is that criterion (case-insensitive),
//   and "%<P_VALUE upper-cased>%" for UPPER(column) LIKE ? ("%%" when empty, so it matches all).
// - rows/one/exec/insert: parameterized SQL only (args bound in order with setObject).
//   rows() keys are the column labels as H2 reports them: unquoted names and aliases come back
//   upper-cased (SELECT b.Code AS CODE -> "CODE"), so read them in upper case.
//   one(): first column of the first row, or null. insert(): the generated key (0 if none).
package standin;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call
{
    public final String service;
    public final String operation;
    private final Connection c_Connection;
    private final Map<String, String> c_Params;

    Call(Connection p_Connection, String p_Service, String p_Operation, Map<String, String> p_Params)
    {
        this.c_Connection = p_Connection;
        this.service = p_Service;
        this.operation = p_Operation;
        this.c_Params = p_Params;
    }

    public String p(String p_Name)
    {
        String m_Value = c_Params.get(p_Name);
        return m_Value == null ? "" : m_Value;
    }

    public long n(String p_Name)
    {
        try
        {
            return new BigDecimal(p(p_Name).trim()).longValue();
        }
        catch (NumberFormatException p_Exception)
        {
            return 0;
        }
    }

    public long branch()
    {
        String m_Token = p("p_DBConnectionString").trim();
        try
        {
            return m_Token.startsWith("branch=") ? Long.parseLong(m_Token.substring("branch=".length())) : 0;
        }
        catch (NumberFormatException p_Exception)
        {
            return 0;
        }
    }

    public boolean by(String p_Criterion)
    {
        return p("p_Criteria").trim().equalsIgnoreCase(p_Criterion);
    }

    public String like()
    {
        return "%" + p("p_Value").trim().toUpperCase() + "%";
    }

    public List<Map<String, Object>> rows(String p_Sql, Object... p_Args) throws SQLException
    {
        List<Map<String, Object>> m_Rows = new ArrayList<Map<String, Object>>();
        try (PreparedStatement l_Statement = prepare(p_Sql, false, p_Args); ResultSet l_Result = l_Statement.executeQuery())
        {
            ResultSetMetaData l_Meta = l_Result.getMetaData();
            while (l_Result.next())
            {
                Map<String, Object> l_Row = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= l_Meta.getColumnCount(); i++)
                {
                    l_Row.put(l_Meta.getColumnLabel(i), l_Result.getObject(i));
                }
                m_Rows.add(l_Row);
            }
        }
        return m_Rows;
    }

    public Object one(String p_Sql, Object... p_Args) throws SQLException
    {
        try (PreparedStatement l_Statement = prepare(p_Sql, false, p_Args); ResultSet l_Result = l_Statement.executeQuery())
        {
            return l_Result.next() ? l_Result.getObject(1) : null;
        }
    }

    public int exec(String p_Sql, Object... p_Args) throws SQLException
    {
        try (PreparedStatement l_Statement = prepare(p_Sql, false, p_Args))
        {
            return l_Statement.executeUpdate();
        }
    }

    public long insert(String p_Sql, Object... p_Args) throws SQLException
    {
        try (PreparedStatement l_Statement = prepare(p_Sql, true, p_Args))
        {
            l_Statement.executeUpdate();
            try (ResultSet l_Keys = l_Statement.getGeneratedKeys())
            {
                return l_Keys.next() ? l_Keys.getLong(1) : 0;
            }
        }
    }

    private PreparedStatement prepare(String p_Sql, boolean p_Keys, Object[] p_Args) throws SQLException
    {
        PreparedStatement m_Statement = p_Keys
                ? c_Connection.prepareStatement(p_Sql, Statement.RETURN_GENERATED_KEYS)
                : c_Connection.prepareStatement(p_Sql);
        for (int i = 0; i < p_Args.length; i++)
        {
            m_Statement.setObject(i + 1, p_Args[i]);
        }
        return m_Statement;
    }
}
