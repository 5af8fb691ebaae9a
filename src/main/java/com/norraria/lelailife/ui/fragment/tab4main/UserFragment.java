/*
 * Builds the personal page: a header with login state, avatar, name and account counts, and a list
 * whose taps open screens, share, dial or open web pages. onCreateView runs initView, then
 * initData. initData creates UserFactory and FileFactory with this fragment as their
 * UIRequestDataCallBack, then enables and runs refreshData. HTTP results, routed by request id,
 * update the views and the cached UserFactory.currentUser. The balance and coupon badges follow
 * the keys "BALANCE" and "COUPON" in the shared HomeFactory.redHashMap, and removing both keys
 * hides MainActivity's red point.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapDecodeUtil;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.UserClickInfo;
import com.norraria.lelailife.factory.FileFactory;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.sdk.share.ShareView;
import com.norraria.lelailife.ui.activity.AttentionActivity;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.address.SelectAddressActivity;
import com.norraria.lelailife.ui.activity.user.UserInfoActivity;
import com.norraria.lelailife.ui.activity.wallet.WalletActivity;
import com.norraria.lelailife.ui.customview.BadgeView;
import com.norraria.lelailife.ui.customview.PhotoGraphDialog;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.DebugUtil;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class UserFragment extends NorrariaFragment implements UIRequestDataCallBack {
	//个人页面
	
	//获取用户信息
	private ListView listView;
	/**
	 * The login prompt is visible only when currentUser has id 0.
	 */
	private View loginView;
	/**
	 * Backs the ListView, so the click handler uses each item position as an index into this list.
	 */
	private ArrayList<UserClickInfo> userClickInfos;
	private ImageView image4UserIcon;
	private TextView text4UserName;
	private TextView text4UserDescription;
	private ImageView userInfoImg;
	
	private UserFactory userFactory;
	private FileFactory fileFactory;
	
	//账户信息-名称
	private LinearLayout moneyLayout;
	private TextView balanceTv;
	private LinearLayout attionLayout;
	private TextView attionTv;
	private LinearLayout couponLayout;
	private TextView couponTv;
	
	/**
	 * This is the avatar chosen through setUserIcon, kept so that it can be uploaded and shown
	 * again after the change succeeds.
	 */
	private Bitmap userIconBitmap;
	/**
	 * This request code is passed to every UserFactory.toLogin call in this fragment.
	 */
	public static final int RequestLogin = 0x42;
	
	/**
	 * It stays false until initData has built the factories and the list, so an earlier
	 * refreshData call does nothing.
	 */
	private boolean canRefresh=false;
	private View user2View;
	private BadgeView badge;
	private BadgeView badge1;
	/**
	 * setUserIcon sets this flag, and the 6001 success case clears it only when that result is
	 * non-null. While it is set, each logged-in pass of setUserViewState starts another upload.
	 */
	private boolean requestUploadUserPhoto =false;
	/**
	 * There is one progress dialog at a time. It is dismissed before a new one is shown and on
	 * every HTTP success or failure.
	 */
	private Dialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_user, null);
		initView();
		initData();
		return mView;
	}

	@Override
	public void initData() {
		
		userFactory = new UserFactory(this);
		fileFactory = new FileFactory(this);
		userClickInfos = UserClickInfo.getUserClickInfos();
		
		// The adapter wraps the same userClickInfos list, so the list positions match the indexes
		// used below.
		listView.setAdapter(new ListAdapter4FragmentUser(getActivity(), userClickInfos));
		//注册listview的详细点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Position 2 skips the login check and the TCAgent event. It builds a ShareView
				// from the config's share text and URL and stores it in MainActivity.shareView.
				// This requires the host activity to be both a NorrariaLifeActivity and a
				// MainActivity.
				if(position == 2){
					ShareView shareView = new ShareView((NorrariaLifeActivity)getActivity(), 
							"超市代购一小时达",
							HomeFactory.appConfig.getShare_text(),
							HomeFactory.appConfig.getShare_url(),null,"");
					shareView.setFlag(true);
					((MainActivity) getActivity()).shareView=shareView;
				}else{
					// Entries marked as needing login redirect to login when the user is logged
					// out. Otherwise the tap records a TCAgent event and is routed by position: 0
					// opens address selection with "from_user", 4 offers the config phone number,
					// 5 opens the helper URL, and any other position opens the item's target
					// class.
					if(userClickInfos.get(position).isNeedLogin()&&!UserFactory.hasLogin()){
						//请登录
						UserFactory.toLogin(getActivity(), RequestLogin);
					}else {
						
						TCAgent.onEvent(getActivity(), "我", userClickInfos.get(position).getTitle());
						if (position == 0) {//地址管理
							Intent intent = new Intent(getActivity(),
									SelectAddressActivity.class);
							intent.putExtra("from_user", true);
							startActivity(intent);
						} else if (position == 4) {// 客服电话
							
							String[] tels = new String[] {HomeFactory.appConfig.getCsh()};// 电话号码
							DialogUtil.listViewCallDialog(getActivity(), tels);
						} else if (position == 5) {// 常见问题
							IntentUtil.toWeb(getActivity(), HomeFactory.appConfig.getHelper_url());
						}  else {
							startActivity(new Intent(getActivity(),userClickInfos.get(position).getToClass()));
						}
					}
					
				}
			}
		});
		
		
		
		
		// The flag is enabled only after the list and its listener exist, and then the header is
		// drawn at once.
		canRefresh = true;
		refreshData();
		
	}
	
	@Override
	public void refreshData(){
		// When logged in, refreshData requests the account details. The header is then redrawn
		// from the cached currentUser without waiting for that request.
		if(canRefresh){
			if(UserFactory.hasLogin()){
				if(userFactory == null){
					userFactory = new UserFactory(this);
				}
				userFactory.subDetail();
			}
			//账户设定
			setUserViewState();
		}
	}

	public void setUserViewState() {
		
		// The user counts as logged in when the id is nonzero; id 0 selects the logged-out branch.
		int uid =UserFactory.currentUser.getId();
		
		// In the logged-out state the counts are hidden and the login view is shown. Both badges
		// and their map keys are cleared, which can also hide MainActivity's red point.
		if (uid == 0) {// 未登录
			
			//账户信息
			 balanceTv.setVisibility(View.GONE);
			 attionTv.setVisibility(View.GONE);
			 couponTv.setVisibility(View.GONE);
			
			loginView.setVisibility(View.VISIBLE);
			userInfoImg.setVisibility(View.GONE);
			user2View.setVisibility(View.GONE);
			text4UserName.setVisibility(View.INVISIBLE);
			text4UserName.setText(getString(R.string.fragment_user_notlogin));
			text4UserDescription.setVisibility(View.GONE);
			
			removeRedPoint(badge, "BALANCE");
			removeRedPoint(badge1, "COUPON");
			//头像
			try {
				image4UserIcon.setImageBitmap(BitmapDecodeUtil
						.decodeResIdBitmap(getActivity(),
								R.drawable.share_image));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {// 已登录
			userInfoImg.setVisibility(View.VISIBLE);
			text4UserName.setVisibility(View.VISIBLE);
			user2View.setVisibility(View.GONE);
			loginView.setVisibility(View.GONE);
			text4UserDescription.setVisibility(View.GONE);
			
			//账户信息
			balanceTv.setVisibility(View.VISIBLE);
			attionTv.setVisibility(View.VISIBLE);
			couponTv.setVisibility(View.VISIBLE);
			//账户数据设定
			setBalanceText(UserFactory.currentUser.getBalance());
			attionTv.setText(UserFactory.currentUser.getFavorites_count());
			couponTv.setText(UserFactory.currentUser.getCoupon_count());
			
			
			//用户描述
			String description=UserFactory.currentUser.getDescription();
			if(StringUtil.isEmptyString(description)){
				text4UserDescription.setText("这家伙很懒");
			}else{
				text4UserDescription.setText(description);
			}
			//用户名
			String userName = UserFactory.currentUser.getTitle();
			// A name that is empty falls back to the phone number as returned by
			// StringUtil.hidePhone.
			if(StringUtil.isEmptyString(userName)){
				userName = StringUtil.hidePhone(UserFactory.currentUser.getPhoneNum());
			}
			
			//头像
			String imageUrl = UserFactory.currentUser.getImageUrl();
			// The avatar loads from its URL, with share_image as the fallback. uploadUserPhoto
			// then acts only if setUserIcon has left an upload pending.
			BitmapUtil.setImageBitmap(image4UserIcon, imageUrl, R.drawable.share_image);
			uploadUserPhoto();
			text4UserName.setText(userName);
		}
	}

	/**
	 * The real balance is shown only when the config's wallet value equals "1". In every other
	 * case 0.0 is passed to MathUtil.dot2 instead.
	 */
	private void setBalanceText(String balance) {
		if(HomeFactory.appConfig.getWallet().equals("1")){
			balanceTv.setText(MathUtil.dot2(StringUtil.str2Double(balance)));
		}else {
			balanceTv.setText(MathUtil.dot2(0.0));
		}
	}

	@Override
	public void initView() {
		//用户部分
		 listView = (ListView)mView.findViewById(R.id.fragment_user_listview);
		loginView = mView.findViewById(R.id.fragment_user_login);
		image4UserIcon = (ImageView) mView.findViewById(R.id.fragment_user_icon);
		image4UserIcon.setOnClickListener(mOnClickListener);
		text4UserName = (TextView)mView.findViewById(R.id.fragment_user_name);
		text4UserDescription = (TextView)mView.findViewById(R.id.fragment_user_description);
		
		// View.findViewById matches the view's own id first, so this registers the click on
		// loginView itself.
		loginView.findViewById(R.id.fragment_user_login).setOnClickListener(mOnClickListener);
		user2View = mView.findViewById(R.id.fragment_user_info_2view);
		user2View.setOnClickListener(mOnClickListener);
		userInfoImg = (ImageView)mView.findViewById(R.id.fragment_user_login_img);
		text4UserName.setOnClickListener(mOnClickListener);
		
		
		//用户账户部分
		moneyLayout=(LinearLayout) mView.findViewById(R.id.menoy_layout);
		moneyLayout.setOnClickListener(mOnClickListener);
		
		attionLayout=(LinearLayout) mView.findViewById(R.id.attion_layout);
		attionLayout.setOnClickListener(mOnClickListener);
		
		couponLayout=(LinearLayout) mView.findViewById(R.id.coupon_layout);
		couponLayout.setOnClickListener(mOnClickListener);
		
		
		
		//账户部分
		 balanceTv=(TextView) mView.findViewById(R.id.menoy);
		 attionTv = (TextView)mView.findViewById(R.id.attion_count);
		 couponTv = (TextView)mView.findViewById(R.id.coupon);
		 
		 
		 balanceTv.setVisibility(View.GONE);
		 attionTv.setVisibility(View.GONE);
		 couponTv.setVisibility(View.GONE);
		 
		 
		 // The badges attach to the balance and coupon texts. showRedPoint then shows each badge
		 // whose key is already in redHashMap.
		 badge = new BadgeView(getActivity(), balanceTv);
			badge.setBadgePosition(2);
			badge.setBadgeMargin(0);
		 badge1 = new BadgeView(getActivity(), couponTv);
			badge1.setBadgePosition(2);
			badge1.setBadgeMargin(0);
		 showRedPoint();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	};
	
	

	/**
	 * Clicks are dispatched by view id. The avatar, balance, favorites and coupon areas send
	 * logged-out users to login. The name and the second info view open UserInfoActivity without
	 * any login check.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.fragment_user_icon:
				TCAgent.onEvent(getActivity(), "我","头像");
				if (!UserFactory.hasLogin()) {
					UserFactory.toLogin(getActivity(), RequestLogin);
				}else{
					Intent img_intent = new Intent(getActivity(), PhotoGraphDialog.class);
					// A logged-in avatar tap opens PhotoGraphDialog for a result, with request
					// code 1.
					startActivityForResult(img_intent, 1);
				}
				break;

			case R.id.fragment_user_login:
				TCAgent.onEvent(getActivity(), "我","登录");
				// 登录
				UserFactory.toLogin(getActivity(), RequestLogin);
				break;
			case R.id.fragment_user_name:
			case R.id.fragment_user_info_2view:
				// 用户信息
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(intent);
				break;
				//余额
			case R.id.menoy_layout:
				// The balance badge and its key are cleared before the login check, so a
				// logged-out tap still removes them.
				removeRedPoint(badge, "BALANCE");
				gridChanged(WalletActivity.class);
				break;
				//关注
			case R.id.attion_layout:
				gridChanged(AttentionActivity.class);
				break;
				//优惠券
			case R.id.coupon_layout:
				// The coupon badge is cleared in the same way before the coupon list URL, or
				// login, is opened.
				removeRedPoint(badge1, "COUPON");
				if(UserFactory.currentUser != null && UserFactory.currentUser.getId() != 0) {
					IntentUtil.toWeb(getActivity(), HomeFactory.appConfig.getCoupon_list_url());
				} else {
					UserFactory.toLogin(getActivity(), RequestLogin);
				}
				break;
			}
		}
	};

	/**
	 * The new avatar appears at once, but the upload waits for the next logged-in
	 * setUserViewState, which calls uploadUserPhoto.
	 */
	public void setUserIcon(Bitmap bitmap) {
		userIconBitmap=bitmap;
		image4UserIcon.setImageBitmap(userIconBitmap);
		requestUploadUserPhoto=true;
	}
	
	private void uploadUserPhoto() {
		
		// Any earlier dialog is dismissed first. A non-closable "uploading" dialog is shown, and
		// the pending bitmap is sent as a PNG under the name "userphoto".
		if(requestUploadUserPhoto){
			if(dialog!=null){
				dialog.dismiss();
			}
			dialog = DialogUtil.showToastDialogNoClose(getActivity(),"正在上传",1, true);
			fileFactory.uploadImagePNG(userIconBitmap, "userphoto");
		}
	
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {

	}

	
	@Override
	public void onHttpSuccess(int requestId, Object object) {
		// The dialog is dismissed before the switch, whatever the request id is.
		if(dialog!=null){
			dialog.dismiss();
		}
		switch (requestId) {
		// Redraws the whole header from the cached currentUser.
		case 6005:
			setUserViewState();
			break;
			
		case 6009:
			Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
			// The locally picked bitmap is preferred. Otherwise the stored URL is loaded when it
			// is non-empty.
			if(userIconBitmap!=null){
				image4UserIcon.setImageBitmap(userIconBitmap);
			}else {
				String imageUrl = UserFactory.currentUser.getImageUrl();
				if(!StringUtil.isEmptyString(imageUrl)){
					BitmapUtil.setImageBitmap(image4UserIcon, imageUrl);
				}
		}
		
		
			break;
		//用户头像上传成功
		case 6001:
			// A non-null result is read as the uploaded image URL through toString. The pending
			// flag is cleared so later refreshes do not upload again, and changePhoto is called
			// with the user id.
			if(object!=null){
				requestUploadUserPhoto=false;
				DebugUtil.log("imageUrl", object.toString());
				userFactory.changePhoto(UserFactory.currentUser.getId(),object.toString());
			}
			break;
			case 6085:
				// Only a SubDetailBean result is handled. Its balance, coupon and favorites counts
				// update the views and are written into currentUser, then saved so that the next
				// setUserViewState shows them.
				if(object instanceof SubDetailBean){
					SubDetailBean subDetailBean=(SubDetailBean) object;
					setBalanceText(subDetailBean.getBalance());
					couponTv.setText(subDetailBean.getCoupon_count());
					attionTv.setText(subDetailBean.getFavorites_count());
					
					UserFactory.currentUser.setFavorites_count(subDetailBean.getFavorites_count());
					UserFactory.currentUser.setBalance(subDetailBean.getBalance());
					UserFactory.currentUser.setCoupon_count(subDetailBean.getCoupon_count());
					UserFactory.saveCurrentUser2DB();
				}
				break;
		default:
			break;
		}

	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		if(dialog!=null){
			dialog.dismiss();
		}
		// The failure payload is cast to String, and a non-empty message is shown as a toast.
		if (!StringUtil.isEmptyString((String) object)) {
			ToastUtil.showToast(getActivity(), object.toString());
		}
	}
	
	
	
	/**
	 * The target opens only when currentUser exists with a nonzero id; otherwise the user is sent
	 * to login.
	 */
	private void gridChanged(Class<?> toClass) {
		if(UserFactory.currentUser != null && UserFactory.currentUser.getId() != 0) {
			Intent cIntent = new Intent(getActivity(),toClass);
			startActivity(cIntent);
		} else {
			UserFactory.toLogin(getActivity(), RequestLogin);
		}
	}
	
	/**
	 * Hides the badge and removes the map key equal to type. The removal goes through the
	 * iterator, so the key set is changed without a concurrent-modification error. For example,
	 * with keys {BALANCE, COUPON}, removing BALANCE keeps the main red point; removing COUPON
	 * after it hides the point. Other keys in the map do not keep it shown.
	 */
	private void removeRedPoint(BadgeView badgeView,String type){
		if(badgeView!=null){
			badgeView.hide();
		}
		Iterator<String> iterator = HomeFactory.redHashMap.keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			if(key.equals(type)){
				iterator.remove();
			}
		}
		
		
		if(!HomeFactory.redHashMap.containsKey("BALANCE") && !HomeFactory.redHashMap.containsKey("COUPON")){
			((MainActivity)getActivity()).showMeRedPoint(false);
		}
	}
	
	/**
	 * Only shows badges and never hides them. The null checks cover calls made before initView has
	 * created the badges.
	 */
	public void showRedPoint(){
		if(badge!=null){
		if(HomeFactory.redHashMap.containsKey("BALANCE")){
				badge.show();
			}
		}
		if(badge1!=null){
		if(HomeFactory.redHashMap.containsKey("COUPON")){
				badge1.show();
			}
		}
	}

}
