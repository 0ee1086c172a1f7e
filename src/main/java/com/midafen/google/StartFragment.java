/*
 * Start-screen fragment that only inflates its fixed layout, with no data or behaviour of its own
 * beyond what BaseRxFragment provides.
 */
package com.midafen.google;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmetec.library.base.fragment.BaseRxFragment;

/**
 * 启动页
 */
public class StartFragment extends BaseRxFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.caldatec.google.R.layout.mkz_fragment_start, container, false);
    }

}
