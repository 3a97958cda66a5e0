package providers.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.support.utils.RequestPermissions;
import com.selsatro.AseguradoraGeneralApp.ui.providers.details.ProviderDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.BaseActivity;
import app.events.ErrorEvent;
import app.providers.ProvidersPresenter;
import app.util2.AppPreferences;
import errors.ConnectionError;

/**
 * The "around me" map tab. It takes one location fix, then shows the providers near it as markers
 * with their category's icon. The floating button opens the category overlay, which narrows the
 * map to one category; workshops are narrowed further to one of the user's policies.
 */
public class MapFragment extends Fragment implements ProvidersPresenter.ProvidersView,
        OnMapReadyCallback, TutorialOverlay.ProviderSelectionListener {

    /**
     * Read by MarkerIconCallback: the map drawer, the location fix and the icons counted so far.
     */
    MapHelper mapHelper;
    double latitude;
    double longitude;
    int loadedCount;

    private ProvidersPresenter presenter;
    private TutorialOverlay tutorialOverlay;
    private List<ProviderCategoryBean> categories = new ArrayList<>();
    private ProviderCategoryBean selectedCategory;
    private final List<MarkerIconLoader> iconLoaders = new ArrayList<>();
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;

    /**
     * Only RESULT_OK from the permissions screen starts the location request.
     */
    private final ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    requestLocation();
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.provider_map_tab, container, false);

        presenter = new ProvidersPresenter(this, new Bundle());
        presenter.start();

        // A signed-in user may open workshops; the overlay sends anyone else to sign in.
        tutorialOverlay = new TutorialOverlay((FloatingActionButton) rootView.findViewById(R.id.fabCategories),
                (FrameLayout) rootView.findViewById(R.id.flOverlay), getActivity(), this,
                presenter.isSessionActive());

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.flMap, mapFragment).commit();
        mapFragment.getMapAsync(this);

        return rootView;
    }

    /**
     * A marker's info window opens that provider's details.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapHelper = new MapHelper(googleMap);
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent intent = new Intent(getContext(), ProviderDetailsActivity.class);
                intent.putExtra("provider", (ProviderBean) marker.getTag());
                startActivity(intent);
            }
        });

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            Intent intent = new Intent(getContext(), RequestPermissions.class);
            intent.putExtra("permission_item", new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            intent.putExtra("permission_message", new int[]{R.string.location_permission_content});
            intent.putExtra("permission_message_settings", new int[]{R.string.location_permission_settings_content});
            permissionLauncher.launch(intent);
        }
    }

    /**
     * Asks for location updates and keeps only the first fix.
     */
    private void requestLocation() {
        if (locationCallback != null) {
            return;
        }
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(100);

        locationCallback = new LocationCallback() {
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                stopLocationUpdates();
                onLocationFound(locationResult.getLastLocation());
            }
        };
        locationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    private void stopLocationUpdates() {
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
    }

    /**
     * The fix is also stored, for the directions on the provider details screen. Categories and
     * the providers around the fix are requested together.
     */
    private void onLocationFound(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        AppPreferences.getInstance().setLatitude(getContext(), latitude);
        AppPreferences.getInstance().setLongitude(getContext(), longitude);

        presenter.loadCategories();
        presenter.loadPolicies(String.valueOf(latitude), String.valueOf(longitude));
    }

    /**
     * Scales the rendered marker to the given width, keeping its proportions.
     */
    Bitmap createMarkerBitmap(Bitmap bitmap, int width) {
        if (bitmap == null) {
            return null;
        }
        int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    @Override
    public void onDestroyView() {
        stopLocationUpdates();
        super.onDestroyView();
    }

    /**
     * Each category's icon is loaded on its own; MarkerIconCallback centers the map once all
     * are counted.
     */
    @Override
    public void showCategories(List<ProviderCategoryBean> categories) {
        this.categories = categories;
        tutorialOverlay.setProviders(categories);
        loadedCount = 0;
        iconLoaders.clear();
        Handler handler = new Handler(Looper.getMainLooper());
        for (ProviderCategoryBean category : categories) {
            MarkerIconLoader loader = new MarkerIconLoader(this, category, categories);
            iconLoaders.add(loader);
            handler.post(loader);
        }
    }

    @Override
    public void showProviders(List<ProviderBean> providers) {
        mapHelper.showProviders(providers);
    }

    /**
     * Workshops are searched by the user's policy: the policies come first, then one is chosen.
     */
    @Override
    public void onProviderSelected(ProviderCategoryBean category) {
        selectedCategory = category;
        if (category.isWorkshop()) {
            presenter.loadProviders();
        } else {
            presenter.loadPolicyDetails(String.valueOf(latitude), String.valueOf(longitude), category.getId());
        }
    }

    @Override
    public void showPolicies(final List<ProviderBean.Policy> policies) {
        if (policies == null || policies.isEmpty()) {
            showMessage("Pólizas", "Para poder consultar talleres debe contar con una Póliza de Daños.");
            return;
        }
        String[] names = new String[policies.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = policies.get(i).toString();
        }
        new AlertDialog.Builder(requireContext())
                .setTitle("Pólizas")
                .setItems(names, (dialog, which) -> presenter.loadClaimDetails(String.valueOf(latitude),
                        String.valueOf(longitude), selectedCategory.getId(), policies.get(which).getCategory()))
                .create()
                .show();
    }

    @Override
    public void showFilteredProviders(List<ProviderBean> providers) {
    }

    @Override
    public void showProgress(int count) {
    }

    @Override
    public void showMessage(String title, String message) {
        ((BaseActivity) requireActivity()).showMessageDialog(title, message, requireActivity());
    }

    @Override
    public void showDialog(String title, String message) {
        showMessage(title, message);
    }

    @Override
    public void showError(String title, String message) {
        showMessage(title, message);
    }

    @Override
    public void showAlert(String title, String message) {
        showMessage(title, message);
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
        int message = error instanceof ConnectionError ? R.string.ServiceConnectionError : R.string.ServiceError;
        Toast.makeText(getContext(), getString(message), Toast.LENGTH_LONG).show();
    }

    /**
     * Draws on the map: the camera over a point and the providers as markers.
     */
    class MapHelper {
        private final GoogleMap map;
        private List<ProviderBean> providers = new ArrayList<>();

        MapHelper(GoogleMap map) {
            this.map = map;
        }

        /**
         * The markers are drawn again, with the icons loaded by now. MarkerIconCallback calls this
         * when its count reaches the number of categories, and it counts both the start of each
         * icon's load and its arrival: the count starts again here, so the markers are drawn once
         * more when every icon has arrived.
         */
        void centerMap(String latitude, String longitude) {
            loadedCount = 0;
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude),
                    Double.parseDouble(longitude)), 14));
            showProviders(providers);
        }

        /**
         * Replaces the markers; each one carries its provider as tag.
         */
        void showProviders(List<ProviderBean> providers) {
            this.providers = providers;
            map.clear();
            for (ProviderBean provider : providers) {
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(provider.getLatitude(), provider.getLongitude()))
                        .title(provider.getName())
                        .snippet(provider.getAddress())
                        .icon(iconOf(provider)));
                marker.setTag(provider);
            }
        }

        /**
         * The provider's category marker, or the default pin while it has not loaded.
         */
        private BitmapDescriptor iconOf(ProviderBean provider) {
            for (ProviderCategoryBean category : categories) {
                if (category.getId() == provider.getCategory() && category.getBitmap() != null) {
                    return BitmapDescriptorFactory.fromBitmap(category.getBitmap());
                }
            }
            return BitmapDescriptorFactory.defaultMarker();
        }
    }
}
