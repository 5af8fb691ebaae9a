/*
 * Runs speech dictation, appending each recognised phrase to a given EditText and also passing it
 * to a SpeechCallBack. The constructor creates the recognizer and its dialog, applies parameters
 * through setParam and immediately opens the dictation dialog, so creating an instance starts
 * dictation. Results arrive as JSON strings and are parsed by JsonTool.parseIatResult, while
 * status and errors go to one reused Toast. destroySpeech cancels and releases the recognizer when
 * the owner is done.
 */
package com.norraria.lelailife.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.norraria.lelailife.R;

/**
 * 语音识别
 */
public class SpeakUtil {

	private static String TAG = "speech";
	private Context context;
	private EditText mResultText;
	private SpeechCallBack mSpeechCallBack;
	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog;
	/**
	 * One Toast is reused, so each tip replaces the previous text instead of queuing new toasts.
	 */
	private Toast mToast;

	/**
	 * Holds the return value of startListening; a non-zero value is shown as an error code.
	 */
	int ret = 0; // 函数调用返回值

	/**
	 * 
	 * @param context
	 * @param mResultText
	 * @param mSpeechCallBack
	 *            识别结果回调
	 */
	public SpeakUtil(Context context, EditText mResultText,
			SpeechCallBack mSpeechCallBack) {
		this.context = context;
		this.mResultText = mResultText;
		this.mSpeechCallBack = mSpeechCallBack;
		// The recognizer and the dialog both report initialisation to mInitListener, which shows a
		// tip only for a non-zero code.
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
		iatDialog = new RecognizerDialog(context, mInitListener);
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		setParam();
		boolean isShowDialog = true;
		if (isShowDialog) {
			// 显示听写对话框
			iatDialog.setListener(recognizerDialogListener);
			iatDialog.show();
			showTip(context.getString(R.string.text_begin));
		} else {
			// 不显示听写对话框
			ret = mIat.startListening(recognizerListener);
			if (ret != 0) {
				showTip("\u542c\u5199\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + ret);
			} else {
				showTip(context.getString(R.string.text_begin));
			}
		}
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			DebugUtil.log(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0) {
				showTip("\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + code);
			}
		}
	};

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// Empty result strings are skipped; otherwise the text is appended, the cursor moves
			// to the end, and only this new piece (not the whole field) goes to the callback.
			if (!TextUtils.isEmpty(results.getResultString())) {
				String resultG = JsonTool
						.parseIatResult(results.getResultString());
				mResultText.append(resultG);
				mResultText.setSelection(mResultText.length());
				mSpeechCallBack.getAppendWords(resultG);

			}
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置语言
		mIat.setParameter("language", "zh_cn");
		// 设置语言区域
		mIat.setParameter("accent", "zh_cn");

		int vadbos = 4000;

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", String.valueOf(vadbos));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		int vadeos = 1000;
		mIat.setParameter("vad_eos", String.valueOf(vadeos));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		String punc = "0";
		mIat.setParameter("asr_ptt", String.valueOf(punc));

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");

	}

	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			showTip("\u5f00\u59cb\u8bf4\u8bdd");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			showTip("\u7ed3\u675f\u8bf4\u8bdd");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Unlike the dialog listener, this listener parses and appends results without first
			// checking for an empty string.
			String result = JsonTool.parseIatResult(results.getResultString());
			mResultText.append(result);
			mResultText.setSelection(mResultText.length());
			mSpeechCallBack.getAppendWords(result);
		}

		@Override
		public void onVolumeChanged(int volume) {
			// A tip is shown for every volume report, so the toast text keeps changing while the
			// user speaks.
			showTip("\u5f53\u524d\u6b63\u5728\u8bf4\u8bdd\uff0c\u97f3\u91cf\u5927\u5c0f\uff1a" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	public void destroySpeech() {
		// cancel stops any running session before destroy releases the recognizer.
		mIat.cancel();
		mIat.destroy();
	}

	public interface SpeechCallBack {
		public void getAppendWords(String words);
	}
}
