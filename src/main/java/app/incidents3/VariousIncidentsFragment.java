/*
 * Shows one tab of incidents taken from a serialized container passed as a fragment argument.
 * newInstance stores the container under the "container" key, and onCreateView reads it back and
 * finds the list and retry views. onCreateView then schedules loadIncidents through a Handler to
 * run 200 ms later, and onDestroyView cancels that call if it is still pending. loadIncidents
 * attaches a new adapter, fills it, and shows either the list or the retry view. A click on a row
 * reaches onItemClick, which passes incident items to the host activity when that activity is
 * MyIncidentsActivity.
 */
package app.incidents3;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.IncidentsContainer;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.main.MyIncidentsActivity;

import adapters.AdapterListener;
import base.IncidentItem;

public class VariousIncidentsFragment extends Fragment implements AdapterListener {

    private RecyclerView incidentsList;
    private Handler handler;
    private IncidentsContainer incidentsContainer;
    private LinearLayout retryView;

    /**
     * Must run after onCreateView has set incidentsContainer, incidentsList and retryView. Every
     * call builds a fresh adapter, with this fragment as its click listener.
     */
    private void loadIncidents() {

        VariousIncidentsAdapter variousIncidentsAdapter = new VariousIncidentsAdapter(getContext(), this);
        variousIncidentsAdapter.attachTo(incidentsList);
        variousIncidentsAdapter.setItems(incidentsContainer.getVariousIncidentBeans());
        // An empty list counts as nothing to show: zero beans hides the RecyclerView and shows the
        // retry layout instead.
        if (!incidentsContainer.getVariousIncidentBeans().isEmpty()) {
            incidentsList.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        } else {
            retryView.setVisibility(View.VISIBLE);
            incidentsList.setVisibility(View.GONE);
        }

    }

    public static VariousIncidentsFragment newInstance(IncidentsContainer incidentsContainer) {
        VariousIncidentsFragment fragment = new VariousIncidentsFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreateView, and the container must be Serializable
        // to pass through the Bundle.
        bundle.putSerializable("container", incidentsContainer);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onIncidentSelected(IncidentItem incident) {
        // With any other host activity nothing happens, so the selection is dropped.
        if (getActivity() instanceof MyIncidentsActivity) {
            ((MyIncidentsActivity) getActivity()).onIncidentSaved(incident);
        }
    }

    @Override
    public void onItemClick(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
        if (item instanceof IncidentItem) {
            onIncidentSelected((IncidentItem) item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.various_incident_tab, container, false);

        incidentsContainer = (IncidentsContainer) getArguments().getSerializable("container");
        incidentsList = (RecyclerView) view.findViewById(R.id.rvIncidents);
        retryView = (LinearLayout) view.findViewById(R.id.lyRetry);

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadIncidents();
            }
        }, 200L);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Passing null removes every pending callback and message, so a delayed loadIncidents
            // cannot touch the views after they are destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

}
