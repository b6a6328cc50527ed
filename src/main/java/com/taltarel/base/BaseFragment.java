/*
 * Base for the app's fragments. On attach it binds to the host activity, which must be a
 * SherlockFragmentActivity implementing StackListener, and caches preferences and a Picasso
 * instance. On create it reads the stack tag from the arguments, which setBundleToFragment writes
 * when one fragment opens another. After the activity is created, it hides the soft keyboard on
 * touches of the content root and keeps the CafeinApplication for shared data. It also offers GCM
 * registration with a fallback push id and one reusable loading dialog.
 */
package com.taltarel.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gcm.GCMRegistrar;
import com.taltarel.cafein.CafeinApplication;
import com.taltarel.cafein.Constants;
import com.taltarel.cafein.R;
import com.taltarel.cafein.StackListener;
import com.taltarel.common.UIUtil;
import com.squareup.picasso.Picasso;

public class BaseFragment extends SherlockFragment {

	public final String TAG = getClass().getSimpleName(); // 클래스이름이 된다.

	protected BaseFragment baseFragment = this;
	protected SharedPreferences prefs;
	protected SherlockFragmentActivity activity;
	protected ActionBar actionbar;

	protected StackListener stackListener;

	// 어떤 탑프래그먼트에서 기동했는지를 받아서 다시 프래그먼트를 기동할때 보낸다.
	protected String stackTag;

	// push
	protected String pushId;

	// loading dialog
	protected Dialog dialog;

	protected Picasso picasso;

	public Tracker tracker;

	protected CafeinApplication cafeinApplication;

	/* Attach, Create */

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
		// A host that is not both a SherlockFragmentActivity and a StackListener fails here with
		// ClassCastException.
		this.activity = (SherlockFragmentActivity) activity;
		this.stackListener = (StackListener) this.activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		picasso = UIUtil.getPicasso(activity);
		activity.setProgressBarIndeterminateVisibility(false); // actionbar loading 디폴트 끄는 것.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		if (savedInstanceState != null) {
			for (String key : savedInstanceState.keySet()) {
				Log.d(TAG, "bundle key : " + key);
			}
		}
		// getArguments() must be non-null, so every subclass needs arguments, normally from
		// setBundleToFragment; a missing tag becomes "".
		stackTag = getArguments().getString(Constants.KEY_STACK_TAG);
		if (stackTag == null || stackTag.equals("")) {
			stackTag = "";
		}
		// activity is already set because onAttach runs before onCreate.
		actionbar = activity.getSupportActionBar();
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");
		if (savedInstanceState != null) {
			for (String key : savedInstanceState.keySet()) {
				Log.d(TAG, "savedInstanceState key : " + key);
			}
		}
		super.onActivityCreated(savedInstanceState);

		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		root.setOnTouchListener(new OnTouchKeyboardHide());

		// Subclasses can use cafeinApplication only after calling super.onActivityCreated.
		cafeinApplication = (CafeinApplication) activity.getApplication();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	/* 화면전환용 메소드 */

	public BaseFragment setBundleToFragment(BaseFragment f) {
		// A fresh bundle replaces any arguments f had, so f joins this fragment's stack; call this
		// before f is added, since setArguments on an added fragment throws IllegalStateException.
		Bundle args = new Bundle();
		args.putString(Constants.KEY_STACK_TAG, this.stackTag);
		f.setArguments(args);
		return f;
	}

	/* GCM */
	public void setPushId() {
		// These checks throw if the device or manifest lacks GCM support.
		GCMRegistrar.checkDevice(activity);
		GCMRegistrar.checkManifest(activity);
		pushId = GCMRegistrar.getRegistrationId(activity);
		if (pushId.equals("")) { // 기존 등록 정보 없음.
			Log.v(TAG, "No registered = " + pushId);
			// Registration is asynchronous, so pushId is still "" when this method returns.
			GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
		} else { // 기존 등록 정보 있음.
			Log.v(TAG, "Already registered");
		}
	}

	public String getPushId() {
		// Before setPushId runs, or while unregistered, this returns the literal "pushId".
		if (pushId == null || pushId.equals("")) {
			Log.d(TAG, "temp pushId");
			return "pushId";
		}
		return pushId;
	}

	/* Dialog */
	public void setLoadingDialog() {
		// Only one dialog is built per fragment; later calls reshow it.
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else {
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.loading_progress);
			// Not cancelable, so the back key cannot close it; only cancelLoadingDialog does.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	public void cancelLoadingDialog() {
		if (dialog != null) {
			// dismiss keeps the instance, so the next setLoadingDialog reuses it.
			dialog.dismiss();
		}
	}

	public boolean onBackPressed() {
		// The default does nothing and returns false; subclasses may override it.
		return false;
	}

	/* Etc */

	public class OnTouchKeyboardHide implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 중심 뷰를 클릭시에만 키보드 내린다.
			boolean isHide = false;
			// Only touches that land on the content root itself hide the keyboard and consume the
			// event; all other touches pass through.
			if (v == activity.findViewById(android.R.id.content)) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				isHide = true;
			}
			return isHide;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
