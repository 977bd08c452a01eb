package com.meltario.gr3mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Entry to offline mode. Offline screens hold no user or branch, so there is nothing to check:
 * it opens OfflineMain and closes itself.
 */
public class OfflineLogin2 extends ActionBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent m_Intent = new Intent(this, OfflineMain.class);
        startActivity(m_Intent);
        finish();
    }
}
