/*
 * Declares a class that holds only a private Android Context field and has no methods.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import android.content.Context;

public class CustomInfoWindowGoogleMap {
    private Context context;
}
