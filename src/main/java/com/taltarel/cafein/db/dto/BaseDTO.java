/*
 * Base of the Gson-read API answers, holding their result flag. Being Serializable lets subclasses
 * such as PlayDataDTO travel whole in intent extras.
 */
package com.taltarel.cafein.db.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The response's "result" flag; false when the server left it out.
	 */
	@SerializedName("result")
	private boolean result;

	public boolean getResult() {
		return result;
	}
}
