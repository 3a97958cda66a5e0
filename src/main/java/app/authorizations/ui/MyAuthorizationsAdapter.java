/*
 * Displays medical-expense authorization rows. The constructor hands BaseAdapter the row layout
 * and the listener, and createViewHolder wraps each row view in an AuthorizationViewHolder. The
 * holder looks up its views once in its constructor, and bind copies one MyAuthorizationBean into
 * them. The holder keeps that bean so getItem can return it, and the status line's color and icon
 * are picked from the bean's authorized and rejected flags.
 */
package app.authorizations.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;

import base.IncidentItem;

public class MyAuthorizationsAdapter extends BaseAdapter {

    public MyAuthorizationsAdapter(Context context, AdapterListener listener) {
        super(context, listener, R.layout.item_my_authorizations);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new AuthorizationViewHolder(view);
    }

    public class AuthorizationViewHolder extends BaseViewHolder {

        protected MyAuthorizationBean authorization = null;
        private CustomTextView typeName;
        private CustomTextView preauthNumber;
        private CustomTextView policyNumber;
        private ImageView statusIcon;
        private CustomTextView statusText;
        /**
         * Captured in the constructor, before any bind has recolored the text, so the neutral
         * branch of bind can restore the layout's own colors when this holder is bound again.
         */
        private ColorStateList defaultStatusColors;

        public AuthorizationViewHolder(View itemView) {
            super(itemView);
            this.typeName = (CustomTextView) itemView.findViewById(R.id.tvTypeName);
            this.preauthNumber = (CustomTextView) itemView.findViewById(R.id.tvNroPreautorizacion);
            this.policyNumber = (CustomTextView) itemView.findViewById(R.id.tvNroPoliza);
            this.statusIcon = (ImageView) itemView.findViewById(R.id.ivEstado);
            this.statusText = (CustomTextView) itemView.findViewById(R.id.tvEstado);
            this.defaultStatusColors = this.statusText.getTextColors();
        }

        @Override
        public IncidentItem getItem() {
            // Null until bind has run on this holder.
            return this.authorization;
        }

        @Override
        public void bind(IncidentItem item) {
            // Throws ClassCastException if the item is not a MyAuthorizationBean.
            this.authorization = ((MyAuthorizationBean) item);
            this.typeName.setText(this.authorization.getTypeName2());
            // Values are joined by plain string concatenation, so a null number or policy shows as
            // the text null.
            this.preauthNumber.setText("Preautorización No #" + this.authorization.getPreauthorizationNumber());
            this.policyNumber.setText("No. de Póliza " + this.authorization.getPolicy());
            // Made visible on every bind, because an earlier bind of this same holder may have set
            // it GONE in the neutral branch.
            this.statusIcon.setVisibility(View.VISIBLE);
            if (this.authorization.isAuthorized()) {
                this.statusText.setText("Estado: " + this.authorization.getStatus());
                this.statusText.setTextColor(ContextCompat.getColor(MyAuthorizationsAdapter.this.context, R.color.md_green_500));
                this.statusIcon.setImageDrawable(ContextCompat.getDrawable(MyAuthorizationsAdapter.this.context, R.drawable.ic_check_green));
            }
            // Not an else-if: if a bean reports both authorized and rejected, this block runs
            // second, so its red text and alert icon win.
            if (this.authorization.isRejected()) {
                this.statusText.setText("Estado: " + this.authorization.getStatus());
                this.statusText.setTextColor(ContextCompat.getColor(MyAuthorizationsAdapter.this.context, R.color.red));
                this.statusIcon.setImageDrawable(ContextCompat.getDrawable(MyAuthorizationsAdapter.this.context, R.drawable.ic_alert));
            }
            // Neither authorized nor rejected: the status text gets the layout's default color and
            // the icon is hidden.
            if ((!this.authorization.isRejected()) && (!this.authorization.isAuthorized())) {
                this.statusText.setText("Estado: " + this.authorization.getStatus());
                this.statusText.setTextColor(this.defaultStatusColors);
                this.statusIcon.setVisibility(View.GONE);
            }
        }
    }
}
