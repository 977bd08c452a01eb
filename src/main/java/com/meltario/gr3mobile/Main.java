/*
 * Home screen with no state of its own: onCreate sets activity_main and, only on a fresh start,
 * puts a fragment inflated from fragment_main into R.id.container.
 */
package com.meltario.gr3mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * In-session home screen. Hosts only the fragment_main layout; navigation is Base's menu.
 */
public class Main extends Base 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// A restored activity gets its fragment back from the fragment manager, so adding one here
		// would duplicate it.
		if (savedInstanceState == null) 
		{
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}
	
	public static class PlaceholderFragment extends Base.BaseFragment 
	{
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			return rootView;
		}
	}
}
