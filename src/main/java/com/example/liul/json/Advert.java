/*
 * Holds one advertisement: a link, a position, and a picture given either as a Bitmap or as a
 * string.
 */
package com.example.liul.json;

import android.graphics.Bitmap;

public class Advert {
	private android.graphics.Bitmap ad_pic;
	private String ad_url;
	private String ad_position;
	private String ad_picc;

	/**
	 * The Bitmap form leaves ad_picc null.
	 */
	public Advert(android.graphics.Bitmap ad_pic, String ad_url,
			String ad_position) {
		super();
		this.ad_pic = ad_pic;
		this.ad_url = ad_url;
		this.ad_position = ad_position;
	}
	
	/**
	 * The string form leaves ad_pic null, so which picture field is filled depends on the
	 * constructor used.
	 */
	public Advert(String ad_picc, String ad_url,
			 String ad_position) {
			super();
			this.ad_picc = ad_picc;
			this.ad_url = ad_url;
			this.ad_position = ad_position;
		}
   
	public Advert() {
		super();
	}

	public android.graphics.Bitmap getAd_pic() {
		return ad_pic;
	}

	public void setAd_pic(android.graphics.Bitmap ad_pic) {
		this.ad_pic = ad_pic;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getAd_position() {
		return ad_position;
	}

	public void setAd_position(String ad_position) {
		this.ad_position = ad_position;
	}
	

	public String getAd_picc() {
		return ad_picc;
	}

	public void setAd_picc(String ad_picc) {
		this.ad_picc = ad_picc;
	}

	/**
	 * Leaves out ad_picc, so an Advert built from a string prints ad_pic=null here.
	 */
	@Override
	public String toString() {
		return "Advert [ad_pic=" + ad_pic + ", ad_url=" + ad_url
				+ ", ad_position=" + ad_position + "]";
	}
	
	
	
	

}
