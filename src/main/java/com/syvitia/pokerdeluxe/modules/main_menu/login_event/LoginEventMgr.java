/*
 * Fetches daily login-event entries from a remote URL on a background thread and keeps those with
 * status "1" whose time window contains the current moment. It shows one DialogLoginEvent per kept
 * entry on the UI thread. Each dialog reports "don't remind again" back through
 * onNotRemindAgainToday, which stores today's date under a key built from the player's IGG id.
 * init() compares that stored date with today and skips the whole fetch when they match.
 */
package com.syvitia.pokerdeluxe.modules.main_menu.login_event;

import android.app.Activity;
import android.text.TextUtils;

import com.syvitia.pokerdeluxe.util.NetTool;
import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginEventMgr implements OnNotRemindAgainListener {
    
    Activity activity;
    
    private static final String STATUS_ON = "1";
    private DialogLoginEvent.OnLoginEventListener mListener;
    
    public LoginEventMgr(Activity activity, DialogLoginEvent.OnLoginEventListener listener) {
        this.activity = activity;
        mListener = listener;
    }

    /**
     * Returns at once if this player already chose not to be reminded today; otherwise the fetch
     * runs asynchronously and init() does not wait for it.
     */
    public void init() {
        if(todayIsNotRemindAgain()) {
            return;
        }
        
        Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String url = Config.getLoginEventUrl();
					// Network work stays off the main thread. Any failure, including a reply
					// without the "dailyLoginFirst" array, ends in the catch below, and then no
					// dialog is shown.
					String data = NetTool.executeHttpGet(url);
					JSONObject jo = new JSONObject(data);
					JSONArray ja = jo.optJSONArray("dailyLoginFirst");
					List<LoginEventData> loginEventDatas = new ArrayList<LoginEventData>();
					for(int i = 0; i < ja.length(); i ++) {
						JSONObject jsonObject = ja.optJSONObject(i);
						LoginEventData loginEventData = new LoginEventData();
						loginEventData.status = jsonObject.optString("status");
						loginEventData.content = jsonObject.optString("content");
						loginEventData.startTime = jsonObject.optString("startTime");
						loginEventData.endTime = jsonObject.optString("endTime");
						loginEventData.submitBtnType = jsonObject.optString("submitBtnType");
						
						if(STATUS_ON.equals(loginEventData.status)) {
							if(isInTimeWindow(loginEventData)) {
								loginEventDatas.add(loginEventData);
							}
						}
					}
					
					if(loginEventDatas.size() > 0) {
						// Dialogs must be built on the UI thread, so the filtered list is handed
						// over through runOnUiThread.
						activity.runOnUiThread(new ShowDialogsRunnable(loginEventDatas));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        thread.start();
    }
    
    private boolean todayIsNotRemindAgain() {
        String saveNotRemindValue = PreferencesMgr.getInstance().getString(activity, getNotRemindKey());
        boolean isNotRemindAgain = false;
        // With no stored value the user is reminded; otherwise the answer is suppressed only while
        // the stored date equals today's.
        if(TextUtils.isEmpty(saveNotRemindValue)) {
            isNotRemindAgain = false;
        } else {
            String nowNotRemindValue = getNotRemindValue();
            isNotRemindAgain = nowNotRemindValue.equals(saveNotRemindValue);
        }
        
        return isNotRemindAgain;
    }

    class ShowDialogsRunnable implements Runnable {
    	List<LoginEventData> datas;
    	
    	ShowDialogsRunnable(List<LoginEventData> datas) {
    		this.datas = datas;
    	}

		@Override
		public void run() {
			// Every entry gets its own dialog, and all of them are shown at once, one over
			// another.
			for(LoginEventData data : datas) {
				DialogLoginEvent dialogLoginEvent = new DialogLoginEvent(activity);
				dialogLoginEvent.setData(data);
				dialogLoginEvent.setLoginEventListener(mListener);
				dialogLoginEvent.setNotRemindAgainListener(LoginEventMgr.this);
				dialogLoginEvent.show();
			}
		}
    	
    }
    
    private boolean isInTimeWindow(LoginEventData data) {
    	// String comparison orders times correctly only because this pattern is fixed-width and
    	// zero-padded; server times must use the same pattern and the device's local time.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
    	String now = sdf.format(new Date(System.currentTimeMillis()));  
    	
    	// An empty startTime always passes this check, while an empty endTime always fails the
    	// next one, which drops the entry.
    	boolean isMoreStartTime = now.compareTo(data.startTime) >= 0;
    	boolean isLessEndTime = now.compareTo(data.endTime) <= 0;
    	
    	return isMoreStartTime && isLessEndTime;
    }

    @Override
    public void onNotRemindAgainToday() {
        // Stores today's date, so the flag expires by itself when the local date changes.
        PreferencesMgr.getInstance().putString(activity, getNotRemindKey(), getNotRemindValue());
    }
    
    private String getNotRemindKey() {
        // The key includes the IGG id, so each player's choice is separate; after clear() the id
        // is -1 and the key ends in "_-1".
        return String.format("LOGIN_EVENT_NOT_REMIND_AGAIN_%d", RoleMainPlayer.getInstance().getIggId());
    }
    
    private String getNotRemindValue() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
        return sdf.format(new Date(System.currentTimeMillis()));
    }
}
