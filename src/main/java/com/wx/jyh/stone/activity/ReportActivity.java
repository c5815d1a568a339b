/*
 * Lets the user report an offer by choosing one of six reasons and submitting it. Tapping a reason
 * row records its zero-based index and shows only that row's check icon. Commit refuses to send
 * until a row is picked. It then sends the current user id, the offerId taken from the launching
 * intent, the literal "1" and the one-based reason number.
 */
package com.wx.jyh.stone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.DataManager;
import com.wx.jyh.stone.network.http.ApiRequester;
import com.wx.xframework.base.BaseTitleActivity;

public class ReportActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
    }

    @ViewInject(R.id.report_iv1)
    private ImageView reportImage1;
    @ViewInject(R.id.report_iv2)
    private ImageView reportImage2;
    @ViewInject(R.id.report_iv3)
    private ImageView reportImage3;
    @ViewInject(R.id.report_iv4)
    private ImageView reportImage4;
    @ViewInject(R.id.report_iv5)
    private ImageView reportImage5;
    @ViewInject(R.id.report_iv6)
    private ImageView reportImage6;

    private String offerId;

    @Override
    protected void setupViews(View v) {
        ViewUtils.inject(this, v);
        setTitle("举报");
        // Taken from the "offerId" extra; it is null if the caller omitted it.
        offerId = getIntent().getStringExtra("offerId");
    }

    @OnClick(R.id.ll1)
    public void clickReason1(View v) {
        selectReport(0);
    }

    @OnClick(R.id.ll2)
    public void clickReason2(View v) {
        selectReport(1);
    }

    @OnClick(R.id.ll3)
    public void clickReason3(View v) {
        selectReport(2);
    }

    @OnClick(R.id.ll4)
    public void clickReason4(View v) {
        selectReport(3);
    }

    @OnClick(R.id.ll5)
    public void clickReason5(View v) {
        selectReport(4);
    }

    @OnClick(R.id.ll6)
    public void clickReason6(View v) {
        selectReport(5);
    }

    @OnClick(R.id.commitBtn)
    public void clickCommit(View v) {
        // selectedIndex is -1 until a row is tapped, so nothing is sent before a choice is made.
        if (selectedIndex == -1) {
            showToast("请选择举报条件");
            return;
        } else {
            showProcessDialg();
            // The reason is sent one-based: tapping ll3 calls selectReport(2), which sends "3".
            ApiRequester.reportObject(TAG, DataManager.getInstance().getUserId() + "", offerId, "1", (selectedIndex + 1) + "", reportListener,
                    reportErrorListener);
        }
    }

    private int selectedIndex = -1;

    // 只显示选中项的勾选图标
    private void selectReport(int index) {
        // The array order must match the indices passed by clickReason1 to clickReason6, since the
        // index both picks the icon and becomes the reason number.
        ImageView[] views={reportImage1,reportImage2,reportImage3,reportImage4,reportImage5,reportImage6};
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.GONE);
        }
        ImageView currentImageView = views[index];
        selectedIndex = index;
        currentImageView.setVisibility(View.VISIBLE);
    }

    Response.Listener<String> reportListener = new ReportResponseListener(this);
    Response.ErrorListener reportErrorListener = new ReportErrorListener(this);

}
