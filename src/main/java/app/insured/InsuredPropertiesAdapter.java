/*
 * List adapter for insured properties. Each row shows an icon loaded from the property's image, a
 * description built from the title and subtitle, and the plate number. The holder is an inner
 * class so that it can reach the adapter's context for image loading.
 */
package app.insured;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPropertiesBean;

import base.IncidentItem;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;

import app.util2.ImageLoader;

public class InsuredPropertiesAdapter extends BaseAdapter {
    public InsuredPropertiesAdapter(Context context, AdapterListener listener) {
        super(context, listener, R.layout.item_insuredproperties);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new InsuredPropertyViewHolder(view);
    }

    public class InsuredPropertyViewHolder extends BaseViewHolder {
        protected ImageView iconView;
        protected TextView descriptionView;
        protected TextView plateView;

        protected InsuredPropertiesBean property = null;

        public InsuredPropertyViewHolder(View parent) {
            super(parent);

            iconView = (ImageView)parent.findViewById(R.id.ivIcon);
            descriptionView = (TextView)parent.findViewById(R.id.tvPolicyDescription);
            plateView = (TextView)parent.findViewById(R.id.tvPolicyPlate);
        }

        @Override
        public IncidentItem getItem() {
            return property;
        }

        @Override
        public void bind(IncidentItem _item) {
            property = (InsuredPropertiesBean) _item;
            // Builds the description: the trimmed title, then a space and the trimmed subtitle
            // when one is present. Title " Car " with subtitle "Sedan " gives "Car Sedan". A null
            // title with subtitle "Sedan" gives " Sedan", with a leading space.
            String detail = "";

            if (property.getTitle() == null) {
                detail = "";
            } else {
                detail += property.getTitle().trim();
            }

            if (property.getSubtitle() != null) {
                detail += " " + property.getSubtitle().trim();
            }

            descriptionView.setText(detail);
            plateView.setText(property.getPlateNumber());

            // The icon is requested at 70 by 70, using the enclosing adapter's context.
            ImageLoader.loadImageWithErrorAndSize(InsuredPropertiesAdapter.this.context, iconView, property.getImage(), 70, 70, 0);
        }
    }
}
