/*
 * Stores the web service root typed on the form in the app's private shared preferences, and shows
 * the stored value when the form opens. saveClick writes the trimmed text under the
 * preference_webservice key, confirms with a toast and closes the screen. The fragment reads the
 * same key back once its activity exists, so a reopened form shows what was last saved.
 */
package com.meltario.gr3mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Pre-login settings: the web service root (no trailing "/", no ".asmx"), which Login reads in
 * onResume.
 */
public class Settings extends ActionBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (savedInstanceState == null) {
            // Added only on first creation, because after recreation the fragment manager restores
            // the fragment itself.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    /**
     * The view argument is never read, so it may be null, which is how the tests call it.
     */
    public void saveClick(View view)
    {
        EditText m_WebService = (EditText)findViewById(R.id.frag_settings_etWebService);

        SharedPreferences m_SharedPreferences = getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor m_Editor = m_SharedPreferences.edit();
        // Spaces around the address are dropped before storing. An empty field stores an empty
        // string.
        m_Editor.putString(getString(R.string.preference_webservice), m_WebService.getText().toString().trim());
        // commit writes before it returns, so a Login resumed right after finish reads the new
        // root.
        m_Editor.commit();

        Toast.makeText(this, getString(R.string.message_saveok), Toast.LENGTH_LONG).show();
        finish();
    }

    public static class PlaceholderFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            // Runs after the activity has set its content and this fragment's view is attached, so
            // the EditText can be found through the activity.
            super.onActivityCreated(savedInstanceState);
            SharedPreferences m_SharedPreferences = getActivity().getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
            EditText m_WebService = (EditText) getActivity().findViewById(R.id.frag_settings_etWebService);
            // With nothing saved yet, the field shows an empty string.
            m_WebService.setText(m_SharedPreferences.getString(getString(R.string.preference_webservice), ""));
        }
    }
}
