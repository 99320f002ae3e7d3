/*
 * Template fragment: onCreateView hands off to the subclass's createView, then onViewCreated calls
 * setupViews on the result. showLoading and hideLoading forward to the host activity, which
 * onAttach captures as a LoadingView.
 */
package com.midedor.kelvin.ticketapp.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    private LoadingView loadingView;



    /**
     * Subclasses return a string resource id for a title; nothing in this class reads it.
     */
    public abstract int getTitleRes();

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract void setupViews(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }


    public final void showLoading() {
        loadingView.showLoading();
    }

    public final void hideLoading() {
        loadingView.hideLoading();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LoadingView or this cast throws ClassCastException.
        // Until this runs, loadingView is null, so the loading calls work only once attached.
        loadingView = (LoadingView) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
