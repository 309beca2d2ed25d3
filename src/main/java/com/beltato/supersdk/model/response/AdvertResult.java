/*
 * Mutable holder of one advert entry. Only adimg, adname and adurl can be read back; the other
 * fields are write-only here.
 */
package com.beltato.supersdk.model.response;

/**
 * One advert entry of the advert list.
 */
public class AdvertResult {
	private String adid;
	private String pid;
	private String adimg;
	private String adname;
	private String adurl;
	private String position;
	private String adverttype;
	private String adcontent;

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAdimg() {
		return adimg;
	}

	public void setAdimg(String adimg) {
		this.adimg = adimg;
	}

	public String getAdname() {
		return adname;
	}

	public void setAdname(String adname) {
		this.adname = adname;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setAdverttype(String adverttype) {
		this.adverttype = adverttype;
	}

	public void setAdcontent(String adcontent) {
		this.adcontent = adcontent;
	}

	/**
	 * Shows the entry as its name followed by its url in brackets. For example, adname "Event" and
	 * adurl "u" print as Event(u), and unset fields print as null.
	 */
	@Override
	public String toString() {
		return adname + "(" + adurl + ")";
	}
}
