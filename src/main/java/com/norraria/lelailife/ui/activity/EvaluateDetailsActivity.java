/*
 * Shows a store's evaluations split by evaluation type: a grid lists the types, and choosing one
 * shows that type's list fragment in the container while hiding the one shown before. Each type's
 * fragment is created on its first selection for the store id from the intent, stored on the type
 * object and reused afterwards.
 */
package com.norraria.lelailife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.GvEvaluateDetailsAdapter;
import com.norraria.lelailife.entity.EvaluateDetailsType;
import com.norraria.lelailife.ui.fragment.EvaluateDetailsFragment;
import com.norraria.lelailife.ui.fragment.FragmentUtil;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;

import java.util.ArrayList;

/**
 * 评价详情页面
 */
public class EvaluateDetailsActivity extends NorrariaLifeActivity {

	/** 显示评价状态的GridView */
	private GridView gvEvaluateDetails;
	/** 评价详情评论类型 */
	private ArrayList<EvaluateDetailsType> edTypeList = new ArrayList<EvaluateDetailsType>();
	/** 评价详情GridView适配器 */
	private GvEvaluateDetailsAdapter gvAdapter;

	private NorrariaFragment lastNorrariaFragment;
	/**
	 * Position of the selected type; starting at 0 makes the first type show when the page opens.
	 */
	private int temp = 0;

	private int storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_details);
	}

	@Override
	public void initView() {
		setNorrariaTitle("评价详情");
		setRightViewState(View.GONE);
		gvEvaluateDetails = (GridView) findViewById(R.id.gv_evaluate_details);
	}

	@Override
	public void initData() {
		if (getIntent() != null) {
			// Each fragment is created for the store id passed in the "store_id" extra.
			storeId = getIntent().getExtras().getInt("store_id");
		}

		edTypeList = EvaluateDetailsType.getEvaluateDetailsTypes();
		gvEvaluateDetails.setColumnWidth(edTypeList.size());
		gvAdapter = new GvEvaluateDetailsAdapter(this, edTypeList);
		gvEvaluateDetails.setAdapter(gvAdapter);
		gvEvaluateDetails
				.setOnItemClickListener(new GridView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						temp = position;
						gvAdapter.selectOrderType(edTypeList.get(temp));
						selectEvaluateState(edTypeList.get(temp));
					}
				});
		// Shows the first type at once, which needs a non-empty type list.
		selectEvaluateState(edTypeList.get(temp));
	}

	/**
	 * 
	 * @功能 切换评价状态
	 * @param evaType
	 */
	public void selectEvaluateState(EvaluateDetailsType evaType) {
		NorrariaFragment norrariaFragement = evaType.getNorrariaFragment();
		// Only the first selection of a type creates and adds its fragment; later selections show
		// the stored one.
		if (norrariaFragement == null) {
			norrariaFragement = EvaluateDetailsFragment.newEvaluateListFragment(
					evaType, storeId);
			evaType.setNorrariaFragment(norrariaFragement);
			FragmentUtil.addFragment(this, R.id.evaluate_list_container,
					norrariaFragement);
		}
		// Hiding the previously shown fragment keeps one list visible at a time; choosing the same
		// type again hides and then shows it.
		if (lastNorrariaFragment != null) {
			FragmentUtil.hideFragment(this, lastNorrariaFragment);
		}
		FragmentUtil.showFragment(this, norrariaFragement);
		lastNorrariaFragment = norrariaFragement;
	}

}
