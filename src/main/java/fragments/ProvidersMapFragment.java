package fragments;

import android.os.Bundle;

import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;

import providers.ui.MapFragment;

/**
 * The map tab of the provider network screen; the map work is done by MapFragment.
 */
public class ProvidersMapFragment extends MapFragment {

    /**
     * The bean is stored under the "container" key, as for the list tab.
     */
    public static ProvidersMapFragment newInstance(ProviderBean provider) {
        ProvidersMapFragment fragment = new ProvidersMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("container", provider);
        fragment.setArguments(args);
        return fragment;
    }
}
