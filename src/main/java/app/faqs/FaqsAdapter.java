package app.faqs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;
import base.IncidentItem;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsBean;

/**
 * Objeto Adaptador que contacta el Modelo con los ViewHolders
 */

public class FaqsAdapter extends BaseAdapter
{
    public FaqsAdapter (Context context, AdapterListener listener)
    {
        // The base adapter inflates item_faq_faqs for every row.
        super(context, listener, R.layout.item_faq_faqs);
    }

    @Override
    public BaseViewHolder createViewHolder (View v)
    {
        return new FaqViewHolder(v);
    }

    /**
     * Objeto ViewHolder para interpretar el objeto FaqsBean
     */
    public class FaqViewHolder extends BaseViewHolder
    {
        protected FaqsBean faq = null;

        protected TextView categoryText;

        public FaqViewHolder (View v)
        {
            super(v);

            categoryText = (TextView) v.findViewById(R.id.tvCategory);
        }

        /**
         * Returns null until bind has run for this holder.
         */
        @Override
        public IncidentItem getItem () { return faq; }

        /**
         * Recibe un objeto genérico y lo convierte en objeto de la subclase FaqsBean
         * para mostrar el objeto en la vista.
         */
        @Override
        public void bind (IncidentItem item)
        {
            // Every item given to this adapter must be a FaqsBean, or this cast throws
            // ClassCastException.
            faq = (FaqsBean) item;
            categoryText.setText(faq.getName());
        }
    }
}
