/*
 * Turns one category icon loaded by Picasso into a map marker image and stores it on the category
 * held by the owning MarkerIconLoader. The loader's map fragment holds the shared loadedCount.
 * onPrepareLoad and onBitmapLoaded each increment it, and each centers the map on the fragment's
 * latitude and longitude when the count equals the size of the loader's category list.
 * onBitmapFailed leaves both the count and the category bitmap unchanged.
 */
package providers.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsatro.AseguradoraGeneralApp.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class MarkerIconCallback implements Target {

    /**
     * Gives access to the map fragment, the category being loaded and the full category list used
     * for the count check.
     */
    final MarkerIconLoader loader;

    MarkerIconCallback(MarkerIconLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The count goes up before rendering, so together with onPrepareLoad each category adds
        // one. The map centers when the count reaches categories.size().
        loader.mapFragment.loadedCount++;
        // The marker layout is inflated with no parent and never attached to a window, so it only
        // exists to be measured, laid out and snapshotted below.
        View marker = loader.mapFragment.getLayoutInflater().inflate(R.layout.custom_marker, null);
        LinearLayout lyMain = (LinearLayout) marker.findViewById(R.id.lyMain);
        ImageView icon = (ImageView) marker.findViewById(R.id.ivIcon);

        icon.setImageBitmap(bitmap);

        lyMain.setDrawingCacheEnabled(true);
        // A detached view has no size until it is measured and laid out by hand. UNSPECIFIED specs
        // let the layout take its content's natural size, so the snapshot fits the icon. Without
        // these calls the drawing cache would have zero size.
        lyMain.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED)
        );
        lyMain.layout(0, 0,
                lyMain.getMeasuredWidth(),
                lyMain.getMeasuredHeight()
        );
        lyMain.buildDrawingCache(true);

        Bitmap b = lyMain.getDrawingCache();
        MarkerIconLoader markerLoader = loader;
        // The snapshot goes through the fragment's createMarkerBitmap, and the result replaces the
        // category's bitmap for later marker drawing.
        markerLoader.category.setBitmap(loader.mapFragment.createMarkerBitmap(b, 140));

        // The test is equality, not at-least, so only the callback that brings the count exactly
        // to the list size centers the map.
        if (loader.mapFragment.loadedCount == loader.categories.size()) {
            loader.mapFragment.mapHelper.centerMap(String.valueOf(loader.mapFragment.latitude),
                    String.valueOf(loader.mapFragment.longitude));
        }
    }

    /**
     * Nothing is counted here, so centering waits on the onBitmapLoaded and onPrepareLoad paths
     * only.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Shares the counter and the centering check with onBitmapLoaded, so either path can be
        // the one that triggers centering.
        loader.mapFragment.loadedCount++;

        if (loader.mapFragment.loadedCount == loader.categories.size()) {
            loader.mapFragment.mapHelper.centerMap(String.valueOf(loader.mapFragment.latitude),
                    String.valueOf(loader.mapFragment.longitude));
        }
    }

}
