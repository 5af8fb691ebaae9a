/*
 * Manages the signed-in user's account over HTTP. Each request method posts a named server action
 * under a numeric request id. onHttpSuccess branches on that id, parses the reply into the shared
 * static currentUser, saves it to the database and passes a message or object to the UI callback.
 * Phone and password are first put into temp fields and copied into the real fields only after the
 * server accepts. Login-style replies also store WeChat info, broadcast "LoginAction" and post the
 * push device token.
 */
package com.norraria.lelailife.factory;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.db.UserDBAction;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.NorrariaHttpResponse;
import com.norraria.lelailife.entity.UserInfo;
import com.norraria.lelailife.http.NorrariaHttpCallBack;
import com.norraria.lelailife.http.NorrariaHttpUtil;
import com.norraria.lelailife.ui.activity.user.LoginActivity;
import com.norraria.lelailife.ui.fragment.tab4main.SubDetailBean;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ValueStorage;
import com.norraria.lelailife.wxapi.WXService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on NorrariaFactory, which supplies mUIRequestDataCallBack and the mNorrariaHttpCallBack
 * handed to each post.
 */
public class UserFactory extends NorrariaFactory {

	/**
	 * These values go into HttpStringConstant.Type in getPhoneSigNum; quickLogin sends the literal
	 * 3, the same value as QuickGetPhoneSig.
	 */
	public static final int RegisterGetPhoneSig = 1; // 注册
	public static final int ForgetGetPhoneSig = 2; // 忘记密码
	public static final int QuickGetPhoneSig = 3; // 快速登录获取验证码
	public static final int SigOldPhoneGetPhoneSig = 4; // 更换手机时获取验证短信
	public static final int ChangePhoneGetPhoneSig = 5; // 更换手机，发送短信

	public static final int CallRegisterGetPhoneSig = 11; // 注册
	public static final int CallForgetGetPhoneSig = 21; // 忘记密码
	public static final int CallQuickGetPhoneSig = 31; // 快速登录获取验证码

	/**
	 * One static instance shared by every factory and the static helpers, so any factory's reply
	 * changes what hasLogin and hasAddress report.
	 */
	public static UserInfo currentUser = new UserInfo(); // 当前的用户

	public UserFactory(UIRequestDataCallBack callBack) {
		super(callBack);
	}

