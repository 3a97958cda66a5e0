/*
 * Fragment tab that lists the car incidents of an IncidentsContainer passed in through its
 * arguments. newInstance stores the container under the "container" key, and onCreateView reads it
 * back and finds the views. onCreateView then posts refresh to run 200 ms later, which builds the
 * adapter and picks either the list or the retry layout. Tapping a row forwards the incident to a
 * MyIncidentsActivity host, and onDestroyView drops any refresh still pending.
 */
package app.incidents2;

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

import base.IncidentItem;

import adapters.AdapterListener;
import adapters.BaseAdapter;

public class IncidentsTabFragment extends Fragment implements AdapterListener {

    private IncidentsContainer incidents;
    private Handler handler;
    private RecyclerView incidentList;
    private LinearLayout lyRetry;
    /**
     * Builds a new CarIncidentsAdapter on every call and attaches it to the list. An empty
     * incident list hides the RecyclerView and shows lyRetry, and a non-empty one does the
     * opposite.
     */
    private void refresh() {
        BaseAdapter adapter;
        adapter = new CarIncidentsAdapter(getContext(), this);
        adapter.attachTo(incidentList);
        adapter.setItems(incidents.getCarIncidentBeans());

        if(!incidents.getCarIncidentBeans().isEmpty()) {
            incidentList.setVisibility(View.VISIBLE);
            lyRetry.setVisibility(View.GONE);
        }
        else {
            incidentList.setVisibility(View.GONE);
            lyRetry.setVisibility(View.VISIBLE);
        }

    }
    /**
     * The container must be Serializable to go into the Bundle, and onCreateView reads it back
     * under the same "container" key.
     */
    public static IncidentsTabFragment newInstance(IncidentsContainer container) {
        IncidentsTabFragment fragment = new IncidentsTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("container", container);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the host activity is of any other type, the tap is ignored.
     */
    private void openIncident(IncidentItem item) {
        if (requireActivity() instanceof MyIncidentsActivity) {
            ((MyIncidentsActivity) requireActivity()).onIncidentSaved(item);
        }
    }


    @Override
    public void onItemClick(Object item, int position, RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter) {
        if(item instanceof IncidentItem) {
            openIncident((IncidentItem) item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cars_incident_tab, container, false);
        incidents = (IncidentsContainer) getArguments().getSerializable("container");
        incidentList = (RecyclerView) view.findViewById(R.id.rvIncidents);
        lyRetry= view.findViewById(R.id.lyRetry);
        // Usar el Handler para posponer el refresh
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 200); // Retardo de 200 ms (ajústalo según tus necesidades)
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the pending callback stops refresh from running after the views it touches have
        // been destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }
}
