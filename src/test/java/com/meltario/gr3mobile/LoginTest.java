/*
 * Checks logging in and the session it leaves in preferences. This covers Login2's branch list and
 * search, picking a branch into Main, and the guard that sends a screen with a broken session back
 * to Login. It also covers Main's menu, the permission-gated screens and buttons, drop-downs, and
 * how error replies reach the user. Tests chain screens with loginIntent, open, next and menu, and
 * read state through pref and db. screen() reduces a started intent to its class name for plain
 * comparisons. Several tests break a table or a preference on purpose and check what the user
 * gets.
 */
package com.meltario.gr3mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Business.busCommonDropDownItem;
import com.meltario.gr3mobile.Business.busLookUpItem;
import com.meltario.gr3mobile.Data.datCommon;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Log in against the stand-in, pick a branch, the session guard, navigation, permissions, drop-downs. */
public class LoginTest extends AppTestBase
{
    /**
     * Reads the Code of each item in list order.
     */
    private static List<String> codes(ListView p_List)
    {
        List<String> m_Codes = new ArrayList<String>();
        for (int i = 0; i < p_List.getCount(); i++)
        {
            m_Codes.add(((busLookUpItem) p_List.getItemAtPosition(i)).Code);
        }
        return m_Codes;
    }


    private static String screen(Intent p_Intent)
    {
        // The short class name can still carry a package prefix, and the regex drops everything
        // through the last dot. A null intent gives null, which means nothing was started.
        return p_Intent == null ? null : p_Intent.getComponent().getShortClassName().replaceFirst("^.*\\.", "");
    }



    @Test
    public void logInListsOnlyTheUsersBranches()
    {
        // The user id is stored as soon as the password is accepted, before any branch is picked.
        Login2 m_Login2 = open(loginIntent("admin", "admin123"));
        assertEquals("Username: admin", text(m_Login2, R.id.frag_login2_tvLoginInfoUsername));
        assertEquals("[CEB, MNL]", codes((ListView) m_Login2.findViewById(R.id.frag_login2_lvBranches)).toString());
        assertEquals("1", pref(R.string.preference_sessionuserid));

        Login2 m_Clerk = open(loginIntent("clerk", "clerk123"));
        assertEquals("Username: clerk", text(m_Clerk, R.id.frag_login2_tvLoginInfoUsername));
        assertEquals("[MNL]", codes((ListView) m_Clerk.findViewById(R.id.frag_login2_lvBranches)).toString());
    }

    @Test
    public void searchNarrowsTheBranchesAndEmptyShowsAll()
    {
        Login2 m_Login2 = open(loginIntent("admin", "admin123"));
        Spinner m_Criteria = (Spinner) m_Login2.findViewById(R.id.frag_login2_sCriteria);
        EditText m_Value = (EditText) m_Login2.findViewById(R.id.frag_login2_etValue);
        ListView m_Branches = (ListView) m_Login2.findViewById(R.id.frag_login2_lvBranches);
        assertEquals("Code", m_Criteria.getItemAtPosition(0));
        assertEquals("Name", m_Criteria.getItemAtPosition(1));

        // Position 1 searches by name. Position 0 searches by code, where "mn" finds MNL, so
        // matching is partial and ignores case. An empty value lists every branch again.
        m_Criteria.setSelection(1);
        m_Value.setText("cebu");
        m_Login2.searchClick(null);
        assertEquals("[CEB]", codes(m_Branches).toString());

        m_Criteria.setSelection(0);
        m_Value.setText("mn");
        m_Login2.searchClick(null);
        assertEquals("[MNL]", codes(m_Branches).toString());

        m_Value.setText("");
        m_Login2.searchClick(null);
        assertEquals("[CEB, MNL]", codes(m_Branches).toString());
    }

    @Test
    public void pickingABranchOpensMainWithTheSession()
    {
        // Picking CEB stores branch id 2, branch user 21, the branch's users "21,23" and today's
        // date in DateToString form.
        Main m_Main = loginAs("admin", "admin123", "CEB");
        assertEquals("Username: admin", text(m_Main, R.id.base_tvLoginInfoUsername));
        assertEquals("Branch: CEB", text(m_Main, R.id.base_tvLoginInfoBranchCode));
        // Main is the home screen and starts nothing else.
        assertNull("Main stays open", next(m_Main));
        assertEquals("2", pref(R.string.preference_sessionbranchid));
        assertEquals("21", pref(R.string.preference_sessionbranchuserid));
        assertEquals("21,23", pref(R.string.preference_sessionbranchusers));
        assertEquals(busCommon.DateToString(new Date()), pref(R.string.preference_sessiontransactiondate));
        assertTrue(pref(R.string.preference_sessionspecialpermissions).contains("loanapproval"));
    }

