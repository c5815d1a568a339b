/*
 * Handles the category search response. It reads the current search text and parses the
 * small-category list. On a good result code it stores the categories, builds suggestion items for
 * that text and puts them in a new adapter on the result list.
 */
package com.wx.jyh.stone.activity;

import com.google.gson.Gson;
import com.wx.jyh.stone.model.SmallCategoryList;
import com.wx.jyh.stone.network.http.ApiRequester;

class SearchCategoryResponseListener implements com.android.volley.Response.Listener {

    final SearchCategoryActivity activity;

    SearchCategoryResponseListener(SearchCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String)response);
    }

    public void handleResponse(String json) {
        // The text is read when the response arrives, not when the request went out, so the items
        // match whatever the field holds now.
        String inputCategory = activity.searchInput.getText().toString();

        Gson gson = new Gson();
        SmallCategoryList result = gson.fromJson(json, SmallCategoryList.class);

        if (result != null) {
            boolean isSuccess = ApiRequester.checkResultCode(result.rCode, activity);
            if(isSuccess) {
                activity.categories = result.smallCategoryList;
                activity.items = result.getArray(inputCategory);
                // A new SuggestionAdapter, an inner class bound to this activity instance,
                // replaces the list's adapter on every successful response.
                activity.resultList.setAdapter(activity.new SuggestionAdapter(activity, android.R.layout.simple_list_item_1, activity.items));
            }
        } else {
            SearchCategoryActivity.log.debug(" onResponse error ");
        }
    }
}
