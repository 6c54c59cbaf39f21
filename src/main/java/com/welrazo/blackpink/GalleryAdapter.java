/*
 * Binds a list of date groups to grid cells: each cell shows the item's date text and loads the
 * item's jpg address through the request manager into its image. setItems replaces the whole list
 * and redraws every cell. A tap is routed to the Context, cast to OnItemClickListener, with the
 * holder's current adapter position, so a context that does not implement that interface makes the
 * tap throw ClassCastException.
 */
package com.welrazo.blackpink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home grid: one cell per date group with its picture and its "date (count)" label.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Starts empty so the grid shows no cells before setItems; the caller's list is held as given,
     * so later changes to it show only after another notify.
     */
    private List<GalleryItem> items = new ArrayList<>();

    /** The context must also be the OnItemClickListener. */
    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<GalleryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_row_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, int position) {
        GalleryItem item = items.get(position);
        holder.textView.setText(item.date);
        GlideProvider.getRequestManager(context).loadString(item.getImageUrl("jpg")).into(holder.imageView);
        // The position is read from the holder at tap time rather than taken from the bound
        // position, so it stays right after items move; it is RecyclerView.NO_POSITION if the cell
        // is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnItemClickListener) context).onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView textView;

        GalleryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewGallery);
            textView = itemView.findViewById(R.id.textViewGallery);
        }
    }
}
