/*
 * Shows topic cards in a RecyclerView, each with a Glide-loaded icon, an optional quote count and
 * a "new" badge, and opens the activity that matches the tapped topic. onBindViewHolder compares
 * each card's quote count with an int stored in default SharedPreferences under the topic name to
 * decide the badge; this class only reads that value. On tap it maps the display name to an
 * activity class and sets the static selectedTopic to a lowercase key before starting that
 * activity.
 */
package com.norvoria.quotes.Core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvoria.quotes.Activities.Friendship;
import com.norvoria.quotes.Activities.Inspirational;
import com.norvoria.quotes.Activities.Life;
import com.norvoria.quotes.Activities.Love;
import com.norvoria.quotes.Activities.MainActivity;
import com.norvoria.quotes.Activities.Motivational;
import com.norvoria.quotes.Activities.RecentlyAdded;
import com.norvoria.quotes.Activities.UploadedQuotes;
import com.norvoria.sinhalaquotes.R;

import java.util.ArrayList;

public class TopicsAdaptor extends RecyclerView.Adapter<TopicsAdaptor.ViewHolder> {

    private ArrayList<TopicCard> topicList;
    private Context mContext;
    /**
     * Written on each tap before startActivity; holds keys such as "friendship" or "user_quotes",
     * not the display names.
     */
    public static String selectedTopic;

    /**
     * The list is stored as given, not copied.
     */
    public TopicsAdaptor(ArrayList topicList, Context mContext) {
        this.topicList = topicList;
        this.mContext = mContext;
    }

    @Override
    public TopicsAdaptor.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic_list_item, viewGroup, false);
        return new TopicsAdaptor.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView topicIcon;
        ImageView newQuotesIcon;
        RelativeLayout listItemLayout;
        TextView quoteCount;

        public ViewHolder(View view) {
            super(view);

            topicIcon = view.findViewById(R.id.topic_icon);
            newQuotesIcon = view.findViewById(R.id.image_newQuote);
            listItemLayout = view.findViewById(R.id.list_layout);
            quoteCount = view.findViewById(R.id.quote_count);
        }
    }

    @Override
    public void onBindViewHolder(final TopicsAdaptor.ViewHolder holder, final int position) {
        Glide.with(mContext).load(topicList.get(position).getTopicIcon()).into(holder.topicIcon);
        // The count text is set only when the first element of MainActivity.quoteCount is nonzero;
        // otherwise this bind leaves the TextView untouched.
        if (MainActivity.quoteCount[0] != 0) {
            holder.quoteCount.setText("(" + topicList.get(position).getQuoteCount() + ")");
        }
        // Show the "new" badge when the topic has more quotes than last seen
        if (topicList.get(position).getQuoteCount() > getIntSharedPreferences(topicList.get(position).getTopicName())){
            // For example, a topic with 12 quotes and a stored value of 10 shows the badge, while
            // a stored 12 hides it; a topic with no stored value reads 0, so any topic with at
            // least one quote shows it.
            holder.newQuotesIcon.setVisibility(View.VISIBLE);
        }else{
            holder.newQuotesIcon.setVisibility(View.INVISIBLE);
        }
        holder.listItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Echoes the tapped topic's display name.
                Toast.makeText(mContext, topicList.get(position).getTopicName(), Toast.LENGTH_SHORT).show();

                Intent intent = null;

                // Matching is on the exact, case-sensitive display name; each case pairs an
                // activity class with the selectedTopic key it sets.
                switch (topicList.get(position).getTopicName()){
                    case "Recent":
                        intent = new Intent(mContext, RecentlyAdded.class);
                        selectedTopic = "recent";
                        break;
                    case "Inspirational":
                        intent = new Intent(mContext, Inspirational.class);
                        selectedTopic = "inspirational";
                        break;
                    case "Friendship":
                        intent = new Intent(mContext, Friendship.class);
                        selectedTopic = "friendship";
                        break;
                    case "Life":
                        intent = new Intent(mContext, Life.class);
                        selectedTopic = "life";
                        break;
                    case "Motivational":
                        intent = new Intent(mContext, Motivational.class);
                        selectedTopic = "motivational";
                        break;
                    case "Love":
                        intent = new Intent(mContext, Love.class);
                        selectedTopic = "love";
                        break;
                    case "User Added":
                        intent = new Intent(mContext, UploadedQuotes.class);
                        selectedTopic = "user_quotes";
                        break;
                }
                // selectedTopic has already been set by the switch when the activity launches.
                mContext.startActivity(intent);
                // Only the view is hidden; no count is stored here, so a later rebind shows the
                // badge again unless the stored value has reached the topic's count.
                holder.newQuotesIcon.setVisibility(View.INVISIBLE);

            }
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    /**
     * Returns 0 when nothing is stored under the topic name.
     */
    private int getIntSharedPreferences(String name){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getInt(name, 0);
    }
}