    @Test
    public void wrongPasswordOrNoServerStaysOnLogin()
    {
        // A refused login gives a null intent. An unknown user gets the same message as a wrong
        // password.
        assertNull(loginIntent("admin", "wrong"));
        assertEquals(message(R.string.message_invalidusernamepassword), toast());
        assertNull(loginIntent("nobody", "admin123"));
        assertEquals(message(R.string.message_invalidusernamepassword), toast());

        // With standIn stopped, the message changes to cannot-connect.
        standIn.stop();
        assertNull(loginIntent("admin", "admin123"));
        assertEquals(message(R.string.message_cannotconnect), toast());
    }

    @Test
    public void aBaseScreenWithoutASessionSendsToLogin()
    {
        // Nothing is logged in, so the session preferences are empty.
        Main m_Main = open(intent(Main.class));
        assertEquals(message(R.string.message_expiredcredentials), toast());
        assertEquals("Login", screen(next(m_Main)));
    }

    @Test
    public void mainsMenuLeadsToEveryScreen()
    {
        Main m_Main = loginAs("clerk", "clerk123", "MNL");
        // Clients and loan applications both open LookUp and are told apart by the ACTIVITY extra;
        // only clients carries CANADD.
        Intent m_Clients = menu(m_Main, R.id.action_clients);
        assertEquals("LookUp", screen(m_Clients));
        assertEquals("clients", m_Clients.getStringExtra("ACTIVITY"));
        assertEquals("TRUE", m_Clients.getStringExtra("CANADD"));
        Intent m_Loans = menu(m_Main, R.id.action_loanapplications);
        assertEquals("LookUp", screen(m_Loans));
        assertEquals("loanapplications", m_Loans.getStringExtra("ACTIVITY"));
        assertEquals("Main", screen(menu(m_Main, R.id.action_home)));
        assertEquals("LoanAppraisals", screen(menu(m_Main, R.id.action_loanappraisals)));
        assertEquals("LoanEvaluation", screen(menu(m_Main, R.id.action_loanevaluation)));
        assertEquals("LoanPayments", screen(menu(m_Main, R.id.action_loancollection)));
        assertEquals("Settings2", screen(menu(m_Main, R.id.action_settings)));

        Intent m_Logout = menu(m_Main, R.id.action_logout);
        assertEquals("Login", screen(m_Logout));
        // Opening Login from the logout item clears the stored user and branch ids to empty.
        open(m_Logout);
        assertEquals("", pref(R.string.preference_sessionuserid));
        assertEquals("", pref(R.string.preference_sessionbranchid));
    }

    @Test
    public void everyPermissionOpensApprovalsReleasesAndShowsTheButtons()
    {
        Main m_Main = loginAs("admin", "admin123", "MNL");
        // Admin's permissions let approvals and releases start LookUp with their ACTIVITY.
        assertEquals("loanapprovals", menu(m_Main, R.id.action_loanapprovals).getStringExtra("ACTIVITY"));
        assertEquals("loanreleases", menu(m_Main, R.id.action_loanreleases).getStringExtra("ACTIVITY"));

        Activity m_Appraisals = open(intent(LoanAppraisals.class));
        assertEquals(View.VISIBLE, m_Appraisals.findViewById(R.id.frag_loanappraisal_bGRT).getVisibility());
        Activity m_Evaluation = open(intent(LoanEvaluation.class));
        assertEquals(View.VISIBLE, m_Evaluation.findViewById(R.id.frag_loan_evaluation_bLoanUtilizationVisit).getVisibility());
        assertEquals(View.VISIBLE, m_Evaluation.findViewById(R.id.frag_loan_evaluation_bProjectVisit).getVisibility());
    }

