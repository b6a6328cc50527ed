/*
 * Callbacks a host activity gives its fragments: stack navigation, shared init data and Api, play
 * data selection, slide menu enabling, and one click listener shared by their buttons.
 */
package com.taltarel.cafein;

import android.support.v4.app.Fragment;
import android.view.View;

import com.taltarel.cafein.api.Api;
import com.taltarel.cafein.db.dto.InitDataDTO;
import com.taltarel.cafein.db.dto.PlayDataDTO;

public interface StackListener {


	public void setPlayData(PlayDataDTO playData);
	public void setSlideEnable(boolean bool);
	public void setInitData(InitDataDTO initData);
	public InitDataDTO getInitData();
	public Api getApi();
	public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd);
	public void popFragments();
	public View.OnClickListener getOnClickListener();
}
