/*
 * Lists the user's saved addresses and lets them pick, add, edit or delete one. The list is first
 * filled from the addresses cached on UserFactory.currentUser and is then replaced when the server
 * reply to getAddressBook2 reaches onHttpSuccess, which also writes it back to the user. The
 * intent extras "from_user" and FromAddress choose the mode: from the user page, taps return
 * nothing and add or edit results trigger a reload; otherwise a tapped or newly saved address is
 * returned with RESULT_OK and the activity finishes. A long press stores the row in
 * addressInfoEditing, and the edit and delete buttons in the dialog act on that stored row.
 */
package com.norraria.lelailife.ui.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.db.AddressDBAction;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.factory.AddressFactory;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.CommunityActivity;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.customview.FullScreenDialog;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.ValueStorage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: SelectAddressActivity
 * @Description: 我的地址
 */
public class SelectAddressActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {
    /**
     * Extra key holding the caller's mode; FromAddAddress hides the select-location entry and
     * turns the add button into a plain finish.
     */
    public static final String FromAddress = "FromAddress";
    public static final int FromSelectAddress = 1;
    public static final int FromAddAddress = 2;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    public static final int SelectAddressAdd = 33;
    public static final int SelectAddressEdit = 34;
    public static final int SelectAddressSelectLocation = 35;

    private TextView text4AddressHint;
    private TextView text4SelectLocation;

    private ArrayList<AddressInfo> addressInfos;
    private ListAdapter4SelectAddress listAdapter4SelectAddress;
    private ListView listView4Addresss;
    // 这里用于标记是我的页面收货地址点击进入还是其他页面进入
    private boolean fromUser = false;
    /**
     * Stays 0 when the extra is absent, which matches neither mode constant, so addAddress then
     * opens AddAddressActivity as in FromSelectAddress mode.
     */
    private int fromAddress = 0;

