package app.info;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;
import base.IncidentItem;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;

/**
 * Rows of the informative notification screen, one text line for each notification given.
 */
public class InfoAdapter extends BaseAdapter {

    public InfoAdapter(Context context, AdapterListener listener) {
        super(context, listener, R.layout.item_info);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new InfoViewHolder(view);
    }

    /**
     * Shows the text of one NotificationBean.
     */
    public class InfoViewHolder extends BaseViewHolder {
        protected NotificationBean info = null;

        protected TextView infoText;

        public InfoViewHolder(View view) {
            super(view);
            infoText = (TextView) view.findViewById(R.id.tvInfo);
        }

        @Override
        public IncidentItem getItem() {
            return info;
        }

        @Override
        public void bind(IncidentItem item) {
            info = (NotificationBean) item;
            infoText.setText(info.getText());
        }
    }
}
