package com.midedor.ticketapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midedor.kelvin.ticketapp.page.NewSplash;
import com.midedor.kelvin.ticketapp.page.VersionHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashWithoutServiceEndsOnForceStop() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        System.setProperty("ticketapp.server", "http://127.0.0.1:" + port);

        ActivityController<NewSplash> splash = Robolectric.buildActivity(NewSplash.class).setup();
        final Activity activity = splash.get();
        Intent next = Support.waitForStartedActivity(activity, 5000);
        assertEquals(VersionHandleActivity.class.getName(), next.getComponent().getClassName());
        VersionHandleActivity version = Robolectric.buildActivity(VersionHandleActivity.class, next).setup().get();
        assertEquals(version.getString(R.string.force_stop_msg), ((TextView) version.findViewById(R.id.msg)).getText().toString());
        assertEquals(View.GONE, version.findViewById(R.id.ignoreBT).getVisibility());
        assertEquals(View.VISIBLE, version.findViewById(R.id.leaveBT).getVisibility());
    }
}
