/*
 * A ViewPager whose swipe interception can be switched off through an Interceptable. When one is
 * set and reports isIntercept true, the pager never takes touch events from its children.
 * Otherwise the normal ViewPager check decides.
 */
package com.wx.jyh.stone.ui.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.wx.xframework.intercept.Interceptable;

public class GalleryViewPager extends ViewPager{
    Interceptable interceptor;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        try {
            if(interceptor != null && interceptor.isIntercept()){
                intercepted = false;
            }else{
                intercepted = super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intercepted;
    }

    public void setIntercept(Interceptable interceptor) {
        this.interceptor = interceptor;
    }

}
