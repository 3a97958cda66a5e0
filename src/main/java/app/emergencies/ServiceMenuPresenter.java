/*
 * Serves the emergency service menu. It checks whether location is on, opens the dialer or
 * location settings, and launches the home, roadside, collision-policy and authorization screens.
 * Each of the three assistance paths with coordinates builds a fresh EmergencyBean from them and
 * also saves them in AppPreferences. It then sends that bean under the "emergency" extra. handle
 * ignores every event.
 */
package app.emergencies;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.ui.authorizations.MyAuthorizationsListActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.PolicySelectionActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.home.HomeAssistanceActivity;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.roadside.RoadsideAssistanceActivity;

import app.base.EventSubscriber;
import app.base.PresenterView;
import app.common.LocationSettingsHelper;
import app.emergency.ui.Coordinates;
import app.presenter.EmergencyPresenter;
import app.util2.AppPreferences;

public class ServiceMenuPresenter extends EventSubscriber {

    private ServiceMenuView view;
    private EmergencyPresenter requests;

    public ServiceMenuPresenter(ServiceMenuView view) {
        this.view = view;
        this.requests = new EmergencyPresenter(view.getContext(), this);
    }

    /**
     * LocationManagerCompat reports whether location is enabled on the device; only the API 30+
     * branch of checkLocationAvailable uses this.
     */
    private boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(lm);
    }

    @Override
    public void handle(Object sender, Object event) {

    }

    public void callEmergencyNumber(){
        String phoneNumber = this.view.getContext().getString(R.string.emergency_call_number);
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        try {
            this.view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * On Android R and later this returns the LocationManager state and never opens settings, even
     * when force is true. Earlier versions read LOCATION_PROVIDERS_ALLOWED from the view's
     * context, and the context argument is ignored there.
     */
    public boolean checkLocationAvailable(boolean force, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return isLocationEnabled(context);
        }

        String locationProviders = Settings.Secure.getString(
                this.view.getContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // A null or empty provider list means no provider is on; with force set, the settings
        // screen opens before false is returned.
        if (locationProviders == null || locationProviders.equals("")) {
            if (force) {
                this.openLocationSettings();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns LocationSettingsHelper.isLocationEnabled for the view's context.
     */
    public boolean hasLocationPermission(){
        return LocationSettingsHelper.isLocationEnabled(this.view.getContext());
    }

    /**
     * Opens the system screen where the user can turn location sources on.
     */
    public void openLocationSettings() {
        this.view.getContext().startActivity(new  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Null coordinates make this return without starting anything; the bean's service type is left
     * unset here.
     */
    public void openHomeAssistance(Coordinates coordinates){
        if(coordinates == null) return;

        EmergencyBean emergencyBean = new EmergencyBean();
        emergencyBean.setLongitude(coordinates.getLongitude());
        emergencyBean.setLatitude(coordinates.getLatitude());
        // The coordinates are kept in AppPreferences as well as in the bean passed as an extra.
        AppPreferences.getInstance().setLongitude(this.view.getContext(), coordinates.getLongitude());
        AppPreferences.getInstance()
                .setLatitude(this.view.getContext(), coordinates.getLatitude());

        Intent intent = new Intent(this.view.getContext(), HomeAssistanceActivity.class);
        intent.putExtra("emergency", emergencyBean);
        this.view.getContext().startActivity(intent);
    }

    /**
     * Same steps as openHomeAssistance but targets RoadsideAssistanceActivity, and the type is
     * again left unset.
     */
    public void openRoadsideAssistance(Coordinates coordinates){
        if(coordinates == null) return;

        EmergencyBean emergencyBean = new EmergencyBean();
        emergencyBean.setLongitude(coordinates.getLongitude());
        emergencyBean.setLatitude(coordinates.getLatitude());
        AppPreferences.getInstance().setLongitude(this.view.getContext(), coordinates.getLongitude());
        AppPreferences.getInstance()
                .setLatitude(this.view.getContext(), coordinates.getLatitude());

        Intent intent = new Intent(this.view.getContext(), RoadsideAssistanceActivity.class);
        intent.putExtra("emergency", emergencyBean);
        this.view.getContext().startActivity(intent);
    }

    /**
     * The coordinates argument is not used; only the "showBack" flag is passed, and a null
     * coordinates value still opens the screen.
     */
    public void openAuthorizations(Coordinates coordinates){
        Intent intent = new Intent(this.view.getContext(), MyAuthorizationsListActivity.class);
        intent.putExtra("showBack", true);
        this.view.getContext().startActivity(intent);
    }

    public void openPolicySelection(Coordinates coordinates){
        if(coordinates == null) return;

        EmergencyBean emergencyBean = new EmergencyBean();
        // The only menu path that presets a type, COLISION, before the user picks a policy.
        emergencyBean.setType(ServiceType.COLISION);
        emergencyBean.setLongitude(coordinates.getLongitude());
        emergencyBean.setLatitude(coordinates.getLatitude());
        AppPreferences.getInstance().setLongitude(this.view.getContext(), coordinates.getLongitude());
        AppPreferences.getInstance()
                .setLatitude(this.view.getContext(), coordinates.getLatitude());

        Intent intent = new Intent(this.view.getContext(), PolicySelectionActivity.class);
        intent.putExtra("emergency", emergencyBean);
        this.view.getContext().startActivity(intent);
    }

    /**
     * Declares nothing of its own; the presenter only needs getContext from PresenterView.
     */
    public interface ServiceMenuView extends PresenterView {

    }
}
