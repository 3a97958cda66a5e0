/*
 * Shows a car incident's workshop, its address and the timeline of its states. It listens on the
 * default EventBus between onStart and onStop and reacts only to a ValueHolder carrying "Car
 * incident", then reads the incident from the hosting CarDetailsActivity. Each such event replaces
 * the states list and builds a fresh IncidentStatesAdapter over it. The provider block is hidden
 * when both workshop fields are blank.
 */
package ui.incidents.car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car.CarDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.ValueHolder;

public class CarStatesFragment extends Fragment {

    private View rootView;
    private FullIncidentBean incident;
    private CustomTextView workshopText;
    private CustomTextView providerText;
    private RecyclerView statesList;
    /**
     * Starts empty so the field is not null before the first event; the event handler replaces it
     * with the incident's own list.
     */
    private List<FullIncidentBean.States> states = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private LinearLayout providerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_fragment_state, container, false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        workshopText = rootView.findViewById(R.id.tvWorkshop);
        providerText = rootView.findViewById(R.id.tvProvider);
        statesList = rootView.findViewById(R.id.rvStates);
        providerLayout = rootView.findViewById(R.id.linearProvider);
    }

    private void setupStatesList() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        statesList.setLayoutManager(layoutManager);
        // Needs incident set and statesList bound, since it reads the incident number and the
        // views; the host activity is passed so a state click can start the payment screen from
        // it.
        adapter = new IncidentStatesAdapter(states, getContext(), incident.getNumber(), (CarDetailsActivity) getActivity());
        statesList.setItemAnimator(new DefaultItemAnimator());
        statesList.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder value) {
        if (value.getValue().equals("Car incident")) {
            incident = ((CarDetailsActivity) getActivity()).getIncident();
            if (incident != null) {
                workshopText.setText(incident.getWorkshop());
                providerText.setText(incident.getWorkshopAddress());
                // The adapter receives this list reference, so it is assigned before the adapter
                // is rebuilt.
                states = incident.getStatesList();
                setupStatesList();

                // Both values must be non-null since trim is called on them; the block is hidden
                // only when both are blank, e.g. " " and "".
                if (incident.getWorkshop().trim().isEmpty() && incident.getWorkshopAddress().trim().isEmpty()) {
                    providerLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
