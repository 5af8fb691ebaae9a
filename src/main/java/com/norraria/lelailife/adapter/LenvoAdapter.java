/*
 * Shows search suggestions from KeyWordsBean rows: each row's text, with the first match of the
 * keyword given to setKeyWords painted red, and its result count. The keyword is only read during
 * bindView, so it must be set before the list redraws for the highlight to follow new input.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.KeyWordsBean;

import java.util.List;

public class LenvoAdapter extends NorrariaBaseAdapter<KeyWordsBean> {

	private String userInput;

	public LenvoAdapter(Context context, List<KeyWordsBean> datas) {
		super(context, datas);
	}

	public void setKeyWords(String keyWords) {
		this.userInput = keyWords;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_lenvo_words;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			KeyWordsBean item) {
		TextView lenvoName = (TextView) viewHolder.findViewById(R.id.lenvo_tv);
		TextView lenvoNum = (TextView) viewHolder.findViewById(R.id.lenvo_num);
		String name = item.getQuery_text();
		// Plain text is used when there is nothing to mark. The contains check also means indexOf
		// below never returns -1.
		if (null == name || userInput == null || !name.contains(userInput)) {
			lenvoName.setText(name);
		}else{
			int index = name.indexOf(userInput);
			int len = userInput.length();
			SpannableString ss = new SpannableString(name);
			// Only the first match is colored, in opaque red (ARGB). For example, name "coffee
			// cup" with keyword "cup" gives index 7, so the span covers 7 up to 10, exclusive.
			ss.setSpan(new ForegroundColorSpan(0xffff0000),  index,  index+len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			lenvoName.setText(ss);
		}
		lenvoNum.setText(item.getNum_results());
	}
}
