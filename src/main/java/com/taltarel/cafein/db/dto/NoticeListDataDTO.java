/*
 * Carries one notice entry as Gson reads it: a sequence number, the notice text and its update
 * date, kept as a raw string.
 */
package com.taltarel.cafein.db.dto;

import com.google.gson.annotations.SerializedName;

public class NoticeListDataDTO extends BaseDTO {

	private static final long serialVersionUID = -5202755521510111821L;

	/**
	 * Has no SerializedName, so Gson matches it to a JSON key named exactly seq; a missing key
	 * leaves it 0.
	 */
	private int seq;

    @SerializedName("notice_comment")
	private String noticeComment;
    
    @SerializedName("update_date")
	private String updateDate;

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getNoticeComment() {
		return noticeComment;
	}

	public void setNoticeComment(String noticeComment) {
		this.noticeComment = noticeComment;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
