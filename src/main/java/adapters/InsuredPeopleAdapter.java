package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPeopleBean;

import app.util2.ImageLoader;
import base.IncidentItem;

/**
 * Lists a policy's insured people: picture, name and certificate, in the item_insuredproperties
 * row layout.
 */
public class InsuredPeopleAdapter extends BaseAdapter {
    public InsuredPeopleAdapter(Context context, AdapterListener listener) {
        super(context, listener, R.layout.item_insuredproperties);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new InsuredPeopleViewHolder(view);
    }

    public class InsuredPeopleViewHolder extends BaseViewHolder {
        protected ImageView iconView;
        protected TextView nameView;
        protected TextView certificateView;

        protected InsuredPeopleBean person = null;

        public InsuredPeopleViewHolder(View parent) {
            super(parent);

            iconView = (ImageView) parent.findViewById(R.id.ivIcon);
            nameView = (TextView) parent.findViewById(R.id.tvPolicyDescription);
            certificateView = (TextView) parent.findViewById(R.id.tvPolicyPlate);
        }

        @Override
        public IncidentItem getItem() {
            return person;
        }

        @Override
        public void bind(IncidentItem item) {
            person = (InsuredPeopleBean) item;

            nameView.setText(person.getInsured());
            certificateView.setText("Cert. " + person.getCertificate());

            ImageLoader.loadImageWithErrorAndSize(InsuredPeopleAdapter.this.context, iconView, person.getImage(), 70, 70, 0);
        }
    }
}
