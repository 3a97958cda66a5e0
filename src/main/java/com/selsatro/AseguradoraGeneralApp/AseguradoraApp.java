/*
 * Runs app-wide startup once the process creates this object: analytics, library setup, shared
 * preferences, the local policy database, device and version details, bootstrap work, and a
 * background token service. Results are published through static fields, so code reading
 * getInstance, database, androidId, osVersion or appVersion before onCreate sees null or empty
 * strings.
 */
package com.selsatro.AseguradoraGeneralApp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.selsatro.AseguradoraGeneralApp.services.TokenControlService;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util2.AppPreferences;
import app.database.PolicyDatabaseHelper;
import device.DeviceInfo;

import bootstrap.AppBootstrap;
import startup.LibraryInitializer;

import appbase.BaseApplication;

public class AseguradoraApp extends BaseApplication {

    /**
     * Set in onCreate and null before that.
     */
    private static AseguradoraApp instance;
    private static FirebaseAnalytics firebaseAnalytics;
    public static PolicyDatabaseHelper database;
    public static String osVersion = "";
    public static String androidId = "";

    public static String appVersion = "";

    public static AseguradoraApp getInstance() {
        return instance;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        instance = this;

        LibraryInitializer.initialize(this);


        // Hands the app-private preferences file to the AppPreferences singleton before the
        // database and later steps run.
        AppPreferences.getInstance().setPreferences(getSharedPreferences("asegen", MODE_PRIVATE));

        // The database is static, so it is created and opened only when no instance exists yet;
        // upgrade below runs on every onCreate regardless.
        if(database == null) {
            database = new PolicyDatabaseHelper(getApplicationContext(), "db.sqlite");
            database.open();
        }

        database.upgrade();

        androidId = getAndroidId();
        osVersion = Build.VERSION.RELEASE;
        PackageInfo pInfo = null;
        // If the package lookup fails, the error is printed and appVersion keeps its empty
        // default.
        try {
            // getInstance() already returns this because instance was assigned earlier in
            // onCreate; moving that assignment below this line would cause a NullPointerException.
            pInfo = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AppBootstrap.initialize(this);

        // A failure to start the service is caught and printed, so DeviceInfo.init still runs.
        try {
            Intent intent = new Intent(this, TokenControlService.class);
            startService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        DeviceInfo.init(this);



    }

}
