/*
 * Builds the fixed set of review filter tabs shown for an item's reviews. The single static
 * factory creates one entry per filter, each with a title, an id, a state filter value and an
 * image flag. Callers can then mark an entry selected and attach a NorrariaFragment to it; both
 * start unset.
 */
package com.norraria.lelailife.entity;

import com.norraria.lelailife.ui.fragment.NorrariaFragment;

import java.util.ArrayList;

public class EvaluateDetailsType extends NorrariaInfo {
	
	/**
	 * These codes are used as both the id and, for the first four tabs, the state filter; they are
	 * private, so callers can only read them back through getId or getFileState.
	 */
	private static final int ALL_EVALUATE=0;
	private static final int GOOD_EVALUATE=1;
	private static final int JUST_SO_SO_EVALUATE=2;
	private static final int BAD_EVALUATE=3;
	private static final int HAVE_IMG_EVALUATE=4;

	private int fileState;
	private int fileImg;
	private boolean selected;
	private NorrariaFragment norrariaFragment;
	
	public NorrariaFragment getNorrariaFragment() {
		return norrariaFragment;
	}
	public void setNorrariaFragment(NorrariaFragment norrariaFragment) {
		this.norrariaFragment = norrariaFragment;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public int getFileState() {
		return fileState;
	}
	public void setFileState(int fileState) {
		this.fileState = fileState;
	}
	public int getFileImg() {
		return fileImg;
	}
	public void setFileImg(int fileImg) {
		this.fileImg = fileImg;
	}
	
	/**
	 * Returns a new list on every call, in this order: all, good, neutral, bad, with pictures; so
	 * each entry's position equals its id. The first four set fileState to their own code and
	 * fileImg to 0. The pictures entry instead sets fileState to 0 and fileImg to 1, so its state
	 * filter matches the "all" tab and only fileImg tells the two apart.
	 */
	public static ArrayList<EvaluateDetailsType> getEvaluateDetailsTypes()
	{
		ArrayList<EvaluateDetailsType> evaluateTypes = new ArrayList<EvaluateDetailsType>();
		EvaluateDetailsType evaluateType = new EvaluateDetailsType();
		evaluateType.setTitle("全部评论");
		evaluateType.setId(ALL_EVALUATE);
		evaluateType.setFileState(ALL_EVALUATE);
		evaluateType.setFileImg(0);
		evaluateTypes.add(evaluateType);
		
		evaluateType = new EvaluateDetailsType();
		evaluateType.setTitle("好评");
		evaluateType.setId(GOOD_EVALUATE);
		evaluateType.setFileState(GOOD_EVALUATE);
		evaluateType.setFileImg(0);
		evaluateTypes.add(evaluateType);
		
		evaluateType = new EvaluateDetailsType();
		evaluateType.setTitle("中评");
		evaluateType.setId(JUST_SO_SO_EVALUATE);
		evaluateType.setFileState(JUST_SO_SO_EVALUATE);
		evaluateType.setFileImg(0);
		evaluateTypes.add(evaluateType);
		
		evaluateType = new EvaluateDetailsType();
		evaluateType.setTitle("差评");
		evaluateType.setId(BAD_EVALUATE);
		evaluateType.setFileState(BAD_EVALUATE);
		evaluateType.setFileImg(0);
		evaluateTypes.add(evaluateType);
		
		evaluateType = new EvaluateDetailsType();
		evaluateType.setTitle("有图");
		evaluateType.setId(HAVE_IMG_EVALUATE);
		evaluateType.setFileState(0);
		evaluateType.setFileImg(1);
		evaluateTypes.add(evaluateType);
		
		return evaluateTypes;
	}
}
