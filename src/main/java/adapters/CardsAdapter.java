package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.ElectronicCardBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

import app.util2.ImageLoader;
import base.IncidentItem;

/**
 * Shows each electronic card as a row from item_electronic_card: the card image, its type and its
 * policy number. A tap reaches the listener with the card.
 */
public class CardsAdapter extends BaseAdapter {

    public CardsAdapter(Context context, AdapterListener listener) {
        super(context, listener, R.layout.item_electronic_card);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new CardViewHolder(view);
    }

    public class CardViewHolder extends BaseViewHolder {
        protected ElectronicCardBean card = null;
        private ImageView cardImage;
        private CustomTextViewBold typeText;
        private CustomTextView policyText;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.ivCard);
            typeText = itemView.findViewById(R.id.tvType);
            policyText = itemView.findViewById(R.id.tvPolicy);
        }

        @Override
        public IncidentItem getItem() {
            return card;
        }

        @Override
        public void bind(IncidentItem item) {
            card = (ElectronicCardBean) item;
            ImageLoader.loadImage(context, cardImage, card.getImage());
            typeText.setText(card.getType());
            policyText.setText("Póliza " + card.getPolicy());
        }
    }
}
