/*
 * Holds the parsed init response: a version block, a notice block and the ordered list of play
 * items. Gson fills them from the keys version, notice and play_list, and the notice block is read
 * into the same VersionDataDTO shape as the version block.
 */
package com.taltarel.cafein.db.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InitDataDTO extends BaseDTO{
    
	private static final long serialVersionUID = 2952527972181228056L;
	
    @SerializedName("version")
	private VersionDataDTO versionData;

    @SerializedName("notice")
	private VersionDataDTO noticeData;

    /**
     * The sliding menu builds its rows from this list in JSON order.
     */
    @SerializedName("play_list")
	private ArrayList<PlayDataDTO> playList;

	public VersionDataDTO getVersionData() {
		return versionData;
	}

	public void setVersionData(VersionDataDTO versionData) {
		this.versionData = versionData;
	}

	public VersionDataDTO getNoticeData() {
		return noticeData;
	}

	public void setNoticeData(VersionDataDTO noticeData) {
		this.noticeData = noticeData;
	}

	public ArrayList<PlayDataDTO> getPlayList() {
		return playList;
	}

	public void setPlayList(ArrayList<PlayDataDTO> playList) {
		this.playList = playList;
	}
}
