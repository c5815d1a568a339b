/*
 * Handles a tap on a city row: joins the region already stored on the address activity with the
 * chosen city, separated by one space, and returns the result.
 */
package com.wx.jyh.stone.activity;

import android.view.View;
import android.widget.AdapterView;

class CityFragmentItemClickListener implements AdapterView.OnItemClickListener {

    private final ChooseAddrActivity.CityFragment fragment;

            CityFragmentItemClickListener(ChooseAddrActivity.CityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are offset by one, so position 1 reads cities[0].
        String city = fragment.cities[position - 1];

        fragment.returnRegion(fragment.getAddrActivity().getRegion() + " " + city);
    }
}
