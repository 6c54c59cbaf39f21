package com.welrazo.blackpink;

import java.util.List;

/**
 * The picture slider for a drawer set: the extra "cnum" chooses the set, as ModeFilterLoader reads it.
 */
public class randomActivity extends SubActivity {

    @Override
    protected List<GalleryItem> loadItems() {
        // Without the extra, set 1 is shown.
        return ModeFilterLoader.loadByMode(this, null, getIntent().getIntExtra("cnum", 1));
    }
}
