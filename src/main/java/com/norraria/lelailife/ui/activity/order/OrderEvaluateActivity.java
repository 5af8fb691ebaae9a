/*
 * Runs the order review screen, where the user gives the order a star rating, writes a comment,
 * attaches up to five photos and submits. Each photo passes through the PhotoGraphDialog activity,
 * then CaremTools camera or gallery handling, then getPhoto, which uploads it with FileFactory.
 * Upload results are handled in onHttpSuccess under id 6001, which stores the URL and shows the
 * bitmap in the next free slot. Submit checks the rating and the text, then sends the review with
 * the scores and uploaded URLs through OrderFactory.createReview. Id 6047 broadcasts an order list
 * refresh and closes the screen, and one progress dialog field is shared by upload and submit.
 */
package com.norraria.lelailife.ui.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.CaremTools;
import com.norraria.lelailife.broadcastreceiver.BroadcastUtil;
import com.norraria.lelailife.factory.FileFactory;
import com.norraria.lelailife.factory.OrderFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.customview.PhotoGraphDialog;
import com.norraria.lelailife.util.DialogUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * @ModuleName: OrderEvaluateActivity
 * @Desc: 评论订单界面
 * 
 */

public class OrderEvaluateActivity extends NorrariaLifeActivity implements  CaremTools.PhotoBack,UIRequestDataCallBack{
	private LinearLayout orderLayout; // 评论订单整个布局
	private ImageView imgUpLoad1; // 上传图片1
	private ImageView imgUpLoad2; // 上传图片2
	private ImageView imgUpLoad3; // 上传图片3
	private ImageView imgUpLoad4; // 上传图片4
	private ImageView imgUpLoad5; // 上传图片5
	private EditText edtFeedback;// 文本框的内容
	private TextView tvSubmit; // 提交
	private TextView tvOrdNumber;// 订单号
	private TextView tvServiceEvaluate;// 订单评价（暂时不用）
	private TextView tvServiceQuality;// 服务
	private TextView tvSpeedEvaluate;// 速度评价（暂时不用）
	private TextView tvSpeedQuality;// 速度
	private RatingBar bar;
	private Order mOrderInfo;
	private OrderFactory ordFactory;

	/**
	 * Holds the last picked bitmap until its upload succeeds, so it can then be shown in the slot.
	 */
	private Bitmap upImgBitmap;// 上传的图片
	private ArrayList<ImageView> imgs = new ArrayList<ImageView>();
	/**
	 * Index of the next empty image slot, from 0 to 4; at 5 the slots are full and clicks no
	 * longer open the picker.
	 */
	private int ImgOption = 0;
	/**
	 * Request code for the picker; onActivityResult branches on the result code, not on this
	 * value.
	 */
	private final int PHOTO_REQUEST_CODE = 5;
	private CaremTools mCaremTools;
	private FileFactory fileFactory;
	/**
	 * URLs of uploaded images, in upload order; they are sent as the image JSON array on submit.
	 */
	private ArrayList<String> imgUrlList = new ArrayList<String>();
	/**
	 * Key "4" holds the star rating as an int.
	 */
	private HashMap<String,Object> scoreMap = new HashMap<String,Object>();
	private Dialog dialog = null;
	
