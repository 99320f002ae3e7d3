/*
 * Base activity that gives each screen a custom title bar and a blocking progress dialog, and acts
 * as the LoadingView that fragments reach through their host. showLoading and hideLoading share
 * the progressDialog field. Whether that field is set also decides dispatchTouchEvent, so touches
 * are swallowed exactly while the dialog is up.
 */
package com.midedor.kelvin.ticketapp.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.midedor.ticketapp.R;

public class BaseActivity extends FragmentActivity implements LoadingView {

    protected TextView titleView;
    protected ImageView iconView;
    protected ProgressDialog progressDialog;

    @Override
    public final void showLoading() {
        // Only one dialog exists at a time, because calls while one is showing are ignored. A
        // single hideLoading therefore undoes any number of showLoading calls.
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(this, "", this.getResources().getText(R.string.loading), true);
        }
    }

    @Override
    public final void hideLoading() {
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true marks the event consumed, so no view receives touches while loading.
        if (this.progressDialog != null) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, or it throws.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        this.setContentView(R.layout.activity_main);

        // Setting the title layout here makes the title and icon views reachable through
        // findViewById below.
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
        titleView = (TextView) this.findViewById(R.id.title);
        iconView = (ImageView) this.findViewById(R.id.icon);

        titleView.setText(R.string.app_title_message);
    }
}
