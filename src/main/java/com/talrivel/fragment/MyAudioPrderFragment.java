/*
 * Shows the audio-order screen by inflating one fixed layout; it binds no views and registers no
 * click handlers.
 */
package com.talrivel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivel.application.BaseFragment;
import com.talrivel.yuxinyun.R;

/**
 * 我的音频订单Fragment
 */

public class MyAudioPrderFragment extends BaseFragment{

    private View view;
    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root element's layout params are not
        // applied here.
        view=inflater.inflate(R.layout.fragment_audio_order,null);
        return view;
    }

    @Override
    public void initView() {

    }

    @Override
    public void addOnClick() {

    }
}
