/*
 * Downloads an APK whose URL and file name come from a JSON endpoint, showing progress in a
 * status-bar notification and reporting state through broadcasts. Each start request spawns a
 * CheckThread that checks external storage and fetches the download details; its callback then
 * reports an error, announces install if the package is already present, or starts or resumes a
 * Downloader. A receiver registered for DOWNLOAD_PROGRESS_UPDATE turns progress extras into
 * notification updates, while notif reacts to status changes. On finish, the temporary file is
 * renamed to its final name and ACTION_VIP_INSTALL is broadcast before the service stops.
 * mDownloadUrl and mPackageName are written by the check and read by every later step, so a
 * download can only start after a successful check.
 */
package com.syvitia.pokerdeluxe.modules.download;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.syvitia.pokerdeluxe.BaseActivity;
import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.util.DeviceUtil;
import com.syvitia.pokerdeluxe.util.NetTool;
import com.syvitia.pokerdeluxe.util.StringUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class DownloadService extends Service{
	
	public static final String DOWNLOAD_PROGRESS_UPDATE = "download_progress_update";
	public static String ACTION_VIP_INSTALL = "action_vip_install";
	
	private Downloader downloader;  
	private NotificationManager mNotification;
	
	private String mPackageName = "";
	private String mDownloadUrl = "";
	
	/**
	 * Passed to the Downloader constructor as its thread count.
	 */
	private final int THREAD_COUNT = 2;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		
		// The callback runs on the CheckThread, not the main thread, so everything it triggers
		// (startDownLoad, broadcasts, stopSelf) runs there too.
		CheckThread ckThread = new CheckThread(new CheckResultListener(){
			@Override
			public void onCheckResult(String result, int startId) {
				if (result != null) {//Error
					sendBroadcastDownloadError(result);
					stopSelf();
				} else {// 如果apk已存在，返回Install报文
					if (checkAPKExist(mPackageName)) {
						sendBroadcastInstall();
						stopSelf();
					} else {//如果apk不存在，返回Download报文
						// A startId above 1 means this instance has already been started. If the
						// existing downloader is idle, it is reset and restarted with a toast. If
						// it is still running, the request is only acknowledged, without a toast.
						if(startId > 1 && downloader != null){//如果是第二次重复点击
							if(!isDownloading()){//第二次点击但是不处于下载状态
								downloader.reset();
								startDownLoad();
								sendBroadcastDownload(true);
							}else{
								sendBroadcastDownload(false);
							}
						}else{//第一次点击
							startDownLoad();
							sendBroadcastDownload(true);
							// Only the first-start path sets the updating flag;
							// sendBroadcastInstall clears it again.
							MyApplication.getInstance().setUpdating(true);
						}
					}
				}
			}
		}, startId);
		
		ckThread.start();
		
	}
	
	/**
	 * Carries the startId through to the callback so a repeated start can be told apart from the
	 * first.
	 */
	class CheckThread extends Thread{
		CheckResultListener listener;
		int startId;
		
		CheckThread(CheckResultListener listener, int startId){
			setListener(listener);
			setStartId(startId);
		}
		
		public void setStartId(int startId) {
			this.startId = startId;
		}

		public void setListener(CheckResultListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			super.run();
			String result = check();
			if (this.listener != null) {
				this.listener.onCheckResult(result, this.startId);
			}
		}
	}
	
	private DownLoadNotification notif = new DownLoadNotification() {
		
		@Override
		public void OnDownloadStatu(DOWNLOAD_STATUS type) {
			if (type == DOWNLOAD_STATUS.RESULT_FINISH) {
				// The temp file is renamed before the install broadcast, so msgInstallPath, which
				// is the final name, points at the renamed file.
				reset();//重置下载参数
				
				File rename = new File(StringUtil.getLocalPackageNameTemp(mPackageName));
		        File newName = new File(StringUtil.getLocalPackageName(mPackageName));
		        rename.renameTo(newName);
		        
				sendBroadcastInstall();
			}
			
			if(type == DOWNLOAD_STATUS.RESULT_START){
				Intent msg = new Intent(BaseActivity.ACTION_DOWNLOAD_MSG);
				Bundle bundle=new Bundle();
				// Sends msgKey 2, the same value sendBroadcastDownload sends.
				bundle.putByte("msgKey", (byte) 2);
				msg.putExtras(bundle);
				sendBroadcast(msg);
			}
			if(type == DOWNLOAD_STATUS.RESULT_PAUSE){
				Intent msg = new Intent(BaseActivity.ACTION_DOWNLOAD_MSG);
				Bundle bundle=new Bundle();
				bundle.putByte("msgKey", (byte) 5);
				msg.putExtras(bundle);
				sendBroadcast(msg);
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// msgDefVal is passed as the completed amount and msgMaxVal as the total.
			if (bundle != null){
				sendBroadcastLoadInfo(bundle.getInt("msgDefVal"), bundle.getInt("msgMaxVal"));
			}
		}
	};
	
	private void showNotification(int filesize, int complete){
		PendingIntent pIntent;
		Notification notification;
		// Equal values mean the download is done. The notification then opens the installer on
		// tap, and if the foreground activity belongs to another app, the installer is also
		// launched after 1500 ms.
		if (filesize == complete){
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setDataAndType(Uri.fromFile(new File(StringUtil.getLocalPackageName(mPackageName))),
		            "application/vnd.android.package-archive");
		    pIntent = PendingIntent.getActivity(this,0, intent, 0);
		    
		    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.stat_download_complete);
		    
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.white_poker_ico2)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentIntent(pIntent)
                .setContentText(getString(R.string.download_complete_install));
				mBuilder.setAutoCancel(true);
			
			notification = mBuilder.build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			try{
				// If getTopActivity returns null, getClassName throws and the catch swallows it,
				// so no automatic launch happens.
				ComponentName cn = getTopActivity(this);
				String currentRunningActivity = cn.getClassName();
				if (!currentRunningActivity.contains("com.syvitia.pokerdeluxe")) {//如果当前正在运行的Activity不是本程序里的界面，弹出安装App窗口
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startActivity(intent);
						}
					}, 1500);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else{
			
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notify_itme);
			contentView.setTextViewText(R.id.file_name, mPackageName);
			contentView.setTextViewText(R.id.file_size, StringUtil.getValueWithUnitAbove1M(filesize));
			// Percentage of the total, e.g. complete 300 of filesize 1200 gives 0.25*100 = 25%.
			// The %100 never matters here because equal values take the other branch.
			contentView.setTextViewText(R.id.file_precent, (int)(complete*1.0/filesize*100.0)%100 + "%");
			contentView.setTextViewText(R.id.file_progress, StringUtil.getValueWithUnitAbove1M(complete));
			contentView.setProgressBar(R.id.progress_horizontal, filesize, complete, false);
			// Tapping the progress notification sends a new start request to this service, which
			// reruns the check and takes the repeat-start path.
			Intent intent = new Intent(this, getClass());
		    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    pIntent = PendingIntent.getService(this,0, intent, 0);
		    
		    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.stat_downloading);
		    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.white_poker_ico2)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle())
                .setCustomContentView(contentView)
                .setContentIntent(pIntent)
                .setContentText(getString(R.string.app_name));
			notification = mBuilder.build();
		}
	    notification.contentIntent = pIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// A fixed id of 11 makes each call replace the same notification rather than stacking new
		// ones.
		mNotification.notify(11, notification);
	}
	
	//A wrapper function to easier get current running activity
    private ComponentName getTopActivity( Context context)
        {
               ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);


               // Requests at most one task, the most recent; null is returned when the list is
               // null or empty.
               List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1) ;


               if (runningTaskInfos != null && runningTaskInfos.size() > 0)
                       return (runningTaskInfos.get(0).topActivity);
               else
                       return null ;
        }

	interface CheckResultListener{
		public void onCheckResult(String result, int startId);
	}
	
	/**
	 * 执行检查，无错误时返回null，否则返回错误信息
	 * @return
	 */
	private String check(){
		// The URL fetch only runs if storage is mounted; the first non-null error message is
		// returned.
		String result = checkSDCardStatus();

		if (result == null){
			result = checkDownloadUrl();
		}
		return result;
	}
	
	/**
	 * 检查下载地址是否正确
	 * @return
	 */
	private String checkDownloadUrl(){
		String result = null;
		try{
			result = NetTool.getHtml(Config.getDownloadVipDetailUrl(), "UTF-8", 3);
			JSONObject obj = new JSONObject(result);

			// errCode above 0 makes errStr the returned error. Otherwise result.url and result.apk
			// are stored in the fields that later steps use.
			int errcode = obj.getInt("errCode");
			String errStr = "";
			
			if (errcode > 0){//error
				errStr = obj.getString("errStr");
				result = errStr;
			}else{
				obj = obj.getJSONObject("result");

				mDownloadUrl = obj.getString("url");
				mPackageName = obj.getString("apk");
				// An empty url or apk field counts as a failure with the generic message, even
				// when errCode reports success.
				if (TextUtils.isEmpty(mDownloadUrl) || TextUtils.isEmpty(mPackageName)) {
					result = getString(R.string.downloadError);
				}else{
					result = null;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any failure (network, unparsable JSON, missing key) collapses into the generic
			// download error.
			result = getString(R.string.downloadError);
		}
	
		return result;
	}
	/**
	 * 检查SD卡是否存在
	 * @return
	 */
	private String checkSDCardStatus(){
		String result = null;
		
		// Any state other than MEDIA_MOUNTED, including read-only media, is reported as a missing
		// card.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			
			result = getString(R.string.download_sdcard_unexist);
			
		}
		
		return result;
	}
	
	
	@Override
	public void onDestroy() {
		// Registered in startDownLoad; a finished download has already unregistered it.
		try{
			// unregisterReceiver throws for a receiver that is not registered, so the empty catch
			// covers the case where no download ever started.
			unregisterReceiver(receiver);
		}catch(Exception e){}
	}
	
	public boolean isDownloading(){
		// False when no download has been created yet.
		return downloader != null && downloader.isdownloading();
	}
	
	public void setPause(){
		if(downloader != null){
			downloader.setStatus(Downloader.STATUS_PAUSE);
		}
	}
	public Downloader getDownloader(){
		return downloader;
	}
	
	/** 
	 * 开始下载
	 */
	public void startDownLoad(){
		// The URL and file name are joined by a separator, so a URL ending in a directory plus a
		// name like pkg.apk gives that directory followed by /pkg.apk.
		String path = new StringBuilder(mDownloadUrl).append(File.separator).append(mPackageName).toString();
		// The downloader and receiver are created once per service instance, so repeated starts
		// reuse them and the receiver is registered only once.
		if(downloader == null){
			downloader = new Downloader(path, mPackageName , THREAD_COUNT ,this);// 开始对下载进行跟踪		
			IntentFilter filter = new IntentFilter();
			filter.addAction(DOWNLOAD_PROGRESS_UPDATE);
			registerReceiver(receiver, filter);
		}
		downloader.setNotification(notif);
		if(!downloader.isdownloading()){
			LoadInfo info = downloader.getDownloaderInfors();
			// Nothing is started when there is no info or complete has reached the file size.
			// Otherwise the current progress is posted first, then the download begins.
			if(info != null && info.getComplete() < info.getFileSize()){
				sendBroadcastLoadInfo(info.getComplete(), info.getFileSize());
	    		downloader.download();
			}
		}
	}

	/** 
	 * 更新组件中的进度条数据
	 */
	private void sendBroadcastLoadInfo(int complete, int fileSize){ 
		// The arguments are swapped into showNotification's (filesize, complete) order. Only the
		// notification is posted here; no broadcast is sent.
		showNotification(fileSize, complete);
	}
	/** 
	 * 检查应用是否已经存在
	 */
	public boolean checkAPKExist(String packageName){
		// An empty name, e.g. before a successful check, always counts as not installed.
		if(TextUtils.isEmpty(packageName)){
			return false;
		}
		return (DeviceUtil.getVIPInstallPackage(packageName) != null);
	}
	
	/**
	 * 发送安装消息
	 */
	private void sendBroadcastInstall(){	
		// Clears the updating flag, broadcasts the final APK path, drops the progress receiver and
		// stops the service, in that order.
		MyApplication.getInstance().setUpdating(false);
		Intent intent = new Intent(ACTION_VIP_INSTALL);
		Bundle bundle = new Bundle();
		bundle.putString("msgInstallPath", StringUtil.getLocalPackageName(mPackageName));
		intent.putExtras(bundle);
		sendBroadcast(intent);

		try{
			unregisterReceiver(receiver);
		}catch(Exception e){}
		stopSelf();
	}
	
	private void sendBroadcastDownload(boolean showToast){	
		Intent intent = new Intent(BaseActivity.ACTION_DOWNLOAD_MSG);
		intent.putExtra("msgKey", (byte) 2);
		if(showToast){
			// The showToast extra is only present when true, so receivers see it as absent rather
			// than false.
			intent.putExtra("showToast", showToast);
		}
		sendBroadcast(intent);
	}
	
	private void sendBroadcastDownloadError(String error){	
		Intent intent = new Intent(BaseActivity.ACTION_DOWNLOAD_MSG);
		// msgKey 7 carries the error text in msgError.
		intent.putExtra("msgKey", (byte) 7);
		intent.putExtra("msgError", error);
		sendBroadcast(intent);
	}
	
	public void reset(){
		if(downloader != null){
			downloader.reset();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so no binder is returned.
		return null;
	}
}
