/*
 * Hosts one content area whose fragments are kept on a per-tab stack, plus a right-side sliding
 * menu that stays disabled until setSlideEnable is called. Fragments reach the activity through
 * the StackListener calls: they push and pop screens, read and store init data, take the Api, and
 * get the shared click listener that handles their buttons by view id. A play toggle checks
 * whether the current item's audio file is on disk. When it is not, a background download starts,
 * and in both cases the item and action go to the service at once. Downloads still running are
 * tracked in a list so they can be cancelled when the activity is destroyed.
 */
package com.taltarel.cafein;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.taltarel.base.BaseFragment;
import com.taltarel.base.BaseSherlockFragmentActivity;
import com.taltarel.cafein.api.Api;
import com.taltarel.cafein.db.dto.InitDataDTO;
import com.taltarel.cafein.db.dto.PlayDataDTO;
import com.taltarel.cafein.slide.CafeinListFragment;
import com.taltarel.common.FileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class MainActivity extends BaseSherlockFragmentActivity {

	/**
	 * Set by setInitData; getInitData replaces a null here with an empty DTO.
	 */
	protected InitDataDTO initData;
	/**
	 * Menu list fragment, created by the first setSlideEnable call; null means the menu content
	 * has not been added yet.
	 */
	protected ListFragment mFrag;
	/**
	 * Key of the stack popFragments works on; initStack sets it to the default tab and nothing
	 * here changes it.
	 */
	protected String mCurrentTab;
	/**
	 * One fragment stack per tab id; only the default tab's stack is created, so any other id has
	 * no entry.
	 */
	protected HashMap<String, Stack<Fragment>> mStacks;
	
	protected Api api;
	protected SlidingMenu sm;
	protected CafeinApplication application;
	/**
	 * Download tasks that have not finished; each task removes itself when it completes or is
	 * cancelled.
	 */
	protected ArrayList<FileDownAsyncTask> fileDownThreadList;
	protected FileManager fileManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    	application = (CafeinApplication) getApplication();
        
        setBehindContentView(R.layout.sliding_menu_frame);
        
        fileManager = FileManager.getInstance(application);
        fileDownThreadList = new ArrayList<FileDownAsyncTask>();
        
        sm = getSlidingMenu();
        sm.setMode(SlidingMenu.RIGHT);
        sm.setTouchModeAbove(SlidingMenu.SLIDING_CONTENT);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.SLIDING_CONTENT);  
        // Sliding stays off until setSlideEnable(true), so the menu cannot be opened while the
        // loading fragment is shown.
        sm.setSlidingEnabled(false);
        
        setContentView(R.layout.activity_default);
        // initStack has to run before initFragment, because pushFragments pushes onto mStacks,
        // which is null until then; it also creates the Api that fragments fetch.
        initStack();
        initFragment(LoadingFragment.class);
        
    }
    
    @Override
    public void onDestroy()
    {	
    	super.onDestroy();
    	
    	// Cancels the downloads still running; each deletes its file in onCancelled once it ends.
    	for(FileDownAsyncTask task : fileDownThreadList){
    		if(task.getStatus() == AsyncTask.Status.RUNNING){
    			task.cancel(true);
    		}
    	}
    }
    
    /**
     * 웹링크로 이동
     */
    public void goOutWeb(){
		// Reads the URL of the current play data, so an item must have been set through
		// setPlayData or MainFragment.setPlay before this runs.
		String url = application.getPlayData().getWebUrl();
		
		gaSend(Constants.GA_CATEGORY_ANDROID, Constants.GA_LABEL_WEB, application.getPlayData().getTitle());
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		activity.startActivity(i);
		
	}
    
    public void goOutWeb(String url){
		
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		activity.startActivity(i);
		
	}
    
    
    /**
     * Stack을 init합니다.
     */
    public void initStack(){
    	mStacks = new HashMap<String, Stack<Fragment>>();
		
		mCurrentTab = Constants.ACTIVITY_DEFAULT;
		mStacks.put(Constants.ACTIVITY_DEFAULT, new Stack<Fragment>());
		api = new Api(this);
    }
    
    /**
     * Creates the fragment by reflection, so the class needs an accessible no-argument constructor
     * and must extend BaseFragment, otherwise the cast throws ClassCastException, which is not
     * caught. The two caught exceptions are only printed, and the current screen stays as it is.
     */
    public void initFragment(Class<?> fragmentClass){
    	try {
			pushFragments(Constants.ACTIVITY_DEFAULT, setBundleToFragment((BaseFragment) fragmentClass.newInstance(), Constants.ACTIVITY_DEFAULT), false, true);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Fragment를 위해 bundle을 set합니다.
     * @param mFragment
     * @param tabId
     * @return the same fragment with its arguments set
     */
    public BaseFragment setBundleToFragment(BaseFragment mFragment, String tabId){
    	Bundle args = new Bundle();
	    // Records which stack the fragment belongs to under KEY_STACK_TAG.
	    args.putString(Constants.KEY_STACK_TAG, tabId);
	    mFragment.setArguments(args);
	    return mFragment;
    }
    
    /**
     * Stack에 Fragment를 넣습니다.
     * @param tabId
     * @param fragment
     */
    public void addStack(String tabId, Fragment fragment){
    	// Pushes without showing anything; for an id with no stack, get returns null and the push
    	// throws NullPointerException.
    	mStacks.get(tabId).push(fragment);
    }
	/**
	 *  Pushes the fragment onto the stack if requested and shows it
	 * @param tag
	 * @param fragment
	 */
    @Override
	public void pushFragments(String tag, Fragment fragment,boolean shouldAnimate, boolean shouldAdd) {

		// With shouldAdd false the fragment is shown but not recorded, so a later popFragments
		// goes back past it.
		if(shouldAdd)
			mStacks.get(tag).push(fragment);
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// replace removes whatever is in the content container, so only one fragment is attached
		// there at a time.
		ft.replace(R.id.realtabcontent,fragment);
		ft.commit();
	}

    /**
     * Remove Fragment
     */
    @Override
	public void popFragments(){
    	Log.d(TAG, "popFragment");

		// Fewer than two entries leaves nothing to go back to: with size 1 or 0 the activity
		// finishes and the stack is left unchanged.
		if( (mStacks.get(mCurrentTab).size()-2) < 0){
			Log.d(TAG, "popFragment - activityFinist currentTab = " + mCurrentTab + " size="+Integer.toString(mStacks.get(mCurrentTab).size()));
			activity.finish();
		}else{
			Log.d(TAG, "popFragment " + mCurrentTab + " " +Integer.toString(mStacks.get(mCurrentTab).size()));
			// Takes the entry below the top before popping. Example: for the stack [Loading, Main]
			// of size 2, index 0 is chosen, so Loading is shown and Main is popped, leaving size
			// 1.
			Fragment fragment = mStacks.get(mCurrentTab).elementAt(mStacks.get(mCurrentTab).size()-2);
	
			/*pop current fragment from stack.. */
			mStacks.get(mCurrentTab).pop();
	
			/* We have the target fragment in hand.. Just show it.. */
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			ft.replace(R.id.realtabcontent, fragment);
			ft.commit();	
	    	}
	}
    
    /**
     * getApi
     * @return api
     */
    @Override
	public Api getApi() {

		return api;
	}
    
    
    /**
     * setInitData
     */
    @Override
	public void setInitData(InitDataDTO initData) {

    	this.initData = initData;
	}
    
    
    /**
     * getInitData
     */
    @Override
	public InitDataDTO getInitData() {

    	// Created lazily so callers never get null.
    	if(this.initData == null){
    		this.initData = new InitDataDTO();
    	}
		
    	return  this.initData;
	}
    
    
    /**
     * 슬라이드 메뉴 활성화/비활성화 시킴
     */
	@Override
	public void setSlideEnable(boolean bool) {
		
		sm.setSlidingEnabled(bool);
		
		//SlideMenu Fragment
		if (mFrag == null) {
		    FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		    mFrag = new CafeinListFragment();
		    t.replace(R.id.menu_frame, mFrag);
		    t.commit();
		} else {
		    mFrag = (ListFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
	}
	
	
	/**
	 * 슬라이드 메뉴에서 아이템을 클릭할때
	 */
	@Override
	public void setPlayData(PlayDataDTO playData) {
		// Flips the menu's open state before the new item is shown.
		sm.toggle();
		
		application.setPlayData(playData);
		
		// Assumes MainFragment is in the content container; any other fragment there makes the
		// cast throw ClassCastException. setPlay stores the play data in the application again.
		MainFragment mainFragment = (MainFragment) this.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		mainFragment.setPlay(playData);
	}
    
	
	/**
	 * Downloads one file through FileManager off the main thread. It deletes the file again if the
	 * download fails or is cancelled, then drops itself from fileDownThreadList.
	 */
	private class FileDownAsyncTask extends AsyncTask<String, String, Boolean> {
		
		/**
		 * Set in doInBackground and read in onCancelled or onPostExecute, which run on the main
		 * thread afterwards; stays empty until the task starts.
		 */
		private String fileUrl = "";
		
	 	@Override
	 	protected void onPreExecute() {
	 		
	 	}
	 	
	 	@Override
	    protected Boolean doInBackground(String... params) {

		 	boolean isSuccess = false;
		 	fileUrl = params[0];
		 	try {
				// 파일 다운
		 		if(fileUrl != null && !fileUrl.equals("")){
					isSuccess = fileManager.downloadFile(fileUrl);
		 		}
				
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
		 	
	    	return isSuccess;
	    }
	 	
	 	@Override
	    protected void onCancelled() {
			super.onCancelled();
			
			//파일다운로드 실패시 파일 삭제
			fileManager.deleteFile(fileUrl);
			Log.d(TAG, "fileDownload fail");
			fileDownThreadList.remove(this);
		}
	 	
	    protected void onPostExecute(Boolean isSuccess) {
	    	
	    	if(!isSuccess){
	    		//파일다운로드 실패시 파일 삭제
	    		fileManager.deleteFile(fileUrl);
	    		Log.d(TAG, "fileDownload fail");
	    	}
	    	else{
	    		Log.d(TAG, "fileDownload success");
	    	}
	    	fileDownThreadList.remove(this);
	 	}
	 	
	}
	
	/**
	 * Play and stop both go to the service right away. When the file is missing, a download starts
	 * first and the service is told isDownloaded is false, without waiting for the download to
	 * finish.
	 */
	private void playToggleBtnClicked(boolean isChecked) {
		// 사운드를 재생/중지 시킬때.
		PlayDataDTO playData = application.getPlayData();
		boolean isDownloaded = false;
		String action = "";
		
		// Only a play request is reported through gaSend.
		if(isChecked){
			action = Constants.VALUE_ACTION_PLAY;
			gaSend(Constants.GA_CATEGORY_ANDROID, Constants.GA_LABEL_PLAY, application.getPlayData().getTitle());
		}else{
			action = Constants.VALUE_ACTION_STOP;
		}

		
		//2.음악 파일이 다운되었는지 확인
		if(fileManager.isFileDownloaded(playData.getData1())){
			//-> 서비스 스타트
			isDownloaded = true;
			startCafeinService(playData,isDownloaded, action);
		}else{
			//3.음악파일 다운로드
			
			//파일 다운로드 테스크
			FileDownAsyncTask fileDownAsyncTask = new FileDownAsyncTask();
			// Tracked until it ends, so onDestroy can cancel downloads still running.
			fileDownThreadList.add(fileDownAsyncTask);
			fileDownAsyncTask.execute(playData.getData1());
			startCafeinService(playData,isDownloaded, action);
		}
		
		
		
	}
	

	
	/**
	 * Service Start
	 * @param playData
	 * @param isDownloaded
	 * @param action
	 */
	private void startCafeinService(PlayDataDTO playData, boolean isDownloaded,String action) {
		
		//Service
		Intent serviceIntent = new Intent("com.taltarel.cafein.CafeinService");
		// Resolved by its action within this package: a service intent with no package is refused.
		serviceIntent.setPackage(getPackageName());
		// This putExtra overload compiles only if PlayDataDTO is Serializable or Parcelable.
		serviceIntent.putExtra(Constants.KEY_PLAY_DATA, playData);
		serviceIntent.putExtra(Constants.KEY_IS_DOWNLOADED, isDownloaded);
		//액션- 플레이를 클릭해서 실행됬는지 계속실행하는지. stop//play
		serviceIntent.putExtra(Constants.KEY_ACTION, action);
		// If the service is already running, this delivers the new intent to it instead of
		// creating a second instance.
		startService(serviceIntent);
	}
	
	
	 /**
	  * One listener is shared by the views of every fragment that calls getOnClickListener. It
	  * dispatches by view id, so a press on a view whose id has no case here does nothing.
	  */
	 private View.OnClickListener onClickListener = new View.OnClickListener(){
 		
	 	@Override
 		public void onClick(View v) {
 			
 			switch(v.getId()){
	 			case R.id.slideToggleBtn:
	 				sm.toggle();
 					break;
 				case R.id.shareBtn:
 					
 					String sharedSubject = "CafeIN";
 					String sharedBody = "http://cafein.studio.example";
 					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
 					sharingIntent.setType("text/plain");
 					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,sharedSubject);
 					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,sharedBody);
 					startActivity(sharingIntent);
 					break;
	 			case R.id.cafeDesc:
	 				goOutWeb();
 					break;
 				case R.id.playToggleBtn:
		 			
		 			// ToggleButton flips its checked state before calling onClick, so isChecked is
		 			// the state after this tap.
		 			ToggleButton playToggleBtn = (ToggleButton) v;
		 			playToggleBtnClicked(playToggleBtn.isChecked());
	
		 			break;
	 			case R.id.teamName:
	 				// The link opens first, then the press is logged under a fixed label.
	 				goOutWeb("http://www.studio.example");
	 				gaSend(Constants.GA_CATEGORY_ANDROID, Constants.GA_LABEL_WEB, "StudioTeam");
	 				break;
 			}
 			
 			
 		}
 		
 	};
 	
 	
 	@Override
	public View.OnClickListener getOnClickListener() {
 		return this.onClickListener;
 	}
 	
 	
}
