/*
 * Shows a screen of region labels and opens the stone listing for whichever one is tapped. Each
 * click handler passes one fixed Chinese region name to openRegionList, which starts
 * StoneInfoActivity in region mode with that name as the value. The handlers fall into two groups:
 * a short set of hot regions at the top and a full province-level list below. All eight hot names
 * (福建, 上海, 北京, 广东, 湖北, 内蒙古, 新疆, 江苏) also appear in the full list, and both handlers for a name
 * send the same string.
 */
package com.wx.jyh.stone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;

/**
 * 类名称：RegionActivity
 * 类描述：各个地市场
 */
public class RegionActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; the @OnClick handlers below stay unbound until setupViews
        // runs ViewUtils.inject on the content view.
        setContentView(R.layout.activity_region);
    }

    @Override
    protected void setupViews(View v) {
        // Binds every @OnClick method in this class to its view inside v. A view id missing from
        // the layout gets no handler, so a renamed id in activity_region silently disables that
        // tap.
        ViewUtils.inject(this, v);
        setTitle("各地市场");
    }

    /**
     * Sends the name exactly as given, with no trimming or lookup, paired with TYPE_REGION under
     * EXTRA_STONE_TYPE. For example, tapping 福建 starts StoneInfoActivity with type TYPE_REGION and
     * value "福建".
     */
    private void openRegionList(String region) {
        startActivity(new Intent(this, StoneInfoActivity.class).putExtra(StoneInfoActivity.EXTRA_STONE_TYPE, StoneInfoActivity.TYPE_REGION).putExtra
                (StoneInfoActivity.EXTRA_VALUE, region));
    }

    /**
     * First of the hot-region handlers. Its name is also reachable from tv_fujian in the full
     * list, so both taps open the same listing.
     */
    @OnClick(2131624222)
    public void clickHotFuJian(View v) {
        openRegionList("福建");
    }

    @OnClick(2131624223)
    public void clickHotShangHai(View v) {
        openRegionList("上海");
    }

    @OnClick(2131624224)
    public void clickHotBeiJing(View v) {
        openRegionList("北京");
    }

    @OnClick(2131624225)
    public void clickHotGuangDong(View v) {
        openRegionList("广东");
    }

    @OnClick(2131624226)
    public void clickHotHuBei(View v) {
        openRegionList("湖北");
    }

    /**
     * Sends 内蒙古 from tv_mengguo; tv_neimenggu further down sends the same string.
     */
    @OnClick(R.id.tv_mengguo)
    public void clickMengGu(View v) {
        openRegionList("内蒙古");
    }

    @OnClick(2131624228)
    public void clickXingJiang(View v) {
        openRegionList("新疆");
    }

    @OnClick(2131624229)
    public void clickJiangSu(View v) {
        openRegionList("江苏");
    }

    /**
     * Start of the full list: one handler per region, each doing nothing but forwarding its name.
     */
    @OnClick(R.id.tv_beijing)
    public void clickBeijing(View v) {
        openRegionList("北京");
    }

    @OnClick(R.id.tv_shanghai)
    public void tv_shanghai(View v) {
        openRegionList("上海");
    }

    @OnClick(R.id.tv_tianjin)
    public void tv_tianjin(View v) {
        openRegionList("天津");
    }

    @OnClick(R.id.tv_chongqing)
    public void tv_chongqing(View v) {
        openRegionList("重庆");
    }

    @OnClick(R.id.tv_zhejiang)
    public void tv_zhejiang(View v) {
        openRegionList("浙江");
    }

    @OnClick(R.id.tv_guangdong)
    public void tv_guangdong(View v) {
        openRegionList("广东");
    }

    @OnClick(R.id.tv_jiangsu)
    public void tv_jiangsu(View v) {
        openRegionList("江苏");
    }

    @OnClick(R.id.tv_shandong)
    public void tv_shandong(View v) {
        openRegionList("山东");
    }

    @OnClick(R.id.tv_fujian)
    public void tv_fujian(View v) {
        openRegionList("福建");
    }

    @OnClick(R.id.tv_anhui)
    public void tv_anhui(View v) {
        openRegionList("安徽");
    }

    @OnClick(R.id.tv_sichuan)
    public void tv_sichuan(View v) {
        openRegionList("四川");
    }

    @OnClick(R.id.tv_hubei)
    public void tv_hubei(View v) {
        openRegionList("湖北");
    }

    @OnClick(R.id.tv_hebei)
    public void tv_hebei(View v) {
        openRegionList("河北");
    }

    @OnClick(R.id.tv_yunnan)
    public void tv_yunnan(View v) {
        openRegionList("云南");
    }

    @OnClick(R.id.tv_heilongjiang)
    public void tv_heilongjiang(View v) {
        openRegionList("黑龙江");
    }

    @OnClick(R.id.tv_jilin)
    public void tv_jilin(View v) {
        openRegionList("吉林");
    }

    @OnClick(R.id.tv_liaoning)
    public void tv_liaoning(View v) {
        openRegionList("辽宁");
    }

    @OnClick(R.id.tv_hainan)
    public void tv_hainan(View v) {
        openRegionList("海南");
    }

    @OnClick(R.id.tv_hunan)
    public void tv_hunan(View v) {
        openRegionList("湖南");
    }

    @OnClick(R.id.tv_henan)
    public void tv_henan(View v) {
        openRegionList("河南");
    }

    @OnClick(R.id.tv_guizhou)
    public void tv_guizhou(View v) {
        openRegionList("贵州");
    }

    @OnClick(R.id.tv_jiangxi)
    public void tv_jiangxi(View v) {
        openRegionList("江西");
    }

    @OnClick(R.id.tv_guangxi)
    public void tv_guangxi(View v) {
        openRegionList("广西");
    }

    /**
     * tv_shanxi sends 陕西 while tv_shanxi1 sends 山西. The two ids differ only by a suffix, so check
     * which label each view shows before editing either.
     */
    @OnClick(R.id.tv_shanxi)
    public void tv_shanxi(View v) {
        openRegionList("陕西");
    }

    @OnClick(R.id.tv_shanxi1)
    public void tv_shanxi1(View v) {
        openRegionList("山西");
    }

    @OnClick(R.id.tv_qinghai)
    public void tv_qinghai(View v) {
        openRegionList("青海");
    }

    @OnClick(R.id.tv_ningxia)
    public void tv_ningxia(View v) {
        openRegionList("宁夏");
    }

    @OnClick(R.id.tv_gansu)
    public void tv_gansu(View v) {
        openRegionList("甘肃");
    }

    @OnClick(R.id.tv_xizang)
    public void tv_xizang(View v) {
        openRegionList("西藏");
    }

    @OnClick(R.id.tv_neimenggu)
    public void tv_neimenggu(View v) {
        openRegionList("内蒙古");
    }

    @OnClick(R.id.tv_xinjiang)
    public void tv_xinjiang(View v) {
        openRegionList("新疆");
    }

    /**
     * The last three handlers send 台湾, 香港 and 澳门 through the same path as the provinces.
     */
    @OnClick(R.id.tv_taiwan)
    public void tv_taiwan(View v) {
        openRegionList("台湾");
    }

    @OnClick(R.id.tv_xianggang)
    public void tv_xianggang(View v) {
        openRegionList("香港");
    }

    @OnClick(R.id.tv_aomen)
    public void tv_aomen(View v) {
        openRegionList("澳门");
    }

}
