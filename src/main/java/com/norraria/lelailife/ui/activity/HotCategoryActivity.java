/*
 * Shows a fixed set of five categories built in code: all five appear in a list, and the first
 * three also appear in a grid. The only outside input is the thumbnail URL that ImageUrlConstant
 * gives for each index.
 */
package com.norraria.lelailife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.HotCategoryAdapter;
import com.norraria.lelailife.adapter.HotCategoryGridAdapter;
import com.norraria.lelailife.constant.ImageUrlConstant;
import com.norraria.lelailife.entity.CategoryBean;

import java.util.ArrayList;

public class HotCategoryActivity extends NorrariaLifeActivity {
    /**
     * Holds all five categories for the list, while gList holds only the first three, which are
     * the same objects, for the grid.
     */
    private ArrayList<CategoryBean> mDatas;
    private ArrayList<CategoryBean> gList;
    private ListView mListView;
    private GridView mGridView;
    private HotCategoryAdapter mAdapter;
    private HotCategoryGridAdapter gAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_category_layout);
    }
    @Override
    public void initView() {
        ((TextView)findViewById(R.id.textview_activity_title)).setText("热门分类");
        RelativeLayout mRright=(RelativeLayout)findViewById(R.id.activity_right);
        // The title is set directly and the right-hand view is hidden, so this screen offers no
        // title action.
        mRright.setVisibility(View.GONE);
        mListView=(ListView) findViewById(R.id.hot_category_list);
        mGridView=(GridView) findViewById(R.id.hot_category_gridview);
    }

    @Override
    public void initData() {
        // Both lists are created together only while mDatas is null; a later initData call appends
        // another five and three items to the existing lists.
        if(mDatas==null){
            mDatas=new ArrayList<CategoryBean>();
            gList=new ArrayList<CategoryBean>();
        }
        // Entity id, id and image index run from 0 to 4 in order, and each item sets is_add and
        // is_delete to opposite values, either 1 and 0 or 0 and 1.
        CategoryBean demo1=new CategoryBean();
        demo1.setEntity_id(0);
        demo1.setId(0);
        demo1.setIs_add(1);
        demo1.setIs_delete(0);
        demo1.setName("搬家");
        demo1.setThumbnail(ImageUrlConstant.getImageUrl(0));
        mDatas.add(demo1);
        gList.add(demo1);
        CategoryBean demo2=new CategoryBean();
        demo2.setEntity_id(1);
        demo2.setId(1);
        demo2.setIs_add(0);
        demo2.setIs_delete(1);
        demo2.setName("维修");
        demo2.setThumbnail(ImageUrlConstant.getImageUrl(1));
        mDatas.add(demo2);
        gList.add(demo2);
        CategoryBean demo3=new CategoryBean();
        demo3.setEntity_id(2);
        demo3.setId(2);
        demo3.setIs_add(1);
        demo3.setIs_delete(0);
        demo3.setName("美甲");
        demo3.setThumbnail(ImageUrlConstant.getImageUrl(2));
        mDatas.add(demo3);
        gList.add(demo3);
        // 以下分类只出现在列表中
        CategoryBean demo4=new CategoryBean();
        demo4.setEntity_id(3);
        demo4.setId(3);
        demo4.setIs_add(1);
        demo4.setIs_delete(0);
        demo4.setName("装修");
        demo4.setThumbnail(ImageUrlConstant.getImageUrl(3));
        mDatas.add(demo4);
        CategoryBean demo5=new CategoryBean();
        demo5.setEntity_id(4);
        demo5.setId(4);
        demo5.setIs_add(0);
        demo5.setIs_delete(1);
        demo5.setName("电脑回收");
        demo5.setThumbnail(ImageUrlConstant.getImageUrl(4));
        mDatas.add(demo5);
        
        // Each adapter is built only for a non-empty list, so an empty list would leave its view
        // without an adapter.
        if(mDatas!=null && !mDatas.isEmpty()){
            mAdapter=new HotCategoryAdapter(this, mDatas);
            mListView.setAdapter(mAdapter);
        }
        if(gList!=null && !gList.isEmpty()){
            gAdapter=new HotCategoryGridAdapter(this, gList);
            
            mGridView.setAdapter(gAdapter);
        }
    }
}
