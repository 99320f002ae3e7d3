/*
 * Shows the outcome of the splash version check and lets the user leave or carry on. The
 * VersionInfo arrives as the "version_info" extra, and a missing one is handled as FORCE_STOP_APP.
 * FORCE_STOP_APP and FORCE_UPDATE hide the ignore button, so leaving, which only finishes this
 * screen, is the one way out. SUGGEST_UPDATE keeps ignore, which replaces this screen with
 * MainActivity.
 */
package com.midedor.kelvin.ticketapp.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midedor.kelvin.ticketapp.base.BaseActivity;
import com.midedor.kelvin.ticketapp.version.OutdateHandle;
import com.midedor.kelvin.ticketapp.version.VersionInfo;
import com.midedor.ticketapp.R;

public class VersionHandleActivity extends BaseActivity {

    private TextView messageView;
    private VersionInfo versionInfo;

    private void showMessage(int resId) {
        // With no info, or with useDefaultMsg set, the fixed resource text is used instead of the
        // server message and link.
        if (versionInfo == null || versionInfo.useDefaultMsg) {
            messageView.setText(resId);
            return;
        }

        // The server message is picked by the current locale, with the download link on the line
        // after it.
        messageView.setText(versionInfo.getMessage(getResources().getConfiguration().locale) + "\n" + versionInfo.downloadUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_handle);
        versionInfo = getIntent().getParcelableExtra(
                "version_info");
        messageView = (TextView) findViewById(R.id.msg);
        Button ignoreButton = (Button) findViewById(R.id.ignoreBT);
        Button leaveButton = (Button) findViewById(R.id.leaveBT);

        ignoreButton.setText(R.string.ignore_button_text);
        ignoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing first keeps this screen off the back stack once MainActivity opens.
                finish();

                Intent i = new Intent();

                i.setClass(VersionHandleActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        leaveButton.setText(R.string.leave_button_text);
        leaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VersionHandleActivity.this.finish();
            }
        });

        OutdateHandle outdateHandle = versionInfo == null ?
                OutdateHandle.FORCE_STOP_APP : versionInfo.outdateHandle;
        switch (outdateHandle) {
            case DO_NOTHING:
                // NewSplash sends this screen only info that is null or not DO_NOTHING, so
                // reaching this case is treated as an invalid state.
                throw new IllegalStateException();
            case FORCE_STOP_APP:
                showMessage(R.string.force_stop_msg);
                ignoreButton.setVisibility(View.GONE);
                break;
            case FORCE_UPDATE:
                showMessage(R.string.force_update_msg);
                ignoreButton.setVisibility(View.GONE);
                break;
            case SUGGEST_UPDATE:
                showMessage(R.string.suggest_update_msg);
                break;
        }
    }
}