	// view的初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order comes from the static OrderFactory.currentOrder, which must be set before this
		// screen opens; its id and store id are used on submit.
		mOrderInfo = OrderFactory.currentOrder;
		setContentView(R.layout.activity_order_evaluate);
		initListener();
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		// 标题设置
		setNorrariaTitle("评论订单");
		setRightViewState(View.GONE);
		orderLayout = (LinearLayout) findViewById(R.id.order_evaluate_layout);
		imgUpLoad1 = (ImageView) findViewById(R.id.img_uploding_1);
		imgUpLoad2 = (ImageView) findViewById(R.id.img_uploding_2);
		imgUpLoad3 = (ImageView) findViewById(R.id.img_uploding_3);
		imgUpLoad4 = (ImageView) findViewById(R.id.img_uploding_4);
		imgUpLoad5 = (ImageView) findViewById(R.id.img_uploding_5);
		edtFeedback = (EditText) findViewById(R.id.et_order_evaluate_feedback);
		edtFeedback.clearFocus();
		// Puts the cursor after any existing text in the comment box.
		edtFeedback.setSelection(edtFeedback.getText().length());
		bar = (RatingBar) findViewById(R.id.order_evaluate_ratingbar_star);
		tvSubmit = (TextView) findViewById(R.id.tv_btn_evaluate_details_submit);
		imgs.add(imgUpLoad1);
		imgs.add(imgUpLoad2);
		imgs.add(imgUpLoad3);
		imgs.add(imgUpLoad4);
		imgs.add(imgUpLoad5);
		// The factory is given this activity, which implements UIRequestDataCallBack, so the
		// submit result comes back to onHttpSuccess or onHttpFailed.
		ordFactory = new OrderFactory(this);
	}
	
	@Override
	public void initData() {
		mCaremTools = new CaremTools(this);
		fileFactory = new FileFactory(this);
		// Returning false hides the keyboard without consuming the touch, so it still reaches the
		// views below.
		orderLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				return false;
			}
		});
	}

	/**  
	* 设置监听事件  
	*/  
	public void initListener(){
		// 添加图片上传监听
		for (int i = 0; i < imgs.size(); i++) {
			imgs.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 循环选择图片
					if (ImgOption > -1 && ImgOption < 5) {
						Intent img_intent = new Intent(
								OrderEvaluateActivity.this,
								PhotoGraphDialog.class);
						startActivityForResult(img_intent, PHOTO_REQUEST_CODE);
					}
				}
			});
		}
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cast truncates, so a rating of 3.5 becomes 3, and a rating below 1 becomes 0
				// and triggers the "rate the service" toast.
				int quality = (int) bar.getRating();
				scoreMap.put("4", quality);
				// 星级评价判断
				if (scoreMap == null || scoreMap.size() == 0) {
					ToastUtil.showToast(getApplicationContext(), "亲，请先评分");
				} else if (scoreMap.get("4") == null || scoreMap.get("4").toString().equals("0")) {
					ToastUtil.showToast(getApplicationContext(), "亲，请给服务评分");
				} else {
					// 明细评价文字判断
					String content = edtFeedback.getText().toString();
					if (StringUtil.isEmptyString(content)) {
						ToastUtil.showToast(getApplicationContext(), "亲，请填写评论内容哦");
					} else {
						// 所有评价内容正常情况下，评论的文字以及分数
						JSONArray likeJsonArray = new JSONArray();
						JSONArray imageJsonArray = new JSONArray();
						int imageSize = imgUrlList.size();
						for(int index = 0; index < imageSize; index++){
							imageJsonArray.put(imgUrlList.get(index));
						}
						try {
							// Any earlier dialog is dismissed before a new one is shown, so the
							// field always refers to the one on screen.
							if (dialog != null) {
								dialog.dismiss();
							}
							dialog = DialogUtil.showToastDialogNoClose(OrderEvaluateActivity.this,
									"", 1, true);
							// A NullPointerException thrown here, such as from an unset current
							// user or order, is caught below and shows the failure toast.
							ordFactory.createReview(UserFactory.currentUser
									.getId(), mOrderInfo.getId(), mOrderInfo
									.getStore_id(), content, scoreMap,
									imageJsonArray, likeJsonArray);

						} catch (Exception e) {
							e.printStackTrace();
							if (dialog != null) {
								dialog.dismiss();
							}
							ToastUtil.showToast(getApplicationContext(), "评论提交失败");
						}
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports its choice in the result code, 10 for camera and 12 for gallery.
		// RESULT_OK results belong to CaremTools' own camera or gallery activity, and any other
		// result, such as a cancel, is ignored.
		if (resultCode == 10) {
			getPicFromCamera();
		} else if (resultCode == 12) {
			getPicFromGallery();
		} else if (resultCode == RESULT_OK) {
			mCaremTools.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 从相册选取图片
	 * 
	 */
	public void getPicFromGallery() {
		mCaremTools.doPickPhotoFromGallery();
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	public void getPicFromCamera() {
		mCaremTools.doTakePhoto();
	}

	/**
	 * @see com.norraria.lelailife.bitmap.CaremTools.PhotoBack#getPhoto(android.graphics.Bitmap)
	 */
	@Override
	public void getPhoto(Bitmap photo) {
		// Called by CaremTools with the chosen image, which is uploaded at once under the progress
		// dialog.
		upImgBitmap = photo;
		if(dialog != null){
			dialog.dismiss();
		}
		dialog = DialogUtil.showToastDialogNoClose(OrderEvaluateActivity.this,
				"正在上传图片", 1, true);
		fileFactory.uploadImageJPG(upImgBitmap,
				"uploadImags");
	}
	
	@Override
	public void onDBSuccess(int requestId, Object object) {
		
	}

	/**
	 * @see com.norraria.lelailife.factory.UIRequestDataCallBack#onHttpSuccess(int, java.lang.Object)
	 */
	@Override
	public void onHttpSuccess(int requestId, Object object) {
		// The dialog is closed for every request id, before the id is examined.
		if(dialog != null){
			dialog.dismiss();
		}
		switch (requestId) {
		case 6001: { // 图片上传完成
			if(object != null){
				String upImgUrl = object.toString();
				// The URL is kept even when no slot is left; the bounds check below only stops the
				// index from reaching 5.
				imgUrlList.add(upImgUrl);
				if (ImgOption > -1 && ImgOption < 5
						&& imgs.get(ImgOption) != null) {
					imgs.get(ImgOption).setImageBitmap(upImgBitmap);
					ImgOption++;
				}
			}
			break;
		}
		case 6047:{ // 评论提交完成
			ToastUtil.showToast(getApplicationContext(), "谢谢您的评价!");
			hideSoftInput();
			// Asks receivers of "REFRESH_ORDER_LIST" to reload before this screen finishes.
			BroadcastUtil.sendBroadCast("REFRESH_ORDER_LIST");
			finish();
			break;
		}
		}
	}

	/**
	 * <p>功能描述：数据请求失败</p>
	 * @see com.norraria.lelailife.factory.UIRequestDataCallBack#onHttpFailed(int, int, java.lang.Object)
	 */
	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		if(dialog != null){
			dialog.dismiss();
		}
		switch (requestId) {
		// Upload failures only close the dialog, with no message.
		case 6001:
			break;
		default:
			// Assumes the failure payload is a String; any other type throws ClassCastException at
			// this cast.
			if(!StringUtil.isEmptyString((String) object)){
				ToastUtil.showToast(this, object.toString());
			}
			break;
		}
	}
}
