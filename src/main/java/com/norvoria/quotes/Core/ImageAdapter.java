/*
 * Binds a list of ImageList entries to RecyclerView rows, each row showing a Glide-loaded image,
 * text views, a spinner and a "new" badge. onCreateViewHolder inflates a row and the holder looks
 * up its views once. onBindViewHolder passes those views and the entry to GlideImageLoader, sets
 * the badge from a boolean kept in default SharedPreferences under the entry name, and on tap
 * records the entry as seen and opens FullScreenPager with the row position. The list lives in a
 * static field, so each constructor call replaces the list shared through the class.
 */
package com.norvoria.quotes.Core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvoria.quotes.Activities.FullScreenPager;
import com.norvoria.quotes.Support.GlideImageLoader;
import com.norvoria.sinhalaquotes.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context mContext;
    /**
     * Static, so it outlives any single adapter instance; the position handed to FullScreenPager
     * is an index into this list.
     */
    public static ArrayList<ImageList> imageList;

    public ImageAdapter(Context mContext, ArrayList<ImageList> imageList) {
        this.mContext = mContext;
        ImageAdapter.imageList = imageList;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycle_image_view, parent, false);

        return new ImageViewHolder(v);
    }

    /**
     * Views are found once per holder here instead of on every bind.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textViewName;
        private TextView authorsName;
        private ImageView newImageIndicator;
        public RelativeLayout layout;
        private SpinKitView mIndicator;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);


            imageView = itemView.findViewById(R.id.image_view_upload);
            textViewName = itemView.findViewById(R.id.image_view_text);
            authorsName = itemView.findViewById(R.id.authors_name);
            layout = itemView.findViewById(R.id.image_layout);
            mIndicator = itemView.findViewById(R.id.progress_indicator);
            newImageIndicator = itemView.findViewById(R.id.image_newQuote);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageViewHolder holder, final int position) {

        final ImageList image = imageList.get(position);

        // ALL keeps both the downloaded data and the decoded result on disk, so a recycled row
        // rebinding the same URL can skip the network.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // A fresh loader per bind, given this holder's text views and spinner along with the image
        // view and the entry.
        GlideImageLoader imageLoader = new GlideImageLoader(
                holder.imageView, holder.textViewName, holder.authorsName, holder.mIndicator,image);
        imageLoader.load(image.getUrl(), options);

        // Images already opened are marked as seen in the default preferences
        if (getBooleanSharedPreferences(image.getName())){
            // Both branches set visibility explicitly because holders are recycled: a row reused
            // from a seen image must still show the badge for an unseen one.
            holder.newImageIndicator.setVisibility(View.INVISIBLE);
        }else {
            holder.newImageIndicator.setVisibility(View.VISIBLE);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden at once so the row updates without waiting for a rebind.
                holder.newImageIndicator.setVisibility(View.INVISIBLE);
                setBooleanSharedPreferences(image.getName(), true);
                Bundle bundle = new Bundle();
                // position is the value captured when this row was bound, i.e. the index into
                // imageList at that time.
                bundle.putInt("position", position);
                Intent intent = new Intent(mContext, FullScreenPager.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the next read in this process already sees true.
     */
    private void setBooleanSharedPreferences(String name, boolean bool){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, bool);
        editor.apply();
    }

    /**
     * A missing key reads as false, so an image never opened shows the badge.
     */
    private boolean getBooleanSharedPreferences(String name){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getBoolean(name, false);
    }
}
