/*
 * Runs the settings screen, which shows one of three tab fragments in the setting_content
 * container as the SwitchTab selection changes. It also handles the music, sound and vibrate
 * checkboxes and opens the help screens. It runs the logout flow through one of two dialogs. A
 * nickname change travels from SettingFragment to onNicknameChange, which shows a progress dialog
 * and sends a bind request with this activity as callback. onBindIggAccountSuccess or onError then
 * ends the request and hides the dialog.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;

import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.GameServerConnection;
import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.SoundMgr;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.VendorUserAccountsMgr;
import com.syvitia.pokerdeluxe.error.UEHandler;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MsgSendUserDetail;
import com.syvitia.pokerdeluxe.widget.SwitchTab;

public class ActivitySettings extends TitleActivity  implements SwitchTab.Listener,DialogLogout.DialogLogoutListener,
        VendorUserAccountsMgr.OnBindIggAccountListener,DialogLogoutGuest.DialogLogoutGuestListener,SettingFragment.SettingListener {

    /**
     * Used by onItemSelected for every tab switch.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();

    private SwitchTab switchTab;
    private DialogLogout dialogLogout;
    private DialogLogoutGuest dialogLogoutGuest;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);

        // On recreation the fragment manager restores the title fragment itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null)
            addTitleFragment(getString(R.string.setting_title), false);

        setupControls();

        // Index 0 is the case that onItemSelected maps to SettingFragment.
        switchTab.setSelection(0);
    }

    private void setupControls() {
        switchTab = (SwitchTab) findViewById(R.id.layout_settings_switchtab);
        switchTab.setLisntener(this);

        dialogLogout = new DialogLogout(this);
        dialogLogout.setListener(this);

        dialogLogoutGuest = new DialogLogoutGuest(this,R.string.button_log_out);
        dialogLogoutGuest.setListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemSelected(View v, int index) {

        // Each selection builds a new fragment instance. It is added when the container is empty
        // and replaces the old one otherwise, so tab state is not kept between switches.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager
                .findFragmentById(R.id.setting_content);

        switch (index) {
            case 0:
                SettingFragment settingFragment = new SettingFragment();
                if (fragment == null)
                    ft.add(R.id.setting_content, settingFragment);
                else
                    ft.replace(R.id.setting_content, settingFragment);
                break;
            case 1:
                SettingHelpFragment settingHelpFragment = new SettingHelpFragment();
                if (fragment == null)
                    ft.add(R.id.setting_content, settingHelpFragment);
                else
                    ft.replace(R.id.setting_content, settingHelpFragment);
                break;
            case 2:
                SettingAboutFragment settingAboutFragment = new SettingAboutFragment();
                if (fragment == null)
                    ft.add(R.id.setting_content, settingAboutFragment);
                else
                    ft.replace(R.id.setting_content, settingAboutFragment);
                break;
            // Indexes other than 0 to 2 commit an empty transaction, which leaves the current tab
            // in place.
            default:
                break;
        }

        // Allowing state loss stops the commit from throwing if the state was already saved, but
        // then the switch may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * A checked box means music plays, so the negation is passed as the skip flag; any exception
     * from the sound manager is ignored.
     */
    public void onMusicClicked(View view) {
        CheckBox cBox = (CheckBox) view;
        boolean isShowBtn = cBox.isChecked();
        try {
            SoundMgr.getInstance().skipBackgroundMusic(!isShowBtn,
                    getApplicationContext());
        } catch (Exception e) {
        }
    }

    /**
     * Same inversion as music: checked means effects play.
     */
    public void onSoundClicked(View view) {
        CheckBox cBox = (CheckBox) view;
        boolean isShowBtn = cBox.isChecked();
        SoundMgr.getInstance().skipSoundEffect(getApplicationContext(),
                !isShowBtn);
    }

    /**
     * Stored as-is under SHOW_VIBRATE, which SettingFragment reads with a default of true.
     */
    public void onVibrateClicked(View view) {
        CheckBox cBox = (CheckBox) view;
        boolean isShowBtn = cBox.isChecked();

        PreferencesMgr.getInstance().putBoolean(getApplicationContext(),
                PreferencesMgr.SHOW_VIBRATE, isShowBtn);
    }

    /**
     * Back goes home through goHome instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }

    /**
     * Called by the guest logout dialog's okay button. Failures in cookie removal are logged and
     * failures in vendor logout are ignored, so neither stops the local logout below.
     */
    @Override
    public void onLogoutClicked() {
        try {
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            VendorUserAccountsMgr.getInstance().requestLogout();
        } catch (Exception e) {
        }

        // Turning auto-login off and setting the account type to 0 puts the type on
        // SettingFragment's default case, which sets no platform icon.
        PreferencesMgr.getInstance().putBoolean(getApplicationContext(),
                PreferencesMgr.AUTO_LOGIN, false);
        PreferencesMgr.getInstance().putInt(getApplicationContext(),
                PreferencesMgr.AUTO_LOGIN_ACCOUNT_TYPE, 0);
        // RESULT_LOGOUT tells the caller that a logout happened. The zero transition after finish
        // removes the exit animation.
        setResult(RESULT_LOGOUT);
        finish();
        overridePendingTransition(0, 0);
    }

    public void onTutorialClick(View view) {
        startNewActivity(new Intent(this, ActivityHelpTutorial.class));
    }

    public void onHandRankingClick(View view) {
        startNewActivity(new Intent(this, ActivityHelpRanking.class));
    }

    public void onPrivacyPolicyClick(View view) {
        startNewActivity(new Intent(this, ActivityHelpPrivacyPolicy.class));
    }

    public void onTermOfServiceClick(View view) {
        startNewActivity(new Intent(this, ActivityHelpService.class));
    }

    public void onContactUsClick(View view) {
        startNewActivity(new Intent(this, ActivityHelpContactUs.class));
    }

    private void bindAccountName(String nickName) {
        // Empty names and names longer than 30 characters are dropped without a request, and the
        // progress dialog onNicknameChange showed is hidden again.
        if(TextUtils.isEmpty(nickName) || nickName.length()<1 || nickName.length()>30){
            hideProgressDialog();
            return;
        }

        // The vendor name is set locally before the request is answered.
        RoleMainPlayer.getInstance().setVendorName(nickName);

        // Passes this activity as the listener, so the result comes back in
        // onBindIggAccountSuccess or onError.
        VendorUserAccountsMgr.getInstance().requestBindNickName(nickName,
                RoleMainPlayer.getInstance().getSignedKey(), this);
    }

    /**
     * The game server gets the new name through MsgSendUserDetail first. The UI update is posted
     * to the UI thread and is skipped once the activity is finishing.
     */
    @Override
    public void onBindIggAccountSuccess(final String nickname) {
        MsgSendUserDetail sud = new MsgSendUserDetail(nickname);

        RoleMainPlayer.getInstance().setVendorName(nickname);
        GameServerConnection.getInstance().sendMessage(sud);

        if(!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    try {
                        // If another tab is showing, the cast or the call throws, and the
                        // exception is only logged.
                        final SettingFragment fragment = (SettingFragment) ActivitySettings.this.getSupportFragmentManager().findFragmentById(R.id.setting_content);
                        fragment.onNicknameChangeSuccess(nickname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Any error code gives the same alert.
     */
    @Override
    public void onError(int errorCode) {
        hideProgressDialog();
        showAlertDialog(getString(R.string.nickname_not_changed));
    }

    /**
     * Reached from the guest dialog's claim button; opens the guest bind screen with a slide-in
     * animation.
     */
    @Override
    public void onClaimChips() {
        startNewActivity(new Intent(this,ActivityGuestBindIgg.class));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * The guest dialog calls this right after onLogoutClicked; nothing happens here.
     */
    @Override
    public void onExitGameClicked() {

    }

    @Override
    public void onNicknameChange(String nickname) {
        // The progress dialog shown here is hidden by the length guard in bindAccountName, by
        // onBindIggAccountSuccess, or by onError.
        showProgressDialog();
        bindAccountName(nickname);
    }

    public void onProfileClicked(View view) {
        startNewActivity(new Intent(this,ActivityProfilePhoto.class));
    }

    public void onLogoutClicked(View view) {
        MyApplication application = (MyApplication) getApplication();
        boolean isGuestLogin = application.isGuestLogin();
        // An unbound guest on plat id 7 gets the guest dialog, which also offers to claim chips.
        // All other users get the plain logout dialog.
        if ((RoleMainPlayer.getInstance().getPlatId() == 7) && isGuestLogin && !RoleMainPlayer.getInstance().isGuestHasBind()) {
            dialogLogoutGuest.show();
        } else {
            dialogLogout.show();
        }
    }

    /**
     * The URL is built from the signed key, the device model and the app version name, and is
     * opened by whichever app handles ACTION_VIEW.
     */
    public void onRateUsClick(View view) {
        String url = Config.getVipWebPage(RoleMainPlayer.getInstance().getSignedKey(),
                Build.MODEL,UEHandler.getAppVersionName(getApplicationContext()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
