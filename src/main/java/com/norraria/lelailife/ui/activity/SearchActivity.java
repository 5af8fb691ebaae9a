/*
 * Builds the product search screen: a paged grid of hot keywords, a live suggestion list under the
 * input box and a search history list. Hot words are requested for the store id on start, and each
 * keystroke requests suggestions. Replies arrive through the UIRequestDataCallBack methods, which
 * refill the shared lists and post message 1 (rebuild the hot grid) or 2 (show suggestions) to
 * mHandler. A term picked by the keyboard search key, a suggestion, a history row or a hot word is
 * saved to HistoryDB, the history list is refreshed, and requestProductSearch opens the results
 * screen.
 */
package com.norraria.lelailife.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.HistoryAdapter;
import com.norraria.lelailife.adapter.LenvoAdapter;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.db.HistoryDB;
import com.norraria.lelailife.entity.HotBean;
import com.norraria.lelailife.entity.KeyWordsBean;
import com.norraria.lelailife.factory.SearchFatory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.http.analysis.UploadData;
import com.norraria.lelailife.ui.customview.BorderTextView;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索主页面
 */
public class SearchActivity extends NorrariaLifeActivity implements
        View.OnClickListener, UIRequestDataCallBack {

    private EditText editText;// 输入框

    private RelativeLayout backBtn;// 取消

    private ListView mListView;// 联想词listView

    private RelativeLayout mKeywordsLayout;// 热词布局

    /**
     * Suggestion rows, refilled in place by onHttpSuccess so the adapter built on this list only
     * needs notifyDataSetChanged.
     */
    private ArrayList<KeyWordsBean> mList = new ArrayList<KeyWordsBean>();// 联想词数据源

    private LenvoAdapter adapter;// 联想词适配器

    private HistoryAdapter mAdapter;

    private View footView;

    private ListView historyListView;

    private TextView historyTv;

    /**
     * Reloaded from HistoryDB on each showHistoryView call; history item clicks index into it, so
     * it must match what the adapter shows.
     */
    private ArrayList<String> historyList;

    private SearchFatory fatory;// 请求联想词

    /**
     * Hot words from the latest reply, cleared and refilled before each grid rebuild.
     */
    private ArrayList<HotBean> list = new ArrayList<HotBean>();

    /**
     * Number of grid rows created by the last initSearchKeywordsView run; reset to 0 before each
     * rebuild and used by MyPageAdapter.getCount to work out pages at three rows each.
     */
    private int pageCount;// 界面显示的总数

    private static final int PADING_LEFT_RIGHT = 15;// 控件的左右内边距

    private static final int PADING_TOP_BOTTOM = 10;// 控件的上下内边距

    private static final int MARGIN_LEFT_RIGHT = 10;// 控件的左右外边距

    private static final int MARGIN_TOP_BOTTOM = 15;// 控件的上下外边距

    private static final int ROW_COUNT = 4;// 每一行的列数

    private static final int COLUMN_COUNT = 3;// 每列的行数

    private LinearLayout pageControl;

    private ViewPager viewPager;

    private MyPageAdapter pageAdapter;

    /**
     * Page views built by initSearchKeywordsView, each holding up to three rows; recreated before
     * every rebuild.
     */
    private ArrayList<View> array;

    /**
     * Stays empty unless the intent carries a store id; sent with every hot-word, suggestion and
     * search request.
     */
    private String storeId = "";// 商家ID
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        backBtn = (RelativeLayout) findViewById(R.id.search_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        mKeywordsLayout = (RelativeLayout) findViewById(R.id.tab_content_linearLayout);
        pageControl = (LinearLayout) findViewById(R.id.pageControl);
        editText = (EditText) findViewById(R.id.edit_search);
        editText.setHint("请输入商品名称");
        editText.addTextChangedListener(mKeywordWatcher);
        editText.setOnFocusChangeListener(onFocusAutoClearHintListener);
        mListView = (ListView) findViewById(R.id.search_list);
        historyListView = (ListView) findViewById(R.id.search_history_list);
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setOnPageChangeListener(pageChangeListener);
        historyTv = (TextView) findViewById(R.id.search_history_tv);
        // Creates and caches the clear-history footer before the history list is first filled.
        addListViewFootView();
        showHistoryView();
        // The keyboard's search key hides the keyboard, saves the typed text to history and runs
        // the search. Returning true consumes that action, and any other action returns false.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) editText
                            .getContext().getSystemService(
                                    INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // 保存搜索记录
                    HistoryDB.insertOrUpdateHistory(SearchActivity.this,
                            editText.getText().toString());
                    showHistoryView();
                    requestProductSearch(editText.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        if( getIntent()!=null && getIntent().hasExtra( HttpStringConstant.StoreId ) ){
            storeId = getIntent().getStringExtra( HttpStringConstant.StoreId );
        }
        // The factory must exist before any text change, since the watcher calls it for
        // suggestions; its replies come back to the callback methods below.
        fatory = new SearchFatory(this);
        fatory.hotResult(storeId);// 请求网络热词
        // 联想词点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Takes the query text from mList, the same list the suggestion adapter shows.
                String text = mList.get(position).getQuery_text();
                HistoryDB.insertOrUpdateHistory(SearchActivity.this, text);
                showHistoryView();
                requestProductSearch(text);
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = historyList.get(position);
                HistoryDB.insertOrUpdateHistory(SearchActivity.this,
                    text);
                showHistoryView();
                requestProductSearch(text);
            }
        });
        // One shared listener hides the keyboard whenever the user touches either list or the
        // hot-word area.
        mListView.setOnTouchListener(touchListener);
        historyListView.setOnTouchListener(touchListener);
        mKeywordsLayout.setOnTouchListener(touchListener);
    }

    /**
     * 显示历史记录
     */
    private void showHistoryView() {
        historyList = HistoryDB.getCommnumityList(this);
        if (historyList.size() != 0) {
            historyTv.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.VISIBLE);
            // The footer is removed and the adapter cleared before the footer is added again. This
            // keeps a single footer and follows the ListView rule on older platform versions that
            // footers be added before an adapter is set.
            if (historyListView.getFooterViewsCount() != 0) {
                historyListView.removeFooterView(footView);
            }
            historyListView.setAdapter(null);
            if (footView == null) {
                footView = addListViewFootView();
            }
            historyListView.addFooterView(footView);
            mAdapter = new HistoryAdapter(this, historyList);
            historyListView.setAdapter(mAdapter);
        } else {
            // With no history only the title is hidden; the list keeps its current visibility and
            // adapter.
            historyTv.setVisibility(View.GONE);
        }
    }

    /**
     * 动态填充热词视图
     * 
     * @param hotBean 热词数据
     */
    private void initSearchKeywordsView(ArrayList<HotBean> hotBean) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        int wmWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        // Each cell is a quarter of the screen width left after 15dp on both sides; e.g. a
        // 1080px-wide screen at 3x density gives (1080 - 90) / 4 = 247px.
        int sum = (wmWidth - 2 * DisplayUtil.dip2px(this, 15f)) / 4;
        LinearLayout rowLayout = null;
        LinearLayout hotLayout = null;
        int length = hotBean.size();
        // Counts the cells used in the current row, out of four; zero means the next word starts a
        // new row.
        int num = 0;
        for (int i = 0; i < length; i++) {
            // Every new row raises pageCount. Rows go into the current page with a divider after
            // each. Once a page holds three rows (pageCount 3, 6, ...) an empty next page is
            // appended, so with exactly three rows array has a second, empty page that getCount
            // leaves out.
            if (rowLayout == null || num == 0) {
                pageCount++;// 放置每行之前都加1
                rowLayout = getHorizontalLinearLayout(lp);
                if (hotLayout == null) {
                    hotLayout = getLinearLayout(lp);// 新建一个hotLayout存放行
                                                    // ，然后添加进数据源数组作为一页，标记页数加1
                    hotLayout.addView(rowLayout);
                    hotLayout.addView(getHorizontalLine());
                    array.add(hotLayout);// 添加进数据源数组
                } else {
                    hotLayout.addView(rowLayout);// 列加行
                    hotLayout.addView(getHorizontalLine());
                    if (pageCount % 3 == 0) {
                        hotLayout = getLinearLayout(lp);
                        array.add(hotLayout);
                    }
                }
            }
            String text = hotBean.get(i).getQuery_text();
            TextView view = createTextView(i, text.trim(), hotBean.get(i), sum);
            // Words of up to four characters take one cell, and longer ones take two.
            if (text.length() <= 4) {
                num++;
            } else {
                num += 2;
            }
            // A row filled to exactly four cells takes the word and resets num, so the next word
            // opens a new row.
            if (num == 4) {
                num = 0;
                rowLayout.addView(view);
            } else if (num > 4) {
                // 本行放不下，补一个空位后把该词放到下一行
                TextView tv = createTextView(i, "", null, sum);
                rowLayout.addView(tv);
                num = 0;
                i--;
            } else {
                rowLayout.addView(view);
            }
        }

    }

    /**
     * 新建TextView 然后返回一个TextView 注意搜索词过长需要分情况处理显示样式
     * 
     * @param text1 搜索词
     * @param sum 单个格子的宽度
     */
    private TextView createTextView(int position, final String text1,
            HotBean bean, int sum) {
        LinearLayout.LayoutParams lp = null;
        String text = text1;
        // Short words get a one-cell slot 45dp high. Longer ones get two cells and wrap their
        // height, and words over seven characters are cut to six plus "...", so "abcdefghij"
        // becomes "abcdef...".
        if (text.length() <= 4) {

            lp = new LinearLayout.LayoutParams(sum, DisplayUtil.dip2px(this,
                    45f));
        } else {
            if (text.length() > 7) {
                text = text.substring(0, 6) + "...";
            }
            lp = new LinearLayout.LayoutParams(sum * 2,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        final BorderTextView view = new BorderTextView(getApplicationContext());
        view.setLayoutParams(lp);
        view.setPadding(2, 5, 2, 5);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // The click searches with the full text1, not the shortened label, and does nothing for
        // blank filler cells whose text is empty.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(view.getText().toString())) {
                    HistoryDB.insertOrUpdateHistory(SearchActivity.this, text1);
                    showHistoryView();
                    requestProductSearch(text1);
                }
            }
        });
        view.setBackgroundResource(R.drawable.search_text);
        // This padding replaces the one set a few lines above.
        view.setPadding(PADING_LEFT_RIGHT, PADING_TOP_BOTTOM,
                PADING_LEFT_RIGHT, PADING_TOP_BOTTOM);
        view.setTextAppearance(getApplicationContext(), R.style.hot_font);
        view.setTextColor(getResources().getColor(R.color.app_normal_text));
        // The bean's color is hex without a leading #, e.g. "ff0000" becomes "#ff0000"; filler
        // cells have no bean and keep the default color.
        if (bean != null && !TextUtils.isEmpty(bean.getColor())) {
            view.setTextColor(Color.parseColor("#" + bean.getColor()));
        }
        view.setFocusableInTouchMode(false);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private LinearLayout getHorizontalLinearLayout(
            LinearLayout.LayoutParams lp) {
        LinearLayout layout;
        layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(lp);
        layout.setPadding(2, 2, 2, 2);
        layout.setBackgroundColor(getResources().getColor(R.color.white_color));
        return layout;
    }

    /**
     * A 1px-high divider inset 15px on each side, in raw pixels rather than dp.
     */
    private LinearLayout getHorizontalLine() {
        LinearLayout layout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = 15;
        lp.rightMargin = 15;
        layout.setLayoutParams(lp);
        layout.setBackgroundColor(getResources().getColor(R.color.app_hint_text));
        return layout;
    }

    /**
     * Inflates hot_layout and returns its inner hot_layout view as a fresh page container.
     */
    private LinearLayout getLinearLayout(LinearLayout.LayoutParams lp) {
        LinearLayout hotLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.hot_layout, null)
                .findViewById(R.id.hot_layout);
        return hotLayout;
    }

    /**
     * 添加清除历史记录按钮作为列表底部视图
     */
    private View addListViewFootView() {
        // Returns the cached footer, so every call yields the same view and the list never gets a
        // second instance.
        if (footView != null) {
            return footView;
        }
        footView = LayoutInflater.from(this).inflate(R.layout.delete_layout,
                null);
        RelativeLayout dellayout = (RelativeLayout) footView
                .findViewById(R.id.deletelayout);
        // Clearing hides the history title and list at once and empties HistoryDB.
        dellayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyTv.setVisibility(View.GONE);
                historyListView.setVisibility(View.GONE);
                HistoryDB.clearCommnumityData(SearchActivity.this); // 清除历史记录

            }
        });
        return footView;
    }

    /**
     * 当输入完歸（熱詞或者輸入框文字或者聯想詞）然后請求相對于的列表
     */
    private void requestProductSearch(String keyWord) {
        // Reports the keyword with the store id, opens SearchProductActivity with both as extras,
        // and then logs an analytics event through TCAgent.
        UploadData.searchData(keyWord, storeId);// 上传
        Intent in = new Intent(this, SearchProductActivity.class);
        in.putExtra("keyword", keyWord);
        in.putExtra(HttpStringConstant.StoreId, storeId);
        startActivity(in);
        TCAgent.onEvent(this, "搜索关键词", keyWord);
    }

    /**
     * 隐藏软键盘输入法
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            InputMethodManager inputMethodManager = (InputMethodManager) editText
                    .getContext().getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Returning false leaves the touch unconsumed, so scrolling and item clicks still
            // work.
            return false;
        }
    };

    private TextWatcher mKeywordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
            // An empty box hides the suggestions and rebuilds the hot-word grid. Any other text
            // sends a suggestion request for the whole current text, one request per change.
            if (StringUtil
                    .isEmptyString(editText.getText().toString())) {// 在没有数据的情况下作出相对的处理
                mListView.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(1);
            } else {// 发送请求联想词
                fatory.searchLenvo(editText.getEditableText().toString(),
                        storeId);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_back:
            hideSoftInput();
            finish();
            break;
        }
    }

    /**
     * 刷新热词和联想词视图
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:// 显示热词文字列表
                // pageCount and array are reset first because initSearchKeywordsView adds to both;
                // without this, rows and pages from the last build would pile up. The grid is
                // rebuilt only when hot words exist.
                pageCount = 0;
                array = new ArrayList<View>();
                if (list != null && list.size() != 0) {
                    initSearchKeywordsView(list);
                    if (viewPager != null) {
                        viewPager.removeAllViews();
                    }
                    pageAdapter = new MyPageAdapter(SearchActivity.this, array);
                    viewPager.setAdapter(pageAdapter);
                    pageAdapter.notifyDataSetChanged();
                    // Draws the page dots with the first page selected, which needs pageAdapter to
                    // be set just above.
                    generatePageControl(0);
                }
                break;
            case 2:// 显示联想词列表
                // The adapter is created on the first suggestion reply and then reused. It reads
                // mList directly, and setKeyWords hands it the current input.
                if (adapter == null) {
                    adapter = new LenvoAdapter(SearchActivity.this, mList);
                    mListView.setAdapter(adapter);
                }
                mListView.setVisibility(View.VISIBLE);
                adapter.setKeyWords(editText.getEditableText().toString());
                adapter.notifyDataSetChanged();
            }
        };
    };

    /**
     * 获得焦点的时候取消自动填写
     */
    private View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText textView = (EditText) v;
            // On focus the current hint is stored in the view's tag and the keyboard is shown. On
            // losing focus the hint is restored from that tag, which relies on the focus branch
            // having run first.
            if (hasFocus) {
                String hint = textView.getHint().toString();
                textView.setTag(hint);
                InputMethodManager inputManager = (InputMethodManager) textView
                        .getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(textView, 0);
            } else {
                String hint = textView.getTag().toString();
                textView.setHint(hint);
            }
        }
    };

    private class MyPageAdapter extends PagerAdapter {

        private List<View> array;

        public MyPageAdapter(Context context, List<View> array) {
            this.array = array;
        }

        @Override
        public int getCount() {

            // Pages come from pageCount at three rows each, rounded up and never fewer than one,
            // e.g. 7 rows give (7 + 2) / 3 = 3; extra empty pages in array are not counted. The
            // dot row is hidden when there is only one page.
            int count = pageCount <= 3 ? 1 : (pageCount + 2) / 3;
            if (count == 1) {
                pageControl.setVisibility(View.GONE);
            } else {
                pageControl.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            ((ViewPager) collection).addView(array.get(position));
            return array.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int index) {
            // Redraws the dots so that the selected page's dot is highlighted.
            generatePageControl(index);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 设置焦点
     */
    private void generatePageControl(int currentIndex) {
        // Rebuilds one dot per page from pageAdapter.getCount, which also updates the dot row's
        // visibility.
        pageControl.removeAllViews();
        int len = pageAdapter.getCount();

        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(this);
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 12;
            imageView.setLayoutParams(params);

            if (currentIndex == i) {
                imageView.setImageResource(R.drawable.state_dot_selected);
            } else {
                imageView.setImageResource(R.drawable.state_dot_normal);
            }
            pageControl.addView(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDBSuccess(int requestId, Object object) {
        // Request id 6059 carries the hot-word list. A database result is handled the same way as
        // the network reply, replacing the list and rebuilding the grid.
        switch (requestId) {
        case 6059:// hot
            list.clear();
            list.addAll((ArrayList<HotBean>) object);
            mHandler.sendEmptyMessage(1);
            break;
        default:
            break;
        }

    }

    @Override
    public void onHttpSuccess(int requestId, Object object) {
        switch (requestId) {
        case 6059:// hot
            list.clear();
            list.addAll((ArrayList<HotBean>) object);
            mHandler.sendEmptyMessage(1);
            break;
        // A suggestion reply is dropped if the box is empty by the time it arrives, so a late
        // reply cannot bring back the list the watcher has just hidden.
        case 6060:
            if (StringUtil.isEmptyString(editText.getText().toString())) {
                break;
            }
            mList.clear();
            mList.addAll((ArrayList<KeyWordsBean>) object);
            mHandler.sendEmptyMessage(2);
            break;
        }

    }

    @Override
    public void onHttpFailed(int requestId, int errorCode, Object object) {
        // The failure payload is cast to String, so it must be a String or null; an empty message
        // shows nothing.
        if (!StringUtil.isEmptyString((String) object)) {
            ToastUtil.showToast(getApplicationContext(), object.toString());
        }
    }

}
