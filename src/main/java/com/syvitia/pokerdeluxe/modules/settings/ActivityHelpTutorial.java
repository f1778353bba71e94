/*
 * Help screen that pages through four tutorial layouts held in a HorizontalPager, with a
 * PageDotView marking the current page. The activity registers itself as the pager's scroll
 * listener. Only the scroll-finished callback does work: it redraws the dots from the pager's
 * child count and the page it landed on.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.widget.HorizontalPager;
import com.syvitia.pokerdeluxe.widget.PageDotView;

public class ActivityHelpTutorial extends ActivityHelp implements
		HorizontalPager.OnScrollListener {

	private HorizontalPager guidePager;
	private PageDotView pageDotView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help_tutorial);
		if(savedInstanceState == null){
			//android tutorial
			this.addTitleFragment(getString(R.string.button_tutorial), false);
		}		
		this.setupControls();
	}

	/**
	 * Runs after setContentView, since both widgets are looked up in that layout.
	 */
	public void setupControls() {
		guidePager = (HorizontalPager) this
				.findViewById(R.id.help_tutorial_guide);
		pageDotView = (PageDotView) this
				.findViewById(R.id.help_tutorial_page_dot);
		guidePager.addOnScrollListener(this);
		guidePager.setCurrentPage(0);

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Pages are added in order, so child index matches page number and the pager ends up with
		// four children.
		guidePager.addView(li.inflate(R.layout.help_tutorial1, null));
		guidePager.addView(li.inflate(R.layout.help_tutorial2, null));

		guidePager.addView(li.inflate(R.layout.help_tutorial3, null));

		guidePager.addView(li.inflate(R.layout.help_tutorial4, null));
	}

	@Override
	public void onScroll(int scrollX) {
	}

	@Override
	public void onViewScrollFinished(HorizontalPager view, int currentPage) {
		// The dot count comes from the pager's children, so adding or removing a tutorial page
		// above updates the dots with no change here. With four pages this is setDots(4,
		// currentPage).
		pageDotView.setDots(view.getChildCount(), currentPage);
	}

}
