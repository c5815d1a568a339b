/*
 * Lets the user mark details on an offer's image and attach text to a mark. The offer arrives as
 * JSON under "extra_offer_all" and is shown in a StoneView with its other sections hidden, and
 * mark changes go to a MarkLayoutListener. The comment bar writes its text into markLayout. The
 * commit title button either sends the offer's marker list to the server when EXTRA_UPDATE is
 * true, or returns the offer as JSON under the same key and finishes.
 */
package com.wx.jyh.stone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.jyh.stone.ui.widget.MarkLayout;
import com.wx.jyh.stone.ui.widget.StoneView;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.bitmap.KeyboardUtils;

/**
 * @ClassName: MarkActivity 
 * @Description: 标记细节（标记图片，添加描述）
 */
public class MarkActivity extends BaseTitleActivity{
	public static final String EXTRA_UPDATE = "extra_update";
	
	@ViewInject(R.id.stone_info)
	private StoneView stoneView;
	
	@ViewInject(R.id.rl_comment_bar)
	View commentBar;
	@ViewInject(R.id.et_comment_content)
	EditText commentEdit;
	
	Offer offer;
	/**
	 * The mark the comment bar writes into; while it is null a submitted comment is dropped.
	 */
	MarkLayout markLayout;
	boolean isUpdate;
	
	com.android.volley.Response.ErrorListener errorListener = new MarkErrorListener(this);
	com.android.volley.Response.Listener<String> successListener = new MarkResponseListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark);
	}
	
	@Override
	protected void onRightClick(View view) {
		// upload mark data
		if(isUpdate){
			// Uses offer.offerId and the offer's marker list; the result goes to the Mark listener
			// fields and the screen stays open.
			ApiRequester.updateMarker(TAG, offer.offerId, offer.getUpdateMarkerListR(), this.successListener, this.errorListener);
		} else {// 非更新时将offer数据返回上一页面
			setResult(Activity.RESULT_OK, new Intent().putExtra("extra_offer_all", new Gson().toJson(offer)));
			finish();
		}
	}
	
	@Override
	protected void setupViews(View containerView) {
		ViewUtils.inject(this, containerView);
		showLeft();
		setTitle("标记细节");
		setRightText(R.string.commit);
		
		stoneView.hideAttentionCountView();
		stoneView.hideBottomBarView();
		stoneView.hideCommentsView();
		stoneView.hideUserInfoView();
		stoneView.hideTitleView();
		
		// The offer must be parsed before setOffer below, and the listener is attached before
		// setOffer.
		offer = new Gson().fromJson(getIntent().getStringExtra("extra_offer_all"), Offer.class);
		isUpdate = getIntent().getBooleanExtra(EXTRA_UPDATE, false);
		stoneView.setOnMarkChangeListener(new MarkLayoutListener(this));
		stoneView.setOffer(offer);
	}
	
	@OnClick(R.id.btn_comment_commit)
	public void clickCommentCommit(View view){
		String comment = commentEdit.getText().toString();
		
		// An empty comment leaves the mark text as it was; the input is still cleared and the bar
		// hidden.
		if(!TextUtils.isEmpty(comment) && markLayout!=null){
			markLayout.setMarkText(comment);
		}
		commentEdit.setText(null);
		// INVISIBLE hides the bar but keeps its space in the layout.
		commentBar.setVisibility(View.INVISIBLE);
		KeyboardUtils.hideKeyboard(commentEdit);
	}
}
