/*
 * Shows the offline main screen: the activity sets its layout and, on first creation, adds a
 * fragment that inflates the main fragment layout, with no logic beyond OfflineBase.
 */
package com.meltario.gr3mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OfflineMain extends OfflineBase 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_main);
		// Skipped when restoring, since the fragment manager brings back the fragment already
		// added.
		if (savedInstanceState == null) 
		{
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}
	
	public static class PlaceholderFragment extends OfflineBase.OfflineBaseFragment 
	{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			View rootView = inflater.inflate(R.layout.fragment_offline_main, container, false);
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) 
		{		  
		  super.onActivityCreated(savedInstanceState);	
		}
	}
}
