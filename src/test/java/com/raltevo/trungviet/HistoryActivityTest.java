/*
 * Checks that HistoryActivity lists stored translations newest first, caps the list at 100, and
 * deletes a row from both the list and HistoryDatabase. It also checks that the up button finishes
 * the screen.
 */
package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.bktranslator.enlisharabic.R;

import app.data.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Test
    public void listsNewestHundredAndDeletesRow() {
        HistoryDatabase history = HistoryDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The loop runs from 0 to 100, which stores 101 rows, one more than the list shows, so
        // "word 0" must be dropped.
        for (int i = 0; i <= 100; i++) {
            history.addWord("word " + i + "@@كلمة " + i);
        }
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_history);
        assertEquals(100, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("word 100", ((TextView) newest.findViewById(R.id.tv_source)).getText().toString());
        assertEquals("كلمة 100", ((TextView) newest.findViewById(R.id.tv_translate)).getText().toString());
        // With the oldest row dropped, the last of the 100 items is "word 1".
        assertEquals("word 1@@كلمة 1", list.getAdapter().getItem(99));

        // Deleting the top row removes it from the adapter and the database, so "word 99" becomes
        // the newest.
        newest.findViewById(R.id.bt_delete).performClick();
        assertEquals(99, list.getAdapter().getCount());
        assertEquals("word 99@@كلمة 99", list.getAdapter().getItem(0));
        assertFalse(history.getRecentWords(100).contains("word 100@@كلمة 100"));
    }

    @Test
    public void upFinishes() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Passing android.R.id.home as the selected item is how the up arrow reaches the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
