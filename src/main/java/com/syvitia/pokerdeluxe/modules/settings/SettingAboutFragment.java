/*
 * A fragment that only inflates the about-tab layout; all button handling sits in the hosting
 * activity.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvitia.pokerdeluxe.R;

/**
 * About tab. Its rate-us button calls ActivitySettings.onRateUsClick through android:onClick.
 */
public class SettingAboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.layout_setting_about, container, false);
	}
}
