/*
 * Runs the splash screen. It waits for a 1500 ms timer and a background version check against
 * TicketApi before moving on. Each side, when done, posts a UI-thread check, and the check that
 * finds both minimumTimePassed and versionChecked set finishes the splash and starts nextActivity.
 * nextActivity switches to VersionHandleActivity, with the VersionInfo as the "version_info"
 * extra, when no version data came back or a matching rule calls for action. All flags are written
 * on the UI thread, so each check sees them in the order they were posted.
 */
package com.midedor.kelvin.ticketapp.page;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.midedor.kelvin.ticketapp.model.VersionCheck;
import com.midedor.kelvin.ticketapp.model.VersionRuleComparator;
import com.midedor.kelvin.ticketapp.version.OutdateHandle;
import com.midedor.kelvin.ticketapp.version.VersionInfo;
import com.midedor.ticketapp.R;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页：至少停留1.5秒，同时在后台检查版本，两者都完成后跳转到下一页面
 */
public class NewSplash extends Activity {

    /**
     * Set in onDestroy so that a check posted after the activity is gone does nothing.
     */
    boolean destroyed;
    boolean minimumTimePassed;
    boolean versionChecked;
    Class<? extends Activity> nextActivity;
    VersionInfo versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 默认跳转到主页面
        nextActivity = MainActivity.class;

        setContentView(R.layout.splash);

        // Minimum splash time of 1500 ms.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted ahead of the check below, so on the UI queue the flag is set
                        // before that check reads it.
                        minimumTimePassed = true;
                    }
                });

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 若表示程序已销毁，直接跳出
                        if (destroyed || isFinishing()) return;

                        // Example: if the version check ended at 800 ms, this check at 1500 ms
                        // finds both flags and navigates; if the check is still running, its own
                        // check navigates later.
                        if (minimumTimePassed && versionChecked) {
                            // finish() makes isFinishing() true, so any check that runs later
                            // returns early and no second activity starts.
                            finish();

                            Intent i = new Intent();

                            if (nextActivity == VersionHandleActivity.class) {
                                i.putExtra("version_info", versionInfo);
                            }

                            i.setClass(NewSplash.this, nextActivity);
                            startActivity(i);
                        }
                    }
                });
            }
        }, 1500);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // global_ver is an int read from this app's manifest meta-data; if the package
                    // lookup throws, nothing is posted and versionChecked stays false.
                    final int globalVer = getPackageManager().getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getInt("global_ver");
                    final VersionCheck latestVersionInfo = TicketApi.getVersionCheck();
                    VersionCheck.VersionRule targetHandleDetail = null;
                    VersionInfo vi = null;
                    if (latestVersionInfo != null) {
                        vi = new VersionInfo();
                        // handle版本更新检测
                        Collections.sort(latestVersionInfo.handles, new VersionRuleComparator(latestVersionInfo));
                        for (VersionCheck.VersionRule handleDetail : latestVersionInfo.handles) {
                            // Picks the first rule whose upper bound is at or above the installed
                            // version. Example: global_ver 5 against bounds 3 then 7 skips 3 and
                            // takes the rule with bound 7; above every bound no rule matches and
                            // DO_NOTHING is used.
                            if (globalVer <= handleDetail.lessThanOrEqualToVer) {
                                targetHandleDetail = handleDetail;
                                break;
                            }
                        }
                        vi.version = latestVersionInfo.version;
                        if (targetHandleDetail == null) {
                            // 不需要更新
                            vi.outdateHandle = OutdateHandle.DO_NOTHING;
                        } else {
                            vi.outdateHandle = OutdateHandle.fromCode(targetHandleDetail.outdateHandle);
                            vi.downloadUrl = targetHandleDetail.newLink;
                            vi.message = targetHandleDetail.newMsg;
                            vi.useDefaultMsg = targetHandleDetail.useDefaultMsg;
                        }
                    }

                    final VersionInfo finalVi = vi;
                    // A null VersionCheck leaves vi null, which also routes to
                    // VersionHandleActivity; that screen treats null info as FORCE_STOP_APP.
                    if (finalVi == null || finalVi.outdateHandle != OutdateHandle.DO_NOTHING) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                versionInfo = finalVi;
                                nextActivity = VersionHandleActivity.class;
                            }
                        });
                    }

                    // versionChecked is set only after any nextActivity change was posted, so the
                    // navigation check sees the final target.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            versionChecked = true;

                            // Posted from inside a UI-thread runnable, so it queues after the
                            // nextActivity update posted earlier.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // 若表示程序已销毁，直接跳出
                                    if (destroyed || isFinishing()) return;

                                    if (minimumTimePassed && versionChecked) {
                                        finish();

                                        Intent i = new Intent();

                                        if (nextActivity == VersionHandleActivity.class) {
                                            i.putExtra("version_info", versionInfo);
                                        }

                                        i.setClass(NewSplash.this, nextActivity);
                                        startActivity(i);
                                    }
                                }
                            });
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;

        super.onDestroy();
    }
}
