/*
 * Base fragment that logs each lifecycle step and carries one untyped data object, which
 * BaseActivity sets before each show. In onDestroy it cancels Volley requests tagged with its
 * class name. finish, addFragmentToParent and showToast forward to the hosting BaseActivity's
 * fragment stack and toast.
 */
package com.wx.xframework.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wx.xframework.bitmap.HelperFactory;
import com.wx.xframework.bitmap.Logger;

public class BaseFragment extends Fragment {

    /** 日志 */
    public static final Logger log = HelperFactory.getLogger();
    /** fragment 请求统一标示 ，request所需的标示 */
    protected String TAG;
    /** 加载的数据 */
    public Object data;

    public BaseFragment() {
        // TAG is the full class name, so every instance of a class shares it, and onDestroy
        // cancels the requests of any of them.
        TAG = getClass().getName();
    }

    public void setData(final Object newData) {
        // BaseActivity.pushFragment calls this before each show; a push without data sets it to
        // null.
        data = newData;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        log.debug("onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        log.debug("onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug("onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        log.debug("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log.debug("onViewCreated");
    }

    /**
     * onDestroy之前调用
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log.debug("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.debug("onDestroy");
        // Only requests tagged with TAG are cancelled here.
        ClientApplication.getInstance().getVolleyQueue().cancelAll(TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log.debug("onDetach");
    }

    /**
     * Null when the fragment is detached or its host is not a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        BaseActivity result = null;
        if (getActivity() instanceof BaseActivity) {
            result = (BaseActivity) getActivity();
        }
        return result;
    }

    /**
     * 关闭本fragment
     */
    public void finish() {
        // Pops this class's back stack entry and every entry above it; when no entries remain, the
        // host activity finishes.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).popFragment(this.getClass());
        }
    }

    public void addFragmentToParent(Class<? extends BaseFragment> clazz) {
        // Pushes onto the host's back stack with no data, and does nothing when the host is not a
        // BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).pushToBackStack(clazz);
        }
    }

    /**
     * Toast显示消息 调用BaseActivity的消息发送
     *
     * @param msg
     */
    public void showToast(String msg) {
        ((BaseActivity)getActivity()).showToast(msg);
    }
}
