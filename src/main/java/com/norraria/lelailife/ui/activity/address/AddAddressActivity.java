/*
 * Form screen for adding a new delivery address or editing an existing one. initView binds the
 * views and pre-fills them from the shared selected community; initData then reads the intent
 * extras to pick edit or add mode, so initData needs initView to have run first. getCity and
 * selectAddress open picker screens, and onActivityResult copies what they return into the form
 * and into the record being edited. confirmAdd checks the fields and sends an update or add
 * request through AddressFactory, whose answer comes back in onHttpSuccess or onHttpFailed. On
 * success the screen hands the address back to its caller with result -1 and finishes.
 */
package com.norraria.lelailife.ui.activity.address;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.db.AddressDBAction;
import com.norraria.lelailife.db.CityDB;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.factory.AddressFactory;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.CommunityActivity;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.Utils;

import java.util.ArrayList;

/**
 *       ----地址设置----
 *     *   添加、编辑、选择  *
 */
public class AddAddressActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {

	/*地址选择的选择方式*/
	private int fromAddress = 0;
	/**
	 * Sends the add and update requests; results come back through this activity's
	 * UIRequestDataCallBack methods.
	 */
	private AddressFactory addressFactory;
	/**
	 * Taken from the "from_user" extra; when true, the entry for picking a saved address is
	 * hidden.
	 */
	private boolean fromUser = false;
	/**
	 * Loading dialog shown only while an add request is pending; both HTTP callbacks dismiss it.
	 */
	private Dialog dialog = null;
	private View view4Select;
	private TextView textView4CityCounty,editText4DetailCommnumityName;
	private EditText editText4HomeNum,editText4PhoneNUm,editText4PersonName;
	private Button button4Confirm,button4GetCity;
	private RelativeLayout rlGetCity;
	/**
	 * Record built by confirmAdd in add mode; onHttpSuccess gives it the server id, stores it and
	 * returns it.
	 */
	private AddressInfo addressInfoAdd;
	/**
	 * Non-null means edit mode: confirmAdd updates instead of adding, and this record is what gets
	 * returned.
	 */
	AddressInfo addressInfoEditing;
	 /**
	  * Community the form currently shows; a new address takes its city, region, ids and
	  * coordinates from it.
	  */
	 CommnumityItemBean commnumityItemBean;
	 /**
	  * One listener serves all four clickable views; the row and the button both open the
	  * community picker.
	  */
	 private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 选择住宅地址
			case R.id.rl_add_address_get_city:
				getCity();
				break;
				// 选择住宅地址
			case R.id.add_address_get_city:
				getCity();
				break;
			// 确认添加
			case R.id.add_address_confirm:
				confirmAdd();
				break;
			case R.id.add_address_select:
				selectAddress();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Request codes that onActivityResult uses to tell the two picker screens apart.
	 */
	public  final int selectAddress = 89;
	public  final int selectCity = 88;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
	}

	@Override
	public void initData() {
		// Runs after initView, since it changes the visibility of view4Select and fills the text
		// views.
		addressFactory = new AddressFactory(this);
		Intent intent = this.getIntent();
		if (intent != null) {
			fromUser = intent.getBooleanExtra("from_user", false);
			if (fromUser) {
				view4Select.setVisibility(View.GONE);
			}

			fromAddress = intent.getIntExtra("FromAddress", 0);
			// A value of 2 hides the select entry; selectAddress handles a value of 1 by closing
			// this screen.
			if (fromAddress == 2) {
				view4Select.setVisibility(View.GONE);
			}
			addressInfoEditing = (AddressInfo) intent
					.getSerializableExtra("addressInfo");
			if (addressInfoEditing != null) {
				view4Select.setVisibility(View.GONE);
				setNorrariaTitle(getString(R.string.edit_address));
				// The id and default flag come as separate int extras and are set on the
				// deserialized record; a missing extra gives 0.
				addressInfoEditing.setId(intent.getIntExtra("addressInfoId", 0));
				addressInfoEditing.setDefaultAddress(intent.getIntExtra("addressDefault", 0));
				setCityText(addressInfoEditing);
			} else {
				commnumityItemBean = (CommnumityItemBean) intent.getSerializableExtra("CommunityBean");
				// With no community in the intent, the shared selection is used, as initView
				// already did.
				if (commnumityItemBean == null) {
					commnumityItemBean = CommunityFactory.selectCommnumityItemBean;
				}
				setCityText(commnumityItemBean);
			}
		}
	}

	@Override
	public void initView() {
		setNorrariaTitle(getString(R.string.add_address));
		view4Select = findViewById(R.id.add_address_select);
		setRightViewState(View.GONE);
		textView4CityCounty =(TextView)findViewById(R.id.add_address_citycounty);
		editText4DetailCommnumityName = (TextView)findViewById(R.id.add_address_detail_address);
		editText4HomeNum =  (EditText)findViewById(R.id.add_address_home_num);
		editText4PersonName = (EditText)findViewById(R.id.add_address_person_name);
		editText4PhoneNUm =  (EditText)findViewById(R.id.add_address_phonenum);
		view4Select.setOnClickListener(mOnClickListener);
		button4Confirm = (Button)findViewById(R.id.add_address_confirm);
		button4Confirm.setOnClickListener(mOnClickListener);
		// Hides the select entry when the current user has no saved addresses, whether the list is
		// null or empty.
		if(UserFactory.currentUser.getAddressInfos()==null||(UserFactory.currentUser.getAddressInfos().size()==0)){
			 view4Select.setVisibility(View.GONE);
		}
		button4GetCity = (Button)findViewById(R.id.add_address_get_city);
		button4GetCity.setOnClickListener(mOnClickListener);
		rlGetCity = (RelativeLayout)findViewById(R.id.rl_add_address_get_city);
		rlGetCity.setOnClickListener(mOnClickListener);
		commnumityItemBean = CommunityFactory.selectCommnumityItemBean;
		setCityText(commnumityItemBean);
	}

	/**
	 * 设置选择的地址
	 * @param commnumityItemBean
	 */
	private void setCityText(CommnumityItemBean commnumityItemBean) {
		// Builds the city-plus-region label and fills in ids on the bean from CityDB; for example,
		// city "A" with region "B" shows "AB", and if both are empty the placeholder prompt stays.
		// confirmAdd rejects that placeholder.
		String cityCountry ="请选择地址";
		if (commnumityItemBean != null) {
			cityCountry ="";
			String city = commnumityItemBean.getCity_name();
			if (!StringUtil.isEmptyString(city)) {
				cityCountry = city;
				commnumityItemBean.setCity_id(CityDB.getCityId(this, cityCountry));
			}

			String county = commnumityItemBean.getRegion();
			if (!StringUtil.isEmptyString(county)) {
				commnumityItemBean.setRegionId(CityDB.getAreaId(this, county));
				// An empty or "0" city id after the name lookup is taken from the region instead.
				if(StringUtil.isEmptyString(commnumityItemBean.getCity_id())||commnumityItemBean.getCity_id().equals("0")){
					commnumityItemBean.setCity_id(CityDB.getCityIdByArea(this, county));
				}
				cityCountry += county;
			}

			// A null name becomes ""; an empty name falls back to the street.
			String commnumityName = StringUtil.isNull(commnumityItemBean.getName())?"":commnumityItemBean.getName();
			if(StringUtil.isEmptyString(commnumityName)){
				commnumityName=commnumityItemBean.getStreet();
			}
			editText4DetailCommnumityName.setText(commnumityName);
		}
		if(StringUtil.isEmptyString(cityCountry)){
			cityCountry ="请选择地址";
		}
		textView4CityCounty.setText(cityCountry);
		// Puts the current user's phone number into the phone field on every call.
		editText4PhoneNUm.setText(UserFactory.currentUser.getPhoneNum()+"");
	}
	/**
	 * 设置编辑的地址
	 * @param addressInfo
	 */
	private void setCityText(AddressInfo addressInfo) {
		// Shows a stored address: the same label rule as the community version but with no id
		// lookups, plus every editable field taken from the record.
		String cityCountry ="请选择地址";
		if (addressInfo != null) {
			cityCountry ="";
			String city = addressInfo.getCity();
			if (!StringUtil.isEmptyString(city)) {
				cityCountry = city;
			}

			String county = addressInfo.getRegion();
			if (!StringUtil.isEmptyString(county)) {
				cityCountry += county;
			}
			editText4DetailCommnumityName.setText(addressInfo.getStreet());

			editText4HomeNum.setText(addressInfo.getDetailAddress());
			editText4PersonName.setText(addressInfo.getPersonName());
			editText4PhoneNUm.setText(addressInfo.getPhoneNum());
		}
		if(StringUtil.isEmptyString(cityCountry)){
			cityCountry ="请选择地址";
		}
		textView4CityCounty.setText(cityCountry);
	}

	/**
	 * 选择地址
	 */
	private void selectAddress() {
		// A value of 1 simply closes this screen; any other value opens the saved-address list,
		// whose answer returns under request code 89.
		if (fromAddress == 1) {
			finish();
		} else {
			Intent intent = new Intent(this, SelectAddressActivity.class);
			intent.putExtra("FromAddress", 2);
			startActivityForResult(intent, selectAddress);
		}
	}

	/**
	 * 选择城市及小区--
	 */
	private void getCity() {
		// The community picker answers under request code 88; onActivityResult only acts on it
		// when the result is -1.
		Intent intent1 = new Intent(AddAddressActivity.this,
				CommunityActivity.class);
		startActivityForResult(intent1, selectCity);
	}

	/**
	 * 确认添加
	 */
	private void confirmAdd() {
		// Checks run in order, and the first one that fails shows a toast and stops the save.
		Utils.closeSoftInput(AddAddressActivity.this);
		String address = textView4CityCounty.getText()
				.toString();
		if (StringUtil.isEmptyString(address)) {
			ToastUtil.showToast(getApplicationContext() , "请选择地址");
			return;
		}else{
			// The label shows the placeholder when no community is set, so this blocks saving
			// without a location.
			if(StringUtil.strEqualsStr(address, "请选择地址")){
				ToastUtil.showToast(getApplicationContext() , "请选择地址");
				return;
			}
		}
		String commnumity = editText4DetailCommnumityName.getText().toString();
		if (StringUtil.isEmptyString(commnumity)) {
			ToastUtil.showToast(getApplicationContext() , "请选择所在位置");
			return;
		}
		String home_num = editText4HomeNum.getText().toString();
		if (StringUtil.isEmptyString(home_num)) {
			ToastUtil.showToast(getApplicationContext() , "请填写您的楼层门牌号");
			return;
		}
		String personName = editText4PersonName.getText().toString();
		if (StringUtil.isEmptyString(personName)) {
			ToastUtil.showToast(getApplicationContext() , "请输入收货人名称");
			return;
		}
		String phone = editText4PhoneNUm.getText().toString();
		if (!StringUtil.isPhone(phone)) {
			ToastUtil.showToast(getApplicationContext() , "请输入正确的收货人手机号码");
			return;
		}
		// Edit mode copies only the typed fields here; the location fields were already copied
		// when a community was picked.
		if (addressInfoEditing != null) {
			addressInfoEditing.setDetailAddress(home_num);
			addressInfoEditing.setPersonName(personName);
			addressInfoEditing.setPhoneNum(phone);
			addressInfoEditing.setStreet(commnumity);
			addressFactory.updateAddressBook2(
					UserFactory.currentUser.getId(),
					addressInfoEditing);
		} else {
			// Add mode takes the location from the current community bean and the rest from the
			// typed fields.
			addressInfoAdd = new AddressInfo(commnumityItemBean.getCity_name(), commnumityItemBean.getRegion()
					,commnumity, home_num, personName ,phone );
			addressInfoAdd.setCityId(commnumityItemBean.getCity_id());
			addressInfoAdd.setRegion(commnumityItemBean.getRegion());
			addressInfoAdd.setRegionId(commnumityItemBean.getRegionId());
			addressInfoAdd.setLatitude(commnumityItemBean.getLat());
			addressInfoAdd.setLongitude(commnumityItemBean.getLng());
			// Any earlier dialog is closed first, so repeated taps do not stack dialogs.
			if(dialog!=null){
				dialog.dismiss();
			}
			dialog = DialogUtil.showToastDialogNoClose(this, "正在加载", 
					1, true);
			addressFactory.addAddressBook2(
					UserFactory.currentUser.getId(),
					addressInfoAdd);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data is ignored, whatever its codes.
		if(data!=null){
			/**选择全部，返回的地址**/
			if (resultCode == 0 && selectAddress == requestCode){
				commnumityItemBean = (CommnumityItemBean)data.getSerializableExtra("CommunityBean");
				if (commnumityItemBean != null) {
					// In edit mode the picked community's fields and looked-up ids are copied onto
					// the record being edited.
					if (addressInfoEditing != null) {
						addressInfoEditing.setCity(commnumityItemBean.getCity_name());
						addressInfoEditing.setRegion(commnumityItemBean.getRegion());
						if (!StringUtil.isEmptyString(commnumityItemBean.getCity_name())) {
							addressInfoEditing.setCityId(CityDB.getCityId(getApplicationContext(), commnumityItemBean.getCity_name()));
						}
						if (!StringUtil.isEmptyString(commnumityItemBean.getRegion())) {
							addressInfoEditing.setRegionId(CityDB.getAreaId(getApplicationContext(), commnumityItemBean.getRegion()));
						}
						addressInfoEditing.setCommunity_name(commnumityItemBean.getName());
						addressInfoEditing.setCommunityId(commnumityItemBean.getId());
						addressInfoEditing.setStreet(commnumityItemBean.getStreet());
						addressInfoEditing.setLatitude(commnumityItemBean.getLat());
						addressInfoEditing.setLongitude(commnumityItemBean.getLng());

					}
					setCityText(commnumityItemBean);
				}
			}
			/**选择小区，返回地址信息**/
			if (resultCode == -1 && requestCode == selectCity ) {
				commnumityItemBean = (CommnumityItemBean) data.getSerializableExtra("CommunityBean");
				if (addressInfoEditing != null) {
					addressInfoEditing.setCity(commnumityItemBean.getCity_name());
					addressInfoEditing.setRegion(commnumityItemBean.getRegion());
					if (!StringUtil.isEmptyString(commnumityItemBean.getCity_name())) {
						addressInfoEditing.setCityId(CityDB.getCityId(getApplicationContext(), commnumityItemBean.getCity_name()));
					}
					if (!StringUtil.isEmptyString(commnumityItemBean.getRegion())) {
						addressInfoEditing.setRegionId(CityDB.getAreaId(getApplicationContext(), commnumityItemBean.getRegion()));
					}
					addressInfoEditing.setCommunity_name(commnumityItemBean.getName());
					addressInfoEditing.setCommunityId(commnumityItemBean.getId());
					addressInfoEditing.setStreet(commnumityItemBean.getStreet());
					addressInfoEditing.setLatitude(commnumityItemBean.getLat());
					addressInfoEditing.setLongitude(commnumityItemBean.getLng());

				}
				setCityText(commnumityItemBean);
			}else if(resultCode == -1 && requestCode == selectAddress ){
				/**选择全部，选择的地址**/
				AddressInfo addressInfo = (AddressInfo) data
						.getSerializableExtra("addressInfo");
				int addId = data.getIntExtra("addressInfoId", 0);
				if(addId!=0){
					Intent dataR = new Intent();
					dataR.putExtra("addressInfo", addressInfo);
					dataR.putExtra("addressInfoId", addId);
					setResult(-1, dataR);
					finish();
				}
			}
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
		
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		// A null response closes the dialog and leaves the screen open.
		if(dialog!=null){
			dialog.dismiss();
		}
		if (object != null) {
			// For request id 6013 the response text is also shown as a toast.
			if(requestId==6013){
				ToastUtil.showToast(getApplicationContext() ,object.toString());
			}
			Intent data = new Intent();
			if(addressInfoEditing != null){
				data.putExtra("addressInfo", addressInfoEditing);
				// The returned id is parsed from the response text with str2Int, not taken from
				// the record.
				data.putExtra("addressInfoId", StringUtil.str2Int(object.toString()));
			}else{
				data.putExtra("addressInfo", addressInfoAdd);
				// The new id is set before the record is added to the user's in-memory list, which
				// is created if it is null; the whole list is then written to the database.
				addressInfoAdd.setId(StringUtil.str2Int(object.toString()));
				data.putExtra("addressInfoId", addressInfoAdd.getId());
				if(UserFactory.currentUser.getAddressInfos() == null){
					UserFactory.currentUser.setAddressInfos(new ArrayList<AddressInfo>());
				}
				addressInfoAdd.setUserId(UserFactory.currentUser.getId()+"");
				UserFactory.currentUser.getAddressInfos().add(addressInfoAdd);
				/**写入DB*/
				AddressDBAction.getAddressDBAction(NorrariaLifeApplication.appContext).insertAddressInfos(UserFactory.currentUser.getAddressInfos());
			}
			setResult(-1, data);
			finish();
		}
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// The failure payload is cast to String, and it is shown only when it is not empty.
		if(dialog!=null){
			dialog.dismiss();
		}
		if(!StringUtil.isEmptyString((String) object)){
			ToastUtil.showToast(getApplicationContext() , object.toString());
		}
	}
	
	@Override
	public void backs() {
		// Result 0 tells the caller nothing was saved, and it is set before the normal back
		// handling.
		setResult(0);
		super.backs();
	}
	
}
