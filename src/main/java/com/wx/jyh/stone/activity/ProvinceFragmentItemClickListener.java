/*
 * Handles a tap on a province row; position 0 does nothing and row n maps to provinces[n - 1]. In
 * province-only mode the province is returned directly; otherwise its city list is loaded and, if
 * it has entries, the province becomes the stored region and a city fragment is pushed, else the
 * province alone is returned.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AdapterView;

import com.wx.xframework.base.ClientApplication;

class ProvinceFragmentItemClickListener implements AdapterView.OnItemClickListener {
    private final ChooseAddrActivity.ProvinceFragment fragment;

     ProvinceFragmentItemClickListener(ChooseAddrActivity.ProvinceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                if ("type_province".equals(fragment.data)) {
                    fragment.returnRegion(fragment.provinces[position - 1]);
                } else {
                    // The array is found by resource name, so position 3 reads the array named
                    // city_2 from the app's package.
                    String[] citiesArray = fragment.getResources().getStringArray(
                            fragment.getResources().getIdentifier("city_" + (position - 1), "array", ClientApplication.getInstance().getPackageName()));
                    if (citiesArray != null && citiesArray.length>0) {
                        fragment.getAddrActivity().setRegion(fragment.provinces[position - 1]);
                        fragment.getAddrActivity().pushToBackStack(ChooseAddrActivity.CityFragment.class, citiesArray);
                    } else {
                        fragment.returnRegion(fragment.provinces[position - 1]);
                    }
                }
            }
        }
}
