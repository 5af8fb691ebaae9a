/*
 * Holds an identifier string and two int values, set either through the three-argument constructor
 * or through the setters, with no validation.
 */
package com.norraria.lelailife.entity;

public class ShareBean
{
	private String sid;
	private int imgShare;
	private int strShare;

	/**
	 * Leaves sid null and both ints 0 until the setters run.
	 */
	public ShareBean()
	{

	}

	public ShareBean(String sid, int imgShare, int strShare)
	{
		this.sid = sid;
		this.imgShare = imgShare;
		this.strShare = strShare;
	}

	public String getSid()
	{
		return sid;
	}

	public void setSid(String sid)
	{
		this.sid = sid;
	}

	public int getImgShare()
	{
		return imgShare;
	}

	public void setImgShare(int imgShare)
	{
		this.imgShare = imgShare;
	}

	public int getStrShare()
	{
		return strShare;
	}

	public void setStrShare(int strShare)
	{
		this.strShare = strShare;
	}

}
