/*
 * Drives a drop-down panel on the home screen that shows the delivery address and the nearby
 * stores in one of five states. The host feeds it through setMarketState and setMarketAddress,
 * toggles it with changeViewState, passes back presses to takeBackKey and calls
 * showChangeAddressDialog to offer stores near the chosen address. Showing runs a two-step scale
 * animation and an animated hide slides the content to the top. The animationing flag makes
 * showView and an animated hideView return at once until the running animation ends.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaAnimationListener;
import com.norraria.lelailife.animation.NorrariaScanleAnimationUtil;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.address.SelectLocationActivity;
import com.norraria.lelailife.ui.activity.order.OrderSubmitActivity;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.StringUtil;

/**
 * 首页超市列表界面
 * 可以在此选择超市
 *
 */
public class IndexMarketFragment extends NorrariaFragment implements View.OnClickListener{

	
	private Activity mActivity;
	
	private View marketAddressView;
	
	//地址显示界面
	private TextView text4Address;
	private TextView text4AddressError;
	private View view4Address;
	
	//加载中
	private View view4LoadingMarkets;
	//加载失败
	private View view4LoadError;
	//加载成功，但是列表为空
	private View view4EmptyMarkets;
	//加载成功，显示列表
	private View view4Markets;
	
	private ListView listview4Markets;
	private IndexMarketAdapter indexMarketAdapter;
	
	//内容动画view
	private View contentView;
	//背景
	private View bgView;
	
	private ImageView imageView;
	
	
	private Dialog changeAddressDialog; 
	
	/**
	 * Holds one of the five constants below: negative values are failures, 0 is loading and 1 is a
	 * loaded list.
	 */
	private int marketState;
	public static final int LOCATION_ERROR = -1;
	public static final int LOAD_ERROR = -2;
	public static final int EMPTY_MARKETS = -3;
	public static final int LOADING_MARKETS = 0;
	public static final int LOAD_MARKETS = 1;
	
	
	/**
	 * Length passed to each animation step; showing runs two steps of this length one after the
	 * other.
	 */
	private int animationTime = 300 ;
	/**
	 * True from the start of an animation until its end callback.
	 */
	private boolean animationing = false;
	/**
	 * Set by changeViewState when the panel is toggled before its view exists, so onCreateView
	 * opens it visible.
	 */
	boolean firstShow = false;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Each new view starts in LOCATION_ERROR, so the address error shows instead of the
		// address until the host calls setMarketState.
		marketState = LOCATION_ERROR;
		mActivity = getActivity();
		mView = inflater.inflate(R.layout.index_market, null);
		initView();
		initData();
		setMarketState(marketState);
		
		if(firstShow){
			marketAddressView.setVisibility(View.VISIBLE);
		}else{
			marketAddressView.setVisibility(View.GONE);
		}
		
