/*
 * Supplies the pages of a swipeable full-screen quote viewer: each page shows a quote image loaded
 * with Glide, optional overlaid text and author, a like toggle, and buttons to download, share,
 * delete or move the quote. The quote list is a static field, so every instance shares the list
 * the latest constructor passed in, and deleteQuote removes from that list in place. A like is
 * kept in three places at once: a "Like:" string in the default SharedPreferences, the lc count in
 * Firebase, and a row in the local DatabaseConnector store. Downloading needs the storage
 * permission; when it is missing, the pending quote is held in fields until the host activity
 * forwards its permission result to onRequestPermissionsResult. Deletes and category moves act on
 * the Firebase node chosen by TopicsAdaptor.selectedTopic and then start that topic's activity.
 */
package com.norvoria.quotes.Core;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvoria.quotes.Activities.FavouritesActivity;
import com.norvoria.quotes.Activities.Friendship;
import com.norvoria.quotes.Activities.FullScreenPager;
import com.norvoria.quotes.Activities.Inspirational;
import com.norvoria.quotes.Activities.Life;
import com.norvoria.quotes.Activities.Love;
import com.norvoria.quotes.Activities.MainActivity;
import com.norvoria.quotes.Activities.ManageMyQuotes;
import com.norvoria.quotes.Activities.Motivational;
import com.norvoria.quotes.Activities.RecentlyAdded;
import com.norvoria.quotes.Activities.UploadedQuotes;
import com.norvoria.quotes.Support.ConnectionDetector;
import com.norvoria.quotes.Support.DatabaseConnector;
import com.norvoria.sinhalaquotes.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ViewPageAdaptor extends PagerAdapter {

    private Context mContext;
    /**
     * Static, so all adapters share it and each constructor call replaces it; instantiateItem
     * reads it by position and deleteQuote removes from it.
     */
    private static ArrayList<ImageList> imageList;
    private int pos;
    /**
     * Rebound on every page built, so after several pages they point at the newest page's views;
     * click handlers use page-local finals or tag lookups instead.
     */
    private TextView quote, authorsName;
    /**
     * imageView is overwritten by each instantiateItem call, so it refers to the page built most
     * recently, which need not be the page on screen. downloadImage and downloadButton are the
     * quote and button of the download that waits for the storage permission.
     */
    private ImageList downloadImage;
    private View downloadButton;
    private ImageView imageView;

    private ViewGroup layout;
    /**
     * The caller's list is stored itself, not a copy, so removals in deleteQuote also change the
     * caller's list.
     */
    public ViewPageAdaptor(Context applicationContext, ArrayList<ImageList> imageList, int position)
    {
        this.mContext = applicationContext;
        ViewPageAdaptor.imageList = imageList;
        this.pos = position;
    }

    @Override
    public int getCount()
    {
        // A null or empty list reports no pages.
        if(imageList != null && imageList.size() > 0) return imageList.size();
        else return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        // Pages are keyed by their root view: instantiateItem returns the inflated layout, so key
        // and view are the same object.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
            // Every page is built again after a change to the list, such as a delete.
            return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position)
    {
        // A fresh layout is inflated for each page without attaching it (false); it is added to
        // the container only at the end of this method.
        layout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.activity_view_page_adapter, container, false);

        imageView = layout.findViewById(R.id.imgDisplay);
        quote = layout.findViewById(R.id.fullscreen_quote);
        authorsName = layout.findViewById(R.id.authors_name);

        final ToggleButton fav_btn = layout.findViewById(R.id.fav_btn_toggle);

        ImageButton share_btn = layout.findViewById(R.id.btn_share);
        ImageButton download_btn = layout.findViewById(R.id.btn_download);
        ImageButton delete_btn = layout.findViewById(R.id.btn_delete);
        ImageButton btn_exchange = layout.findViewById(R.id.btn_exchange);




        final TextView txt_like_count = layout.findViewById(R.id.txt_like_count);

        // Outside debug mode the move and delete buttons are hidden, and delete reappears only
        // while the manage-quotes flag is set; in debug mode both keep their layout visibility.
        if(!MainActivity.APP_STATE_DEBUG)
        {
            btn_exchange.setVisibility(View.GONE);
            delete_btn.setVisibility(View.GONE);

            if(ManageMyQuotes.IS_MANAGE_QUOTES) {

                delete_btn.setVisibility(View.VISIBLE);
            }

        }



        // position must lie between 0 and imageList.size() - 1, the range getCount reports.
        final ImageList image = imageList.get(position);



        // DiskCacheStrategy.ALL caches both the source image and the resized result, and
        // thumbnail(0.2f) shows a copy at 20% of the size while the full image loads.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        imageView.setDrawingCacheEnabled(true);

        Glide.with(mContext).load(image.getUrl())
                .thumbnail(0.2f)
                .apply(requestOptions)
                .into(imageView);

        // cc goes through Color.parseColor, so it must be a form that accepts, such as "#RRGGBB";
        // a null or empty cc keeps the layout's text color.
        if(image.getCc() != null && !image.getCc().isEmpty()) {
            quote.setTextColor(Color.parseColor(image.getCc()));
        }

        quote.setText(image.getTxt());

        if(image.getAn() != null && !image.getAn().isEmpty()) {
            // The author is trimmed and framed with dashes, so " abc " shows as "- abc -"; without
            // an author the field keeps its layout text.
            authorsName.setText(String.format("- %s -", image.getAn().trim()));
        }

        txt_like_count.setText(String.valueOf(image.getLc()));

        // The like state is stored per quote name under a "Like:" prefix, so the name q1 gives the
        // key "Like:q1".
        final String preferenceId = "Like:" + image.getName();

        // A missing key reads as "not_liked", so a quote never liked shows unchecked. The state is
        // set before the listener below is attached, so restoring it here neither changes lc nor
        // touches any database.
        if(getStringSharedPreferences(preferenceId).equals("liked"))
        {
            fav_btn.setChecked(true);
        }
        else
        {
            fav_btn.setChecked(false);
        }
        // Records true under the bare quote name, a key separate from the "Like:" one.
        setBooleanSharedPreferences(image.getName(), true);


        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission granted, a quote with text is saved as a picture of its
                // page, while a quote without text is fetched from its URL.
                if(writeExternalStorage()) {
                    if(image.getTxt() != null) {
                        try {

                            // The page is found through the "view" + position tag set at the end
                            // of instantiateItem, because the layout field may already hold a
                            // later page. Drawing image_layout onto a canvas captures the image
                            // with its overlaid quote and author; the view must be laid out, since
                            // createBitmap needs a width and height above zero.
                            View v1 = container.findViewWithTag("view" + position).findViewById(R.id.image_layout);
                            Bitmap returnedBitmap = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(),Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(returnedBitmap);
                            v1.draw(canvas);

                            String path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                                    .toString();
                            OutputStream fOutputStream;
                            // The current time in milliseconds gives repeated saves different
                            // names.
                            File file = new File(path, "Girl Quote_" + System.currentTimeMillis() + ".png");

                            fOutputStream = new FileOutputStream(file);

                            // PNG is lossless, so the quality value 90 does not change the output.
                            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOutputStream);

                            fOutputStream.close();

                            // The media scan makes the new file visible to gallery apps; its
                            // callback only logs the path and content URI.
                            MediaScannerConnection.scanFile(mContext,
                                    new String[]{file.toString()}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });

                            Toast.makeText(mContext, "Image downloaded to" + file ,Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Image not saved", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        DownloadManager downloadManager;
                        // A quote without text is a plain image, handed to the system
                        // DownloadManager, which writes it to the public Pictures folder and
                        // notifies when done; the toast appears as soon as the request is queued,
                        // not when the file is complete.
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(image.getUrl()));
                        request.setTitle("The Vadan");
                        request.setDescription("Image Downloading");
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        String fileName = "Vadan Quote_" + System.currentTimeMillis() + ".jpg";
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
                        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                        if (downloadManager != null) {
                            downloadManager.enqueue(request);
                        }

                        Toast.makeText(mContext, "Image downloaded to" + fileName, Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // Request code 1 must match the code checked in onRequestPermissionsResult. No
                    // download happens on this click; this quote is downloaded only after the
                    // result is forwarded here.
                    downloadImage = image;
                    downloadButton = v;
                    ActivityCompat.requestPermissions(((Activity)mContext),
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As with download, the page is found by tag so the share captures this page and
                // not the newest one built.
                View v1 = container.findViewWithTag("view" + position).findViewById(R.id.image_layout);

                shareImage(v1);
            }
        });

        fav_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking adds one to lc, so 4 becomes 5, writes it to Firebase, keeps it on the
                // in-memory quote and the label, and stores the quote in the local database.
                if(isChecked)
                {
                    setStringSharedPreferences(preferenceId, "liked");
                    int lc = image.getLc();
                    lc += 1;

                        updateDatabase(image, lc);
                        image.setLc(lc);
                    txt_like_count.setText(String.valueOf(lc));
                    DatabaseConnector databaseConnector = new DatabaseConnector(mContext);
                    databaseConnector.open();
                    databaseConnector.insertImage(image.getName(), image.getUrl(), image.getLc(), image.getTxt(), image.getAn());
                }
                else
                {
                    setStringSharedPreferences(preferenceId, "not_liked");
                    // When lc is already 0, unchecking changes only the preference; otherwise lc
                    // drops by one, as 5 to 4, in Firebase, memory and the label, and the local
                    // row is deleted.
                    if(image.getLc()>0) {

                            int lc = image.getLc();
                            lc -= 1;
                            updateDatabase(image, lc);
                            image.setLc(lc);
                        txt_like_count.setText(String.valueOf(lc));
                        DatabaseConnector databaseConnector = new DatabaseConnector(mContext);
                        databaseConnector.open();
                        databaseConnector.deleteImage(image.getName());

                                // The refresh runs only when the static FavouritesActivity.adapter
                                // is non-null.
                                if(FavouritesActivity.adapter != null) {
                                    FavouritesActivity.adapter.notifyDataSetChanged();
                                }


                    }
                }

            }
        });

        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteQuote(image);
            }
        });


        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeCategory(image);


            }
        });

        // FullScreenPager.detector is static and must be set before pages are built. Offline, the
        // page hides both button rows plus the download and share buttons.
        if(!isInternetOn(FullScreenPager.detector)) {

            LinearLayout btns_layout = layout.findViewById(R.id.btns_layout);
            View btns_view = layout.findViewById(R.id.btns_view);
            btns_layout.setVisibility(View.GONE);
            btns_view.setVisibility(View.GONE);
            download_btn.setVisibility(View.GONE);

            share_btn.setVisibility(View.GONE);

        }

        // The tag is how click handlers later find this page's view with
        // container.findViewWithTag.
        layout.setTag("view" + position);
        container.addView(layout);
        return layout;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // Removes the root view instantiateItem returned; because getItemPosition returns
        // POSITION_NONE, notifyDataSetChanged sends every page through here and through
        // instantiateItem again.
        container.removeView((View) object);
    }

    /**
     * A PagerAdapter does not receive permission results itself, so the host activity must forward
     * them here.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty grantResults, as on a cancelled request, counts as a denial and nothing is
        // downloaded.
        if (requestCode == 1) {
            // Checking whether user granted the permission or not.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                DownloadManager downloadManager;
                downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

                if(downloadImage != null && downloadImage.getTxt() != null) {
                    // A quote with text is rendered with its text, as the button's own click does.
                    downloadButton.performClick();
                } else if(downloadImage != null) {
                    // This path names the file by guessing from the URL and its extension, unlike
                    // the timestamped name the click path uses.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadImage.getUrl()));

                    request.setTitle("Quotes for Girls");
                    request.setDescription("Image Downloading");
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    String fileName = URLUtil.guessFileName(downloadImage.getUrl(), null,
                            MimeTypeMap.getFileExtensionFromUrl(downloadImage.getUrl()));

                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);

                    downloadManager.enqueue(request);
                }
            }
        }
    }

    /**
     * Nothing is shared when the image could not be written, since getLocalBitmapUri then returns
     * null.
     */
    private void shareImage(View v1)
    {
        Uri bmpUri = getLocalBitmapUri(v1);
        if (bmpUri != null) {
            // Construct a ShareIntent with link to image
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/*");
            // Launch sharing dialog for image
            mContext.startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

    /**
     * Renders the view to a bitmap, writes it as a PNG in the app's own external Pictures folder,
     * and returns a URI another app can open, or null if writing failed.
     */
    private Uri getLocalBitmapUri(View v1)
    {
        Uri bmpUri = null;

        Bitmap returnedBitmap = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        v1.draw(canvas);

        try {

            // The app-specific external folder needs no storage permission, so sharing does not go
            // through the check the download button makes.
            File file =  new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_" +
                    "image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M){
                bmpUri = FileProvider.getUriForFile(mContext,
                        "com.norvoria.quotes.fileprovider", file);
            }else{
                bmpUri = Uri.fromFile(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * All preference helpers use the default SharedPreferences; apply() updates memory at once and
     * writes to disk in the background.
     */
    private void setStringSharedPreferences(String preferenceId, String value)
    {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceId,value);
        editor.apply();
    }

    private String getStringSharedPreferences(String preferenceId)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPreferences.getString(preferenceId, "not_liked");
    }

    private void setBooleanSharedPreferences(String preferenceId, boolean value)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(preferenceId,value);
        editor.apply();
    }

    /**
     * Quotes without text live under quotes/<selected topic>, those with text under user_quotes;
     * only the lc child of the node keyed by the quote's name is overwritten, e.g.
     * quotes/love/q1/lc = 5.
     */
    private void updateDatabase(ImageList image, int lc)
    {
        DatabaseReference mRef;
        if(image.getTxt() == null) {
            mRef = FirebaseDatabase.getInstance().getReference().child("quotes").child(TopicsAdaptor.selectedTopic);
        }
        else {
            mRef = FirebaseDatabase.getInstance().getReference().child("user_quotes");
        }

        mRef.child(image.getName()).child("lc").setValue(lc);
    }

    /**
     * user_quotes and recent are top-level nodes and every other topic sits under quotes, so topic
     * life with name q1 removes quotes/life/q1.
     */
    private void deleteQuote(ImageList image) {
        DatabaseReference mRef;
        if(TopicsAdaptor.selectedTopic.equals("user_quotes"))
        {
            mRef = FirebaseDatabase.getInstance().getReference().child(TopicsAdaptor.selectedTopic);
        }
        else if(TopicsAdaptor.selectedTopic.equals("recent")) {
            mRef = FirebaseDatabase.getInstance().getReference().child(TopicsAdaptor.selectedTopic);
        }
        else {
            mRef = FirebaseDatabase.getInstance().getReference().child("quotes").child(TopicsAdaptor.selectedTopic);
        }

        mRef.child(image.getName()).removeValue();

        Toast.makeText(mContext, "Quote Deleted", Toast.LENGTH_LONG).show();
        // Removing from the shared list and notifying rebuilds the pages, since getItemPosition
        // returns POSITION_NONE.
        imageList.remove(image);
        notifyDataSetChanged();

        // Reopen the activity of the current topic
        Intent intent = null;
        // Each case starts the list activity for the current topic; each reassignment stores the
        // value the case matched, so the topic stays the same.
        switch (TopicsAdaptor.selectedTopic){
            case "friendship":
                intent = new Intent(mContext, Friendship.class);
                TopicsAdaptor.selectedTopic = "friendship";
                break;
            case "inspirational":
                intent = new Intent(mContext, Inspirational.class);
                TopicsAdaptor.selectedTopic = "inspirational";
                break;
            case "life":
                intent = new Intent(mContext, Life.class);
                TopicsAdaptor.selectedTopic = "life";
                break;
            case "love":
                intent = new Intent(mContext, Love.class);
                TopicsAdaptor.selectedTopic = "love";
                break;
            case "motivational":
                intent = new Intent(mContext, Motivational.class);
                TopicsAdaptor.selectedTopic = "motivational";
                break;
            case "user_quotes":
                intent = new Intent(mContext, UploadedQuotes.class);
                TopicsAdaptor.selectedTopic = "user_quotes";
                break;
            case "recent":
                intent = new Intent(mContext, RecentlyAdded.class);
                TopicsAdaptor.selectedTopic = "recent";
                break;
        }
        mContext.startActivity(intent);
    }

    /**
     * Offers the five topics in a single-choice dialog, with motivational preselected at index 0.
     */
    private void changeCategory(ImageList image){
        final String[] listItems = {"motivational", "inspirational", "life", "love", "friendship"};

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("Choose item");
        // A one-element array lets the inner listener change the choice; it holds the last tapped
        // index, or 0 if none was tapped.
        final int[] checkedItem = {0};
        mBuilder.setSingleChoiceItems(listItems, checkedItem[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkedItem[0] = i;
            }
        });

        mBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The quote object is written under a new push() key in the chosen topic, then
                // deleteQuote removes the old node keyed by its name from the current topic and
                // starts that topic's activity.
                DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child("quotes").child(listItems[checkedItem[0]]);
                mRef.push().setValue(image);

                deleteQuote(image);

                dialogInterface.dismiss();
            }
        });

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    private boolean isInternetOn(ConnectionDetector detector) {
        return detector.IsInternetConnected();
    }

    /**
     * Reports only the current grant state; asking for the permission is left to the download
     * click.
     */
    private boolean writeExternalStorage()
    {
        return ActivityCompat.checkSelfPermission(mContext,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
