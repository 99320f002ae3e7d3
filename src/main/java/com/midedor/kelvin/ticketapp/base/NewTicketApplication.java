/*
 * Process startup: registers this Application with AppContextHolder, then applies the language
 * setting through AppInitializer.
 */
package com.midedor.kelvin.ticketapp.base;

import android.app.Application;

import com.midedor.kelvin.ticketapp.util.AppContextHolder;
import com.midedor.ticketapp.util2.AppInitializer;
import com.midedor.ticketapp.model.UserRegisterResponse;

public class NewTicketApplication extends Application {
    public UserRegisterResponse appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before AppInitializer is created, so the holder already has the context when
        // applyLanguage executes.
        AppContextHolder.setAppContext(this);
        AppInitializer appInitializer = new AppInitializer(this);
        appInitializer.applyLanguage();
    }
}
