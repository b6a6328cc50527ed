/*
 * Holds the app's version and sharing details as Gson reads them from the init response. These are
 * the store version strings for iOS and Android, an Android version with its comment, share text
 * in a default and a Korean form, a share URL and an update date. Every value stays a raw string,
 * so any version comparison or date parsing is left to the code that reads these fields.
 */
package com.taltarel.cafein.db.dto;

import com.google.gson.annotations.SerializedName;

public class VersionDataDTO extends BaseDTO{
    
	private static final long serialVersionUID = 5444777628624758913L;

    @SerializedName("share_url")
    private String shareUrl;

    /**
     * Each platform's store version is a separate key, so one can be present while the other is
     * null.
     */
    @SerializedName("version_ios_market")
    private String versionIosMarket;

    @SerializedName("version_android_market")
    private String versionAndroidMarket;

    @SerializedName("share_desc")
    private String shareDesc;

    /**
     * Korean counterpart of shareDesc, read from share_desc_ko; both are kept so the reader can
     * choose by device language.
     */
    @SerializedName("share_desc_ko")
	private String shareDescKo;
    
    /**
     * Filled independently of version_android_market, so the two Android values can differ.
     */
    @SerializedName("version_android")
	private String versionAndroid;
    
    @SerializedName("version_android_comment")
	private String versionAndroidComment;
    
    @SerializedName("update_date")
	private String updateDate;
    
    public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getVersionIosMarket() {
		return versionIosMarket;
	}
	public void setVersionIosMarket(String versionIosMarket) {
		this.versionIosMarket = versionIosMarket;
	}
	public String getVersionAndroidMarket() {
		return versionAndroidMarket;
	}
	public void setVersionAndroidMarket(String versionAndroidMarket) {
		this.versionAndroidMarket = versionAndroidMarket;
	}
	public String getShareDesc() {
		return shareDesc;
	}
	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}
	public String getShareDescKo() {
		return shareDescKo;
	}
	public void setShareDescKo(String shareDescKo) {
		this.shareDescKo = shareDescKo;
	}
	public String getVersionAndroid() {
		return versionAndroid;
	}
	public void setVersionAndroid(String versionAndroid) {
		this.versionAndroid = versionAndroid;
	}
	public String getVersionAndroidComment() {
		return versionAndroidComment;
	}
	public void setVersionAndroidComment(String versionAndroidComment) {
		this.versionAndroidComment = versionAndroidComment;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	
    
}
