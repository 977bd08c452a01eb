/*
 * Signs a user in through the web service and starts a new session. Each time the fragment's
 * activity is created, it blanks every session preference and points WebService at the address
 * saved in preferences, and it reads that address again on each resume. loginClick sends the
 * username and password through a datLogin worker that it starts and then joins. A reply that is
 * neither an error nor 0 is saved as the session user ID, together with the login time and the
 * username, before Login2 opens. The menu leads to OfflineLogin2 and Settings.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.meltario.gr3mobile.Business.busCommon;
import com.meltario.gr3mobile.Data.WebService;
import com.meltario.gr3mobile.Data.datLogin;

import java.util.Date;

public class Login extends ActionBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both menu entries open another screen on top of this one without finishing it, so Login
        // stays underneath in the back stack.
        if (id == R.id.action_offline) {
            Intent m_Intent = new Intent(this, OfflineLogin2.class);
            startActivity(m_Intent);
            return true;
        }
        else if (id == R.id.action_settings) {
            Intent m_Intent = new Intent(this, Settings.class);
            startActivity(m_Intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loginClick(View view)
    {
        EditText m_Username = (EditText)findViewById(R.id.frag_login_etUsername);
        EditText m_Password = (EditText)findViewById(R.id.frag_login_etPassword);

        StringBuilder m_StringBuilder = new StringBuilder();

        datLogin m_Login = new datLogin(m_StringBuilder);
        m_Login.SetVerifyUser();
        m_Login.AddParameter("p_Username", m_Username.getText().toString(), String.class);
        m_Login.AddParameter("p_Password", m_Password.getText().toString(), String.class);
        m_Login.start();

        // The join blocks until the reply is complete before it is checked; an interrupted join is
        // ignored.
        try{m_Login.join();} catch (Exception e) { }

        // A reply of exactly 0 is treated as rejected credentials; any other reply without
        // errorflag is taken as the user ID, so a reply of 42 is stored as the session user ID 42.
        if (!m_StringBuilder.toString().toLowerCase().contains("errorflag")
                && !m_StringBuilder.toString().equals("0"))
        {
            SharedPreferences m_SharedPreferences = getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor m_Editor = m_SharedPreferences.edit();

            // The session date is the current time at login, formatted by DateToString.
            m_Editor.putString(getString(R.string.preference_sessiondate), busCommon.DateToString(new Date()));
            m_Editor.putString(getString(R.string.preference_sessionuserid), m_StringBuilder.toString());
            m_Editor.putString(getString(R.string.preference_sessionusername), m_Username.getText().toString());
            // commit writes the values before it returns, so Login2 can read them as soon as it
            // starts.
            m_Editor.commit();

            Intent m_Intent = new Intent(this, Login2.class);
            startActivity(m_Intent);
        }
        else
        {
            // A reply with errorflag is reported as a connection problem, and a reply of 0 as a
            // wrong username or password.
            if (m_StringBuilder.toString().toLowerCase().contains("errorflag"))
            {
                Toast.makeText(this, getString(R.string.message_cannotconnect), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(this, getString(R.string.message_invalidusernamepassword), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static class PlaceholderFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_login, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);
            // Every session value is blanked whenever this fragment's activity is created, so
            // reaching the login screen ends the previous session, including its branch,
            // permission and transaction-date values.
            SharedPreferences m_SharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor m_Editor = m_SharedPreferences.edit();
            m_Editor.putString(getString(R.string.preference_sessiondate), "");
            m_Editor.putString(getString(R.string.preference_sessionuserid), "");
            m_Editor.putString(getString(R.string.preference_sessionusername), "");
            m_Editor.putString(getString(R.string.preference_sessionbranchid), "");
            m_Editor.putString(getString(R.string.preference_sessionbranchcode), "");
            m_Editor.putString(getString(R.string.preference_sessionbranchdbconnectionstring), "");
            m_Editor.putString(getString(R.string.preference_sessionbranchuserid), "");
            m_Editor.putString(getString(R.string.preference_sessionbranchusers), "");
            m_Editor.putString(getString(R.string.preference_sessionspecialpermissions), "");
            m_Editor.putString(getString(R.string.preference_sessiontransactiondate), "");
            m_Editor.commit();

            PopulateFields();
            CheckPermissions();
        }

        private void PopulateFields()
        {
            SharedPreferences m_SharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
            // If no web service address has been saved, an empty string is passed.
            WebService.SetSoapAddress(m_SharedPreferences.getString(getString(R.string.preference_webservice), ""));
        }

        private void CheckPermissions()
        {

        }

        @Override
        public void onResume()
        {
            // The address is applied again on resume, so an address changed on the Settings screen
            // takes effect when the user comes back, even though the activity is not recreated.
            super.onResume();
            SharedPreferences m_SharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
            WebService.SetSoapAddress(m_SharedPreferences.getString(getString(R.string.preference_webservice), ""));
        }
    }
}
