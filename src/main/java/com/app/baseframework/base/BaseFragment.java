/*
 * Gives fragments a four-argument onCreateView helper. It inflates the layout without attaching
 * it, fills the ViewFinder fields from that view, and then calls the betweenCreateView hook.
 */
package com.app.baseframework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.baseframework.base.plugin.ViewInjectUtils;

/**
 * des：fragment的基类
 * -- onCreateView：使用封装的ViewInject进行参数注入
 **/

public abstract class BaseFragment extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState, int layoutResID) {
        View view = inflater.inflate(layoutResID, rootView, false);
        ViewInjectUtils.inject(this, view);
        // Runs after injection, so a subclass that overrides this hook can already use its
        // injected fields.
        betweenCreateView(view);
        return view;
    }

    public void betweenCreateView(View rootView) {

    }

}
