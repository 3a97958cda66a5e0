/*
 * Lists the attached photos in a RecyclerView, one row per photo built from
 * item_authorization_photo, showing its bitmap and a remove icon. Tapping the icon passes that
 * row's photo to the OnPhotoRemoveListener given at construction, which removes it from its own
 * data and from this adapter.
 */
package com.selsatro.AseguradoraGeneralApp.ui.authorizations.new_auth;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;

import base.IncidentItem;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;

public class PhotoAdapter extends BaseAdapter {
    public interface OnPhotoRemoveListener{
        void onPhotoRemoved(MyAuthorizationBean.Photo photo);
    }
    private OnPhotoRemoveListener listener;
    public PhotoAdapter(Context context, OnPhotoRemoveListener listener) {
        super(context,null, R.layout.item_authorization_photo);
        this.listener = listener;
    }

    @Override
    public BaseViewHolder createViewHolder(View viewItem) {
        return new PhotoViewHolder(viewItem);
    }

    public class PhotoViewHolder extends BaseViewHolder {
        protected MyAuthorizationBean.Photo photo = null;
        private ImageView photoView;
        private ImageView removeView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.ivPhoto);
            removeView = itemView.findViewById(R.id.ivRemove);
        }

        @Override
        public IncidentItem getItem() {
            return this.photo;
        }

        /**
         * Casts every item to Photo. The click listener reads the holder's photo field at click
         * time, so a recycled row reports the photo it was last bound to, and each bind replaces
         * the previous listener.
         */
        @Override
        public void bind(IncidentItem incidentItem) {
            photo = (MyAuthorizationBean.Photo)incidentItem;

            photoView.setImageBitmap(photo.getImageBitmap());

            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoRemoved(photo);
                }
            });
        }
    }
}
