/*
 * Does the same work as BaseActivity for FragmentActivity hosts. It owns the ProgressHelper that
 * BaseFragment.getHelper reads, creates it in setContentView before running initViews and then
 * initData, and routes every activity result, such as a scan started through AndroidJsObject, to
 * the helper first.
 */
package com.mivofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.util.Logger;

import com.mivofen.common.ProgressHelper;

public abstract class BaseFragmentActivity extends FragmentActivity {
       
	protected ProgressHelper helper = null;
	      
       @Override
       protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// helper exists only after setContentView, so results must not arrive before that call.
    	helper.handleScanResult(requestCode, resultCode, intent,this);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
       protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
       }
	
	@Override
	public void onLowMemory() {
		Logger.getLogger(BaseFragmentActivity.class).debug("start do system.gc.....");
		System.gc();
		Logger.getLogger(BaseFragmentActivity.class).debug("end do system.gc.....");
		super.onLowMemory();
	}

       @Override
       public void setContentView(int layoutResID) {
              super.setContentView(layoutResID);
              // Reuses the existing helper on repeated setContentView calls, so fragments keep
              // seeing the same instance.
              if(helper == null){
            	  helper = ProgressHelper.create(this);
              }
              initViews();
              initData();
       }

       protected abstract void initViews();

       protected abstract void initData();

}
