/*
 * Help screen that shows the contact page in a web view. Its URL is built by Config from
 * RoleMainPlayer's signed key. The title fragment is added only on a fresh start, because a
 * restored activity gets its fragments back.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.os.Bundle;

import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;

public class ActivityHelpContactUs extends ActivityHelp {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help_web);		
		if(savedInstanceState == null){		
			//android contact us menu
			this.addTitleFragment(getString(R.string.button_contact_us), false);
		}		
	
		String url = Config.getContactUsUrl(getApplicationContext(), RoleMainPlayer.getInstance().getSignedKey());
		this.setupWebView(url, false);

	}
	
}
