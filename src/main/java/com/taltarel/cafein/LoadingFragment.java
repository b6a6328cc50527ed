/*
 * Splash screen that fetches startup data from the server in the background and keeps the splash
 * up for at least 1.5 seconds in total. The task starts once the activity exists. If it is still
 * running when the fragment stops, it is cancelled, and it is started again on the next start. On
 * a successful result, it prompts for an update when the server's Android version is higher than
 * the installed one. It then stores the data in the application and the host and moves to
 * MainFragment; a missing or failed result shows an exit error instead.
 */
package com.taltarel.cafein;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltarel.base.BaseFragment;
import com.taltarel.cafein.db.dto.InitDataDTO;
import com.taltarel.common.UIUtil;
import com.taltarel.common.Util;

public class LoadingFragment extends BaseFragment {

	/**
	 * Minimum splash time in milliseconds, with the request time counted in it.
	 */
	public static final long SPLASH_TIME_MILL = 1500;

	private GetInitDataAsyncTask getInitDataAsyncTask;
	private long startTime;
	private InitDataDTO initData;

	public LoadingFragment() {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_loading, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started here, after super.onActivityCreated, because the task needs stackListener from
		// onAttach and cafeinApplication from the base onActivityCreated.
		getInitDataAsyncTask = new GetInitDataAsyncTask();
		getInitDataAsyncTask.execute();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A request cancelled at onStop starts again, so the splash still leads to the main screen.
		if (getInitDataAsyncTask.isCancelled()) {
			getInitDataAsyncTask = new GetInitDataAsyncTask();
			getInitDataAsyncTask.execute();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (getInitDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			// cancel(true) interrupts the worker thread, which can cut short the splash sleep; a
			// cancelled task gets onCancelled and never onPostExecute.
			getInitDataAsyncTask.cancel(true);
		}
	}

	private class GetInitDataAsyncTask extends AsyncTask<String, Integer, InitDataDTO> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before each execution, so a restarted task measures its own
			// start time.
			startTime = System.currentTimeMillis();
		}

		@Override
		protected InitDataDTO doInBackground(String... params) {

			InitDataDTO initData = stackListener.getApi().getInitApiViaHttp();

			// gap is measured after the API call, so the request time counts toward the splash's
			// minimum: a request of 400 ms leaves 1100 ms to sleep.
			long endtime = System.currentTimeMillis();
			long gap = endtime - startTime;
			Log.d(TAG, Long.toString(gap));

			if (gap < SPLASH_TIME_MILL) {
				try {
					Thread.sleep(SPLASH_TIME_MILL - gap);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return initData;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(InitDataDTO initData) {
			// Dismisses the loading dialog only if one was created; otherwise nothing happens.
			cancelLoadingDialog();

			if (initData != null) {
				if (initData.getResult()) {
					// The server sends its version as a string. For example, "12" against an
					// installed version code 11 prompts for an update, while 11 or lower does not;
					// a non-numeric value makes parseInt throw.
					if (Integer.parseInt(initData.getVersionData().getVersionAndroid()) > Util.getVersionCode(activity)) {
						DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
								activity.startActivity(intent);
							}
						};
						DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						};
						// The dialog does not block, so the lines after it still store the data
						// and move to MainFragment while the prompt is shown.
						UIUtil.showAlertDialogPositiveNegative(activity, activity.getResources().getString(R.string.MSG_UPDATE), getResources().getString(R.string.BTN_UPDATE), okListener, getResources().getString(R.string.BTN_EXIT), exitListener);
					}

					LoadingFragment.this.initData = initData;
					cafeinApplication.setInitData(initData);
					goMainFragment();
				} else {
					UIUtil.showAlertDialog(activity, R.string.MSG_ERR_EXIT);
				}
			} else {
				UIUtil.showAlertDialog(activity, R.string.MSG_ERR_EXIT);
			}

		}
	}

	/**
	 * Hands the init data to the host activity, enables sliding, and pushes MainFragment under
	 * ACTIVITY_DEFAULT carrying this fragment's stackTag.
	 */
	private void goMainFragment() {
		stackListener.setInitData(initData);
		stackListener.setSlideEnable(true);
		stackListener.pushFragments(Constants.ACTIVITY_DEFAULT, setBundleToFragment(new MainFragment()), false, true);
	}

}
