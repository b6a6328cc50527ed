/*
 * Process-wide holder for the startup data and the held play data, which fragments reach through
 * the application object.
 */
package com.taltarel.cafein;

import android.app.Application;

import com.taltarel.cafein.db.dto.InitDataDTO;
import com.taltarel.cafein.db.dto.PlayDataDTO;

public class CafeinApplication extends Application {

	protected InitDataDTO initData;
	protected PlayDataDTO holdPlayData;

	public void setInitData(InitDataDTO initData) {
		this.initData = initData;
	}

	public InitDataDTO getInitData() {
		// Never returns null: an empty InitDataDTO is created until setInitData stores the real
		// one.
		if (this.initData == null) {
			this.initData = new InitDataDTO();
		}
		return this.initData;
	}

	public void setPlayData(PlayDataDTO holdPlayData) {
		this.holdPlayData = holdPlayData;
	}

	public PlayDataDTO getPlayData() {
		// May return null if setPlayData was never called.
		return holdPlayData;
	}

}
