/*
 * Builds the sliding menu from the init data held by the application: a header label, a team name
 * view and one row per play item. onAttach takes the hosting activity as a StackListener,
 * onCreateView inflates the layouts, and onActivityCreated adds the header, fills the adapter and
 * wires the click handlers. The init data must therefore be loaded before the activity is created.
 * Tapping a row hands the matching PlayDataDTO to the StackListener.
 */
package com.taltarel.cafein.slide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltarel.cafein.CafeinApplication;
import com.taltarel.cafein.R;
import com.taltarel.cafein.StackListener;
import com.taltarel.cafein.db.dto.PlayDataDTO;
import com.taltarel.common.UIUtil;
import com.taltarel.common.Util;

import java.util.ArrayList;

public class CafeinListFragment extends ListFragment {

	protected StackListener stackListener;
	
	private CafeinApplication cafeinApplication;
	
	private TextView teamName;
	private View headerView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// stackListener가 아니면 casting 에러
		stackListener = (StackListener) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated now but added only in onActivityCreated, once getListView() returns the list
		// from the returned layout.
		headerView = inflater.inflate(R.layout.sliding_menu_header, null);
		
		TextView textList = (TextView) headerView.findViewById(R.id.textList);
		
		View view = inflater.inflate(R.layout.sliding_menu_list, null);

		teamName = (TextView) view.findViewById(R.id.teamName);
		

		textList.setTypeface(UIUtil.getTypeface(getActivity()));
		teamName.setTypeface(UIUtil.getTypeface(getActivity()));

		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Added before setListAdapter; on older Android versions addHeaderView must come before
		// the adapter is set.
		getListView().addHeaderView(headerView);
		
		cafeinApplication = (CafeinApplication) getActivity().getApplicationContext();
		
		CafeinListAdapter adapter = new CafeinListAdapter(getActivity());
		
		ArrayList<PlayDataDTO> playList = cafeinApplication.getInitData().getPlayList();
		for (PlayDataDTO playData : playList) {
			adapter.add(playData);
		}
		setListAdapter(adapter);
		
		// Clicks on the team name are handled by whatever listener the hosting activity provides.
		teamName.setOnClickListener(stackListener.getOnClickListener());
	}
	
	public class CafeinListAdapter extends ArrayAdapter<PlayDataDTO> implements View.OnClickListener {
		/**
		 * A second reference to the same list the adapter items came from, so holder positions
		 * index it the same way as getItem while the list is unchanged.
		 */
		private ArrayList<PlayDataDTO> playList = cafeinApplication.getInitData().getPlayList();
		public CafeinListAdapter(Context context) {
			super(context, 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.sliding_menu_row, null);
				
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.row_title);
				
				
				holder.title.setTypeface(UIUtil.getTypeface(getActivity()));

				convertView.setTag(holder);
				
				// The adapter itself handles clicks for every row and tells rows apart by the
				// holder stored in the tag.
				convertView.setOnClickListener(this);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Set on every bind, because recycled rows come back at new positions and onClick
			// reads this value.
			holder.position = position;
			
			// A Korean device language shows the Korean title; any other language shows the
			// default title.
			if(Util.isDeviceLangKo()) {
				holder.title.setText(getItem(position).getTitleKo());
			} else {
				holder.title.setText(getItem(position).getTitle());
			}
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			stackListener.setPlayData(playList.get(holder.position));
		}
	}
	

    static class ViewHolder {
    	int position;
    	TextView title;
        
    }
}
