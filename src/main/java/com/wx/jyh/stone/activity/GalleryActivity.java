/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive in the launching intent. The
 * activity packs the intent extras into GalleryParams and pushes GalleryFragment, which builds one
 * ImageScaleFragment per URL and updates an "n/total" title as pages change. When downloading is
 * enabled, URLs already saved are swapped for local file paths, and a download button appears only
 * while the shown image is not yet saved. With the delete type, the right title button removes the
 * current image, and leaving returns the remaining URLs as the activity result.
 */
package com.wx.jyh.stone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wx.jyh.stone.Config;
import com.wx.jyh.stone.R;
import com.wx.jyh.stone.download.DownloadInfo;
import com.wx.jyh.stone.download.DownloadManager;
import com.wx.jyh.stone.download.DownloadManagerProvider;
import com.wx.jyh.stone.ui.viewPager.GalleryViewPager;
import com.wx.xframework.base.BaseFragment;
import com.wx.xframework.base.BaseTitleActivity;
import com.wx.xframework.base.BaseTitleFragment;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.fragment.ImageScaleFragment;
import com.wx.xframework.views.widget.ScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GalleryActivity extends BaseTitleActivity {
	/**
	 * Index of the image to open first; 0 when the extra is absent.
	 */
	public static final String EXTRA_POSITION = "EXTRA_POSTION";
	public static final String EXTRA_URLS = "EXTRA_URLS";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String EXTRA_NEED_DOWNLOAD = "extra_is_need_download";
	
	/**
	 * Appended to a URL after its screen-width resize suffix is removed; the result is both the
	 * URL fetched by downloadImage and the key used to look up download records. The encoded
	 * segment is passed through unchanged.
	 */
	public static final String WATERMARK_PARAMS = "?watermark/1/image/aHR0cDovLzd4anR5eC5jb20yLnowLmdsYi5xaW5pdWNkbi5jb20vZ2V0dGluZy9pbWFnZXMvZHNoX3Bob3RvX2xvZ28ucG5n/dissolve/50/gravity/SouthEast/dx/20/dy/20";
	
	/**
	 * Kept from the intent; the fragment works on the same array through GalleryParams.urls, which
	 * prepareImageList may overwrite in place.
	 */
	private CharSequence imageUrls[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
	}

	@Override
	protected void setupViews(View containerView) {
		ViewUtils.inject(this);

		// Any value other than GalleryParams.TYPE_DELETE (1) gives a plain viewer; 0 when absent.
		int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
		setTitleBarVisible(false);
		imageUrls = getIntent().getCharSequenceArrayExtra(EXTRA_URLS);
		int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		boolean isNeedDownLoad = getIntent().getBooleanExtra(EXTRA_NEED_DOWNLOAD, false);

		GalleryParams params = new GalleryParams();
		params.position = position;
		params.urls = imageUrls;
		params.type = type;
		params.needDownload = isNeedDownLoad;

		// The params object becomes the fragment's data, which its setupViews checks with
		// instanceof.
		pushToBackStack(GalleryFragment.class, params);
	}
	
	/**
	 * Owns the pager, its adapter, the mutable URL list and the download button; the list, adapter
	 * and totalCount must be changed together so the title and pages agree.
	 */
	public static class GalleryFragment extends BaseTitleFragment implements ViewPager.OnPageChangeListener{
		@ViewInject(R.id.vp_content)
		private GalleryViewPager viewPager;
		private ImagePagerAdapter adapter;
		/**
		 * Denominator of the title; reset after each deletion.
		 */
		private int totalCount;
		
		@ViewInject(R.id.btn_download)
		private TextView downloadButton;
		
		private DownloadManager downloader;
		
		/**
		 * Backs the adapter; entries may be local file paths after prepareImageList, and
		 * deleteCurrentImage removes from it.
		 */
		ArrayList<CharSequence> imageUrls;

		boolean needDownload;
		
		@Override
		protected int getContentLayoutId() {
			return R.layout.fragment_gallery_controller;
		}
		
		@Override
		protected void setupViews(View containerView) {
			ViewUtils.inject(this, containerView);
			downloader = DownloadManagerProvider.getDownloadManager(ClientApplication.getInstance().getApplicationContext());
			showLeft();
			// Without GalleryParams data nothing is set up and the pager has no adapter.
			if (data instanceof GalleryParams) {
				if(GalleryParams.TYPE_DELETE==((GalleryParams) data).type){
					setRightDrawable(R.mipmap.delete_title);
				}
				
				needDownload = ((GalleryParams) data).needDownload;
				
				if(!needDownload){
					downloadButton.setVisibility(View.GONE);
				}
				
				viewPager.addOnPageChangeListener(this);
				// Must follow the needDownload assignment, since prepareImageList reads it, and
				// precede the size and adapter lines that use imageUrls.
				prepareImageList();
				
				totalCount = imageUrls.size();
				adapter = new ImagePagerAdapter(imageUrls,new GalleryFragmentClickListener(GalleryFragment.this));
				viewPager.setAdapter(adapter);
				// Title is 1-based: position 2 of 5 gives "3/5"; 0 or a negative position gives
				// "1/5".
				updateTitle((((GalleryParams) data).position > 0 ? ((GalleryParams) data).position + 1 : 1));
				viewPager.setCurrentItem(((GalleryParams) data).position);
				
				if(needDownload){
					// The image opened at is checked here. Moving to another page fires
					// onPageSelected, which re-checks that page.
					boolean isDownloaded = isDownloaded(imageUrls.get(viewPager.getCurrentItem()));
					if(isDownloaded){
						downloadButton.setVisibility(View.GONE);
					} else {
						downloadButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		/**
		 * Rewrites downloaded entries of the params array in place, then copies the array into
		 * imageUrls. With screen width 1080, an entry ending in "?imageView2/1/w/1080" is looked
		 * up as the URL without that suffix plus WATERMARK_PARAMS, and becomes the record's save
		 * path if a record exists.
		 */
		private void prepareImageList(){
			CharSequence[] urls = ((GalleryParams) data).urls;
			
			if(needDownload){
				for (int i = 0; i < urls.length; i++) {
					if(isDownloaded(urls[i])){
						String wxParams = "?imageView2/1/w/"+ ClientApplication.getInstance().getScreenWidth();
						String wxImageUrl = urls[i].toString();
						if(wxImageUrl.endsWith(wxParams)){
							// replace removes every occurrence of the suffix, not only the
							// trailing one.
							wxImageUrl = wxImageUrl.replace(wxParams, "") + WATERMARK_PARAMS;
						}
						
						DownloadInfo downloadInfo = downloader.getDownloadInfo(wxImageUrl);
						// A local path has no record and is shown as it is.
						if (downloadInfo != null) {
							urls[i] = downloadInfo.getFileSavePath();
						}
					}
				}
			}
			// Copied into an ArrayList because the list from Arrays.asList is fixed-size and
			// deleteCurrentImage needs remove.
			imageUrls = new ArrayList<CharSequence>(Arrays.asList(urls));
		}
		
		@Override
		protected void onRightClick(View view) {
			deleteCurrentImage();
		}
		
		@Override
		protected boolean onLeftClick(View view) {
			//将剩余的图片地址返回上一页面
			getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_URLS, getImageUrls()));
			getActivity().finish();
			return true;
		}
		
		/**
		 * Removes the shown image and rebuilds the adapter, since the adapter creates its
		 * fragments once from the list. Example with 5 images at index 3: 4 remain, index 2 is
		 * shown and the title reads "3/4". At index 0 or 1, index 0 is shown with title "1/4".
		 * Removing the last image returns an empty result and finishes the activity.
		 */
		public void deleteCurrentImage(){
			int current = viewPager.getCurrentItem();
			imageUrls.remove(viewPager.getCurrentItem());
			
			if(imageUrls.size()!=0){
				adapter = new ImagePagerAdapter(imageUrls,new GalleryFragmentTapListener(this));
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(current-1>0?current-1:0);
				totalCount = imageUrls.size();
				updateTitle(current-1>0?current:1);
			} else {
				onLeftClick(null);
			}
		}
		
		/**
		 * Snapshot of the current list, including local paths substituted for downloaded images.
		 */
		public CharSequence[] getImageUrls(){
			return imageUrls.toArray(new CharSequence[imageUrls.size()]);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Pager positions are 0-based, the title is 1-based.
			updateTitle(position+1);
			
			// The adapter returns the same fragment instance it created, so this reaches that
			// page's view; it can be null if that fragment's view is not created, which is why the
			// zoom call is guarded.
			ScaleImageView view = ((ImageScaleFragment) adapter.getItem(position)).getScaleImageView();
			viewPager.setIntercept(view);
			if (view != null) {
				view.zoomToFullScale();
			}
			
			if(needDownload){
				boolean isDownloaded = isDownloaded(imageUrls.get(position));
				if(isDownloaded){
					downloadButton.setVisibility(View.GONE);
				} else {
					downloadButton.setVisibility(View.VISIBLE);
				}
			}
		}
		
		/**
		 * Any non-empty value not starting with "http:" or "https:" counts as a local path. A remote url
		 * counts only if its record's progress equals a positive file length and the saved file
		 * still exists.
		 */
		private boolean isDownloaded(CharSequence charSequence){
			boolean isDownloaded = false;
			if(!TextUtils.isEmpty(charSequence) && !charSequence.toString().startsWith("http:") && !charSequence.toString().startsWith("https:")){
				isDownloaded = true;
			} else {
				// Same key derivation as prepareImageList and clickDownload, so all three look up
				// the same record.
				String wxParams = "?imageView2/1/w/"+ ClientApplication.getInstance().getScreenWidth();
				String wxImageUrl = charSequence.toString();
				if(wxImageUrl.endsWith(wxParams)){
					wxImageUrl = wxImageUrl.replace(wxParams, "") + WATERMARK_PARAMS;
				}
				
				DownloadInfo downloadInfo = downloader.getDownloadInfo(wxImageUrl);
				// A partly received or zero-length record does not count; the saved file must also
				// still exist.
				if(downloadInfo!=null && downloadInfo.getProgress()==downloadInfo.getFileLength() && downloadInfo.getFileLength()>0){
					File neededFile = new File(downloadInfo.getFileSavePath());
					if(neededFile.exists()){
						log.debug("已下载");
						isDownloaded = true;
					}
				}
			}
			
			return isDownloaded;
		}
		
		@OnClick(R.id.btn_download)
		public void clickDownload(View view){
			// Downloads the watermarked form of the shown image's URL rather than the resized URL
			// shown on screen.
			String wxParams = "?imageView2/1/w/"+ ClientApplication.getInstance().getScreenWidth();
			String wxImageUrl = imageUrls.get(viewPager.getCurrentItem()).toString();
			if(wxImageUrl.endsWith(wxParams)){
				wxImageUrl = wxImageUrl.replace(wxParams, "") + WATERMARK_PARAMS;
			}
			
			downloadImage(wxImageUrl);
		}
		
		/**
		 * E.g. 2 with totalCount 5 gives "2/5".
		 */
		private void updateTitle(int currentPosition){
			setTitle(currentPosition + "/" + totalCount);
		}
		
		/**
		 * Creates all fragments eagerly, one per URL, and returns those same instances from
		 * getItem; onPageSelected and ImageDownloadCallback depend on that to reach a page's view.
		 */
		public class ImagePagerAdapter extends FragmentStatePagerAdapter {
			ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

			public ImagePagerAdapter(ArrayList<CharSequence> imgUrls,View.OnClickListener fragmentClickListener) {
				// Uses the enclosing fragment's fragment manager.
				super(getFragmentManager());
				ImageScaleFragment mImgFragment;
				for (CharSequence imgUrl : imgUrls) {
					mImgFragment = new ImageScaleFragment(imgUrl.toString(),fragmentClickListener);
					fragments.add(mImgFragment);
				}
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			if(viewPager != null)
				viewPager.destroyDrawingCache();
			// Cleared so the view can be released with the fragment.
			viewPager = null;
			System.gc();
		}
		
		/**
		 * Skips the request when a complete record with an existing file is found. Otherwise it
		 * targets a new path "stone<current millis>.jpg" under Config.downloadDir, deletes any
		 * file already there, and starts the download. A DbException from the lookup or the add is
		 * only printed.
		 */
		private void downloadImage(String fileUrl){
			try {
				String configPath = Config.downloadDir + "/stone" + System.currentTimeMillis()+".jpg";
				DownloadInfo downloadInfo = downloader.getDownloadInfo(fileUrl);
				if(downloadInfo!=null && downloadInfo.getProgress()==downloadInfo.getFileLength() && downloadInfo.getFileLength()>0
						&& new File(downloadInfo.getFileSavePath()).exists()){
					log.debug("已下载");
				} else {
					File file = new File(configPath);
					if(file.exists()){
						file.delete();
					}
					
					// The callback captures the page index at the moment of the click, so a
					// finished download is shown on that page even if the user has swiped away.
					downloader.addNewDownload(fileUrl, "jyh_stone", configPath, true, false, new ImageDownloadCallback(viewPager.getCurrentItem(), configPath));
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}  

		private class ImageDownloadCallback extends RequestCallBack<File> {
			private int position;
			private String filePath;

			public ImageDownloadCallback(int position, String filePath) {
				this.position = position;
				this.filePath = filePath;
			}

			@Override
			public void onStart() {
				GalleryFragment.this.showProcessDialog("正在下载...");
				log.info("onStart");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				log.debug("onLoading total=" + total + " current=" + current);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				log.debug("下载完成");
				GalleryFragment.this.dismissProcessDialog();
				GalleryFragment.this.downloadButton.setVisibility(View.GONE);
				ScaleImageView v = ((ImageScaleFragment) adapter.getItem(position)).getScaleImageView();
				ImageLoader.getInstance().displayImage("file://" + filePath ,v);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				log.info("onFailure");
				GalleryFragment.this.dismissProcessDialog();
				GalleryFragment.this.showToast("下载失败");
			}

			@Override
			public void onCancelled() {
				log.info("onCancelled");
				GalleryFragment.this.dismissProcessDialog();
			}
		}
	}
	
	
	
	/**
	 * Bundle handed from the activity to GalleryFragment as its data.
	 */
	static class GalleryParams {
		/**
		 * The only type value the fragment checks; it adds the delete button to the title bar.
		 */
		public static final int TYPE_DELETE = 1;
		int type;
		int position;
		CharSequence[] urls;
		boolean needDownload;
	}
}
