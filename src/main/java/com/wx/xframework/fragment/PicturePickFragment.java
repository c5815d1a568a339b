/*
 * Lists JPEG and PNG images from the device's internal and external MediaStore tables in a grid,
 * newest first, and returns the paths the user picks. setupViews reads PicturePickParams from
 * data, sizes the thumbnails from the shorter screen side, and starts a PicturePickLoadTask with
 * the content resolver. loadPictures and readCursor fill the shared pictures list, which the grid
 * adapter draws from. A tap sets or clears PictureItem.selected. In multi-select mode it also
 * updates selectedPositions, which enforces the cap and sets the title. The right button returns
 * the selected paths under EXTRA_RESULT_URLS. onDestroy sets cancelled so a running read stops
 * early.
 */
package com.wx.xframework.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.wx.xframework.PicturePickActivity;
import com.wx.xframework.R;
import com.wx.xframework.base.BaseTitleFragment;
import com.wx.xframework.views.dialog.AlertDialogHelper.AlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PicturePickFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener {
    public static final String EXTRA_RESULT_URLS = "RESULT_URLS";

    GridView gridView;
    private AsyncTask<ContentResolver, Void, Void> loadTask;
    /**
     * Checked before each cursor row in readCursor. onDestroy sets it so a load still in progress
     * stops reading.
     */
    boolean cancelled;
    private final String mimeType = "image/jpeg";
    /**
     * Positions in pictures picked in multi-select mode. Its size is checked against the cap and
     * shown in the title.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    PictureGridAdapter adapter;
    private ArrayList<PictureItem> pictures = new ArrayList<PictureItem>();
    /**
     * The shorter screen side in pixels. Each grid cell is a quarter of it: on a 1080x1920 screen,
     * cells are 270 px square.
     */
    private int imageSize;
    private boolean multiSelect;
    /**
     * Pictures the caller already holds. Only maxCount minus this many new picks are allowed: with
     * 9 and 3, six more.
     */
    private int selectedCount;
    private int maxCount;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_picture_pick;
    }

    @Override
    protected void setupViews(View v) {
        showLeft();
        setTitle(getResources().getString(R.string.pick_image_title));
        setRightText(R.string.title_complete);
        // Without params the defaults stay: single-select, with both counts 0.
        if (data != null && data instanceof PicturePickActivity.PicturePickParams) {
            multiSelect = ((PicturePickActivity.PicturePickParams) data).multiSelect;
            selectedCount = ((PicturePickActivity.PicturePickParams) data).selectedNum;
            maxCount = ((PicturePickActivity.PicturePickParams) data).maxNum;
        }
        gridView = (GridView) v.findViewById(R.id.lv_media_picture);
        gridView.setOnItemClickListener(this);
        final ContentResolver resolver = getActivity().getContentResolver();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        imageSize = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        loadTask = new PicturePickLoadTask(this);
        loadTask.execute(resolver);
    }

    @Override
    protected void onRightClick(View v) {
        // This local list shadows the field and holds only the selected items.
        ArrayList<PictureItem> pictures = getSelectedPictures();
        if (!pictures.isEmpty()) {
            ArrayList<CharSequence> paths = new ArrayList<>();
            for (PictureItem item : pictures) {
                paths.add(item.path);
            }
            // The array size matches paths, which has one entry per selected item.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_RESULT_URLS, paths.toArray(new CharSequence[pictures.size()])));
        }
        // The activity is finished even with nothing chosen. In that case no result is set, so the
        // caller gets the activity's default result.
        getActivity().finish();
    }

    public ArrayList<PictureItem> getSelectedPictures() {
        ArrayList<PictureItem> selected = new ArrayList<>();
        for (PictureItem item : pictures) {
            if (item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes pictures directly. getItem and getItemId are not used here.
        PictureItem item = pictures.get(position);
        if (multiSelect) {
            // The cap applies only to adding a pick. Clearing a pick is always allowed. With
            // maxCount 9 and selectedCount 3, the seventh new tap shows the limit dialog instead.
            if (!item.selected && selectedPositions.size() >= maxCount - selectedCount) {
                new AlertDialogBuilder(getActivity())
                        .setMessage(getResources().getString(R.string.load_max, maxCount))
                        .setPositiveButton(android.R.string.ok, new PicturePickDialogListener(this)).create().show();
            } else {
                if (item.selected) {//当前已选中，现在取消勾选
                    item.selected = false;
                    // The cast makes this remove the matching value, not the element at index
                    // position.
                    selectedPositions.remove((Integer) position);
                    // Updates the tapped cell at once. getView sets the same image from
                    // item.selected whenever the cell is redrawn.
                    view.findViewById(R.id.iv_list_picture_selected).setBackgroundResource(R.drawable.not_photo);
                } else {
                    item.selected = true;
                    selectedPositions.add(position);
                    view.findViewById(R.id.iv_list_picture_selected).setBackgroundResource(R.drawable.already_photo);
                }
                int selected = selectedPositions.size();
                if (selected > 0) {
                    setTitle(getResources().getString(R.string.pick_image_selected, selected));
                } else {
                    setTitle(getResources().getString(R.string.pick_image_title));
                }
            }
        } else {
            // In single-select mode, a tap picks that picture alone.
            for (PictureItem picture : pictures) {
                // This branch changes no view or title. The check marks change only when the
                // adapter redraws the cells.
                picture.selected = false;
            }
            item.selected = true;//单选默认就是选中
        }
    }


    private void readCursor(Cursor cursor, ArrayList<PictureItem> pictures) {
        // Reads up to getCount rows, advancing the cursor after each one, whether or not the row
        // was kept.
        for (int i = 0; i < cursor.getCount() && !cancelled; ++i) {
            PictureItem item = new PictureItem();
            item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            item.dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            item.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
            item.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            item.orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
            item.latitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
            item.longitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
            item.dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
            try {
                // Only JPEG and PNG rows whose file exists on disk are kept. A null path makes new
                // File throw, and that row is skipped through the catch.
                if ("image/jpeg".equals(item.mimeType) || "image/png".equals(item.mimeType)) {
                    if (new File(item.path).exists()) {
                        pictures.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
    }


    /**
     * Internal storage is read first, then external. Each query is already newest first, so the
     * final sort merges the two lists into one date order. Any exception stops the remaining steps
     * and keeps whatever was read so far.
     */
    final void loadPictures(final ContentResolver resolver) {
        String[] columns = new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.DATE_TAKEN
        };
        if (resolver != null) {
            try {
                Cursor c = resolver.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, columns, null, null,
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");// 首先获取内部存储的图片
                if (c != null) {
                    c.moveToFirst();
                    readCursor(c, pictures);
                    c.close();
                }
                c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                        null, MediaStore.Images.Media.DATE_MODIFIED + " desc");// 接着获取外部存储的图片
                if (c != null) {
                    c.moveToFirst();
                    readCursor(c, pictures);
                    c.close();
                }
                Collections.sort(pictures, new DateComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // cancelled is set before cancel(true), so readCursor stops at its next row.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            cancelled = true;
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Draws each PictureItem as a square thumbnail with a check image that reflects its selected
     * flag.
     */
    class PictureGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private DisplayImageOptions displayOptions;
        private ViewGroup.LayoutParams layoutParams;

        public PictureGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(0)).build();
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_pictrue, null);
                vh = new ViewHolder();
                vh.imageView = (ImageView) view.findViewById(R.id.iv_list_picture);
                // layoutParams is a shared field, but each new cell sets its own image view to
                // imageSize/4 square before storing it.
                layoutParams = vh.imageView.getLayoutParams();
                layoutParams.height = imageSize / 4;
                layoutParams.width = imageSize / 4;
                vh.imageView.setLayoutParams(layoutParams);
                vh.selectFrame = (FrameLayout) view.findViewById(R.id.fl_list_picture_select);
                vh.checkedView = (ImageView) view.findViewById(R.id.iv_list_picture_selected);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            PictureItem item = pictures.get(position);
            // displayPath, when set, is shown instead of path. This class never sets it, so
            // thumbnails load from path.
            ImageLoader.getInstance().displayImage("file://" + (item.displayPath == null ? item.path : item.displayPath), vh.imageView, displayOptions);
            if (item.selected) {
                vh.checkedView.setBackgroundResource(R.drawable.already_photo);
            } else {
                vh.checkedView.setBackgroundResource(R.drawable.not_photo);
            }
            return view;
        }


    }

    private static class ViewHolder {
        ImageView imageView;
        FrameLayout selectFrame;
        ImageView checkedView;
    }

    public class PictureItem {
        String dateModified, mimeType, orientation, latitude, longitude, dateTaken;
        public String path;
        boolean selected = false;
        String displayPath = null;
        public long size;
    }

    /**
     * Sorts PictureItems by dateModified, newest first. A value that is missing or not a number
     * counts as 0, so such items go last.
     */
    public class DateComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            PictureItem o1Info = (PictureItem) o1;
            PictureItem o2Info = (PictureItem) o2;

            return compareDate(o1Info, o2Info);
        }

        public int compareDate(PictureItem o1Info, PictureItem o2Info) {
            long modified1 = 0;
            try {
                modified1 = Long.parseLong(o1Info.dateModified);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            long modified2 = 0;
            try {
                modified2 = Long.parseLong(o2Info.dateModified);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // A larger time sorts first: for 200 against 100 this returns -1, so the 200 item
            // comes before the 100 item.
            return modified1 < modified2 ? 1 : modified1 == modified2 ? 0 : -1;
        }
    }

}
