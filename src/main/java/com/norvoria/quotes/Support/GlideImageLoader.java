/*
 * Loads a quote image into an ImageView with Glide while the quote and author text stay hidden and
 * a spinner shows, then reveals the text when the request ends. load() registers a progress
 * listener with ProgressAppGlideModule under the image URL and starts the Glide request. Both the
 * success and the failure callbacks unregister that URL and call onFinished(). onFinished() hides
 * the spinner, shows the image and text, applies the optional text colour, and fills in the quote
 * and author from the ImageList.
 */
package com.norvoria.quotes.Support;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norvoria.quotes.Core.ImageList;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * Loads an image with Glide, showing the spinner while it loads and the quote text once it is done.
 */

public class GlideImageLoader {

    private ImageView mImageView;
    private ImageList image;
    private SpinKitView mProgressBar;
    private TextView quote;
    private TextView author;

    public GlideImageLoader(ImageView imageView, TextView quote, TextView author, SpinKitView progressBar, ImageList image) {
        this.mImageView = imageView;
        this.mProgressBar = progressBar;
        this.image = image;

        this.quote = quote;
        this.author = author;
    }

    // Load an image
    public void load(final String url, RequestOptions requestOptions) {
        // Nothing happens when the image has no URL or no options are passed.
        if (image.getUrl() != null && requestOptions != null) {
            // The text is hidden first so that no old quote shows while the new image loads.
            quote.setVisibility(View.INVISIBLE);
            author.setVisibility(View.INVISIBLE);
            onConnecting();

            // Bind custom glide ProgressListener for the concrete image
            ProgressAppGlideModule.expect(image.getUrl(), new ProgressAppGlideModule.UIonProgressListener() {
                @Override
                public float getGranualityPercentage() {
                    return 1.0f;
                }

                @Override
                public void onProgress(long bytesRead, long expectedLength) {
                    // Each progress report shows the spinner again, and the byte counts are not
                    // read.
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }

            });


            // Glide
            Glide.with(mImageView.getContext()).
                    load(image.getUrl())
                    .transition(new DrawableTransitionOptions().crossFade()).
                            listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // cleanup
                                    ProgressAppGlideModule.forget(image.getUrl());

                                    // A failed load still reveals the text, so the quote appears
                                    // even without its image.
                                    onFinished();
                                    // Returning false lets Glide go on with its usual failure
                                    // handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // cleanup
                                    ProgressAppGlideModule.forget(image.getUrl());
                                    // The URL is forgotten in both outcomes, so the progress
                                    // registration ends with the request.
                                    onFinished();
                                    // Returning false lets Glide set the drawable into the
                                    // ImageView with the cross-fade.
                                    return false;
                                }
                            }).
                    into(mImageView);
        }
    }

    private void onConnecting() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    private void onFinished() {
        // Every update is skipped when the spinner or the image view is null, and quote and author
        // are used without a null check.
        if (mProgressBar != null && mImageView != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            quote.setVisibility(View.VISIBLE);
            author.setVisibility(View.VISIBLE);

            // The colour applies only for a non-empty cc string such as "#FF0000", and
            // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
            if (image.getCc() != null && !image.getCc().isEmpty()) {
                quote.setTextColor(Color.parseColor(image.getCc()));
            }

            // The text is set on every finish, after success or failure.
            quote.setText(image.getTxt());
            author.setText(image.getAn());
        }

    }
}
