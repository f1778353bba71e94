/*
 * Runs the general settings tab. After the layout is inflated, onActivityCreated looks up views
 * through the host activity. It sets the checkboxes from PreferencesMgr and SoundMgr, shows the
 * name and the igg_id preference, and picks a platform icon from the stored auto-login account
 * type. For plat ids 7 and 3 the nickname field opens DialogUpdateNickname, and the new name goes
 * to the host through SettingListener. The host calls onNicknameChangeSuccess once the server
 * confirms it.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.SoundMgr;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;

public class SettingFragment extends Fragment implements DialogUpdateNickname.DialogNicknameChangeListener{

	private TextView tvName;
	private TextView tvIggId;
	private ImageView ivProfile;
	private ImageView ivPlatformType;
	
	private DialogUpdateNickname dialogUpdateNickname;
	private String nickName = null;
	private TextView etNick;
	private SettingListener listener;

	private View nickPanel;
	private View profilePanel;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are found through the activity, since the fragment layout is attached by the time
		// onActivityCreated runs.
		tvName = (TextView) getActivity().findViewById(R.id.layout_settings_name);
		ivPlatformType = (ImageView) getActivity().findViewById(
                R.id.layout_setting_logout_icon);
		tvIggId = (TextView) getActivity().findViewById(R.id.layout_settings_iggId);
		ivProfile = (ImageView) getActivity().findViewById(R.id.layout_setting_profile);

		dialogUpdateNickname = new DialogUpdateNickname(getActivity());
		dialogUpdateNickname.setListener(this);

		nickPanel = getActivity().findViewById(R.id.setting_nick_panel);
		profilePanel = getActivity().findViewById(R.id.layout_setting_profile_panel);
		
		CheckBox cbVibrate = (CheckBox) getActivity().findViewById(
				R.id.layout_settings_vibrate);
		// With the default true, vibration shows as on until the user turns it off.
		cbVibrate.setChecked(PreferencesMgr.getInstance().getBoolean(
				getActivity().getApplicationContext(), PreferencesMgr.SHOW_VIBRATE, true));

		CheckBox cbSound = (CheckBox) getActivity().findViewById(
				R.id.layout_settings_sound);
		// The boxes show the inverse of the skip flags, matching the negation ActivitySettings
		// applies on click.
		cbSound.setChecked(!SoundMgr.getInstance().isSoundEffectSkiped());

		CheckBox cbMusic = (CheckBox) getActivity().findViewById(
                R.id.layout_settings_music);
		cbMusic.setChecked(!SoundMgr.getInstance().isBackgroundMusicSkiped());

		RoleMainPlayer mainplayer = RoleMainPlayer.getInstance();
		if (mainplayer != null) {
			String name = mainplayer.getName();
			tvName.setText(name);


			String iggid = PreferencesMgr.getInstance().getString(getActivity().getApplicationContext(),"igg_id");
			if (!TextUtils.isEmpty(iggid)) {
				tvIggId.setText(iggid);
			}else{
				// An empty or missing igg_id shows as "-".
				tvIggId.setText("-");
			}

			int type = PreferencesMgr.getInstance().getInt(getActivity().getApplicationContext(),
                    PreferencesMgr.AUTO_LOGIN_ACCOUNT_TYPE);
			// Types 1 and 3 get the facebook_login_selector icon and hide the profile panel. The
			// other listed types only set an icon, and any other value, such as 0 after logout,
			// keeps the layout's default.
			switch (type) {
			case 1:
			case 3:
				ivPlatformType
						.setImageResource(R.drawable.facebook_login_selector);
				profilePanel.setVisibility(View.GONE);
				break;
			case 102:
				ivPlatformType.setImageResource(R.drawable.gg_login_selector);
				break;
			case 103:
				ivPlatformType.setImageResource(R.drawable.tt_login_selector);
				break;
			case 100:
				ivPlatformType.setImageResource(R.drawable.msn_login_selector);
				break;
			case 101:
				ivPlatformType.setImageResource(R.drawable.yh_login_selector);
				break;
			default:
				break;
			}

			// Only plat ids 7 and 3 make the nickname panel visible and clickable; other ids keep
			// the layout's visibility.
			if( mainplayer.getPlatId() == 7 || mainplayer.getPlatId() ==3 ){
				nickPanel.setVisibility(View.VISIBLE);

				etNick = (TextView) getActivity().findViewById(R.id.layout_setting_nick);
				etNick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The dialog is seeded with the field's current text, so its okay button
						// compares the edit against what is shown.
						dialogUpdateNickname.setNickName(etNick.getText().toString());
						dialogUpdateNickname.show();
					}
				});
				nickName = mainplayer.getName();
				etNick.setText(nickName);
			}
		}
	}

	public void onNicknameChangeSuccess(String nickname) {
		// Updates both the name label and the nickname field so they show the same value.
		this.nickName = nickname;
		tvName.setText(nickName);
		etNick.setText(nickName);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement SettingListener makes this cast throw a
		// ClassCastException.
		listener = (SettingListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_setting_settings, container, false);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The portrait is reloaded on every resume, so it is current again after returning from
		// another screen.
		ivProfile.setImageBitmap(RoleMainPlayer.getInstance().getVendorPortrait());
	}

	@Override
	public void onNicknameChange(String nickname) {
		if(listener!=null){
			// The host shows a progress dialog and sends the bind request.
			listener.onNicknameChange(nickname);
		}
	}


	public interface SettingListener {
		void onNicknameChange(String nickname);
	}

	
}
