/*
 * Grid picker for a product color that returns the tapped entry's resource id. Each cell shows a
 * name from colorNames next to the drawable at the same index of colorResources. The caller passes
 * the current resource id in SELECTED_COLOR_EXTRA, and ColorAdapter marks the cell whose resource
 * equals it with a blue border and blue label. A tap sets RESULT_OK with colorResources[position]
 * under RESULT_COLOR and finishes.
 */
package com.wx.jyh.stone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.wx.jyh.stone.R;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.DensityUtils;

/**
 * 商品颜色选择界面
 */
public class ChooseColorActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    public static final String SELECTED_COLOR_EXTRA = "extra_selected_color";
    public static final String RESULT_COLOR = "result_color";


    /**
     * Shorter of the screen's two sides, so the cell size does not depend on orientation.
     */
    private int screenSize;
    /**
     * Resource id of the current color; it is 0 when the extra is absent, and since Android
     * resource ids are never 0, no cell is highlighted then.
     */
    private int selectedColor;
    private ColorAdapter adapter;

    @ViewInject(R.id.lv_media_picture)
    private GridView colorGrid;

    /**
     * 商品颜色
     */
    public static String[] colorNames = new String[]{"白色", "黄色", "米白色", "米黄色", "黄褐色",
            "灰色", "红色", "绿色", "黑色", "棕色", "紫色", "橙色", "其他"};
    /**
     * 商品颜色图片
     */
    public static int[] colorResources = new int[]{R.color.color_f2f2f2, R.color.color_ffe51a, R.color.color_F6F2E6, R.color.color_FFF8C2,
            R.color.color_C17551, R.color.color_c6c6c6, R.color.color_fe0000, R.color.color_01FF00, R.color.color_3d3d3d, R.color
            .color_80522E, R.color.color_A308F1,R.color.color_FF6601,R.mipmap.other_color
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_color);

    }

    @Override
    protected void setupViews(View rootView) {
        ViewUtils.inject(this, rootView);
        showLeft();
        setTitle(R.string.choose_color);
        selectedColor = getIntent().getIntExtra(SELECTED_COLOR_EXTRA, 0);
        adapter = new ColorAdapter();
        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(this);
        // Computed after the adapter is attached; getView reads it when cells are created during
        // layout.
        screenSize = Math.min(ClientApplication.getInstance().getScreenHigth(), ClientApplication.getInstance().getScreenWidth());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes colorResources directly, since the grid has no header.
        setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_COLOR, colorResources[position]));
        finish();
    }

    private class ColorAdapter extends BaseAdapter {

        private ViewGroup.LayoutParams layoutParams;

        @Override
        public int getCount() {
            return colorNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ColorViewHolder holder;
            // A new cell is inflated and sized once; a recycled cell reuses the holder stored in
            // its tag.
            if (convertView == null) {
                convertView = View.inflate(ChooseColorActivity.this, R.layout.view_choose_color_item, null);
                holder = new ColorViewHolder();
                holder.colorImage = convertView.findViewById(R.id.iv_color);
                holder.colorLabel = convertView.findViewById(R.id.tv_color);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Side length is the screen minus six 10dp gaps, divided by five; for a 1080px
                // side at 3x density that is (1080 - 30*6)/5 = 180px, and width copies height so
                // each swatch is square.
                layoutParams.height = (screenSize - DensityUtils.dip2px(ChooseColorActivity.this, 10) * 6) / 5;
                layoutParams.width = layoutParams.height;
                holder.colorImage.setLayoutParams(layoutParams);
                convertView.setTag(holder);
            } else {
                holder = (ColorViewHolder) convertView.getTag();
            }
            holder.colorLabel.setText(colorNames[position]);
            holder.colorImage.setImageResource(colorResources[position]);
            // Both branches set the background and label color, because a recycled cell may still
            // show the previous cell's state.
            if (selectedColor == colorResources[position]) {
                holder.colorImage.setBackgroundResource(R.drawable.border_blue);
                holder.colorLabel.setTextColor(getResources().getColor(R.color.color_19b0dd));
            } else {
                holder.colorImage.setBackgroundResource(R.drawable.border_gray_stroke);
                holder.colorLabel.setTextColor(getResources().getColor(R.color.color_4c4c4c));
            }
            return convertView;
        }
    }

    /**
     * Caches the image and label views of one cell so a recycled cell skips findViewById.
     */
    private static class ColorViewHolder {

        ImageView colorImage;
        TextView colorLabel;
    }
}