    @Test
    public void noPermissionDoesNothingAndHidesTheButtons()
    {
        Main m_Main = loginAs("clerk", "clerk123", "MNL");
        // Without the permission, the menu item starts nothing.
        assertNull(menu(m_Main, R.id.action_loanapprovals));
        assertNull(menu(m_Main, R.id.action_loanreleases));

        Activity m_Appraisals = open(intent(LoanAppraisals.class));
        assertEquals(View.GONE, m_Appraisals.findViewById(R.id.frag_loanappraisal_bGRT).getVisibility());
        Activity m_Evaluation = open(intent(LoanEvaluation.class));
        assertEquals(View.GONE, m_Evaluation.findViewById(R.id.frag_loan_evaluation_bLoanUtilizationVisit).getVisibility());
        assertEquals(View.GONE, m_Evaluation.findViewById(R.id.frag_loan_evaluation_bProjectVisit).getVisibility());
    }

    @Test
    public void dropDownsAreFilledFromCommon() throws Exception
    {
        loginAs("clerk", "clerk123", "MNL");
        // The ID extra is empty.
        Activity m_Clients = open(intent(Clients.class).putExtra("ID", ""));
        Spinner m_Gender = (Spinner) m_Clients.findViewById(R.id.frag_clients_sGender);
        assertEquals(2, m_Gender.getCount());
        // Position 1 has key "2" and code Female.
        busCommonDropDownItem m_Female = (busCommonDropDownItem) m_Gender.getItemAtPosition(1);
        assertEquals("2", m_Female.Key);
        assertEquals("Female", m_Female.Code);
        // The cast makes the count box as Long, not Integer. assertEquals(Object, Object) uses
        // equals, and an Integer never equals a Long.
        assertEquals(db("SELECT COUNT(*) AS N FROM DropDown WHERE Name = 'C7'").get(0).get("N"),
                (long) ((Spinner) m_Clients.findViewById(R.id.frag_clients_sC7)).getCount());
    }

    // ---- The rules they rest on ----

    @Test
    public void theSessionGuardRejectsAnyBrokenSessionValue()
    {
        loginAs("admin", "admin123", "MNL");
        // Yesterday is the current time minus 24 hours, formatted the way the session stores
        // dates.
        String m_Yesterday = busCommon.DateToString(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
        // Keys and values pair by index, so a key listed twice is broken two ways. The user,
        // branch and branch-user ids get both empty and "0", and the two dates get both empty and
        // yesterday.
        int[] m_Keys = { R.string.preference_sessiondate, R.string.preference_sessionuserid, R.string.preference_sessionbranchid,
                R.string.preference_sessionbranchdbconnectionstring, R.string.preference_sessionbranchuserid,
                R.string.preference_sessiontransactiondate, R.string.preference_sessionuserid, R.string.preference_sessionbranchid,
                R.string.preference_sessionbranchuserid, R.string.preference_sessionbranchusers, R.string.preference_sessiondate,
                R.string.preference_sessiontransactiondate };
        String[] m_Values = { "", "", "", "", "", "", "0", "0", "0", "0", m_Yesterday, m_Yesterday };
        for (int i = 0; i < m_Keys.length; i++)
        {
            // Each value is restored afterwards, so exactly one value is broken per case.
            String l_Kept = pref(m_Keys[i]);
            pref(m_Keys[i], m_Values[i]);
            Main l_Main = open(intent(Main.class));
            // The case label names the preference key and the bad value, so a failure shows which
            // check let it through.
            String l_Case = RuntimeEnvironment.getApplication().getString(m_Keys[i]) + " = '" + m_Values[i] + "'";
            assertEquals(l_Case, "Login", screen(next(l_Main)));
            assertEquals(l_Case, message(R.string.message_expiredcredentials), toast());
            pref(m_Keys[i], l_Kept);
        }
        // Username, branch code and permissions are not checked; the whole session is valid again.
        pref(R.string.preference_sessionusername, "");
        pref(R.string.preference_sessionbranchcode, "");
        pref(R.string.preference_sessionspecialpermissions, "");
        // After the loop every value is restored, and blanking these three still lets Main open
        // without starting Login.
        assertNull(next(open(intent(Main.class))));
    }

    @Test
    public void login2AndAuthenticationCheckTheirPartOfTheSession()
    {
        Login2 m_Login2 = open(intent(Login2.class));
        // Login2 also needs a logged-in user, and with none it sends back to Login.
        assertEquals(message(R.string.message_expiredcredentials), toast());
        assertEquals("Login", screen(next(m_Login2)));

        loginIntent("admin", "admin123");
        pref(R.string.preference_sessionbranchid, "1");
        pref(R.string.preference_sessionbranchdbconnectionstring, "branch=1");
        // The user session comes from the login above, the branch fields are set by hand, and only
        // the session date is stale.
        pref(R.string.preference_sessiondate, busCommon.DateToString(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000)));
        PassThroughAuthentication m_Authentication = open(intent(PassThroughAuthentication.class));
        assertEquals(message(R.string.message_expiredcredentials), toast());
        assertEquals("Login", screen(next(m_Authentication)));
    }

