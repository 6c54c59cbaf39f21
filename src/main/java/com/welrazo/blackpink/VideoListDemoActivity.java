/*
 * Shows a plain ListView built in code, with no layout file: titles come from the "title_array"
 * extra, and a tap on row N opens a view intent for a watch address built from entry N of
 * "id_array". The two lists are matched only by index, so they must share their order and hold at
 * least as many ids as titles.
 */
package com.welrazo.blackpink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the titles from the extra "title_array"; a tap opens that video, from "id_array", in a viewer.
 */
public class VideoListDemoActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final because the click listener captures it; if the extra is missing this is null and
        // the first tap throws.
        final ArrayList<String> ids = (ArrayList<String>) getIntent().getSerializableExtra("id_array");
        ArrayList<String> titles = (ArrayList<String>) getIntent().getSerializableExtra("title_array");

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + ids.get(position))));
            }
        });
        setContentView(list);
    }
}
