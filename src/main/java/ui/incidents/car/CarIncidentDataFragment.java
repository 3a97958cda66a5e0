/*
 * Shows the basic data of a car incident: policy, creation date, cause, pilot and description.
 * Views are bound when the layout is inflated, and the fragment listens on the default EventBus
 * only between onStart and onStop. The text is filled only when a ValueHolder event with the value
 * "Car incident" arrives. The incident itself is read from the hosting CarDetailsActivity, not
 * from the event, so the fragment must live inside that activity.
 */
package ui.incidents.car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarDetailsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.DateUtils;
import app.common.ValueHolder;

public class CarIncidentDataFragment extends Fragment {

    private CustomTextView policyText;
    private CustomTextView dateText;
    private CustomTextView causeText;
    private CustomTextView insuranceText;
    private CustomTextView descriptionText;
    private View rootView;
    private FullIncidentBean incident;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_fragment_incident_data, container, false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        policyText = rootView.findViewById(R.id.tvPolicy);
        dateText = rootView.findViewById(R.id.tvDate);
        causeText = rootView.findViewById(R.id.tvCause);
        insuranceText = rootView.findViewById(R.id.tvInsurance);
        descriptionText = rootView.findViewById(R.id.tvDescription);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens after onCreateView, so the text views are already bound when an
        // event is delivered.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder value) {
        // Other ValueHolder events are ignored; the value must be non-null because equals is
        // called on it.
        if (value.getValue().equals("Car incident")) {
            incident = ((CarDetailsActivity) getActivity()).getIncident();
            // When the activity has no incident yet, the views are left untouched.
            if (incident != null) {
                policyText.setText(incident.getPolicy());
                dateText.setText(DateUtils.formatDateUpper(incident.getCreatedAt()));
                causeText.setText(incident.getCause());
                // The insurance field is filled with the pilot value.
                insuranceText.setText(incident.getPilot());
                descriptionText.setText(incident.getDescription());
                policyText.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
                causeText.setVisibility(View.VISIBLE);
                insuranceText.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
            }
        }
    }
}
