/*
 * Hosts the easemob ContactlistFragment: the layout is set and the fragment is pushed into the
 * container that getFragmentContainerId names.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;

import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseActivity;

/**
 * @ClassName: IMContactActivity 
 * @Description: easemob联系人信息
 */
public class IMContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imcontact);
		
		pushToBackStack(ContactlistFragment.class);
	}

	/**
	 * This id must exist in activity_imcontact, since the pushed fragment is placed there.
	 */
	@Override
	protected int getFragmentContainerId() {
		return R.id.fl_container;
	}
}
