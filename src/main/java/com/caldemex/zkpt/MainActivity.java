/*
 * Main screen activity that gives its layout resource to the base class and checks one radio
 * button during init.
 */
package com.caldemex.zkpt;

import android.widget.RadioButton;

import com.app.ui.activity.MyBaseActivity;

public class MainActivity extends MyBaseActivity<String>{

	@Override
	protected int getActivitylayout() {
		return R.layout.activity_main;
	}

	@Override
	protected void init() {
		((RadioButton)findView(this, R.id.button21)).setChecked(true);
	}

	

	@Override
	protected String getTitleText() {
		return null;
	}
 
 
}
