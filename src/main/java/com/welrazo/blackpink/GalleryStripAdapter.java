/*
 * Shows GalleryItem thumbnails in a RecyclerView strip and marks one item as highlighted. The
 * highlight lives in each item's isSelected flag plus the selected field, which the constructor
 * sets from default_position; each bind reads the flag to pick a background colour. A tap calls
 * selectItem, which moves the flag and refreshes the old and new rows, then reports the position
 * to OnSelectListener.
 */
package com.welrazo.blackpink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

//タイルアダプター
public class GalleryStripAdapter extends RecyclerView.Adapter {
	List<GalleryItem> items;
	Context context;
	GalleryItem selected;
	OnSelectListener onSelect;
	
	public interface OnSelectListener {
		void onSelect(int position);
	}
	
	public GalleryStripAdapter(List<GalleryItem> items, Context context, OnSelectListener onSelect, int default_position) {
		super();
		this.items = items;
		this.context = context;
		this.onSelect = onSelect;
		// items must be non-empty and default_position in range, or get throws; items is the
		// caller's own list, so flags set here show in the caller's items too.
		this.selected = items.get(default_position);
		this.selected.isSelected = true;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.custom_row_gallery_strip_item, parent, false);
		// The holder wraps the SquareLayout found inside the inflated row, so background and click
		// listener apply to that view.
		SquareLayout sq = v.findViewById(R.id.squareLayout);
		ThumbnailViewHolder vh = new ThumbnailViewHolder(sq);
		return vh;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
		GalleryItem item = items.get(position);
		GlideProvider.getRequestManager(context).loadString(item.getImageUrl("jpg")).into(holder.imageViewThumbnail);
		// Every bind sets the colour from isSelected, so a recycled holder does not keep a
		// previous item's highlight.
		holder.itemView.setBackgroundColor(ContextCompat.getColor(context, item.isSelected ? R.color.strip_selected : R.color.strip_unselected));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than captured from position, so it
				// follows items that have moved since binding.
				selectItem(holder.getAdapterPosition());
				onSelect.onSelect(holder.getAdapterPosition());
			}
		});
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public void selectItem(int position){
		selected.isSelected = false;
		// The old position is found with indexOf before selected is replaced, so notifyItemChanged is called for
		// both the old and the new row.
		notifyItemChanged(items.indexOf(selected));
		items.get(position).isSelected = true;
		notifyItemChanged(position);
		selected = items.get(position);
	}
	
	public void clearSelection(){
		// selected keeps pointing at the cleared item, so a later selectItem clears it again and
		// passes its index to notifyItemChanged.
		selected.isSelected = false;
		notifyItemChanged(items.indexOf(selected));
	}
	
	public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
		ImageView imageViewThumbnail;

		public ThumbnailViewHolder(View itemView) {
			super(itemView);
			imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail);
		}
	}
}
