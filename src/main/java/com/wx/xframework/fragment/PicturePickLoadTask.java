/*
 * Loads the device's pictures off the UI thread, then gives the fragment a fresh grid adapter. The
 * fragment's cancelled flag is cleared before the load starts.
 */
package com.wx.xframework.fragment;

import android.content.ContentResolver;
import android.os.AsyncTask;

class PicturePickLoadTask extends AsyncTask<ContentResolver, Void, Void> {
	final PicturePickFragment fragment;
	PicturePickLoadTask(PicturePickFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(ContentResolver... params) {
		return loadImages(params);
	}

	protected Void loadImages(ContentResolver... params) {
		fragment.loadPictures(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onImagesLoaded(result);
	}

	protected void onImagesLoaded(Void result) {
		// The adapter is an inner class of the fragment, so it is built through the fragment
		// instance. This runs on the UI thread, after loadPictures has finished.
		fragment.adapter = fragment.new PictureGridAdapter(fragment.getActivity());
		fragment.gridView.setAdapter(fragment.adapter);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the flag is reset before any picture is
		// loaded.
		fragment.cancelled = false;
		super.onPreExecute();
	}
}
