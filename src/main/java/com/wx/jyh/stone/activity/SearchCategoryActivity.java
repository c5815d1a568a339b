/*
 * Lets the user pick or create a small category for an Offer that arrives as JSON in the
 * extra_offer extra. The updated offer goes back as JSON under the same key with RESULT_OK. items
 * holds the rows shown in the result list and categories the matching models. When a create row is
 * present, it sits at index 0 and shifts categories by one. SuggestionAdapter colours the typed
 * keyword inside each row. The keyboard listener, text watcher and Volley listeners are each given
 * this activity.
 */
package com.wx.jyh.stone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.model.Offer;
import com.wx.jyh.stone.model.SmallCategory;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.DensityUtils;
import com.wx.xframework.bitmap.KeyboardUtils;

import java.util.ArrayList;

/**
 * 搜索分类的Activity
 * 
 */
public class SearchCategoryActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 1;
    public static final int NO_SELECTION = -1;
    /**
     * Marks the row that creates a new category. The trailing space is part of the prefix, so
     * stripping it from "创建分类 Marble" leaves "Marble".
     */
    public static final String CREATE_PREFIX = "创建分类 ";
    /**
     * Index-aligned with items, except that a leading create row in items has no entry here.
     */
    ArrayList<SmallCategory> categories;
    String[] items;
    Response.ErrorListener errorListener = new SearchCategoryErrorListener(this);
    Response.Listener<String> responseListener = new SearchCategoryResponseListener(this);
    @ViewInject(R.id.lv_search_result)
    ListView resultList;

    Offer offer;

    @ViewInject(R.id.et_search)
    EditText searchInput;

    /**
     * Package-private, so the keyboard listener, which is given this activity, can reach it.
     */
    boolean keyboardShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);
    }

    @Override
    protected void setupViews(View rootView) {
        setLeftVisible(false);
        setRightText(android.R.string.cancel);
        int searchWidth = ClientApplication.getInstance().getScreenWidth() - DensityUtils.dip2px(this, 60.0F);// 保留60dp的边距
        LinearLayout container = getCustomContainer();
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = searchWidth;
        container.setLayoutParams(layoutParams);
        View.inflate(this, R.layout.view_search_title, container);
        ViewUtils.inject(this);
        // The caller supplies the offer as JSON under extra_offer. onItemClick sends it back under
        // the same key.
        String extraItem = getIntent().getStringExtra("extra_offer");
        offer = new Gson().fromJson(extraItem, Offer.class);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new SearchCategoryKeyboardListener(this, rootView));
        
        resultList.setOnItemClickListener(this);
        searchInput.addTextChangedListener(new SearchCategoryTextWatcher(this));
    }
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A leading create row shifts the mapping. With items ["创建分类 X", "A", "B"], position 2
        // selects categories.get(1), which is "B". Without a create row, the position is used
        // directly.
        String item = items[position];
        if (item.startsWith(CREATE_PREFIX)) {
            // replace strips the prefix and keeps only the typed name, which SmallCategory.create
            // turns into a new category.
            String name = item.replace(CREATE_PREFIX, "");
            offer.smallCategory = SmallCategory.create(name);
        } else if (items[0].startsWith(CREATE_PREFIX)) {
            offer.smallCategory = categories.get(position - 1);
        } else {
            offer.smallCategory = categories.get(position);
        }

        // Sets the result before finish so the caller receives the updated offer in
        // onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("extra_offer", new Gson().toJson(offer));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onRightClick(View view) {
        String exit = getString(R.string.exit);
        if (exit.equals(((TextView) view).getText())) {
            // Hides the keyboard when the title button reads the exit string, and otherwise closes
            // without setting a result.
            KeyboardUtils.hideKeyboard(searchInput);
        } else {
            finish();
        }
    }

    /**
     * Wraps ArrayAdapter so every row is re-spanned each time it is drawn.
     */
    class SuggestionAdapter extends ArrayAdapter {

        public SuggestionAdapter(Context context, int resource, Object[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView text1 = view.findViewById(android.R.id.text1);
            String text = text1.getText().toString();
            SpannableString spannableString = new SpannableString(text);
            // The keyword is read from the input at draw time, so rows re-colour as the text
            // changes. Only the first occurrence is coloured. For example, "Red granite" with
            // keyword "gran" colours indices 4 to 8. An empty keyword gives a zero-length span, so
            // nothing is coloured.
            String keyword = searchInput.getText().toString();
            if (text.contains(keyword)) {
                int indexOf = text.indexOf(keyword);
                spannableString.setSpan(
                        new ForegroundColorSpan(text1.getResources().getColor(R.color.color_ff9c00)),
                        indexOf,
                        indexOf + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text1.setText(spannableString);
            return view;
        }
    }
}
