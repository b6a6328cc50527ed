/*
 * Gson fills these fields from one play_list entry, mapping the snake_case keys through
 * SerializedName, with a Ko pair for the title and the address. The tests read the object back as
 * the "play_data" Serializable extra. The object has getters only, so once read it is not changed
 * here.
 */
package com.taltarel.cafein.db.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One café of "play_list": its texts, photo (img), sound (data1) and web page.
 */
public class PlayDataDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	private String title;

	@SerializedName("title_ko")
	private String titleKo;

	private String address;

	@SerializedName("address_ko")
	private String addressKo;

	private String img;

	private String data1;

	@SerializedName("web_url")
	private String webUrl;

	public String getTitle() {
		return title;
	}

	public String getTitleKo() {
		return titleKo;
	}

	public String getAddress() {
		return address;
	}

	public String getAddressKo() {
		return addressKo;
	}

	public String getImg() {
		return img;
	}

	public String getData1() {
		return data1;
	}

	public String getWebUrl() {
		return webUrl;
	}
}