    private RelativeLayout tipsLayout;
    private LinearLayout tipsDeleteLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            fromUser = intent.getBooleanExtra("from_user", false);
            fromAddress = intent.getIntExtra(FromAddress, 0);
        }
        setContentView(R.layout.activity_select_address);
    }

    @Override
    public void initData() {

        // The null check means the address factory is created and the server load runs only once
        // per activity instance.
        if(addressFactory ==null){
            addressFactory = new AddressFactory(this);
            showDialog4LoadData();
            getAddressList();
        }
    }

    private void getAddressList(){
        // Requires UserFactory.currentUser to be set; the reply comes back through onHttpSuccess.
        addressFactory.getAddressBook2(UserFactory.currentUser.getId());
    }

    @Override
    public void initView() {
        text4SelectLocation= (TextView) findViewById(R.id.select_address_select_new_location);
        text4SelectLocation.setOnClickListener(mOnClickListener);
        if(fromUser) {
            setNorrariaTitle(getString(R.string.usually_use_address));
        } else {
            setNorrariaTitle(getString(R.string.select_address));
        }
        if (fromAddress == FromAddAddress) {
            text4SelectLocation.setVisibility(View.GONE);
        }
        TextView noticeText = (TextView) findViewById(R.id.norraria_notice_title);
        noticeText.setText(getString(R.string.select_address_notice));
        tipsLayout = (RelativeLayout) findViewById(R.id.norraria_notice_layout);
        tipsDeleteLayout = (LinearLayout) findViewById(R.id.delete_tips_layout);
        setRightViewState(View.GONE);

        listView4Addresss = (ListView)findViewById(R.id.select_address_listview);
        // Logged-in users see their cached addresses at once; otherwise the list has no adapter
        // and addressInfos stays null until the server reply arrives.
        if(UserFactory.hasLogin()){
            addressInfos = UserFactory.currentUser.getAddressInfos();
            listAdapter4SelectAddress =new ListAdapter4SelectAddress(this, addressInfos);
            listView4Addresss.setAdapter(listAdapter4SelectAddress);
        }
        text4AddressHint = (TextView)findViewById(R.id.select_address_hint);
        // The hint stays hidden until onHttpSuccess receives a non-empty list.
        text4AddressHint.setVisibility(View.GONE);

        findViewById(R.id.select_address_add).setOnClickListener(mOnClickListener);

        listView4Addresss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // In user-page mode taps are ignored; otherwise the address goes back both as a
                // serializable object and as a separate id extra.
                if(!fromUser){
                    Intent data = new Intent();
                    data.putExtra("addressInfo", (Serializable)addressInfos.get(position));
                    data.putExtra("addressInfoId", addressInfos.get(position).getId());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
        listView4Addresss.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView,
                                           View view, int position, long id) {
                // The row is remembered so that the dialog's edit and delete handlers know which
                // address to act on.
                addressInfoEditing = addressInfos.get(position);
                // Any earlier dialog is dismissed before a new one is created, so only one stays
                // open.
                if(mInfoDialog!=null&&mInfoDialog.isShowing()){
                    mInfoDialog.dismiss();
                }
                mInfoDialog= new FullScreenDialog(SelectAddressActivity.this, R.style.DialogStyle);
                mInfoDialog.setContentView(R.layout.dialog_update_address);
                mInfoDialog.findViewById(R.id.update_address_layout).setOnClickListener(mOnClickListener);
                mInfoDialog.findViewById(R.id.del_address_layout).setOnClickListener(mOnClickListener);
                mInfoDialog.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInfoDialog.dismiss();
                    }
                });
                mInfoDialog.show();
                mInfoDialog.setCanceledOnTouchOutside(true);
                // Returning true consumes the long press, so the item click handler does not also
                // fire.
                return true;
            }
        });
        tipsDeleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hides the notice banner for the rest of this screen's life only.
                tipsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 当前使用的地址不能删除，且至少保留1个地址
     */
    private boolean canDel(){
        // Ids are compared as strings, e.g. an address id 42 becomes "42" and matches a selected
        // community whose address id is "42".
        if(CommunityFactory.selectCommnumityItemBean!=null){
            String selId=CommunityFactory.selectCommnumityItemBean.getAddressId();
            if(StringUtil.equals(addressInfoEditing.getId()+"", selId)){
                ToastUtil.showToast(this, "当前使用地址不可删除");
                return false;
            }
        }
        // With exactly one address, or a null list, deletion is refused.
        if(addressInfos!=null&&addressInfos.size()>1){
            return true;
        }
        ToastUtil.showToast(this, "请至少保留1个常用地址");
        return false;
    }

    private void selectNewLocation() {
        Intent intent = new Intent(this, CommunityActivity.class);
        // The chosen community comes back in the SelectAddressSelectLocation branch of
        // onActivityResult.
        startActivityForResult(intent, SelectAddressSelectLocation);
    }

    private void addAddress() {
        // When this screen was opened from the add-address page, "add" just returns there instead
        // of opening another add page.
        if (fromAddress == FromAddAddress) {
            finish();
        } else {
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra(FromAddress, FromSelectAddress);
            startActivityForResult(intent, SelectAddressAdd);
        }
    }

    private void addAddress4SelectLocation(Intent data) {
        CommnumityItemBean commnumityItemBean = (CommnumityItemBean) data.getSerializableExtra("CommunityBean");
        // Nothing happens if the reply carries no CommunityBean.
        if (commnumityItemBean != null) {
            if (fromAddress == FromAddAddress) {
                Intent data4Result = new Intent();
                data4Result.putExtra("CommunityBean", commnumityItemBean);
                // Result code 0 is the value of Activity.RESULT_CANCELED, so the community travels
                // only in the data intent.
                setResult(0, data4Result);
                finish();
            } else {
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("CommunityBean", commnumityItemBean);
                intent.putExtra(FromAddress, FromSelectAddress);
                // from_user is forwarded, and the result of the add page returns as
                // SelectAddressAdd.
                intent.putExtra("from_user", fromUser);
                startActivityForResult(intent, SelectAddressAdd);
            }
        }
    }

    private void editAddress() {
        Intent intent = new Intent(this, AddAddressActivity.class);
        intent.putExtra("addressInfo", addressInfoEditing);
        // The id travels as its own extra; addAddressResult reads it back and sets it on the
        // returned object.
        intent.putExtra("addressInfoId", addressInfoEditing.getId());
        intent.putExtra("addressDefault", addressInfoEditing.getDefaultAddress());
        startActivityForResult(intent, SelectAddressEdit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored in every branch.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Add and edit are handled alike: user-page mode reloads the list, and any other
                // mode passes the saved address back to the caller.
                case SelectAddressAdd:
                    if(fromUser) {
                        getAddressList();
                    }else {
                        addAddressResult(data);
                    }
                    break;
                case SelectAddressEdit:
                    if(fromUser) {
                        getAddressList();
                    }else {
                        addAddressResult(data);
                    }
                    break;
                case SelectAddressSelectLocation:
                    addAddress4SelectLocation(data);
                    break;
            }
        }
    }

    private void addAddressResult(Intent data){
        AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
        if(addressInfo!=null){
            // The id is restored from its separate extra and defaults to 0 when that extra is
            // missing.
            addressInfo.setId(data.getIntExtra("addressInfoId", 0));
            // The address is applied as the current community before the result is returned.
            IntentUtil.selectAddressCommunity(addressInfo);

            Intent dataR = new Intent();
            dataR.putExtra("addressInfo", addressInfo);
            dataR.putExtra("addressInfoId", addressInfo.getId());
            setResult(Activity.RESULT_OK, dataR);
            finish();
        }
    }
    /**
     * 页面按钮及地址操作弹窗的点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_address_add: //添加新地址
                    addAddress();
                    break;
                case R.id.select_address_select_new_location: //获取定位
                    selectNewLocation();
                    break;
                case R.id.update_address_layout: //修改地址
                    if (mInfoDialog != null) {
                        mInfoDialog.dismiss();
                    }
                    editAddress();
                    break;
                case R.id.del_address_layout:
                     //删除地址
                    if (mInfoDialog != null) {
                        mInfoDialog.dismiss();
                    }
                    // The delete request is sent only after canDel passes; the loading dialog is
                    // closed again in onHttpSuccess or onHttpFailed.
                    if(canDel()) {
                        showDialog4LoadData();
                        addressFactory.deleteAddressBook(UserFactory.currentUser.getId(), addressInfoEditing.getId());
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * These fields are shared by the long-press dialog, the click listener and the HTTP callbacks.
     */
    private FullScreenDialog mInfoDialog;
    private AddressFactory addressFactory;
    private AddressInfo addressInfoEditing;
    @Override
    public void onDBSuccess(int requestId, Object object) {
    }


    @Override
    public void onHttpSuccess(int requestId, Object object) {
        // The loading dialog is closed for every reply before the request id is checked.
        disDialog4LoadData();
        switch (requestId){
            case 6011:
                // A null or non-list reply becomes an empty list, so the size check and
                // setAddressInfos never see null.
                if(object!=null&&object instanceof ArrayList){
                    addressInfos=(ArrayList<AddressInfo>) object;
                }else{
                    addressInfos=new ArrayList<AddressInfo>();
                }
                listAdapter4SelectAddress =new ListAdapter4SelectAddress(getApplicationContext(), addressInfos);
                listView4Addresss.setAdapter(listAdapter4SelectAddress);
                // The hint is shown only when the list is non-empty.
                text4AddressHint.setVisibility(View.VISIBLE);
                if(addressInfos.size()==0) {
                    text4AddressHint.setVisibility(View.GONE);
                }
                // Writing the list back lets initView show it right away on the next visit.
                UserFactory.currentUser.setAddressInfos(addressInfos);
                break;
            case 6014:
                ///重刷列表
                getAddressList();
                break;
            case 6015:
                //清本地缓存
                String addressId = addressInfoEditing.getId()+"";
                AddressDBAction.getAddressDBAction(getApplicationContext()).deleteAddress(addressId);
                if(CommunityFactory.selectCommnumityItemBean!=null&&
                        StringUtil.equals(addressId, CommunityFactory.selectCommnumityItemBean.getAddressId())){//删除的是当前使用地址时清除记录
                    // The stored id and the bean's id are both cleared, so the current selection
                    // no longer points at the removed address.
                    ValueStorage.put("CurrrentCommunityAddressId", "");
                    CommunityFactory.selectCommnumityItemBean.setAddressId(null);
                }
                ///重刷列表
                getAddressList();
                break;
        }
    }


    @Override
    public void onHttpFailed(int requestId, int errorCode, Object object) {
        disDialog4LoadData();
        // The object is cast to String, and a toast appears only when that message is non-empty.
        if(!StringUtil.isEmptyString((String)object))
            ToastUtil.showToast(getApplicationContext(), object.toString());
    }

    @Override
    public void backs() {
        // Back navigation reports result code 0 with no data intent.
        setResult(0);
        super.backs();
    }
}
