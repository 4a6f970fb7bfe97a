/*
 * Splash screen whose logo is sized to a square from the screen size, and which hands control to
 * the main menu when tapped.
 */
package com.velvevio.android;

import android.os.Bundle;
import com.velvevio.android.utils.Utils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvevio.android.spanish.R;

public final class SplashFragment extends Fragment
{
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        
        // The cast expects the logo's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams)((ImageView)view.findViewById(R.id.splashscreen_logo)).getLayoutParams();
        // The logo side is this fraction of the value Utils.screenSizeInPixels returns. For example,
        // 0.5 of 1080 would give 540.
        float percentage = 1.0f;
        int widthAndHeight = (int)(Utils.screenSizeInPixels(getActivity().getApplicationContext()) * percentage);
        // Width and height share one value, so the logo is square.
        layoutParams.width = widthAndHeight;
        layoutParams.height = widthAndHeight;
        
        // A tap anywhere on the splash calls finishDataLoading, which needs the host activity to
        // be ActivityMainMenu; any other host throws ClassCastException.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ActivityMainMenu)getActivity()).finishDataLoading();
            }
        });
        return view;
    }
}
