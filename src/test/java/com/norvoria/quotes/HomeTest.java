package com.norvoria.quotes;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvoria.quotes.Activities.MainActivity;
import com.norvoria.quotes.Core.ImageList;
import com.norvoria.sinhalaquotes.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsSevenTopicCardsWithTheirCounts() {
        push("quotes/motivational", new ImageList("u1", null, null, 0));
        push("quotes/motivational", new ImageList("u2", null, null, 0));
        push("quotes/life", new ImageList("u3", null, null, 0));
        push("user_quotes", new ImageList("u4", "A quote", "Me", 0, "id"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(7, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        String[] expected = {"(2)", "(0)", "(1)", "(0)", "(0)", "(1)", "(50)"};
        for (int i = 0; i < 7; i++) {
            TextView count = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.quote_count);
            assertEquals(expected[i], count.getText().toString());
        }
    }
}