		return mView;
	}

	@Override
	public void initView() {
		bgView = mView.findViewById(R.id.index_market_fragment_bg);
		contentView = mView.findViewById(R.id.index_market_fragment_view);
		marketAddressView  = mView.findViewById(R.id.index_market_fragment);
		text4AddressError = (TextView)mView.findViewById(R.id.index_market_address_error);
		view4Address = mView.findViewById(R.id.index_market_address_view);
		text4Address = (TextView)mView.findViewById(R.id.index_market_address);
		view4LoadingMarkets = mView.findViewById(R.id.index_market_loading);
		view4LoadError = mView.findViewById(R.id.index_market_error);
		view4EmptyMarkets = mView.findViewById(R.id.index_market_empty);
		view4Markets = mView.findViewById(R.id.index_markets_view);
		listview4Markets = (ListView)mView.findViewById(R.id.index_market_listview);
		
		// The background and the close button both take the animated hide. The content view has no
		// case in onClick, so its taps do nothing and do not reach the background behind it.
		mView.findViewById(R.id.index_markets_close).setOnClickListener(this);
		bgView.setOnClickListener(this);
		mView.findViewById(R.id.index_market_address_change).setOnClickListener(this);
		contentView.setOnClickListener(this);
		
		
		
		
		
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.index_market_address_change:  //点击修改地址
			Intent intent = new Intent(mActivity, SelectLocationActivity.class);
			// The activity starts the screen, so request code 22 comes back to the activity's
			// result handler, not to this fragment.
			mActivity.startActivityForResult(intent, 22);
			// Hides at once, without animation, because another screen is opening.
			hideView(false);
			break;
		case R.id.index_market_fragment_bg://点击背景
		case R.id.index_markets_close://点击关闭
			hideView(true);
			break;
		}
	}
	
	

	@Override
	public void refreshData() {
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * 
	* @Title: showChangeAddressDialog 
	* @Description: 是否显示切换地址
	* @return void
	 */
	public void showChangeAddressDialog(){
		// OrderSubmitActivity.changeAddress is a one-shot flag; it is cleared first, so one
		// setting of the flag gives one dialog.
		if(OrderSubmitActivity.changeAddress){
			
			OrderSubmitActivity.changeAddress = false;
			
			// Any earlier dialog is dismissed before the reference is replaced, so two never
			// stack.
			disChangeAddressDialog();
			changeAddressDialog = new Dialog(mActivity, R.style.DialogStyle);
			View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_change_address,null);
			changeAddressDialog.setContentView(view);
			TextView title = (TextView)view.findViewById(R.id.dialog_change_address_title);
			TextView msg = (TextView)view.findViewById(R.id.dialog_change_address_msg);
			Button btn1 = (Button)view.findViewById(R.id.dialog_change_address_cancel);
			Button btn2 = (Button)view.findViewById(R.id.dialog_change_address_confirm);
			title.setText("当前超市不在您的收货地址附近哦，是否切换到【" + getAddressName(CommunityFactory.selectCommnumityItemBean) + "】附近超市？");
			msg.setText("切换后地址为：" + getAddressName(CommunityFactory.selectCommnumityItemBean));
			// The message stays hidden because the title already names the address.
			msg.setVisibility(View.GONE);
			btn1.setText("继续购物");
			btn2.setText("立即切换");
			
			btn1.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					disChangeAddressDialog();
				}
			});
			
			btn2.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Confirming closes the dialog, then asks MainActivity to load stores for the
					// new location.
					disChangeAddressDialog();
					((MainActivity)mActivity).newLocationMarket();
				}
			});
			
			changeAddressDialog.show();
		}
		
		
	}
	
	/**
	 * Joins city, region, community and address with no separators. The name is used unless isNull
	 * says otherwise, and an empty community falls back to the street. Example: city "A", region
	 * "B", empty name, street "C", address "D" gives "ABCD".
	 */
	private String getAddressName(CommnumityItemBean item) {
		String result = "";

		String city = item.getCity_name();
		if (!StringUtil.isEmptyString(city)) {
			result = city;
		}

		String region = item.getRegion();
		if (!StringUtil.isEmptyString(region)) {
			result += region;
		}
		String community = "";
		if (!StringUtil.isNull(item.getName())) {
			community = item.getName();
		}
		if (StringUtil.isEmptyString(community)) {
			community = item.getStreet();
		}
		String address = item.getAddress();
		if (!StringUtil.isEmptyString(address)) {
			community += address;
		}
		result += community;

		return result;
	}
	
	private void disChangeAddressDialog(){
		if (changeAddressDialog != null && changeAddressDialog.isShowing()) {
			changeAddressDialog.dismiss();
		}
	}
	
	
	
	/**
	 * 
	* @Title: setMarketState 
	* @Description: 设置超市列表状态
	* @param state
	* @return void
	 */
	public void setMarketState(int state){
		marketState = state;
		// Before onCreateView the views are null, so only the field changes.
		if(view4Markets != null){
			if(state == LOAD_MARKETS){
				// Each LOAD_MARKETS call attaches a new adapter over MainActivity.stores, so the
				// list shows that list's contents at this moment.
				indexMarketAdapter = new IndexMarketAdapter(mActivity, MainActivity.stores);
				listview4Markets.setAdapter(indexMarketAdapter);
			}
			
			
			// All state views are hidden and the address row is shown first, then the switch makes
			// the one view for the state visible. LOCATION_ERROR also swaps the address row for
			// the error text, and a value outside the five constants leaves every state view
			// hidden.
			text4AddressError.setVisibility(View.GONE); //地址不在配送范围
			view4Address.setVisibility(View.VISIBLE); //地址内容显示
			view4LoadingMarkets.setVisibility(View.GONE); //加载中
			view4Markets.setVisibility(View.GONE); //列表
			view4LoadError.setVisibility(View.GONE);//加载失败 
			view4EmptyMarkets.setVisibility(View.GONE);//超市列表为空
			
			switch(marketState){
			case EMPTY_MARKETS:
				view4EmptyMarkets.setVisibility(View.VISIBLE);
				break;
			case LOAD_ERROR:
				view4LoadError.setVisibility(View.VISIBLE);
				break;
			case LOCATION_ERROR:
				text4AddressError.setVisibility(View.VISIBLE);
				view4Address.setVisibility(View.GONE);
				break;
			case LOADING_MARKETS:
				view4LoadingMarkets.setVisibility(View.VISIBLE);
				break;
			case LOAD_MARKETS:
				view4Markets.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	public void setMarketAddress(CommnumityItemBean item,boolean isDialog){
		// Builds the address the same way as getAddressName. Nothing happens before the view
		// exists or when item is null.
		if(view4Markets != null && item != null){
			String result = "";
	
			String city = item.getCity_name();
			if(!StringUtil.isEmptyString(city)){
				result = city;
			}
	
			String region = item.getRegion();
			if(!StringUtil.isEmptyString(region)){
				result += region; 
			}
			String community = "";
			if (!StringUtil.isNull(item.getName())) {
				community = item.getName();
			}
			if (StringUtil.isEmptyString(community)) {
				community = item.getStreet();
			}
			String address = item.getAddress();
			if (!StringUtil.isEmptyString(address)) {
				community += address;
			}
			result += community;
	
			text4Address.setText(result);
		}
	}
	
	
	/**
	 * 
	* @Title: changeViewState 
	* @Description: 修改view的状态
	* @return void
	 */
	public void changeViewState(ImageView imageView){
		// The host's arrow icon, set to point up on show and down on hide.
		this.imageView = imageView;
		// With the view created, visibility decides the toggle: VISIBLE hides and GONE shows,
		// while INVISIBLE does neither.
		if(marketAddressView == null){  //首页默认不加载当前fragment，需要点击选择按钮，来实例化
			firstShow = true;
		}else if(marketAddressView.getVisibility() == View.VISIBLE){
			hideView(true);
		}else if(marketAddressView.getVisibility() == View.GONE){
			showView();
		}
	}
	
	/**
	 * 
	* @Title: takeBackKey 
	* @Description: 是否捕获返回键 true 捕获
	* @return boolean
	 */
	public boolean takeBackKey(){
		// True only while the panel is visible, and then the animated hide starts; the caller can
		// skip its own back handling on true.
		boolean result = false;
		if(marketAddressView != null && marketAddressView.getVisibility() == View.VISIBLE){
			result = true;
			hideView(true);
		}
		return result;
	}
	
	
	/**
	 * 
	* @Title: hideView 
	* @Description: 隐藏当前view
	* @return void
	 */
	public void hideView(boolean scale){
		if(imageView != null){
			imageView.setImageResource(R.drawable.index_market_arrow_down);
		}
		// The instant path sets GONE and clears animationing even if an animation is running.
		if(!scale){
			marketAddressView.setVisibility(View.GONE);
			animationing = false;
		}else{
			// An animated hide is ignored while another animation runs, though the arrow has
			// already been switched down.
			if(animationing){
				return;
			}
			
			if(marketAddressView != null && marketAddressView.getVisibility() == View.VISIBLE){
				animationing = true;
				// The panel becomes GONE only in the end callback, and animationing stays true
				// until then.
				NorrariaTranslateAnimationUtil.hideToTop(contentView, 
						animationTime, new NorrariaAnimationListener(){

							@Override
							public void animaitonEnd(Animation animation) {
								marketAddressView.setVisibility(View.GONE);
								animationing = false;
							}
					
				});
			}
		}
	}
	
	/**
	 * 
	* @Title: showView 
	* @Description: 显示当前view
	* @return void
	 */
	public void showView(){
		// Returns before touching the arrow, so a blocked show leaves the icon unchanged.
		if(animationing){
			return;
		}
		if(imageView != null){
			imageView.setImageResource(R.drawable.index_market_arrow_up);
		}
		if(marketAddressView != null && marketAddressView.getVisibility() == View.GONE){
			animationing = true;
			// The address text is refreshed from CommunityFactory.selectCommnumityItemBean on
			// every show, before the panel becomes visible.
			setMarketAddress(CommunityFactory.selectCommnumityItemBean,false);
			marketAddressView.setVisibility(View.VISIBLE);
			
			// The first step grows the content to 1.1 and the nested second step settles it at 1,
			// giving a slight overshoot; animationing clears only after the second step.
			NorrariaScanleAnimationUtil.scale(contentView, 1, 1, 0, 1.1f,  animationTime, 
					0.0f, 0.0f, new NorrariaAnimationListener(){

						@Override
						public void animaitonEnd(Animation animation) {
							NorrariaScanleAnimationUtil.scale(contentView, 1, 1, 1.1f, 1f,  animationTime, 
									0.0f, 0.0f, new NorrariaAnimationListener(){

										@Override
										public void animaitonEnd(Animation animation) {
											animationing = false;
										}
								
							});
						}});
		}
	}
}
