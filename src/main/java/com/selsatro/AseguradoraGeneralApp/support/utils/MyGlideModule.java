/*
 * Makes Glide fetch every GlideUrl as an InputStream through the OkHttp client that
 * HttpClientProvider returns, so image requests share that client's settings. The annotation lets
 * Glide find this module at build time.
 */
package com.selsatro.AseguradoraGeneralApp.support.utils;

import android.content.Context;

import network.HttpClientProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

// Loads Glide URLs through the app's own OkHttp client.
@GlideModule
public class MyGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = HttpClientProvider.getOkHttpClient();
        // replace drops Glide's default loaders for this model and data pair, so the OkHttp loader
        // is the only one left.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader
                .Factory(client));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

    }
}