	@Override
	public void onHttpSuccess(int requestId, NorrariaHttpResponse response) {
		String data = response.getData();

		// Default text, passed to onHttpFailed when a login-type reply cannot be parsed and
		// reported for ids with no case below.
		Object responseMsg = "信息异常";
		switch (requestId) {
		case 6002:
			responseMsg = "验证码已发送到您手机";
			break;
		case 6003:
			// The true flag makes the parser copy the temp password staged by register.
			if (parseRegisterData(data, true)) {
				responseMsg = "注册成功";
			} else {
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, responseMsg);
				return;
			}
			break;
		case 6040:
			// The new password is committed before parsing, so it stays in currentUser even when
			// parsing fails and onHttpFailed is sent; the parser gets false because the copy is
			// already done.
			currentUser.setMd5Password(currentUser.getTempMd5Password());
			if (parseRegisterData(data, false)) {
				responseMsg = "登录成功";
			} else {
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, responseMsg);
				return;
			}
			break;
		case 6041:
			// quickLogin stages no password, so false leaves the stored md5 password as it was.
			if (parseRegisterData(data, false)) {
				responseMsg = "登录成功";
			} else {
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, responseMsg);
				return;
			}
			break;
		case 6004:
			if (parseRegisterData(data, true)) {
				responseMsg = "登录成功";
			} else {
				mUIRequestDataCallBack.onHttpFailed(requestId, 0, responseMsg);
				return;
			}
			break;
		case 6009:
			// changePhoto's reply is read as full user details, so the picture URL comes from the
			// server.
			parseUserDetailInfo(data);
			break;
		case 6086:
			responseMsg = "上传用户微信头像及昵称成功";
			break;
		case 6006:
			// Commits the temp name only now that the server has accepted the update.
			currentUser.setTitle(currentUser.getTempName());
			responseMsg = "修改用户名成功";
			break;
		case 6022:
			currentUser.setDescription(currentUser.getTempDescription());
			responseMsg = "修改个性签名成功";
			break;
		case 6005:
			parseUserDetailInfo(data);
			break;
		case 6007:
			currentUser.setMd5Password(currentUser.getTempMd5Password());
			responseMsg = "修改密码成功";
			// 保存新的登录凭证
			try {
				// If auth_token is absent, the exception is only printed, the old token stays and
				// the success message is still sent.
				JSONObject json = new JSONObject(data);
				String token = json.getString("auth_token");
				currentUser.setToken(token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 6085:
			// For this id the UI receives a SubDetailBean, or null when the data is not a JSON
			// object, instead of a string.
			responseMsg = parseSubDetailBean(data);
			break;
		case 6053:
			responseMsg = "反馈成功";
			break;
		}
		// Runs for every id that reaches here, including ids with no case, such as 6010 from
		// logout.
		saveCurrentUser2DB();
		// The failure branches above call the callback without this null check.
		if (mUIRequestDataCallBack != null) {
			mUIRequestDataCallBack.onHttpSuccess(requestId, responseMsg);
		}
	}

	/**
	 * 注册，快速登录和登录解析Data数据结构
	 */
	private boolean parseRegisterData(String data, boolean isRegisterOrLogin) {
		// Returns true only when customer_id is numeric. A missing customer_id or username throws,
		// is caught and yields false. Fields set before a throwing getString stay changed.
		boolean result = false;
		if (!StringUtil.isEmptyString(data)) {
			try {
				JSONObject json = new JSONObject(data);
				String id = json.getString("customer_id");
				if (StringUtil.isNumeric(id)) {
					currentUser.setCurrentUser(1);
					currentUser.setTitle(json.getString("username"));
					currentUser.setId(Integer.parseInt(id));
					currentUser.setLastLoginTime(System.currentTimeMillis());
					// Falls back to the staged phone; a "phone" key in the reply overrides it
					// below.
					currentUser.setPhoneNum(currentUser.getTempPhoneNum());

					// 重新填写nickName, openId
					String open_id = null;
					String wx_name = null;
					String wx_head_portrait = null;
					if (json.has("open_id")) {
						open_id = json.getString("open_id");
					}

					if (json.has("wx_name")) {
						wx_name = json.getString("wx_name");
					}

					if (json.has("wx_head_portrait")) {
						wx_head_portrait = json
								.getString("wx_head_portrait");
					}

					WXService.saveCurrentWXInfo(open_id, wx_name,
							wx_head_portrait);

					if (json.has("signature")) {
						currentUser.setDescription(json.getString("signature"));
					}

					if (json.has("phone")) {
						currentUser.setPhoneNum(json.getString("phone"));
					}

					if (json.has("auth_token")) {
						currentUser.setToken(json.getString("auth_token"));
					}

					if (json.has("invite_code")) {
						currentUser.setInvite_code(json
								.getString("invite_code"));
					}

					if (json.has("coupon_count")) {
						currentUser.setCoupon_count((json
								.getString("coupon_count")));
					}

					if (json.has("favorites_count")) {
						currentUser.setFavorites_count((json
								.getString("favorites_count")));
					}

					if (json.has("balance")) {
						currentUser.setBalance((json.getString("balance")));
					}

					// True for register (6003) and password login (6004).
					if (isRegisterOrLogin) {
						currentUser
								.setMd5Password(currentUser.getTempMd5Password());
					}

					// The list is stored only if its text has a "[" and is longer than 6
					// characters, so an empty "[]" (2 characters) leaves the old address list in
					// place.
					String addresslist = null;
					if (json.has("address_list")
							&& (!StringUtil
									.isEmptyString(addresslist = json
											.getString("address_list")))
							&& addresslist.contains("[")
							&& addresslist.length() > 6) {
						currentUser
								.setAddressInfos(AddressInfo.parseAddressInfos(json.getJSONArray("address_list")));
					}

					if (json.has("pop_url")) {
						String strPop = json
								.getString("pop_url");
						currentUser.setPop_url(strPop);
					}

					// Set before the broadcast, so listeners and the token post run only after all
					// fields have been written.
					result = true; // 成功结束
					
					BroadcastUtil.sendBroadCast("LoginAction");
					
					// Relies on the id just set above, since postDeviceToken reads
					// currentUser.getId().
					postDeviceToken();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将当前的User保存到数据库中
	 */
	public static void saveCurrentUser2DB() {
		// Called after every reply that onHttpSuccess reports as a success, so the stored user
		// matches currentUser.
		UserDBAction.getUserDBAction(NorrariaLifeApplication.appContext)
				.insertUserInfo(currentUser);
	}

	/**
	 * 解析UserDetailInfo
	 */
	private void parseUserDetailInfo(String data) {
		// username and picture are both read before any setter runs, so if either is missing the
		// exception leaves currentUser unchanged.
		if (!StringUtil.isEmptyString(data)) {
			try {
				JSONObject json = new JSONObject(data);
				String userName = json.getString("username");
				String imageUrl = json.getString("picture");
				currentUser.setImageUrl(imageUrl);
				currentUser.setTitle(userName);
				if (json.has("signature")) {
					currentUser.setDescription(json.getString("signature"));
				}

				if (json.has("phone")) {
					currentUser.setPhoneNum(json.getString("phone"));
				}

				if (json.has("invite_code")) {
					currentUser.setInvite_code(json.getString("invite_code"));
				}

				if (json.has("coupon_count")) {
					currentUser.setCoupon_count((json.getString("coupon_count")));
				}

				if (json.has("favorites_count")) {
					currentUser.setFavorites_count((json
							.getString("favorites_count")));
				}

				if (json.has("balance")) {
					currentUser.setBalance((json.getString("balance")));
				}

				String addresslist = null;
				if (json.has("address_list")
						&& (!StringUtil
								.isEmptyString(addresslist = json
										.getString("address_list")))
						&& addresslist.contains("[") && addresslist.length() > 6) {
					currentUser
							.setAddressInfos(AddressInfo.parseAddressInfos(json
									.getJSONArray("address_list")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 获取验证码
	 */
	public void getPhoneSigNum(int requestFlag, String phoneNum) {
		// requestFlag should be one of the *GetPhoneSig values; the reply (6002) changes no user
		// fields.
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(HttpStringConstant.Phone, phoneNum);
		parameter.put(HttpStringConstant.Type, requestFlag);
		// 发送请求
		NorrariaHttpUtil.post(6002, "customers.sms",
				parameter, 4,
				mNorrariaHttpCallBack);
	}

	/**
	 * 注册
	 */
	public void register(String phoneNum, String md5Password,
			String phoneAuthCode, String referralCode) {
		// Staged values are copied into the real phone and password fields by parseRegisterData
		// when the reply succeeds.
		currentUser.setTempPhoneNum(phoneNum);
		currentUser.setTempMd5Password(md5Password);
		HashMap<String, Object> parameter = new HashMap<String, Object>();// 设置参数
		parameter.put(HttpStringConstant.Phone, phoneNum);
		parameter.put(HttpStringConstant.Password, md5Password);
		parameter.put(HttpStringConstant.Code, phoneAuthCode);
		// The invite code is sent only when one was entered.
		if (!StringUtil.isEmptyString(referralCode)) {
			parameter.put(HttpStringConstant.Invite_code, referralCode);
		}
		// 发送请求
		NorrariaHttpUtil.post(6003, "customers.create",
				parameter, 0, mNorrariaHttpCallBack);
	}

	/**
	 * 登录
	 */
	public void login(String phoneNum, String md5Password) {
		// The temp password is committed with true in parseRegisterData for id 6004.
		currentUser.setTempPhoneNum(phoneNum);
		currentUser.setTempMd5Password(md5Password);
		HashMap<String, Object> parameter = new HashMap<String, Object>();// 设置参数
		parameter.put(HttpStringConstant.Phone, phoneNum);
		parameter.put(HttpStringConstant.Password, md5Password);
		// 发送请求
		NorrariaHttpUtil.post(6004, "customers.login", parameter,
				20, mNorrariaHttpCallBack);
	}

	/**
	 * 获取用户详细信息
	 */
	public void getUserDetailInfo(int userId) {
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(HttpStringConstant.UserId, userId);
		NorrariaHttpUtil.post(6005,
				"customers.detail", parameter,
				1, mNorrariaHttpCallBack);
	}

	/**
	 * 更改用户名
	 */
	public void changeUserName(int userId, String newName) {
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(HttpStringConstant.UserId, userId);
		parameter.put(HttpStringConstant.UserName, newName);
		NorrariaHttpUtil.post(6006,
				"customers.update", parameter,
				1, mNorrariaHttpCallBack);
	}

	/**
	 * 更改用户描述
	 */
	public void changeUserDescription(int userId, String newDescription) {
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(HttpStringConstant.UserId, userId);
		parameter.put(HttpStringConstant.Signature, newDescription);
		NorrariaHttpUtil.post(6022,
				"customers.update", parameter,
				1, mNorrariaHttpCallBack);
	}

	/**
	 * 修改用户密码
	 */
	public void changePassword(int userId, String oldMD5Password, String md5Password) {
		// The temp password is committed in the 6007 case, together with the new auth token.
		currentUser.setTempMd5Password(md5Password);
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(HttpStringConstant.UserId, userId);
		parameter.put(HttpStringConstant.OldPassword, oldMD5Password);
		parameter.put(HttpStringConstant.NewPassword, md5Password);
		NorrariaHttpUtil.post(6007,
				"customers.reset", parameter,
				1, mNorrariaHttpCallBack);
	}
	
	/**
	 * 修改微信用户头信息
	 */
	public void weiXinBinding(String open_id, String head_portrait, String wx_name) {
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		// These keys are literal strings; the 6086 reply only sets a message, yet currentUser is
		// still saved.
		parameter.put("open_id", open_id);
		parameter.put("head_portrait", head_portrait);
		parameter.put("wx_name", wx_name);
		NorrariaHttpUtil.post(6086,
				"customers.weiXinBinding", parameter,
				1, mNorrariaHttpCallBack);
	}

	/**
	 * 修改用户图片
	 */
	public void changePhoto(int userId, String phtoUrl) {
		HashMap<String, Object> parameter = new HashMap<String, Object>();// 设置参数
		parameter.put(HttpStringConstant.UserId, userId);
		parameter.put(HttpStringConstant.Picture, phtoUrl);
		NorrariaHttpUtil.post(6009,
				"customers.update", parameter,
				1, mNorrariaHttpCallBack);
	}

	/**
	 * 用户登出
	 */
	public void logout(int userId) {
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(HttpStringConstant.UserId, userId);
		// There is no case for 6010, so the reply is reported as a success with the default
		// message.
		NorrariaHttpUtil.post(6010, "user.logout", null,
				1, mNorrariaHttpCallBack);
	}

	/**
	 * 忘记密码
	 */
	public void forgetPassword(String phoneNum, String md5Password,
			String phoneAuthCode) {
		currentUser.setTempPhoneNum(phoneNum);
		currentUser.setTempMd5Password(md5Password);
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(HttpStringConstant.Phone, phoneNum);
		parameter.put(HttpStringConstant.NewPassword, md5Password);
		parameter.put(HttpStringConstant.Code, phoneAuthCode);
		NorrariaHttpUtil.post(6040,
				"customers.forget", parameter,
				1, mNorrariaHttpCallBack);
	}

	/**
	 * 快速登录
	 */
	public void quickLogin(String phoneNum, String phoneAuthCode) {
		// Only the phone is staged, since this login needs no password.
		currentUser.setTempPhoneNum(phoneNum);
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(HttpStringConstant.Phone, phoneNum);
		parameter.put(HttpStringConstant.Code, phoneAuthCode);
		parameter.put(HttpStringConstant.Type,
				3);
		NorrariaHttpUtil.post(6041,
				"customers.smsLogin", parameter,
				1, mNorrariaHttpCallBack);
	}

	/**
	 * 意见反馈
	 */
	public void customerFeedback(String phone, String userName, String type,
			String content) {
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(HttpStringConstant.Phone, phone);
		parameter.put(HttpStringConstant.UserName, userName);
		parameter.put("type", type);
		parameter.put(HttpStringConstant.Content, content);

		NorrariaHttpUtil.post(6053, "contacts.feedback",
				parameter, 1, mNorrariaHttpCallBack);
	}
	
	/**
	 * 关注商家列表
	 */
	public void subDetail() {
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		// Sends an empty parameter map; the reply is turned into a SubDetailBean in onHttpSuccess.
		NorrariaHttpUtil.post(6085,
				"customers.subDetail", parameter,
				1, mNorrariaHttpCallBack);
	}
	
	private SubDetailBean parseSubDetailBean(String data) {
		SubDetailBean bean = null;
		// Gson maps the JSON fields onto SubDetailBean; anything that is not a JSON object yields
		// null.
		if (StringUtil.isJsonObject(data)) {
			Gson gson = new Gson();
			bean = gson.fromJson(data, SubDetailBean.class);
		}
		return bean;
	}

	/**
	 * 当前用户是否已登录
	 */
	public static boolean hasLogin() {
		// parseRegisterData sets the id from customer_id, so a successful login makes this true.
		return currentUser.getId() != 0;
	}

	/**
	 * 当前用户是否有地址信息
	 */
	public static boolean hasAddress() {
		// Returns false both when the list is null and when it is empty.
		return currentUser.getAddressInfos() != null
				&& currentUser.getAddressInfos().size() != 0;
	}


	/**
	 * 跳转到登录界面
	 */
	public static void toLogin(Activity context, int requestCode) {
		Intent intent = new Intent(context, LoginActivity.class);
		// The result arrives in the caller's onActivityResult with the same requestCode.
		context.startActivityForResult(intent, requestCode);
	}
	
	public static void postDeviceToken() {
		// Stops without a request when no push id has been stored under "jpush_Id".
		if(TextUtils.isEmpty(ValueStorage.getString("jpush_Id"))) {
			return;
		}
		HashMap<String, Object> parameter = new HashMap<String, Object>();
		parameter.put(HttpStringConstant.Token, ValueStorage.getString("jpush_Id"));
		parameter.put(HttpStringConstant.CustomerId, currentUser.getId());
		parameter.put("typequeue", 1);
		System.out.println("jid:"+ValueStorage.getString("jpush_Id"));
		// Uses its own callback, so this reply never reaches onHttpSuccess.
		NorrariaHttpUtil.post(6064, "customers.postDeviceToken", parameter, 0,new NorrariaHttpCallBack() {

			@Override
			public void onSuccess(int requestFlag, NorrariaHttpResponse response) {
				// Records that the device token was posted; a failure is ignored and records
				// nothing.
				ValueStorage.put("ispostdeivce", true);
			}

			@Override
			public void onFail(int requestFlag, int errorStatus, String errorMsg) {
			}
		});
	}

}
