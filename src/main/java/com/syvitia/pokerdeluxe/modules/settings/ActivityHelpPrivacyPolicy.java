/*
 * Help screen showing the privacy policy URL from Config in a web view. The title fragment is
 * added only when savedInstanceState is null, so recreating the activity does not add a second
 * one.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.os.Bundle;

import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.R;

public class ActivityHelpPrivacyPolicy extends ActivityHelp {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help_web);
		if(savedInstanceState == null){
			//android privacy_policy menu
			this.addTitleFragment(getString(R.string.button_privacy_policy), false);
		}
			
		this.setupWebView(Config.getIggPivacyPolicyUrl(), true);
	}
}
