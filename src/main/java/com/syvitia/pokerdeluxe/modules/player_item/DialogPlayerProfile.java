/*
 * Shows the player's profile in a dialog with three tabbed pages in a ViewFlipper: profile
 * statistics, owned gift-shop items and week-tournament decorations. PageView owns the header
 * widgets and the three PageItemView tabs. Tapping a tab selects it, unselects the others, flips
 * to its page, sends a request to HandlerPlayerItems and shows a progress bar. The dialog
 * registers with the handlers in onStart, and their callbacks pass through the dialog into
 * PageView, which hands the data to the matching tab. Tapping an item icon asks the handler to
 * equip or remove it, and the highlighted icon is tracked in curHolder or curWeekTournamentHolder.
 */
package com.syvitia.pokerdeluxe.modules.player_item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syvitia.pokerdeluxe.Configuration;
import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.handler.HandlerGameRoom;
import com.syvitia.pokerdeluxe.handler.HandlerPlayerItems;
import com.syvitia.pokerdeluxe.handler.HandlerWeekTournament;
import com.syvitia.pokerdeluxe.modules.game_room.PlayerInfo;
import com.syvitia.pokerdeluxe.modules.gift_shop.GiftShopTemplate;
import com.syvitia.pokerdeluxe.modules.main_menu.PlayerExpTemplate;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MsgRespUserProfileInfo;
import com.syvitia.pokerdeluxe.msg.NetItemInfo;
import com.syvitia.pokerdeluxe.util.BitmapUtil;
import com.syvitia.pokerdeluxe.util.StringUtil;
import com.syvitia.pokerdeluxe.widget.BestCardView;
import com.syvitia.pokerdeluxe.widget.HorizontalPager;
import com.syvitia.pokerdeluxe.widget.HorizontalProgressBar;
import com.syvitia.pokerdeluxe.widget.RowPageLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogPlayerProfile extends DialogBase implements HandlerPlayerItems.OnProfileInfoListener, HandlerPlayerItems.OnReceiveItemListListener, HandlerPlayerItems.OnUseItemListener, HandlerGameRoom.OnReceivePlayerTrinketListener {
	
    /**
     * Owns the header widgets and the three tabs. It is also the select listener for every tab, so
     * choosing one tab resets the others and drives the flipper.
     */
    class PageView implements OnPageItemViewSelectListener{
    	/**
    	 * These indexes are both the keys of pageItemViewMap and the child positions in
    	 * viewFlipper, so the two must stay in step.
    	 */
    	static final int INDEX_PROFILE = 0;
    	static final int INDEX_ITEMS = 1;
    	static final int INDEX_DECORATION = 2;    	
    	static final int NUMBER_OF_ITEMS = 3;
    	
		private TextView tvName;
		private TextView tvChips;
		private TextView tvExp;
		private HorizontalProgressBar pgExp;
		private TextView tvLevel;
		private TextView tvLevelAlias;
		ProgressBar mProgressBar;
		
		private ImageView profileIcon;
		private ImageView giftIcon;
		
		ViewFlipper viewFlipper;
		
		/**
		 * Filled only at the end of the constructor, so nothing may look up a tab until
		 * construction has finished.
		 */
		Map<Integer, PageItemView> pageItemViewMap;
		
	    public PageView() {
			// Must run first, because addViewFlipperSubView needs viewFlipper to be found already.
			setupView();
			
			Map<Integer, PageItemView> pageItemViewMap = new HashMap<Integer, PageItemView>();
			{	
				ProfilePageItemView view = new ProfilePageItemView();
				view.setListener(this);
				addViewFlipperSubView(view.getContentView(), view.getIndex());
				pageItemViewMap.put(view.getIndex(), view);
			}

			{
				DecorationPageItemView view = new DecorationPageItemView(INDEX_ITEMS, R.id.dialog_playerprofile_btn_items, R.layout.dialog_playerprofile_items);	
				view.setListener(this);
				addViewFlipperSubView(view.getContentView(), view.getIndex());
				pageItemViewMap.put(view.getIndex(), view);
			}			
			
			{
				DecorationPageItemView view = new DecorationPageItemView(INDEX_DECORATION, R.id.dialog_playerprofile_btn_decoration, R.layout.dialog_playerprofile_decoration);		
				view.setListener(this);
				addViewFlipperSubView(view.getContentView(), view.getIndex());
				pageItemViewMap.put(view.getIndex(), view);
			}	
			
			this.pageItemViewMap = pageItemViewMap;    	
	    }
	    
	    private void setupView(){
	    	tvName = (TextView) findViewById(R.id.dialog_playerprofile_name);
	    	tvChips = (TextView) findViewById(R.id.dialog_playerprofile_chips);
	    	tvLevelAlias = (TextView) findViewById(R.id.dialog_playerprofile_levelalias);
	    	tvExp = (TextView) findViewById(R.id.dialog_playerprofile_exp);
	    	pgExp = (HorizontalProgressBar) findViewById(R.id.dialog_playerprofile_exp_progress);
	    	tvLevel = (TextView) findViewById(R.id.dialog_playerprofile_level); 	    	
	    	profileIcon = (ImageView) findViewById(R.id.dialog_playerprofile_icon);
	    	giftIcon = (ImageView) findViewById(R.id.dialog_playerprofile_item_icon);
	    	viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);   	
	    	mProgressBar = (ProgressBar) findViewById(R.id.dialog_playerprofile_progress);    	
	    }

		/**
		 * The index doubles as the child position, which is what setDisplayedChild later relies
		 * on.
		 */
		private void addViewFlipperSubView(ViewGroup subView, int index){
			viewFlipper.addView(subView, index);
		}
		
		private void leftAnimation(){
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation( DialogPlayerProfile.this.getContext(), R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation( DialogPlayerProfile.this.getContext(), R.anim.push_left_out));
		}
		
		private void rightAnimation(){
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation( DialogPlayerProfile.this.getContext(), R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation( DialogPlayerProfile.this.getContext(), R.anim.push_right_out));
		}

		@Override
		public void onPageItemViewSelected(PageItemView view) {
			// Every tab other than the chosen one gets its unselected background, and its content
			// view is set to GONE.
			for(int index : pageItemViewMap.keySet()){
				if( index != view.getIndex()){
					pageItemViewMap.get(index).unSelect();
				}
			}
			
			int displayedIndex = viewFlipper.getDisplayedChild();			
			if( displayedIndex != view.getIndex()){
				// The direction follows the index order. Going from decorations (2) to profile (0)
				// uses the right animation, and going from 0 to 1 uses the left one. Reselecting
				// the displayed page plays no animation.
				if( displayedIndex > view.getIndex()){
					rightAnimation();
				}else{
					leftAnimation();
				} 
				viewFlipper.setDisplayedChild(view.getIndex());
			}
		}
		
		@Override
		public void showProgressDialog(){
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void hideProgressDialog(){
			mProgressBar.setVisibility(View.GONE);
		}
		
		private void updateTrinket(){
			// A trinket of -1 means none is set, so the default gift icon is shown. If no bitmap
			// can be built for a set trinket, the current icon is left unchanged.
			if(RoleMainPlayer.getInstance().getTrinket() == -1){
	    		giftIcon.setImageResource(R.drawable.gift_ico);
			} else {
				Bitmap bitmap = getBitmap(RoleMainPlayer.getInstance().getTrinket());	    	
				if(bitmap != null){
		    		giftIcon.setImageBitmap(bitmap);
		    	}
			}
		}

		
		private ProfilePageItemView getProfilePageItemView(){
			return (ProfilePageItemView) pageItemViewMap.get(INDEX_PROFILE);
		}
		
		/**
		 * Refreshes the header from RoleMainPlayer. Nothing changes when no player instance
		 * exists.
		 */
		public void updateUI(){
			PlayerInfo pi = RoleMainPlayer.getInstance();    	
	    	if( pi != null){    		
	    		tvName.setText(pi.getName());    		
		    	String strChips = "$" + StringUtil.getValueWithComma(pi.getChips());
		    	tvChips.setText(strChips);
		    	
		    	String strExp =  pi.getExp() + "/" + PlayerExpTemplate.getNextExp(pi.getLevel());
		    	tvExp.setText(strExp);

		    	// The float factor avoids integer division. With 150 exp toward a next level of
		    	// 600, this gives 0.25 * 100 = 25, and fractions are truncated by the cast.
		    	int progress = (int)( (pi.getExp()*(float)1 / PlayerExpTemplate.getNextExp(pi.getLevel())) * 100) ;
		    	pgExp.setProgress(progress);

		    	String levelTitle = PlayerExpTemplate.getLevelTitle(pi.getLevel());
		    	tvLevelAlias.setText(levelTitle);
		    	tvLevel.setText(String.valueOf(pi.getLevel()));
	
		    	// Unlike updateTrinket, this leaves the gift icon unchanged when no trinket is
		    	// set.
		    	if(pi.getTrinket() != -1){
		    		giftIcon.setImageBitmap(getBitmap(pi.getTrinket()));
		    	}				
				
			    if(pi.getVendorPortrait()!=null){
			    	profileIcon.setImageBitmap(RoleMainPlayer.getInstance().getVendorPortraitWithFrame());
			    }
			}
		}
		
	    public void onReceiveProfileInfo(MsgRespUserProfileInfo rupi){
	    	getProfilePageItemView().onReceiveProfileInfo(rupi);
	    }
	    
	    /**
	     * Splits the player's items between the two item tabs. Week-tournament types go to
	     * decorations; other types are kept only if the gift shop knows them, and the rest are
	     * dropped.
	     */
	    public void onItemReceiveItemList(){
			List<NetItemInfo> items = new ArrayList<NetItemInfo>();
			// The map starts with every week-tournament trinket, keyed by item type. Owned ones
			// are marked active and filled from the owned item, so unowned ones still appear,
			// shown greyed out as locked.
			Map<Integer, NetItemInfo> weekWinnerDecorationMap = HandlerWeekTournament.getInstance().createDefalutWeekTournamentTrinketItems();
			Map<Long, NetItemInfo> infoMap = PlayerItemMgr.getInstance().getItems();
			
	    	for(NetItemInfo info : infoMap.values()){
	    		if(weekWinnerDecorationMap.keySet().contains(info.itemType)){
	    			// owned week tournament trinkets become active decorations
	    			NetItemInfo ni = weekWinnerDecorationMap.get(info.itemType);
	    			ni.setActive(true);
	    			ni.update(info);
	    		} else if (GiftShopTemplate.findGiftShopItemData(info.itemType) != null){
					items.add(info);
	    		}
	    	}

	    	getItemsPageItemView().onRecieveItemList(items);
	    	
	    	List<NetItemInfo> decorationList = new ArrayList<NetItemInfo>(weekWinnerDecorationMap.values());
	    	// Sorts by descending item type, so types 3, 7 and 5 come out as 7, 5, 3.
	    	Collections.sort(decorationList, new Comparator<NetItemInfo>(){

				@Override
				public int compare(NetItemInfo lhs, NetItemInfo rhs) {
					return rhs.itemType - lhs.itemType;
				}});
			
	    	getDecorationPageItemView().onRecieveItemList(decorationList);
	    }
		
		private DecorationPageItemView getItemsPageItemView(){
			return (DecorationPageItemView) pageItemViewMap.get(INDEX_ITEMS);
		}
		
		private DecorationPageItemView getDecorationPageItemView(){
			return (DecorationPageItemView) pageItemViewMap.get(INDEX_DECORATION);
		}	
		
		/**
		 * Called once from setupControls. Selecting the profile tab also sends the first profile
		 * request.
		 */
		public void selectDefalut(){
			getProfilePageItemView().select();
		}
		
		public void updateWeekTournamentTrinket(){	    				    	
			// A trinket change refreshes the whole header rather than just the icon.
			updateUI();    	
		}
    }

	/**
	 * One tab: a button in the dialog layout plus an inflated content view. Subclasses supply the
	 * request sent on selection and how they fill the content.
	 */
	abstract class PageItemView implements View.OnClickListener{
		 Button button;
		 ViewGroup contentView;
		 private OnPageItemViewSelectListener listener;
		 int index;
		 
		 public void setListener(OnPageItemViewSelectListener listener){
			 this.listener = listener;
		 }
		 
		 public OnPageItemViewSelectListener getListener(){
			 return listener;
		 }
		 
		 public int getIndex(){
			 return index;
		 }
		
		/**
		 * setupView runs inside this super constructor, before subclass field initializers. Fields
		 * assigned in a subclass setupView must therefore have no initializer, or the initializer
		 * would overwrite them.
		 */
		public PageItemView(int index, int buttonRes, int layoutRes){
			this.index = index;
			this.button = (Button) findViewById(buttonRes);
			this.button.setOnClickListener(this);
	        this.contentView = (ViewGroup)LayoutInflater.from( getContext()).inflate(layoutRes, null);
	        setupView();
		}
		
		public abstract void onSelected();
		public abstract void onUnSelected();
		
		/**
		 * The listener is used without a null check, so setListener must be called before the
		 * first select or click.
		 */
		public void select(){      
	    	
			if(index == PageView.INDEX_PROFILE ){
	    		setViewBackground(button, R.drawable.tab_button_select);
	    	} else if( index == PageView.INDEX_DECORATION) {
	    		setViewBackground(button, R.drawable.tab_button_select);
	    	} else {
	    		setViewBackground(button, R.drawable.tab_button_select);
	    	}
	    	
			// This runs before onSelected, so the other tabs are reset and the page flipped before
			// this tab's request and progress bar start.
			listener.onPageItemViewSelected(this);
	
	    	onSelected();
		}
		
		public void unSelect(){
			if(index == PageView.INDEX_PROFILE ){
	    		setViewBackground(button, R.drawable.tab_button);
	    	} else if( index == PageView.INDEX_DECORATION) {
	    		setViewBackground(button, R.drawable.tab_button);
	    	} else {
	    		setViewBackground(button, R.drawable.tab_button);
	    	}
			
			// Hiding the content here is what keeps non-selected pages from showing.
			contentView.setVisibility(View.GONE);
			
			onUnSelected();
		}
		
		@Override
		public void onClick(View v) {
			select();
		}
		
		public abstract void setupView();
		
		public ViewGroup getContentView(){
			return contentView;
		}
	}
	
	class ProfilePageItemView extends PageItemView{
		private ScrollView panelProfile;
		private LinearLayout bestCardLayout;			
		private TextView tvHighestChips;
		private TextView tvPlayersince;
		private TextView tvBiggestpot;
		private TextView tvBuddies;
		private TextView tvHandplayed;
		private TextView tvHandswon;
		private TextView tvWinrate;
		private TextView tvSitngowins;
		private TextView tvShootoutwins;

		public ProfilePageItemView() {
			super(PageView.INDEX_PROFILE, R.id.dialog_playerprofile_btn_profile, R.layout.dialog_playerprofile_profile);
		}

		@Override
		public void onSelected() {
			// The request is sent from onCreate through selectDefalut, which happens before
			// onStart registers the dialog for the reply.
			HandlerPlayerItems.getInstance().requestProfileInfo();
			if(getListener() != null){
				getListener().showProgressDialog();
			}
		}

		@Override
		public void onUnSelected() {

		}
		
		public void setupView(){
			panelProfile = (ScrollView) contentView.findViewById(R.id.dialog_playerprofile_profile_panel);
			bestCardLayout = (LinearLayout) contentView.findViewById(R.id.dialog_playerprofile_besthand);
			tvHighestChips = (TextView) contentView.findViewById(R.id.dialog_playerprofile_highestchips);
			tvPlayersince = (TextView) contentView.findViewById(R.id.dialog_playerprofile_playersince);
			tvBiggestpot = (TextView) contentView.findViewById(R.id.dialog_playerprofile_biggestpot);
			tvBuddies = (TextView) contentView.findViewById(R.id.dialog_playerprofile_buddies);
			tvHandplayed = (TextView) contentView.findViewById(R.id.dialog_playerprofile_handplayed);
			tvHandswon = (TextView) contentView.findViewById(R.id.dialog_playerprofile_handswon);
			tvWinrate = (TextView) contentView.findViewById(R.id.dialog_playerprofile_winrate);
			tvSitngowins = (TextView) contentView.findViewById(R.id.dialog_playerprofile_sitngowins);
			tvShootoutwins = (TextView) contentView.findViewById(R.id.dialog_playerprofile_shootoutwins);
		}
		
	    public void onReceiveProfileInfo(MsgRespUserProfileInfo rupi){
	    	// Scrolls back to the top so that each new response is shown from its first row.
	    	panelProfile.scrollTo(0, 0);
	    	PlayerInfo pi = RoleMainPlayer.getInstance();

	    	// The old best-hand view is removed first, so repeated responses do not stack views.
	    	bestCardLayout.removeAllViews();
	    	BestCardView bestCardView = new BestCardView(getContext(), rupi.bestHand, 1);
	    	bestCardLayout.addView(bestCardView);
	    	// The highest chips come from the local player object rather than the response, and
	    	// "-" is shown when no player exists.
	    	if(pi != null){
	    		tvHighestChips.setText("$" + StringUtil.getValueWithComma(pi.getMaxChips()));
	    	} else {
	    		tvHighestChips.setText("-");	    		
	    	}
	    	// The response stores seconds. The long literal keeps the multiplication from
	    	// overflowing int, which would happen for any value above 2,147,483 seconds. The date
	    	// is formatted in the device's default time zone.
	    	long curTime = 1000L * rupi.playerSince;
	    	Date date = new Date(curTime);
	    	tvPlayersince.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
	    	String strChips = "$" + StringUtil.getValueWithComma(rupi.biggestPotWon);
	    	tvBiggestpot.setText(strChips);
	    	tvBuddies.setText(String.valueOf(rupi.buddyCount));
	    	tvHandplayed.setText(String.valueOf(rupi.handsPlayed));
	    	tvHandswon.setText(String.valueOf(rupi.handsWon));
	    	// When no hands were played, the float division gives 0/0 = NaN, and the int cast
	    	// turns that into 0%.
	    	int rate = (int)(100.0f*rupi.handsWon/rupi.handsPlayed);
	    	// The float factor makes this a fraction. With 45 hands won of 180 played it gives
	    	// 25, and any fraction of a percent is truncated.
	    	tvWinrate.setText(rate+"%");
	    	tvSitngowins.setText(String.valueOf(rupi.sngWon));
	    	tvShootoutwins.setText(String.valueOf(rupi.shootoutWon));
	    	
	    	// The progress bar is hidden only after every field is filled.
	    	if(getListener() != null){
				getListener().hideProgressDialog();
			}
	    	
	    }		
	}
	
	/**
	 * Used for both the items tab and the decorations tab; only the index, button and layout
	 * differ.
	 */
	class DecorationPageItemView extends PageItemView implements RowPageLayout.OnItemClickListener{
		/**
		 * Ten items per pager page, laid out in rows of five by setRowCount below.
		 */
		private final int NUM_PAGE = 10;
		
		public DecorationPageItemView( int index, int buttonRes, int layoutRes){
			super(index, buttonRes, layoutRes);
		}

		@Override
		public void onSelected() {
			HandlerPlayerItems.getInstance().requestPlayItemList();
			if(getListener() != null){
				getListener().showProgressDialog();
			}
		}

		@Override
		public void onUnSelected() {			
		}

		@Override
		public void setupView() {

		}
		
		public void onRecieveItemList(List<NetItemInfo> items) {
			// The bar is hidden before the early return, so it clears even when the decorations
			// page stays empty.
			if(getListener() != null){
				getListener().hideProgressDialog();
			}
			
			// This check uses the tab's field index. The loop below declares its own local index,
			// which shadows the field.
			if(!Configuration.weekTournamentEnable() && index == PageView.INDEX_DECORATION){
				return;
			}
			
			contentView.removeAllViews(); 	    	
	    	HorizontalPager pager = (HorizontalPager) inflater.inflate(R.layout.horizontal_pager, null);
	    	int size = items.size();
	    	// For 23 items this gives ceil(2.3) = 3 pages holding 10, 10 and 3 items. With no
	    	// items, num is 0: the content is cleared and no pager is added.
	    	int num = (int)Math.ceil(size/(float)NUM_PAGE);
	    	for(int i=0;i<num;i++){
	    		List<NetItemInfo> datas = new ArrayList<NetItemInfo>();
	    		int index = i * NUM_PAGE;
	    		for(int j=0;j<NUM_PAGE && index<size;j++, index++){
	    			datas.add(items.get(index));	    			
	    		}
	    		
	    		RowPageLayout layout = new RowPageLayout( getContext());
	    		layout.setOnItemClickListener(this);
	    		layout.setRowCount(5);
	    		layout.setAdapter(new MyAdapter(datas));
	    		// Each page is tagged with its page number.
	    		layout.setTag(i);
	    		pager.addView(layout);
	    	}
	    	
	    	if(num > 0){
	    		contentView.addView(pager);
	    	}
		}
		
		@Override
		public void onItemClick(RowPageLayout parent, View view,
				final int position) {
			// The Holder comes from the tag set in MyAdapter.getView. The position is relative to
			// this page's adapter, not the full list.
			Holder holder = (Holder) view.getTag();
			NetItemInfo info = (NetItemInfo) parent.getAdapter().getItem(position);			
			// tapping the item already in use takes it off
			if(curHolder == holder || holder == curWeekTournamentHolder){
				
				if(info.isWeekTournamentTrinket()){
					// After asking the server to cancel, the local player's trinket is set to -1
					// and the header is refreshed straight away, without waiting for a reply.
					HandlerPlayerItems.getInstance().requestCancelWeekTournamentTrinket(info.itemType);

					if(curWeekTournamentHolder != null){
		    			setViewBackground(curWeekTournamentHolder.parent, R.drawable.profile_item_block);
		    			curWeekTournamentHolder = null;
		    		}
					RoleMainPlayer.getInstance().updateWeekTournamentTrinket(-1);
					onUseWeekTournamentTrinket();
				} else {
					// -1L is sent as the item id to take off the current item, matching the -1
					// used here for no trinket.
					HandlerPlayerItems.getInstance().requestUseItem(-1L);
					if(curHolder != null){
		    			setViewBackground(curHolder.parent, R.drawable.profile_item_block);
		    			curHolder = null;
		    		}
				}
				
			} else {
				if(info.isWeekTournamentTrinket()){
					// A locked trinket is never equipped. The unlock dialog goes to the
					// tournament, and closes this dialog, only when a GoWeekTournamentListener has
					// been set.
					if(info.isUnActiveWeekTournamentTrinket()){
						
						DialogAlertUnlockWeekTournamentTrinket dialogAlertUnlockWeekTournamentTrinket = new DialogAlertUnlockWeekTournamentTrinket(getContext());
						dialogAlertUnlockWeekTournamentTrinket.setClickListener( new View.OnClickListener(){
							@Override
							public void onClick(View v) {
					            if ( goWeekTournamentListener != null ) {
					                goWeekTournamentListener.onGoWeekTournament( position );
					                DialogPlayerProfile.this.dismiss();
					            }							
							}
						});
						dialogAlertUnlockWeekTournamentTrinket.show();
						return;
					}
					// Only the highlight of the same kind moves, so an equipped item and an
					// equipped trinket can both stay highlighted.
					if(curWeekTournamentHolder != null){
		    			setViewBackground(curWeekTournamentHolder.parent, R.drawable.profile_item_block);
		    		}
		    		curWeekTournamentHolder = holder;
		    	}else {
		    		if(curHolder != null){
		    			setViewBackground(curHolder.parent, R.drawable.profile_item_block);
		    		}
		    		curHolder = holder;
		    	}
				// The highlight is applied locally right after the request; the header icon is
				// updated later, through onUseItem.
				HandlerPlayerItems.getInstance().requestUseItem(info.itemID);
				setViewBackground(holder.parent, R.drawable.profile_item_select);
			}
		}
	}
	
	public interface GoWeekTournamentListener {
		void onGoWeekTournament( int position );
	}
	
	
	public void setGoWeekTournamentListener( GoWeekTournamentListener goWeekTournamentListener ) {
		this.goWeekTournamentListener = goWeekTournamentListener;
	}
	
	/**
	 * Implemented by PageView, so that tabs can switch pages and control the shared progress bar
	 * without holding the dialog's widgets.
	 */
	interface OnPageItemViewSelectListener{
		public void onPageItemViewSelected(PageItemView view);
		
		public void showProgressDialog();
		public void hideProgressDialog();		
	}

    /**
     * Caches gift-shop item bitmaps by item type for the life of this dialog. Week-tournament
     * bitmaps are not stored here.
     */
    private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    private Button btnClose;
    private PageView pageView;
    private LayoutInflater inflater;
    /**
     * The holder of the highlighted regular item. It is set either by a tap or by MyAdapter when a
     * row matches the player's trinket.
     */
    private Holder curHolder;
    /**
     * The same for the highlighted week-tournament trinket. It is tracked separately so both
     * highlights can coexist.
     */
    private Holder curWeekTournamentHolder;
    
    private GoWeekTournamentListener goWeekTournamentListener;
    
    public DialogPlayerProfile(Context context) {
        super(context, R.style.dialog_no_frame);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_playerprofile);

        setupControls();
    }

    @Override
    protected void onStart() {
    	// Listeners are added before updateUI, and onStop removes the same four, so the dialog
    	// receives callbacks only while started.
    	HandlerPlayerItems.getInstance().addOnProfileInfoListener(this);
    	HandlerPlayerItems.getInstance().addOnReceiveItemListListener(this);
    	HandlerPlayerItems.getInstance().addOnUseItemListener(this);
    	HandlerGameRoom.getInstance().addOnReceivePlayerTrinketListener(this);
    	
    	pageView.updateUI();
    	
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        HandlerPlayerItems.getInstance().removeOnProfileInfoListener(this);
        HandlerPlayerItems.getInstance().removeOnReceiveItemListListener(this);
        HandlerPlayerItems.getInstance().removeOnUseItemListener(this);
        HandlerGameRoom.getInstance().removeOnReceivePlayerTrinketListener(this);
    }

    private void setupControls(){
    	pageView = new PageView();
    	pageView.selectDefalut();
    	
        btnClose = (Button) findViewById(R.id.dialog_playerprofile_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    
	@Override
	public void onReceiveProfileInfo(MsgRespUserProfileInfo rupi) {
		pageView.onReceiveProfileInfo(rupi);
	}
	
	@Override
	public void onReceiveItemList() {
		pageView.onItemReceiveItemList();
	}
    
	/**
	 * Every call inflates a new view and Holder instead of reusing convertView, so each row's tag
	 * is unique, which the identity checks in onItemClick rely on.
	 */
	private class MyAdapter extends BaseAdapter {
    	private List<NetItemInfo> items;
    	
    	public MyAdapter(List<NetItemInfo> items){
    		this.items = items;
    	}
		@Override
		public int getCount() {			
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports the same id, 0; callers use the position to find an item.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder =new Holder();
			convertView = inflater.inflate(R.layout.dialog_playerprofile_item, null);
			holder.parent = convertView.findViewById(R.id.dialog_playerprofile_item_root);
	    	holder.image = (ImageView) convertView.findViewById(R.id.dialog_playerprofile_item_icon);
			convertView.setTag(holder);
			
			NetItemInfo item = items.get(position);			
			Bitmap bm =  getBitmap(item.itemType);
			
			// Locked trinkets are shown in grayscale.
			if(item.isUnActiveWeekTournamentTrinket()){
				bm = BitmapUtil.toGrayscale(bm);
			}
			
	    	if( bm != null){
	    		holder.image.setImageBitmap(bm);
	    	}
	    	
	    	// Creating a row that matches the player's current trinket or week-tournament trinket
	    	// records it as highlighted, so the highlight state is rebuilt whenever the rows are
	    	// built.
	    	if(RoleMainPlayer.getInstance().getTrinket() == item.itemType){
				curHolder = holder;
				setViewBackground(holder.parent, R.drawable.profile_item_select);
			}
	    	
	    	if(RoleMainPlayer.getInstance().getWeekTournamentTrinket() == item.itemType){
				curWeekTournamentHolder = holder;
				setViewBackground(holder.parent, R.drawable.profile_item_select);
			}
	    	
			return convertView;
		}
    }
    
    private Bitmap getBitmap(int itemType){
    	Bitmap bm = null;
		// Week-tournament bitmaps are built again on each call. Gift-shop bitmaps are built once
		// and cached. A null result is not cached, so building is retried on the next call.
		if(HandlerWeekTournament.getInstance().isWeekTournamentTrinketId(itemType) ){
			bm = HandlerWeekTournament.getInstance().weekTournamentSynthesizingBitmap(itemType);
		} else {
			bm = bitmapCache.get(itemType);
	    	if(bm== null){
	    		bm = GiftShopTemplate.createGiftShopItemBitmap(itemType);    		   		
	    		
	    		if(bm != null){
	    			bitmapCache.put(itemType, bm);
	    		}
	    	}
		}
		return bm;
	}

	@Override
	public void onUseItem() {		
		// Both equipping an item and receiving a player trinket refresh only the header icon.
		pageView.updateTrinket();		
	}

	@Override
	public void onUseWeekTournamentTrinket() {
		pageView.updateWeekTournamentTrinket();
	}
	
    /**
     * parent is the row root that carries the selected or normal background, and image is the item
     * icon.
     */
    private class Holder{
    	View parent;
    	ImageView image; 
    }

	@Override
	public void onReceivePlayerTrinket() {
		pageView.updateTrinket();
	}
	
    /**
     * A null view is ignored. If loading the background runs out of memory, the error is printed
     * and the view keeps its previous background.
     */
    private void setViewBackground(View view, int bgRes){
    	if(view != null){
    		try{
    			view.setBackgroundResource(bgRes);
    		}catch(OutOfMemoryError e){
    			e.printStackTrace();
    		}
    	}
    }
}
