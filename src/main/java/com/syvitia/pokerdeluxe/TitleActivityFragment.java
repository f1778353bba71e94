/*
 * Title bar fragment. newInstance stores the title and the right-button flag in the arguments
 * Bundle, and onCreateView inflates the layout, hides the right button when the flag is false and
 * shows the title. Keeping these in arguments rather than fields means they come back when the
 * framework recreates the fragment.
 */
package com.syvitia.pokerdeluxe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TitleActivityFragment extends Fragment {
	
	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * This is the only place the arguments are set. A fragment built with the plain constructor
	 * has null arguments, and its getters throw.
	 */
	public static TitleActivityFragment newInstance(String title,boolean isShowRightButton) {
		TitleActivityFragment content = new TitleActivityFragment();
		Bundle bdl = new Bundle();
		bdl.putString("title", title);
		bdl.putBoolean("isShowRightButton", isShowRightButton);
		content.setArguments(bdl);
		return content;
	}
	
	
	public boolean isShowRightButton() {
		Bundle bundle = this.getArguments();
		// Returns false when the key is absent.
		return bundle.getBoolean("isShowRightButton");
	}
	
	public String getTitle() {
		Bundle bundle = this.getArguments();
		return bundle.getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if (container == null) {
            // currently in a layout without a container, so no reason to create our view.
            return null;
        }
        
		
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_activity_title, container, false);
		
		//设置右侧按钮是否显示
		if (!isShowRightButton()) {
			// GONE also frees the button's layout space. The view is freshly inflated, so when the
			// flag is true the layout's own visibility applies.
			view.findViewById(R.id.fragment_actitiy_title_rightBtn).setVisibility(View.GONE);
		}
		
		//设置标题
		tvTitle = (TextView) view.findViewById(R.id.fragment_actitiy_title);
		tvTitle.setText(getTitle());
		
		return view;
    }
	
}
