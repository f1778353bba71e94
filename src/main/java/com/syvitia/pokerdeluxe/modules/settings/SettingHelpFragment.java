/*
 * A fragment that only inflates the help-tab layout and holds no state or click logic of its own.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvitia.pokerdeluxe.R;

/**
 * Help tab. Its buttons call the ActivitySettings handlers through android:onClick.
 */
public class SettingHelpFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the fragment manager places the view in the container.
		return inflater.inflate(R.layout.layout_setting_help, container, false);
	}
}
