/*
 * Base fragment that loads data lazily: onCreateView inflates the subclass's layout and marks the
 * view ready. Whenever onCreateView or setUserVisibleHint runs with the view ready, lazyLoad runs
 * if the fragment is visible or open is true; otherwise stopLoad runs if a load has already
 * happened. onDestroyView clears both flags, so a recreated view loads again.
 */
package com.renvedor.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvedor.core.activity.MyActivity;

public abstract class MyFragment extends Fragment {
    /**
     * 懒加载Fragment基类
     */

    protected boolean isInit = false;
    protected boolean isLoad = false;
    protected final String TAG = "LazyLoadFragment";
    public MyActivity activity;
    public View view;
    public Bundle savedInstanceState;
    public Bundle bundle;
    public static final String BUNDLE = "BUNDLE";
    public boolean open = false;

    protected abstract void findId();

    protected abstract void action();

    protected abstract int setContentView(Bundle savedInstanceState);

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's Bundle is expected nested under the key BUNDLE inside the arguments;
        // without arguments bundle stays null.
        if (getArguments() != null) {
            bundle = getArguments().getBundle(BUNDLE);
        }
    }


    public void setToast(Activity a, String str) {
        Toast.makeText(a, str, Toast.LENGTH_SHORT).show();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(savedInstanceState), container, false);
        isInit = true;
        /**初始化的时候去加载数据**/
        isCanLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }


    /**
     * 视图是否已经对用户可见，系统的方法
     */
    private void isCanLoadData() {
        // Example: setUserVisibleHint(true) before the view exists does nothing here, and the load
        // happens when onCreateView then calls this with the hint already true; lazyLoad runs
        // again on every later call that finds the hint true or open set.
        if (!isInit) {
            return;
        }

        if (getUserVisibleHint() || open) {
            lazyLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }

    /**
     * 开始加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 停止加载数据
     */
    protected void stopLoad() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected View getContentView() {
        return view;
    }

    /**
     * Before onCreateView has set view, this throws a NullPointerException.
     */
    protected <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }
}
