/*
 * Holds one product review, with its rating, author, date, text and image URLs. It also converts a
 * JSON array of review objects into a list of Evaluate instances. The parser uses lenient opt*
 * lookups for scalar fields and only reads "images" as an array when it holds a real value.
 */
package com.norraria.lelailife.entity;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Evaluate extends NorrariaInfo {
	private int pid; 	//产品Id
	private double eStart;   //评论星级
	private int buyNum;	//购买数量
	private String userName;//用户名
	private String eDate;	//评论时间
	private String eContent;//评论内容
	private String buyDate;	//购买日期
	private ArrayList<String> imgList;
	public static int allPage;

	public Evaluate() {
		super();
	}

	public Evaluate(int pid, double eStart, int buyNum, String userName,
			String eDate, String eContent, String buyDate,
			ArrayList<String> imgList) {
		super();
		this.pid = pid;
		this.eStart = eStart;
		this.buyNum = buyNum;
		this.userName = userName;
		this.eDate = eDate;
		this.eContent = eContent;
		this.buyDate = buyDate;
		this.imgList = imgList;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public double geteStart() {
		return eStart;
	}

	public void seteStart(double eStart) {
		this.eStart = eStart;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String geteDate() {
		return eDate;
	}

	public void seteDate(String eDate) {
		this.eDate = eDate;
	}

	public String geteContent() {
		return eContent;
	}

	public void seteContent(String eContent) {
		this.eContent = eContent;
	}

	public String getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}

	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}

	/**
	 * Each array element must be a JSON object, or the cast fails. On a JSONException, the loop
	 * stops and the reviews parsed so far are returned.
	 */
	public static ArrayList<Evaluate> parseGetEvaluates(JSONArray jsonArray) {
		
		ArrayList<Evaluate> evaList = new ArrayList<Evaluate>();
		ArrayList<String> strList = new ArrayList<String>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				// A fresh list for each review keeps one review's images from appearing in
				// another.
				strList =new ArrayList<String>();
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				Evaluate evaluate = new Evaluate();

				// Missing keys fall back to the opt* defaults: review_id 0, content and created_at
				// "", user_name "" and rate NaN. pid, buyNum and buyDate are not filled here.
				evaluate.setId(jsonObj.optInt("review_id"));
				evaluate.seteContent(jsonObj.optString("content"));
				evaluate.seteDate(jsonObj.optString("created_at"));
				evaluate.seteStart(jsonObj.optDouble("rate"));
				
				evaluate.setUserName(jsonObj.optString("user_name"));
				
				// optString gives "" for a missing key and "null" for a JSON null. Both cases are
				// excluded so getJSONArray is only called on a present, non-null value.
				String strImg=jsonObj.optString("images");
				Log.e("str.......img",strImg+"");
				if(strImg!=null&&!strImg.equals("")
						&&!strImg.equals("null")){
					
					JSONArray arrImg=jsonObj.getJSONArray("images");
					for(int j=0;j<arrImg.length();j++){
						// Each image entry must be a JSON string for the cast to succeed.
						// setImgList runs inside the loop, so an empty images array leaves imgList
						// null rather than empty.
						strList.add((String)arrImg.get(j));//产品的图片集合
						evaluate.setImgList(strList);
					}
				}
                 
				evaList.add(evaluate);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("评论对象的长度~~~~~~~~~~~~" + evaList.size(), evaList.size()+"");
		return evaList;
	}
}
