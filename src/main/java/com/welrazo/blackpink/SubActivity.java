/*
 * Builds a picture slider from whatever list loadItems returns: onCreate loads it, hands it to a
 * horizontal GalleryStripAdapter starting at index 0, and shows entry 0 at once through onSelect.
 * The strip calls onSelect back with a position, which fills the large image, date and credit from
 * the same list. Subclasses change the pictures by overriding loadItems, which runs before any
 * view is bound. The share button reads the strip's current selection and starts a ShareImageTask
 * with that picture's jpg and png addresses.
 */
package com.welrazo.blackpink;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Picture slider for the date group at the extra "position": the selected picture large with its
 * date and credit, a strip of all the group's pictures below, and a share action.
 */
public class SubActivity extends AppCompatActivity implements GalleryStripAdapter.OnSelectListener {

    List<GalleryItem> items;
    GalleryStripAdapter stripAdapter;
    ImageView imageViewSelected;
    TextView textViewDate;
    TextView textViewCredit;

    /** The group's pictures: its label as the home gallery lists it, less " (count)". */
    protected List<GalleryItem> loadItems() {
        // Example: a label "261205 (2)" is cut at its last " (" to give "261205". A label without
        // " (" makes lastIndexOf return -1 and substring throw; a missing extra means group 0.
        String label = DateGroupLoader.loadGroups(this).get(getIntent().getIntExtra("position", 0)).date;
        return DateFilterLoader.loadByDate(this, label.substring(0, label.lastIndexOf(" (")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        imageViewSelected = findViewById(R.id.imageViewSelected);
        textViewDate = findViewById(R.id.textViewDate);
        textViewCredit = findViewById(R.id.textViewCredit);

        items = loadItems();
        RecyclerView strip = findViewById(R.id.recyclerViewStrip);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stripAdapter = new GalleryStripAdapter(items, this, this, 0);
        strip.setAdapter(stripAdapter);
        // Needs a non-empty list: with no items, items.get(0) throws.
        onSelect(0);

        findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's selected entry, not the last onSelect position, decides what is
                // shared.
                GalleryItem selected = stripAdapter.selected;
                new ShareImageTask(SubActivity.this).execute(selected.getImageUrl("jpg"), selected.getImageUrl("png"));
            }
        });
    }

    @Override
    public void onSelect(int position) {
        GalleryItem item = items.get(position);
        GlideProvider.getRequestManager(this).loadString(item.getImageUrl("jpg")).into(imageViewSelected);
        textViewDate.setText(item.date);
        textViewCredit.setText(item.cr);
    }
}
