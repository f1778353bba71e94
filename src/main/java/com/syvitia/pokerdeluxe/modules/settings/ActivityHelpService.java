/*
 * Help screen loading the terms-of-service URL from Config into a web view. The title fragment is
 * added only when there is no saved state, so a restore does not duplicate it.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.os.Bundle;

import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.R;

public class ActivityHelpService extends ActivityHelp {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_help_web);
		if(savedInstanceState == null){
			//android term of service
			this.addTitleFragment(getString(R.string.button_term_of_service), false);
		}		
		this.setupWebView(Config.getIggTermOfServiceUrl(), true);
	}
	
}
