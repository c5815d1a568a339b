/*
 * Region picker that returns the chosen region string to its caller via setResult under
 * RESULT_REGION. onCreate keeps the previously selected region and pushes ProvinceFragment,
 * handing it the TYPE_EXTRA string. ProvinceFragment lists provinces from a string-array resource,
 * shows the existing selection if there is one, and starts a LocationHelper city lookup,
 * displaying 定位中 with a spinner meanwhile. CityFragment lists a String[] given to it as data. Both
 * fragments finish the whole activity once a region is returned, and they reach the activity's
 * selectedRegion and region fields through getAddrActivity.
 */
package com.wx.jyh.stone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.LocationHelper;
import com.wx.xframework.base.BaseActivity;
import com.wx.xframework.base.BaseTitleFragment;

/**
 * 选择地址页面
 *
 */
public class ChooseAddrActivity extends BaseActivity {

    /**
     * TYPE_EXTRA and SELECTED_EXTRA are read from the launching Intent; RESULT_REGION is the key
     * of the extra sent back.
     */
    public static final String TYPE_EXTRA = "extra_type";
    public static final String TYPE_PROVINCE = "type_province";
    public static final String SELECTED_EXTRA = "extra_selected";
    public static final String RESULT_REGION = "result_region";
    private String selectedRegion;
    private String region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fl_container);
        ViewUtils.inject(this);
        selectedRegion = getIntent().getStringExtra(SELECTED_EXTRA);
        // The TYPE_EXTRA value, which may be null, goes to ProvinceFragment through
        // pushToBackStack.
        pushToBackStack(ProvinceFragment.class, getIntent().getStringExtra(TYPE_EXTRA));
    }

    public String getSelectedRegion() {
        return selectedRegion;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fl_container;
    }

    /**
     * 城市
     */
    public static class CityFragment extends BaseTitleFragment {

        @ViewInject(R.id.lv_cities)
        private ListView citiesList;

        String[] cities;

        @Override
        protected int getContentLayoutId() {
            return R.layout.fragment_city;
        }

        public ChooseAddrActivity getAddrActivity() {
            return (ChooseAddrActivity) getActivity();
        }

        @Override
        protected void setupViews(View rootView) {
            ViewUtils.inject(this, rootView);
            setTitle(R.string.city_title);
            // Without data the list gets no header, adapter or click listener and stays empty.
            if (data != null) {
                View headerView = View.inflate(getActivity(), R.layout.fragment_all_region_header, null);
                // With the header in place, the first city sits at list position 1 rather than 0.
                citiesList.addHeaderView(headerView);
                cities = (String[]) data;
                citiesList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, cities));
                citiesList.setOnItemClickListener(new CityFragmentItemClickListener(this));
            }
        }

        /**
         * Sets RESULT_OK with the region and finishes the whole activity, not just this fragment.
         */
        final void returnRegion(final String region) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_REGION, region));
            getActivity().finish();
        }
    }

    /**
     * 省份
     */
    public static class ProvinceFragment extends BaseTitleFragment {

        public ChooseAddrActivity getAddrActivity() {
            return (ChooseAddrActivity) getActivity();
        }

        @ViewInject(R.id.lv_province)
        private ListView provinceList;
        @ViewInject(R.id.tv_location)
        TextView locationText;
        @ViewInject(R.id.pb_location)
        ProgressBar locationProgress;
        @ViewInject(R.id.rl_selected)
        private View selectedLayout;
        @ViewInject(R.id.tv_selected)
        private TextView selectedText;

        String provinces[];

        @Override
        protected int getContentLayoutId() {
            return R.layout.fragment_province;
        }

        @Override
        protected void setupViews(View rootView) {

            ViewUtils.inject(this, rootView);
            // The header is inflated separately and injected in a second pass, so fields and
            // @OnClick handlers whose views live in the header get bound as well.
            View headerView = View.inflate(getActivity(), R.layout.fragment_province_header, null);
            ViewUtils.inject(this, headerView);
            setTitle(R.string.province_title);

            String region = getAddrActivity().getSelectedRegion();
            // A null or empty earlier selection hides the selected-region row.
            if (TextUtils.isEmpty(region)) {
                selectedLayout.setVisibility(View.GONE);
            } else {
                selectedLayout.setVisibility(View.VISIBLE);
                selectedText.setText(region);
            }
            provinceList.addHeaderView(headerView);
            // Clearing the drawables and showing the placeholder text with the spinner marks the
            // lookup as running; onConfirmClick compares against this exact text.
            locationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            locationText.setText("定位中");
            locationProgress.setVisibility(View.VISIBLE);
            // The callback is built around this fragment; the lookup is stopped again in
            // onDestroyView.
            LocationHelper.getInstance().requestCity(new ProvinceFragmentSelectCallback(this));
            provinces = getResources().getStringArray(R.array.province);
            provinceList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, provinces));
            // As in CityFragment, the header shifts list positions by one relative to the
            // provinces array.
            provinceList.setOnItemClickListener(new ProvinceFragmentItemClickListener(this));
        }

        @Override
        public void onDestroyView() {
            // Stops the location request started in setupViews before the view is torn down.
            LocationHelper.getInstance().stopLocation();
            super.onDestroyView();
        }

        @OnClick(R.id.btn_ensure)
        public void onConfirmClick(View button) {
            final String region = locationText.getText().toString();
            // While the text is still the placeholder no result is set, so confirming only closes
            // the picker and the caller receives the default RESULT_CANCELED.
            if (!"定位中".equals(region)) {
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_REGION, region));
            }
            getActivity().finish();
        }

        @OnClick(R.id.btn_cancel)
        public void onCancelClick(View button) {
            getActivity().finish();
        }

        /**
         * Same result path as CityFragment.returnRegion: RESULT_OK with the region, then the
         * activity finishes.
         */
        void returnRegion(final String region) {
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_REGION, region));
            getActivity().finish();
        }
    }
}
