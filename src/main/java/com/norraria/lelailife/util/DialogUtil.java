/*
 * Static builders for CustomDialog-based dialogs. Two are phone-number pickers that dial the
 * tapped entry. One is a status dialog with a success, loading or warning icon, one is a bare
 * loading spinner, and one is a rating prompt that leads to an evaluation or to feedback. Each
 * method finds its views, wires the listeners and shows the dialog. The status and spinner
 * builders return the Dialog, so the caller can dismiss it later.
 */
package com.norraria.lelailife.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.FiveEvaluationBean;
import com.norraria.lelailife.ui.activity.user.FeedBackActivity;
import com.norraria.lelailife.ui.customview.CustomDialog;

public class DialogUtil {
	/**
	 * Type codes for showToastDialog; any value other than 0 or 1 shows the warning icon.
	 */
	public static final int TOAST_SUCCESS = 0;
	
	public static final int TOAST_LOADING = 1;
	
	public static final int TOAST_WARNNING = 2;
	/**
	 * The tapped position indexes data directly, because the adapter is backed by the same array.
	 */
	public static void listViewDialog(final Context context, final String[] data) {
		final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_list,R.style.DialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
		Button btn = (Button) dialog.findViewById(R.id.cancel);
		listView.setFadingEdgeLength(0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.title_list_view_head,R.id.title_list_view,data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int num, long id) {
				dialog.cancel();
				try{
					// ACTION_CALL dials at once. Without the call permission, startActivity
					// throws, and the catch shows a toast instead. FLAG_ACTIVITY_NEW_TASK lets a
					// non-activity context start the call.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data[num]));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
					ToastUtil.showToast(context, "请允许打电话权限");
				}
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	/**
	 * isCanncel goes to CustomDialog's back-key setting. The close button dismisses the dialog
	 * first and then forwards the click to onCloseListener when one is given.
	 */
	public static Dialog showToastDialog(Context context, String content, int type,final boolean isCanncel,final View.OnClickListener onCloseListener){
		final CustomDialog dialog=new CustomDialog(context, R.layout.layout_loading_toast, R.style.CustomDialog);
		final ImageView animIv=(ImageView)dialog.findViewById(R.id.show_img);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelOnBackClick(isCanncel);
		dialog.setCancelable(true);
		TextView contentTv=(TextView) dialog.findViewById(R.id.show_text);
		dialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(null!=onCloseListener){
					onCloseListener.onClick(v);
				}
				
			}
		});
		if(type==TOAST_SUCCESS){
			animIv.setImageResource(R.drawable.icon_success);
		}else if(type==TOAST_LOADING){
			// The loading resource is cast to AnimationDrawable, so it must be an animation
			// drawable; the animation is started by hand.
			animIv.setImageResource(R.drawable.icon_loading_anim);
			AnimationDrawable animationDrawable = (AnimationDrawable)animIv.getDrawable();
			animationDrawable.start();
		}else{
			animIv.setImageResource(R.drawable.icon_warnning);
		}
		contentTv.setText(content);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Builds the same dialog with no close callback, then hides the close button after the dialog
	 * is already shown.
	 */
	public static Dialog showToastDialogNoClose(Context context, String content, int type,final boolean isCanncel){
		Dialog dialog=showToastDialog(context, content, type,isCanncel, null);
		dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
		return dialog;
	}
	
	/**
	 * Spinner only: the text and close button are hidden, and the dialog is not cancelable, with
	 * back-key handling left to CustomDialog's setCancelOnBackClick.
	 */
	public static Dialog showNormal(Context context){
		final CustomDialog dialog=new CustomDialog(context, R.layout.layout_loading_toast, R.style.CustomDialog);
		final ImageView animIv=(ImageView)dialog.findViewById(R.id.show_img);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelOnBackClick(true);
		dialog.setCancelable(false);
		dialog.findViewById(R.id.close_btn).setVisibility(View.GONE);
		dialog.findViewById(R.id.show_text).setVisibility(View.GONE);
		animIv.setImageResource(R.drawable.icon_loading_anim);
		AnimationDrawable animationDrawable = (AnimationDrawable)animIv.getDrawable();
		animationDrawable.start();
		dialog.show();
		return dialog;
	}
	
	/**
	 * Behaves like listViewDialog, but uses the call_dialog layouts for the list and its rows.
	 */
	public static void listViewCallDialog(final Context context, final String[] data) {
		final CustomDialog dialog = new CustomDialog(context, R.layout.call_dialog_list,R.style.DialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
		Button btn = (Button) dialog.findViewById(R.id.cancel);
		listView.setFadingEdgeLength(0);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.call_dialog_list_item,R.id.call_item,data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int num, long id) {
				dialog.cancel();
				try{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data[num]));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}catch(Exception e){
					ToastUtil.showToast(context, "请允许打电话权限");
					e.printStackTrace();
				}
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * Outside taps do not close this dialog. Each of the three buttons cancels it and stores
	 * need_evaluation as false, so the flag is cleared whichever choice the user makes.
	 */
	public static void barDialog(final Context context, final FiveEvaluationBean evaluation) {
		final CustomDialog dialog = new CustomDialog(context, R.layout.dialog_bar,R.style.DialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelOnBackClick(true);
		dialog.setCancelable(false);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_bar_title);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_bar_content);
		TextView view = (TextView) dialog.findViewById(R.id.dialog_bar_detail_content);
		Button evaluationBtn = (Button) dialog.findViewById(R.id.dialog_bar_evaluation);
		Button feedBackBtn = (Button) dialog.findViewById(R.id.dialog_bar_feedback);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_bar_cancel);

		title.setText(evaluation.getTitle());
		content.setText(evaluation.getContent());
		evaluationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ValueStorage.put("need_evaluation", false);
				// The intent from Utils.getIntent is started only when Utils.judge returns false
				// for it.
				Intent i = Utils.getIntent(context);
				boolean b = Utils.judge(context,i);
				if(!b){
					context.startActivity(i);
				}        
			}
		});
		feedBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ValueStorage.put("need_evaluation", false);
				Intent intent = new Intent(context,FeedBackActivity.class);
				context.startActivity(intent);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				ValueStorage.put("need_evaluation", false);
			}
		});
		dialog.show();
	}

}
