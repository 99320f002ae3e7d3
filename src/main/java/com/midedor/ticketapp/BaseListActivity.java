/*
 * Base list screen that installs a custom window title and offers a modal loading dialog; while
 * that dialog is up, every touch to the screen is swallowed. Subclasses call showLoading and
 * hideLoading in pairs around work, and can set the title text and icon through titleView and
 * iconView.
 */
package com.midedor.ticketapp;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseListActivity extends ListActivity {
    protected ProgressDialog loadingDialog;
    protected TextView titleView;
    protected ImageView iconView;

    /**
     * Calling this again while a dialog is already up does nothing, so at most one dialog exists
     * at a time.
     */
    protected final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, "", getResources().getText(R.string.loading), true);
            loadingDialog.setCancelable(false);
        }
    }

    protected final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // block touches while the loading dialog is shown
        if (loadingDialog != null) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, otherwise Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.window_title);
        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);

    }
}
