package providers.ui;

import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;

import java.util.List;

import com.squareup.picasso.Picasso;

/**
 * Runnable that requests one category's icon. Its fields stay package-visible because
 * MarkerIconCallback reads them back.
 */
class MarkerIconLoader implements Runnable {

    final MapFragment mapFragment;
    final ProviderCategoryBean category;
    final List categories;
    /**
     * Picasso keeps its targets only weakly, so the callback is kept here, and the map keeps the
     * loaders of its latest categories.
     */
    MarkerIconCallback callback;

    MarkerIconLoader(MapFragment mapFragment, ProviderCategoryBean category, List categories) {
        this.mapFragment = mapFragment;
        this.category = category;
        this.categories = categories;
    }

    @Override
    public void run() {
        Picasso
                .with(mapFragment.getActivity())
                .load(category.getIcon())
                .into(callback = new MarkerIconCallback(this));
    }
}
