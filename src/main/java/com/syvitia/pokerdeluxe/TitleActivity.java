/*
 * Base activity that puts a title bar fragment into R.id.content and sends the bar's right-button
 * click to onSendChipsClicked, an empty hook that subclasses override.
 */
package com.syvitia.pokerdeluxe;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class TitleActivity extends BaseActivity{
	
	/**
	 * Each call adds another fragment, so calling it twice stacks two title bars.
	 */
	protected void addTitleFragment(String title,boolean isShowRightButton) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		TitleActivityFragment fargment = TitleActivityFragment.newInstance(title,isShowRightButton);
		fragmentTransaction.add(R.id.content, fargment);
		fragmentTransaction.commitAllowingStateLoss(); // 允许丢失状态提交，避免 IllegalStateException
	}
	
	
	
	/*-------------------SendFreeChips 事件响应-------------------*/
	/**
	 * 右侧SendFreeChips按钮点击
	 */
	public void onRightBtnClicked(View v) {
		
		// The method is public and takes one View, the signature Android requires for a method
		// named in a layout onClick attribute.
		onSendChipsClicked(v);
	}
	/**
	 * Does nothing unless a subclass overrides it.
	 */
	protected void onSendChipsClicked(View view){}
	
}
