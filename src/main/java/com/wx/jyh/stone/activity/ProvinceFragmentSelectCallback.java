/*
 * Receives the located city and shows it in the fragment's location label with an address icon,
 * then hides the location progress indicator.
 */
package com.wx.jyh.stone.activity;

import android.view.View;

import com.wx.jyh.stone.R;
import com.wx.jyh.stone.c.LocationHelper;

class ProvinceFragmentSelectCallback implements LocationHelper.CityCallback {
    private final ChooseAddrActivity.ProvinceFragment fragment;

    ProvinceFragmentSelectCallback(ChooseAddrActivity.ProvinceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCityReceived(String city) {
        fragment.locationText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.address, 0, 0, 0);
        if ("type_province".equals(fragment.data)) {
            // In province-only mode only the text before the first space is kept, so "A B" shows
            // as "A".
            city = city.split(" ")[0];
            fragment.locationText.setText(city);
        } else {
            fragment.locationText.setText(city);
        }
        fragment.locationProgress.setVisibility(View.GONE);
    }
}
