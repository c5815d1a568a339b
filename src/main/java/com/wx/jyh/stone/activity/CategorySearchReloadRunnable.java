package com.wx.jyh.stone.activity;

class CategorySearchReloadRunnable implements Runnable {
    private final CategorySearchActivity activity;

      CategorySearchReloadRunnable(CategorySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runnable wrapper that calls setRefreshing() on the activity's list view.
        activity.listView.setRefreshing();
    }
}
