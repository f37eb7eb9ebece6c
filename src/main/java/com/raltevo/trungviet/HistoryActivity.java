/*
 * Lists up to 100 recent history entries from HistoryDatabase and lets each be deleted. The
 * adapter wraps the same historyItems list it displays. A delete removes the entry from that list,
 * refreshes the rows and deletes the matching stored entry.
 */
package com.raltevo.trungviet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bktranslator.enlisharabic.R;

import app.data.HistoryDatabase;

import java.util.ArrayList;

public class HistoryActivity extends androidx.appcompat.app.AppCompatActivity {

    ArrayList<String> historyItems;
    HistoryAdapter adapter;
    ListView historyList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Loaded once per onCreate; entries added while this screen is open appear only when it is
        // recreated.
        historyItems = HistoryDatabase.getInstance(getApplicationContext()).getRecentWords(100);
        historyList = (ListView) findViewById(R.id.lv_history);
        adapter = new HistoryAdapter();
        historyList.setAdapter(adapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar's up arrow finishes this activity, returning to the previous screen.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    class HistoryAdapter extends ArrayAdapter<String> {
        public HistoryAdapter() {
            super(HistoryActivity.this, R.layout.item_history, historyItems);
        }



        @Override
        public View getView(final int position, View view, ViewGroup parent) {


            // Row views are recycled, so listeners and texts are set again on every bind. The
            // click handler then captures the position and entry of the row now shown.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_history, null);
            }
            final TextView source = (TextView) view.findViewById(R.id.tv_source);
            final TextView translate = (TextView) view.findViewById(R.id.tv_translate);
            ImageButton delete = (ImageButton) view.findViewById(R.id.bt_delete);

            // entries are stored as "source@@translation"
            final String entry = getItem(position);
            // The limit 2 splits only at the first separator: "a@@b@@c" gives "a" and "b@@c". An
            // entry without the separator gives one part, and the row's texts are then left as
            // they were.
            final String[] split = entry.split("@@", 2);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The in-memory list is changed first and the view notified, then the database
                    // entry matching the full stored string is deleted.
                    historyItems.remove(position);
                    adapter.notifyDataSetChanged();
                    HistoryDatabase.getInstance(getApplicationContext()).deleteWord(entry);
                }
            });
            if (split.length == 2) {
                source.setText(split[0]);
                translate.setText(split[1]);
            }
            return view;

        }

    }
}
