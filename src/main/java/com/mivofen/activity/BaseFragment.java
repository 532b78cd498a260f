/*
 * Base for fragments that load their data once and reuse it while it stays fresh. onCreateView
 * inflates the layout and calls initViews, and onStart calls doBusiness, which either redraws from
 * memory or fetches again; subclasses call markLoaded once content is shown. The progress dialog
 * belongs to the host activity's ProgressHelper: setUserVisibleHint shows it when the fragment
 * becomes visible before loading has finished, and markLoaded dismisses it.
 */
package com.mivofen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.Logger;

import com.mivofen.common.ProgressHelper;

import java.util.Date;

public abstract class BaseFragment extends Fragment {

	protected Activity activity = null;
	protected View rootView = null;
	protected String className = null;

	/**
	 * -1 means no layout was given, and onCreateView then falls back to Fragment's own view
	 * creation.
	 */
	protected int layoutId = -1;
	/**
	 * Reset when the view is created or destroyed and by refreshData, so a recreated view shows
	 * the dialog again until markLoaded runs.
	 */
	private boolean pageLoaded = false;
	/**
	 * Starts at construction time; subclasses overwrite it after a successful response, so
	 * freshness is measured from the last good fetch.
	 */
	protected Date loadTime = new Date();

	protected BaseFragment(int layoutId) {
		this.layoutId = layoutId;
		this.className = this.getClass().getName();
	}

	protected abstract void initViews();

	protected abstract void updateUi();

	protected abstract boolean isDataFresh();

	protected abstract void fetchData();

	/**
	 * final, so every subclass makes the same choice: fresh data goes straight to updateUi,
	 * otherwise fetchData runs and its response callback later leads to updateUi.
	 */
	public final void doBusiness() {
		if (isDataFresh()) {
			updateUi();
		} else {
			fetchData();
		}
	}
	 /**
     * Marks the page as loaded and dismisses the dialog when visible.
     */
    protected void markLoaded() {
        pageLoaded = true;
        // Dismissed only when visible, because a hidden fragment never opened the dialog through
        // setUserVisibleHint.
        if (this.getUserVisibleHint()) {
            getHelper().dismissDialog();
        }
    }
	
    protected long minutesSinceLoad() {
        // Integer division truncates, so 125,000 ms gives 2. A limit of N minutes therefore holds
        // until N+1 full minutes have passed.
        return (new Date().getTime() - loadTime.getTime()) / (1000 * 60);
    }
    
	public ProgressHelper getHelper() {
		// Returns null before onAttach. Any host that is not a BaseFragmentActivity is cast to
		// BaseActivity, so the host must be one of the two base classes.
		if(activity == null){
			return null;
		}else if(activity instanceof BaseFragmentActivity){
			return  ((BaseFragmentActivity) activity).helper;
		}else{
			return ((BaseActivity) activity).helper;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.getLogger(BaseFragment.class).debug(this.className + " onAttach");
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.getLogger(BaseFragment.class).debug(this.className + " onCreate");
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.getLogger(BaseFragment.class).debug(this.className+ " onBaseCreateView");
		pageLoaded = false;
		View view = null;
		if (layoutId != -1) {
			view = inflate.inflate(layoutId, container, false);
		} else {
			view = super.onCreateView(inflate, container, savedInstanceState);
		}
		this.rootView = view;
		// Runs after rootView is assigned, so subclasses can look up their views through it.
		this.initViews();
		return view;
	}

	@Override
	public void onDestroy() {
		Logger.getLogger(BaseFragment.class).debug(this.className + " onDestroy");
		super.onDestroy();
	}
	
	@Override
    public void onDestroyView() {
		Logger.getLogger(BaseFragment.class).debug(this.className + " onDestroyView");
		pageLoaded = false;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Logger.getLogger(BaseFragment.class).debug(this.className + " onDetach");
		super.onDetach();
	}
	
	@Override
	public void onLowMemory() {
		Logger.getLogger(BaseFragmentActivity.class).debug("start do system.gc.....");
		System.gc();
		Logger.getLogger(BaseFragmentActivity.class).debug("end do system.gc.....");
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		Logger.getLogger(BaseFragment.class).debug(this.className + " onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.getLogger(BaseFragment.class).debug(this.className + " onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Logger.getLogger(BaseFragment.class).debug(this.className + " onStart");
		super.onStart();
		// 触发业务方法
		doBusiness();
	}

	@Override
	public void onStop() {
		Logger.getLogger(BaseFragment.class).debug(this.className + " onStop");
		super.onStop();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {
            // setUserVisibleHint can be called before attach, when getHelper would return null.
            if (!pageLoaded && activity != null) {
                getHelper().showDialog("");
            }
        }
	}
	
	/**
	 * Skips the freshness check: it forces a fetch and shows the dialog until markLoaded. This
	 * needs an attached activity.
	 */
	public void refreshData() {
		pageLoaded = false;
        getHelper().showDialog("");
        fetchData();
    }
}
