/*
 * Binds a list of photo strings to a RecyclerView, one item_car_photo cell each, loading each
 * image with ImageLoader. Tapping a cell opens FullScreenPhotoActivity with that photo and the
 * title shared by the whole adapter.
 */
package com.selsatro.AseguradoraGeneralApp.ui.incidents.details.car;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;

import java.util.List;

import app.util2.ImageLoader;

class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show only after the adapter is notified.
     */
    private List<String> photos;
    /**
     * Used both for image loading and to start the full-screen activity.
     */
    private Context context;
    private String title;

    public PhotoAdapter(List<String> photos, Context context, String title) {
        this.photos = photos;
        this.context = context;
        this.title = title;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        ImageLoader.loadImage(context, holder.photo, photos.get(position));
        // The listener captures the position it was bound with and is replaced on every bind, so a
        // recycled cell opens the photo it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FullScreenPhotoActivity.class);
                intent.putExtra("image", photos.get(position));
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_photo, parent, false);
        return new PhotoViewHolder(view);
    }


    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ivState);
        }
    }
}
