/*
 * Collects a quote's text, author and background image URL from three fields. On submit, it writes
 * them as one new child under "user_quotes", tagged with this install's id from DeviceUUID and a
 * starting count of 0. onCreate binds the fields before any click can reach pushQuote, which reads
 * them.
 */
package com.norvoria.quotes.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvoria.quotes.Core.ImageList;
import com.norvoria.quotes.Support.DeviceUUID;
import com.norvoria.sinhalaquotes.R;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Uploads the user's quote under "user_quotes" with this device's id, so it shows in User Added
 * and in Manage my quotes.
 */
public class QuotePushActivity extends AppCompatActivity {

    private EditText quoteText, authorName, imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_push);

        quoteText = findViewById(R.id.quote_text);
        authorName = findViewById(R.id.author_name);
        imageUrl = findViewById(R.id.image_url);

        findViewById(R.id.submit_quote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushQuote();
            }
        });
    }

    /**
     * Refuses a quote whose trimmed text is empty, such as "   "; the author and URL may be blank
     * and are then stored as empty strings.
     */
    private void pushQuote() {
        String txt = quoteText.getText().toString().trim();
        if (txt.isEmpty()) {
            Toast.makeText(this, "Please write a quote first", Toast.LENGTH_SHORT).show();
            return;
        }
        ImageList quote = new ImageList(imageUrl.getText().toString().trim(), txt,
                authorName.getText().toString().trim(), 0, DeviceUUID.getUUID(this));
        // push() makes a new unique key, so repeated uploads never overwrite each other; the toast
        // and finish run without waiting for the write.
        FirebaseDatabase.getInstance().getReference().child("user_quotes").push().setValue(quote);

        Toast.makeText(this, "Quote uploaded", Toast.LENGTH_SHORT).show();
        finish();
    }
}
