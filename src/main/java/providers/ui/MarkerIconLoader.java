package providers.ui;

import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;

import java.util.List;

import vd.t_2;

/**
 * Runnable that requests one category's icon. Its fields stay package-visible because
 * MarkerIconCallback reads them back.
 */
class MarkerIconLoader implements Runnable {

    final MapFragment mapFragment;
    final ProviderCategoryBean category;
    final List categories;

    MarkerIconLoader(MapFragment mapFragment, ProviderCategoryBean category, List categories) {
        this.mapFragment = mapFragment;
        this.category = category;
        this.categories = categories;
    }

    @Override
    public void run() {
        t_2
                .p(mapFragment.getActivity())
                .k(category.getIcon())
                .d(new MarkerIconCallback(this));
    }
}
