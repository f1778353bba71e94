/*
 * Builds the pay-type tab buttons of the mall dialog and tracks which one is selected. The
 * constructor adds one button per PayType to the dialog's button container and maps each type
 * value to its button. A click, or a call to setlectDefalut, goes through selectPayType. That
 * method swaps the tab backgrounds, records the new selection and reports the type value to the
 * listener, which is the dialog itself.
 */
package com.syvitia.pokerdeluxe.modules.mall;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.PayType;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayAdapter implements View.OnClickListener {
	private ArrayList<PayType> payTypes = new ArrayList<PayType>() ;
	
    OnPayTypeSelectedListener listener;
    
	/**
	 * Holds the type value of the selected button, not a list position; -1 means nothing is
	 * selected yet.
	 */
	int lastSelectedIndex = -1;
    /**
     * Keyed by PayType type value; if two pay types share a value, only the later button stays
     * reachable for highlighting.
     */
    private Map<Integer, Button> btnTypes;
    
    public PayAdapter(DialogMall dialogMall,ArrayList<PayType>payTypes) {
		this.payTypes = payTypes;
		int count = getCount();
		btnTypes = new HashMap<Integer, Button>();
		// The dialog itself receives selection callbacks, so it must implement
		// OnPayTypeSelectedListener.
		setListener(dialogMall);
		LinearLayout container = (LinearLayout)dialogMall.findViewById(R.id.dialog_mall_btns_container);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)container.getLayoutParams();
		//计算最阔宽度
		int maxWidth = MyApplication.getInstance().getWindowWidth() - DeviceUtil.dip2px(dialogMall.getApplicationContext(), param.rightMargin);
		int width = count > 0 ? maxWidth / count : maxWidth;
		for (int i = 0; i < count; i++) {
			//各个PayType
			PayType payType = payTypes.get(i);
			//创建按钮
			Button button = new Button(dialogMall);
			//设置参数
			button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)dialogMall.getResources().getDimension(R.dimen.dialog_mall_btn_height), 1));
			//设置监听器
			button.setOnClickListener(this);
			//设置PayType绑定到view中
			button.setTag(payType);
			//设置字符串
			button.setText(payType.getNameRes());
			//设置字体颜色
			button.setTextColor(dialogMall.getResources().getColor(R.color.white));
			//设置背景
			setBackgroundResource(button, R.drawable.btn_tab);
			//添加按钮map
			btnTypes.put(payType.getTypeValue(), button);
			//添加按钮
			container.addView(button);
		}
	}
	
	/**
	 * 获取数量
	 * 
	 * @return 数量
	 */
	public int getCount() {
		// A null list counts as zero, so the constructor then adds no buttons.
		return payTypes != null ? payTypes.size() : 0;
	}

	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setListener(OnPayTypeSelectedListener listener){
		this.listener = listener;
	}
	
	/**
	 * 响应点击
	 */
	@Override
	public void onClick(View v) {
		// The tag is the PayType set on the button in the constructor.
		PayType payType = (PayType) v.getTag();
		//选择支付类型
		selectPayType(payType);
	}
	
	/**
	 * 选择支付类型
	 * @param payType
	 */
	private void selectPayType(PayType payType){
		// Clicking the already-selected tab does nothing and does not notify the listener again.
		if (payType.getTypeValue() != lastSelectedIndex) {
			if (lastSelectedIndex != -1) {
				// The old tab is reset only if one was selected, since -1 has no entry in the map.
				setBackgroundResource(btnTypes.get(lastSelectedIndex), R.drawable.btn_tab);
			}
			setBackgroundResource(btnTypes.get(payType.getTypeValue()), R.drawable.tab_button_select);
			lastSelectedIndex = payType.getTypeValue();
			if (listener != null) {
				listener.onPayTypeSelected(payType.getTypeValue());
			}
		}
	}
	
	/**
	 * Receives the selected type value, not a list position.
	 */
	public static interface OnPayTypeSelectedListener {
		void onPayTypeSelected(int payType);
	}
	
	/**
	 * 设置默认选中
	 * @param defIndex
	 */
	public void setlectDefalut(int defIndex) {
		//寻找Index
			if (defIndex == -1 || !btnTypes.containsKey(defIndex)) {
				//寻找默认
				for (PayType payType : payTypes) {
					// If several pay types are flagged default, each is selected in turn, so the
					// last one wins and the listener fires for each.
					if (payType.isDefault()){
						selectPayType(payType);
					}
				}
			}else {
				// Runs only when defIndex is a key of btnTypes, so a match exists among the pay
				// types.
				for (PayType payType : payTypes) {
					if (payType.getTypeValue() == defIndex){
						selectPayType(payType);
					}
				}
			}
	}
	/**
	 * 安全地设置背景
	 * 
	 * @param view
	 * @param resid
	 */
    private void setBackgroundResource(View view, int resid) {
        // An OutOfMemoryError while loading the drawable is swallowed and the view keeps its old
        // background.
        try {
            view.setBackgroundResource(resid);
        } catch (OutOfMemoryError e) {
            // ignore error
        }
    }
}
