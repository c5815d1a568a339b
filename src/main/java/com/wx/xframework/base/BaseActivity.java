/*
 * Base activity that manages fragments inside the container given by getFragmentContainerId,
 * keeping one instance per fragment class through a tag derived from the class. pushToBackStack
 * and switchContent both go through pushFragment, which hides the current fragment and then shows
 * or adds the target. popFragment and popToRoot unwind the back stack and reset currFragment, and
 * onBackPressed routes to popFragment. onCreate registers the activity with ClientApplication, and
 * onDestroy unregisters it and cancels Volley requests tagged with TAG, so subclasses must call
 * both super methods.
 */
package com.wx.xframework.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.wx.xframework.bitmap.HelperFactory;
import com.wx.xframework.bitmap.Logger;

/**
 * activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements Handler.Callback {
    /** 日志 */
    public static final Logger log = HelperFactory.getLogger();
    /** activity标示，一般使用对象的类名即可 */
    public String TAG = null;
    /** 单例Toast */
    protected Toast myToast;
    /** 主线程handler管理器 */
    protected Handler myHandler;
    /**
     * The fragment last pushed, or left on top by a pop; pushFragment hides it before showing
     * another, and onBackPressed pops its class.
     */
    public BaseFragment currFragment;

    /**
     * 添加到fragment,如topfragment为自己，则跳转到自己, 在加入堆栈了之后，在跳转到topfragment 跳转fragment用的是show,hide.
     *
     * @param targetClass 目标Fragment的class
     */
    public void pushToBackStack(Class<? extends BaseFragment> targetClass) {
        pushFragment(targetClass, null, true);
    }

    /**
     * 添加到fragment,如topfragment为自己，则跳转到自己, 在加入堆栈了之后，在跳转到topfragment 跳转fragment用的是show,hide.
     *
     * @param targetClass 目标Fragment的class
     * @param data
     */
    public void pushToBackStack(Class<? extends BaseFragment> targetClass, Object data) {
        pushFragment(targetClass, data, true);
    }

    /**
     * 跳转fragment但不压栈
     *
     * @param targetClass 目标Fragment的class
     */
    public void switchContent(Class<? extends BaseFragment> targetClass) {
        pushFragment(targetClass, null, false);
    }

    /**
     * 跳转fragment，addToBackStack决定是否压栈
     *
     * @param targetClass 目标Fragment的class
     */
    private void pushFragment(Class<? extends BaseFragment> targetClass, Object data, boolean addToBackStack) {
        if (targetClass == null) {
            return;
        }
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag is the class's toString, so a second push of the same class finds and reuses
            // the earlier instance instead of creating another.
            String name = getFragmentTag(targetClass);
            BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(name);
            if (fragment == null) {
                // newInstance needs an accessible no-argument constructor; if it fails, the
                // exception is caught below and printed, and nothing is shown.
                fragment = targetClass.newInstance();
            }
            // Data is overwritten even on a reused instance, so a push without data resets it to
            // null.
            fragment.setData(data);

            if (currFragment != null && currFragment != fragment) {
                transaction.hide(currFragment);
            }

            // A fragment that is already added is only shown again, and no back stack entry is
            // recorded even when addToBackStack is true.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(getFragmentContainerId(), fragment, name);

                if (addToBackStack) {
                    // The entry is named with the tag so that popFragment can pop back to it by
                    // class.
                    transaction.addToBackStack(name);
                }
            }
            currFragment = fragment;
            // Lets the push run even after the activity state has been saved, at the cost of the
            // change not being kept in that saved state.
            transaction.commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行fragment的finish操作
     */
    public void popFragment(Class<? extends BaseFragment> targetClass) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // An inclusive pop removes the named entry and every entry above it. For example, with the
        // stack A, B, C, popping B leaves only A, and popping A then empties the stack.
        fragmentManager.popBackStackImmediate(getFragmentTag(targetClass), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // With no entries left, the activity closes; this also happens when the class was never on
        // the stack and the stack was already empty.
        if (fragmentManager.getBackStackEntryCount() < 1) {
            finish();
        } else {
            // The new top entry's name is a fragment tag, so it leads back to the fragment to mark
            // as current.
            String topFragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1)
                    .getName();
            Fragment fragment = fragmentManager.findFragmentByTag(topFragmentTag);
            if (fragment != null && fragment instanceof BaseFragment) {
                currFragment = (BaseFragment) fragment;
            }
        }
    }

    /**
     * 弹出所有Fragment,回到最底层的Fragment
     */
    public void popToRoot() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Stops at one entry, so the fragment that was pushed first stays as the root.
        while (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
        }
        // With an empty back stack (only switchContent used) the current fragment is the root.
        if (fragmentManager.getBackStackEntryCount() < 1) {
            return;
        }
        String topFragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1)
                .getName();
        Fragment fragment = fragmentManager.findFragmentByTag(topFragmentTag);
        if (fragment != null && fragment instanceof BaseFragment) {
            currFragment = (BaseFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // With a current fragment, back pops that fragment's class, and popFragment finishes the
        // activity once the back stack is empty.
        if (currFragment != null) {
            popFragment(currFragment.getClass());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 获取容器layout的id
     *
     * @return 容器layout的id
     */
    protected abstract int getFragmentContainerId();

    /**
     * Push and pop both key fragments through this method, so an override must map each class to
     * its own tag.
     */
    protected String getFragmentTag(Class<? extends BaseFragment> targetClass) {
        return targetClass.toString();
    }

    /**
     * 保证了会出现的Toast永远在最新
     *
     * @param msg 自定义Toast字符串
     */
    public void showToast(final String msg) {
        // One Toast is created lazily and reused, so a new message replaces the text on screen
        // instead of queuing a second toast.
        if (myToast == null) {
            myToast = Toast.makeText(BaseActivity.this, "", Toast.LENGTH_SHORT);
        }

        myToast.setText(msg);
        myToast.show();
    }

    /**
     * 处理子线程发消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message to the Handler's own handling; subclasses override
        // this to process messages sent to myHandler.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's class name relative to the package; onDestroy cancels requests carrying
        // this tag.
        TAG = getLocalClassName();
        ClientApplication.getInstance().addActivity(this);
        // Created on the main thread with this activity as callback, so messages sent to myHandler
        // reach handleMessage on the main thread.
        myHandler = new Handler(this);
    }

    @Override
    protected void onDestroy() {
        // cancel all request
        ClientApplication.getInstance().getVolleyQueue().cancelAll(TAG);
        ClientApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
