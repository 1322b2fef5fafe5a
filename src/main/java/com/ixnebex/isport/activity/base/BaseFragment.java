/*
 * Base for the app's fragments. It writes one info log line per lifecycle callback, tagged with
 * whatever each subclass returns from getFragmentName(). Every override calls the superclass
 * first, so the framework finishes its own lifecycle work before the line is logged.
 */
package com.ixnebex.isport.activity.base;

import android.support.v4.app.Fragment;

import com.ixnebex.isport.common.LogUtils;

/**
 * Base of the app's fragments: logs their lifecycle under getFragmentName().
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(getFragmentName(), " onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(getFragmentName(), " onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(getFragmentName(), " onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i(getFragmentName(), " onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(getFragmentName(), " onDestroy()");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.i(getFragmentName(), " onLowMemory()");
    }

    /**
     * Used as the log tag for every lifecycle line; the subclasses shown return their simple class
     * name.
     */
    abstract public String getFragmentName();
}
