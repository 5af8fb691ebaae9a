/*
 * Submits user feedback. The user picks a type from a list that slides in under the type label,
 * then enters content. The submit button sends the current user's phone number and title, plus the
 * type and content, through UserFactory. Each submit tap first logs an analytics event with
 * TCAgent, even when the content is empty and nothing is sent. A non-null result for request id
 * 6053 shows a toast and closes the screen. Any failure shows its non-empty message.
 */
package com.norraria.lelailife.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.entity.FeedbackType;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.sdk.share.Util;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

// 添加反馈意见
public class FeedBackActivity extends NorrariaLifeActivity implements UIRequestDataCallBack {

	private Button btnSubmit;

	private ListView listView4FeedbackType;
	private TextView textView4FeedbackType;

	private UserFactory userFactory;
	private ArrayList<FeedbackType> feedbackTypes;

	/**
	 * Title of the selected feedback type; this title is what gets sent, not the list position.
	 */
	private String type;
	private EditText tvUserName;
	private EditText edtContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}

	/**
	 * Uses textView4FeedbackType, listView4FeedbackType and btnSubmit, which are assigned only in
	 * initView. initView must therefore run before this method, or these calls fail.
	 */
	@Override
	public void initData() {
		userFactory = new UserFactory(this);
		feedbackTypes = FeedbackType.getFeedbackTypes();
		// Index 0 is read without a size check, so getFeedbackTypes must return at least one
		// entry; that entry is the default type.
		type = feedbackTypes.get(0).getTitle();
		textView4FeedbackType.setText(feedbackTypes.get(0).getTitle());
		listView4FeedbackType.setAdapter(new ListAdapter4FeedbackType(getApplicationContext(), feedbackTypes));
		listView4FeedbackType.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an item updates both the type that will be sent and the label. Then it
				// toggles the list, which is visible at this point, so the list hides.
				type = feedbackTypes.get(position).getTitle();
				textView4FeedbackType.setText(feedbackTypes.get(position).getTitle());
				setFeedbackTypeListState();
			}
		});
		
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String content = edtContent.getText().toString();
				// The analytics event is logged before the empty-content check, so empty
				// submissions are counted too.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("内容", content);
				TCAgent.onEvent(FeedBackActivity.this,"意见反馈",type, map);
				if(StringUtil.isEmptyString(content)){
					Util.toastMessage(FeedBackActivity.this, "请输入反馈内容");
					return;
				}
				// Takes the phone number and title from the static current user, which must be
				// set.
				userFactory.customerFeedback(UserFactory.currentUser.getPhoneNum(),UserFactory.currentUser.getTitle(), type, content);
			}
		});
	}

	@Override
	public void initView() {
		listView4FeedbackType = (ListView) findViewById(R.id.feedback_type_listview);
		textView4FeedbackType = (TextView) findViewById(R.id.feedback_type);
		textView4FeedbackType.setOnClickListener(mOnClickListener);
		setNorrariaTitle(getString(R.string.feedback));
		setRightViewState(View.GONE);
		
		tvUserName = (EditText) findViewById(R.id.feedback_username);
		// Shows the current user's phone number, which is also the number sent with the feedback.
		tvUserName.setText(UserFactory.currentUser.getPhoneNum());
		edtContent = (EditText) findViewById(R.id.feedback_edittext);
		btnSubmit = (Button) findViewById(R.id.feedback_button);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.feedback_type:
				setFeedbackTypeListState();
				break;
			default:
				break;
			}
		}
	};

	private void setFeedbackTypeListState() {
		// Chooses the direction from current visibility: a visible list slides up out of view,
		// otherwise it slides down into view, each over 300 ms.
		if (listView4FeedbackType.getVisibility() == View.VISIBLE) {
			NorrariaTranslateAnimationUtil.hideToTop(listView4FeedbackType, 300, null);
		} else {
			NorrariaTranslateAnimationUtil.showFromTop(listView4FeedbackType, 300, null);
		}
	}

	@Override
	public void onDBSuccess(int requestId, Object object) {
	}

	@Override
	public void onHttpSuccess(int requestId, Object object) {
		switch (requestId) {
		case 6053:
			// A null result for 6053 leaves the screen open with no message.
			if(object != null){
				Util.toastMessage(this, "反馈成功！");
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpFailed(int requestId, int errorCode, Object object) {
		// Failures for every request id are handled alike; an empty message shows nothing.
		if (StringUtil.isEmptyString((String) object)) {
			return;
		}
		ToastUtil.showToast(this, object.toString());
	}
}
