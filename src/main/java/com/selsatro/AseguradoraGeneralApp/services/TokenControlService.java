package com.selsatro.AseguradoraGeneralApp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the application. The session token is kept in the stored profile and checked on
 * every call (a 401 ends the session), so the service only has to stay out of the way.
 */
public class TokenControlService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