    @Test
    public void errorRepliesShowTheirMessage() throws Exception
    {
        Login2 m_Login2 = open(loginIntent("admin", "admin123"));
        ListView m_Branches = (ListView) m_Login2.findViewById(R.id.frag_login2_lvBranches);
        assertEquals("CEB", ((busLookUpItem) m_Branches.getItemAtPosition(0)).Code);
        // Referential integrity is turned off so branch 2 can be deleted while other rows still
        // refer to it.
        db("SET REFERENTIAL_INTEGRITY FALSE");
        db("DELETE FROM Branch WHERE ID = 2");
        // Tapping the deleted branch's row shows the server's error text and opens nothing.
        m_Branches.performItemClick(null, 0, 0);
        assertEquals("No such branch.", toast());
        assertNull(next(m_Login2));

        // Dropping BranchUser makes the branch query fail. The database's own message becomes the
        // toast, and the list stays empty.
        db("DROP TABLE BranchUser CASCADE");
        Login2 m_Again = open(loginIntent("admin", "admin123"));
        assertTrue(toast(), toast().startsWith("Table \"BRANCHUSER\" not found"));
        assertEquals(0, ((ListView) m_Again.findViewById(R.id.frag_login2_lvBranches)).getCount());
    }

    @Test
    public void anUncaughtErrorGoesToItsRequestOrIsHandedOn()
    {
        loginAs("clerk", "clerk123", "MNL");
        // The handler read here is whatever is installed after login.
        Thread.UncaughtExceptionHandler m_Handler = Thread.getDefaultUncaughtExceptionHandler();
        StringBuilder m_Reply = new StringBuilder("partial");
        // When the thread is a datCommon, its reply builder is overwritten ("partial" is gone)
        // with the error reply.
        m_Handler.uncaughtException(new datCommon(m_Reply), new OutOfMemoryError());
        assertEquals("errorflag|Something went wrong. Please try again.", m_Reply.toString());
        // Any other thread (the UI thread, say) is not a request: no ClassCastException here.
        m_Handler.uncaughtException(new Thread(), new IllegalStateException("not a request"));
    }

    @Test
    public void roundingAndTruncationHoldForLargeValues()
    {
        assertEquals(123456.78, busCommon.Round(123456.789, 2), 0);
        // The fraction is dropped: 12345678.9 gives 12345678.
        assertEquals(12345678, busCommon.DoubleToInt(12345678.9));
        // 1.5e10 is above Integer.MAX_VALUE (2147483647), so it only fits through the long
        // conversion.
        assertEquals(Long.valueOf(15000000000L), busCommon.DoubleToLong(1.5e10));
    }

    @Test
    public void failedPermissionsStillLogInWithoutThem() throws Exception
    {
        // Without the Permission table, login still completes, with no permissions stored.
        db("DROP TABLE Permission CASCADE");
        Main m_Main = loginAs("admin", "admin123", "MNL");
        assertEquals("", pref(R.string.preference_sessionspecialpermissions));
        assertNull(menu(m_Main, R.id.action_loanapprovals));
    }

    @Test
    public void aBranchTheUserDoesNotBelongToStopsAuthentication()
    {
        // The clerk belongs only to MNL. Pointing the session at branch 2 makes authentication
        // start nothing and leaves the branch user id empty.
        loginIntent("clerk", "clerk123");
        pref(R.string.preference_sessionbranchid, "2");
        pref(R.string.preference_sessionbranchcode, "CEB");
        pref(R.string.preference_sessionbranchdbconnectionstring, "branch=2");
        PassThroughAuthentication m_Authentication = open(intent(PassThroughAuthentication.class));
        assertNull(next(m_Authentication));
        assertEquals("", pref(R.string.preference_sessionbranchuserid));
    }
}
