package com.welrazo.blackpink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

//タイルアダプター
public class GalleryStripAdapter extends RecyclerView.Adapter {
	/**
	 * items is held by reference, so selectItem and clearSelection change isSelected on the
	 * caller's own GalleryItem objects.
	 */
	List<GalleryItem> items;
	Context context;
	GalleryItem selected;
	
	public interface OnSelectListener {
	}
	
	public GalleryStripAdapter(List<GalleryItem> items, Context context, OnSelectListener onSelect, int default_position) {
		super();
		this.items = items;
		this.context = context;
		// default_position must be a valid index into items; an empty list or an out-of-range
		// position throws here.
		this.selected = items.get(default_position);
		this.selected.isSelected = true;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.custom_row_gallery_strip_item, parent, false);
		SquareLayout sq = (SquareLayout) v.findViewById(R.id.squareLayout);
		ThumbnailViewHolder vh = new ThumbnailViewHolder(sq);
		return vh;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public void selectItem(int position){
		selected.isSelected = false;
		// The old position is found with indexOf before selected is replaced, so c is called for
		// both the old and the new row.
		c(items.indexOf(selected));
		items.get(position).isSelected = true;
		c(position);
		selected = items.get(position);
	}
	
	public void clearSelection(){
		// selected keeps pointing at the cleared item, so a later selectItem clears it again and
		// passes its index to c.
		selected.isSelected = false;
	}
	
	public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
		public ThumbnailViewHolder(View itemView) {
			super(itemView);
			ImageView imageViewThumbnail = (ImageView) itemView.findViewById(R.id.imageViewThumbnail);
		}
	}
}
