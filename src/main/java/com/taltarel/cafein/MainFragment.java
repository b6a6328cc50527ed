/*
 * Shows the selected play item: a cropped background image, its title and address, and buttons
 * that all use the listener obtained from stackListener. Once the activity exists it shows the
 * first item of the init data's play list; later setPlay calls replace it. setPlay also stores the
 * item in the application, where the activity reads it when a button is pressed.
 */
package com.taltarel.cafein;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taltarel.base.BaseFragment;
import com.taltarel.cafein.db.dto.PlayDataDTO;
import com.taltarel.common.UIUtil;
import com.taltarel.common.Util;

public class MainFragment extends BaseFragment {
	
	private ImageView shareBtn;
	private ImageView slideToggleBtn;
	private ToggleButton playToggleBtn;
	private ImageView cafeBgImg;
	private TextView cafeDesc;
	private TextView textWelcome;
	private TextView textCafein;
	
	protected boolean isFirst = true;
	protected PlayDataDTO holdPlayData;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		
		cafeBgImg = (ImageView) rootView.findViewById(R.id.cafeBgImg);
		playToggleBtn = (ToggleButton) rootView.findViewById(R.id.playToggleBtn);
		slideToggleBtn = (ImageView) rootView.findViewById(R.id.slideToggleBtn);
		shareBtn = (ImageView) rootView.findViewById(R.id.shareBtn);
		cafeDesc = (TextView) rootView.findViewById(R.id.cafeDesc);
		textWelcome = (TextView) rootView.findViewById(R.id.textWelcome);
		textCafein = (TextView) rootView.findViewById(R.id.textCafein);

		
		// All four views share one listener that dispatches by view id, so these ids must match
		// its cases.
		slideToggleBtn.setOnClickListener(this.stackListener.getOnClickListener());
		shareBtn.setOnClickListener(this.stackListener.getOnClickListener());
		playToggleBtn.setOnClickListener(this.stackListener.getOnClickListener());
		cafeDesc.setOnClickListener(this.stackListener.getOnClickListener());
		


		cafeDesc.setTypeface(UIUtil.getTypeface(activity));
		textWelcome.setTypeface(UIUtil.getTypeface(activity));
		textCafein.setTypeface(UIUtil.getTypeface(activity));
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    //첫번째 아이템 셋팅
	    setPlay(cafeinApplication.getInitData().getPlayList().get(0));
	}
	
	/**
	 * 플레이 토클버튼 선택/해제 /for service
	 * @param tog
	 */
	public void setToggle(boolean tog){
		// setChecked does not fire the click listener, so this updates the button without sending
		// play or stop to the service.
		playToggleBtn.setChecked(tog);
	}
	
	
	/**
	 * 슬라이드 메뉴 아이템 클릭시
	 * @param playData
	 */
	public void setPlay(PlayDataDTO playData){
		if(isFirst){
			isFirst  = false;

		}
		
		cafeinApplication.setPlayData(playData);
		// Before layout the view's width is 0, so the image is sized to the whole display instead;
		// centerCrop then fills that box and trims what overflows.
		if(cafeBgImg.getWidth()>0){
			picasso.load(playData.getImg()).resize(cafeBgImg.getWidth(), cafeBgImg.getHeight()).centerCrop().into(cafeBgImg);
		}else{
			
			@SuppressWarnings("deprecation")
			Display display = activity.getWindowManager().getDefaultDisplay();
			picasso.load(playData.getImg()).resize(display.getWidth(), display.getHeight()).centerCrop().into(cafeBgImg);
		}
		
		
		String desc = "";
		
		// Builds "title, address" from the Korean fields when the device language is Korean,
		// otherwise from the default fields.
		if(Util.isDeviceLangKo()){
			desc = playData.getTitleKo()+", "+playData.getAddressKo();
		}else{
			desc = playData.getTitle()+", "+playData.getAddress();
		}
		
		cafeDesc.setText(desc);
	}
}
