/*
 * Exercises the picture picker and the square, multi-square and circle crop screens under
 * Robolectric. A fake MediaStore provider serves a MatrixCursor that openPicker fills. startPicker
 * opens the picker and waits for its grid adapter, and grid and tap click adapter cells directly.
 * The crop screens load real 400×300 JPEGs written to the cache directory. Results are read from
 * each activity's result intent. waitFor interleaves sleeps with main-looper idling, so that both
 * background work and posted callbacks get to run.
 */
package com.wx.xframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.wx.xframework.base.BaseActivity;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.fragment.CircleClipFragment;
import com.wx.xframework.fragment.MultiSquareClipFragment;
import com.wx.xframework.fragment.PicturePickFragment;
import com.wx.xframework.fragment.SquareClipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureScreensTest {

    /** The device's picture store: rows of MediaStore columns. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, because openPicker fills it before the provider is registered, and the provider
         * instance Robolectric creates reads it from here.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external images URI is answered; any other query gets null.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            // Rewinds the shared cursor so every query reads from the first row; otherwise a
            // second query would start past the end.
            rows.moveToPosition(-1);
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    static File picture(String name, int color) throws Exception {
        // A solid 400×300 bitmap in the given colour, saved as JPEG at quality 90 under the given
        // name in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 20 ms, about four seconds, then one last check that fails with
        // "timed out".
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.call());
    }

    static View titleRight(BaseActivity activity) {
        // The title bar's right-hand view, which the tests click to confirm a screen.
        return activity.currFragment.getView().findViewById(R.id.title_right);
    }

    private PicturePickActivity openPicker(File... files) throws Exception {
        MediaProvider.rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.DATE_TAKEN});
        // Dates start at 100 and rise per file, so later arguments are newer; with (older, newer),
        // newer gets 101 and, listed newest first, sits at position 0.
        long modified = 100;
        for (File f : files) {
            MediaProvider.rows.addRow(new Object[]{f.getPath(), String.valueOf(modified++), "image/jpeg", f.length(), "0", null, null, null});
        }
        // Two extra rows with the highest dates: a path with no file and a GIF entry for the first
        // file; the single-pick test's count of 2 shows the picker leaves both out.
        MediaProvider.rows.addRow(new Object[]{"/no/such/file.jpg", "999", "image/jpeg", 1, "0", null, null, null});
        MediaProvider.rows.addRow(new Object[]{files[0].getPath(), "998", "image/gif", 1, "0", null, null, null});
        // Registered under MediaStore.AUTHORITY so that the picker's content-resolver queries
        // reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        return null;
    }

    private PicturePickActivity startPicker(Intent intent) throws Exception {
        // setup() runs create, start and resume, but the grid adapter is set later, hence the
        // wait.
        final PicturePickActivity activity = Robolectric.buildActivity(PicturePickActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = (GridView) activity.currFragment.getView().findViewById(R.id.lv_media_picture);
                return grid.getAdapter() != null;
            }
        });
        return activity;
    }

    private static GridView grid(BaseActivity activity) {
        GridView grid = (GridView) activity.currFragment.getView().findViewById(R.id.lv_media_picture);
        // Measures and lays the grid out at 1000×1000 before it is clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        return grid;
    }

    private static void tap(GridView grid, int position) {
        // Builds a fresh cell from the adapter and clicks through the grid, so the tap works even
        // when the grid has no laid-out child views.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, 0);
    }

    @Test
    public void singlePickReturnsTheTappedPictureNewestFirst() throws Exception {
        File older = picture("older.jpg", Color.RED);
        File newer = picture("newer.jpg", Color.BLUE);
        openPicker(older, newer);
        PicturePickActivity activity = startPicker(new Intent(RuntimeEnvironment.getApplication(), PicturePickActivity.class));
        GridView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getCount());
        // In single-pick mode the last tap wins: tapping 1 and then 0 returns only position 0, the
        // newer picture.
        tap(grid, 1);
        tap(grid, 0);
        titleRight(activity).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CharSequence[] urls = shadowOf(activity).getResultIntent().getCharSequenceArrayExtra(PicturePickFragment.EXTRA_RESULT_URLS);
        assertArrayEquals(new CharSequence[]{newer.getPath()}, urls);
    }

    @Test
    public void multiPickStopsAtTheLimitWithADialog() throws Exception {
        openPicker(picture("a.jpg", Color.RED), picture("b.jpg", Color.GREEN), picture("c.jpg", Color.BLUE));
        // With a limit of 3 and 1 already chosen, two more fit; the third tap brings up the limit
        // dialog, whose text names 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePickActivity.class)
                .putExtra(PicturePickActivity.EXTRA_SELECT_TYPE, PicturePickActivity.SELECT_TYPE_MULTI)
                .putExtra(PicturePickActivity.EXTRA_MAX_NUM, 3)
                .putExtra(PicturePickActivity.EXTRA_SELECTED_NUM, 1);
        PicturePickActivity activity = startPicker(intent);
        GridView grid = grid(activity);
        tap(grid, 0);
        tap(grid, 1);
        TextView title = (TextView) activity.currFragment.getView().findViewById(R.id.title_center);
        // The title counts only the pictures picked on this screen, 2 here, not the one passed as
        // already selected.
        assertEquals("已选择2张", title.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        tap(grid, 2);
        Dialog limit = ShadowDialog.getLatestDialog();
        assertNotNull(limit);
        assertEquals("最多只能选择3张图片", ((TextView) limit.findViewById(R.id.tv_content)).getText().toString());

        // Newest first, positions 0, 1 and 2 are c, b and a. Tapping c again deselects it, and a
        // then fits, so the result is b followed by a, in the order they were picked.
        tap(grid, 0);
        tap(grid, 2);
        titleRight(activity).performClick();
        CharSequence[] urls = shadowOf(activity).getResultIntent().getCharSequenceArrayExtra(PicturePickFragment.EXTRA_RESULT_URLS);
        assertEquals(2, urls.length);
        assertTrue(urls[0].toString().endsWith("b.jpg"));
        assertTrue(urls[1].toString().endsWith("a.jpg"));
    }

    @Test
    public void pickingNothingFinishesWithoutResult() throws Exception {
        openPicker(picture("a.jpg", Color.RED));
        PicturePickActivity activity = startPicker(new Intent(RuntimeEnvironment.getApplication(), PicturePickActivity.class));
        // Confirming with nothing picked finishes with RESULT_CANCELED and no result.
        titleRight(activity).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingThePickerCancelsItsOwnRequests() throws Exception {
        openPicker(picture("a.jpg", Color.RED));
        PicturePickActivity picker = startPicker(new Intent(RuntimeEnvironment.getApplication(), PicturePickActivity.class));
        // a crop screen opens meanwhile; then the picker is left by its back button
        Robolectric.buildActivity(SquareClipActivity.class, new Intent().putExtra(SquareClipActivity.EXTRA_PIC_PATH, picture("b.jpg", Color.BLUE).getPath())).setup();
        StringRequest request = new StringRequest("http://127.0.0.1:9/", null, null);
        // The request carries the fragment's class name as its tag; leaving the picker must cancel
        // it even though a crop screen opened after the picker. Only the canceled flag is checked,
        // so the request never needs to reach a server.
        request.setTag(PicturePickFragment.class.getName());
        ClientApplication.getInstance().getVolleyQueue().add(request);
        picker.currFragment.getView().findViewById(R.id.title_left).performClick();
        assertTrue(picker.isFinishing());
        assertTrue(request.isCanceled());
    }

    private static void assertSavedPicture(String path) {
        assertNotNull(path);
        // Decoding the file shows the crop was written as a real image and not just a named file.
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertTrue(saved.getWidth() > 0);
    }

    @Test
    public void squareClipSavesTheCropAfterRotating() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareClipActivity.class)
                .putExtra(SquareClipActivity.EXTRA_PIC_PATH, picture("pic.jpg", Color.RED).getPath())
                .putExtra(SquareClipActivity.EXTRA_CLIP_TYPE, SquareClipActivity.CLIP_TYPE_GRID);
        // leaving while the crop is being saved closes the screen without a result
        SquareClipActivity left = Robolectric.buildActivity(SquareClipActivity.class, intent).setup().get();
        final ImageView shown = (ImageView) left.currFragment.getView().findViewById(R.id.iv_scale);
        waitFor(() -> shown.getDrawable() != null);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Counts cache files whose names start with "head", then waits up to 400×5 ms for a new
        // one, so that back is pressed while the crop is being saved.
        int crops = cache.list((dir, name) -> name.startsWith("head")).length;
        titleRight(left).performClick();
        for (int i = 0; i < 400 && cache.list((dir, name) -> name.startsWith("head")).length == crops; i++) {
            Thread.sleep(5);
        }
        left.currFragment.getView().findViewById(R.id.title_left).performClick();
        // Waits a further 300 ms so that a save finishing late still has time to set a result; the
        // code must still be RESULT_CANCELED.
        final long saved = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > saved);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());

        final SquareClipActivity activity = Robolectric.buildActivity(SquareClipActivity.class, intent).setup().get();
        View root = activity.currFragment.getView();
        // Only the rotate button's visibility for the grid clip type is checked here.
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_rotate).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Confirm is clicked on every poll until the screen finishes, so the test doesn't
                // depend on when the picture has finished loading.
                titleRight(activity).performClick();
                return activity.isFinishing();
            }
        });
        assertSavedPicture(shadowOf(activity).getResultIntent().getStringExtra(SquareClipFragment.EXTRA_CLIP_PATH));
    }

    /**
     * Shared event clock: each touch event is 100 ms after the last, close enough for two taps to
     * count as a double tap.
     */
    private static long clock;

    private static MotionEvent touch(int action, float... xy) {
        // xy holds one x,y pair per pointer; pointer ids are 0, 1 and so on, in order.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Every event uses down time 0, pressure 1 and size 1; only the event time advances.
        return MotionEvent.obtain(0, clock += 100, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // The horizontal scale of the image matrix is read as the current zoom.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void squareClipZoomsByDoubleTapAndPinch() throws Exception {
        String path = picture("zoom.jpg", Color.RED).getPath();
        SquareClipActivity activity = Robolectric.buildActivity(SquareClipActivity.class,
                new Intent().putExtra(SquareClipActivity.EXTRA_PIC_PATH, path)).setup().get();
        final ImageView image = (ImageView) activity.currFragment.getView().findViewById(R.id.iv_scale);
        waitFor(() -> image.getDrawable() != null);
        // Idling lets the callbacks posted after the picture loads fit it before the fit scale is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float fit = scale(image);
        // a double tap shows the whole picture, below the fit scale; a pinch out enlarges it again
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            image.dispatchTouchEvent(touch(action, 100, 100));
        }
        float full = scale(image);
        assertTrue(full < fit);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger starts 100 px from the first; the moves widen the gap to 200 px, a
        // pinch out that doubles the span.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 100, 200, 100));
        for (int x = 210; x <= 300; x += 10) {
            image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, x, 100));
        }
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_UP, 100, 100, 300, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        float zoomed = scale(image);
        assertTrue(zoomed > full);
        // a picture of the same size set on the zoomed view (a download's saved copy) is fitted,
        // and the next drag keeps the scale shown
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float shown = scale(image);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A 20 px drag must leave the scale within 0.01 of what was shown after the new picture
        // was fitted.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 120));
        assertEquals(shown, scale(image), 0.01f);
    }

    @Test
    public void multiClipStepsThroughEachPicture() throws Exception {
        CharSequence[] paths = {picture("one.jpg", Color.RED).getPath(), picture("two.jpg", Color.BLUE).getPath()};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiSquareClipActivity.class)
                .putExtra(MultiSquareClipActivity.EXTRA_PIC_PATH, paths);
        final MultiSquareClipActivity activity = Robolectric.buildActivity(MultiSquareClipActivity.class, intent).setup().get();
        View root = activity.currFragment.getView();
        // With two pictures the third slot is hidden, and the first picture's border marks it as
        // the current one.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.rl_pic_3).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_pic_1_border).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                titleRight(activity).performClick();
                return activity.isFinishing();
            }
        });
        // The second slot's tick shows that both pictures were clipped before the screen finished.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_checked_2).getVisibility());
        CharSequence[] saved = shadowOf(activity).getResultIntent().getCharSequenceArrayExtra(MultiSquareClipFragment.EXTRA_PATH);
        assertEquals(2, saved.length);
        assertSavedPicture(saved[1].toString());

        // a sixth picture has no slot to tick and is clipped all the same
        CharSequence[] six = {paths[0], paths[1], paths[0], paths[1], paths[0], paths[1]};
        final MultiSquareClipActivity more = Robolectric.buildActivity(MultiSquareClipActivity.class,
                new Intent(intent).putExtra(MultiSquareClipActivity.EXTRA_PIC_PATH, six)).setup().get();
        waitFor(() -> {
            titleRight(more).performClick();
            return more.isFinishing();
        });
        // All six paths come back, including those beyond the ticked slots.
        assertEquals(6, shadowOf(more).getResultIntent().getCharSequenceArrayExtra(MultiSquareClipFragment.EXTRA_PATH).length);
    }

    @Test
    public void circleClipSavesTheAvatar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleClipActivity.class)
                .putExtra(CircleClipActivity.EXTRA_PIC_PATH, picture("face.jpg", Color.GREEN).getPath());
        final CircleClipActivity activity = Robolectric.buildActivity(CircleClipActivity.class, intent).setup().get();
        // A single confirm click is followed by waiting until the screen finishes.
        titleRight(activity).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertSavedPicture(shadowOf(activity).getResultIntent().getStringExtra(CircleClipFragment.EXTRA_PATH));
    }
}
