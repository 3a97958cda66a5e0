package com.selsatro.AseguradoraGeneralApp.ui.providers.main;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * The device's location for tests. The served location client asks Google Play services for fixes,
 * over a binder to the com.google.android.gms package whose signature it checks; no such package
 * exists under Robolectric, so the client never answers. This shadow hands the app a client that
 * answers each location request with the fix set here, on the looper the app names, as a device
 * would.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    public static Location fix;

    @Implementation
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "location client";
                    }
                    if (method.getName().equals("requestLocationUpdates") && fix != null) {
                        for (Object arg : args) {
                            if (arg instanceof LocationCallback) {
                                LocationCallback callback = (LocationCallback) arg;
                                Looper looper = args[args.length - 1] instanceof Looper ? (Looper) args[args.length - 1] : Looper.getMainLooper();
                                new Handler(looper).post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix))));
                            }
                        }
                    }
                    return method.getReturnType() == Task.class ? Tasks.forResult(null) : null;
                });
    }

    public static Location at(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        fix = location;
        return location;
    }
}
