/*
 * Reads an HTML raw resource into one string and shows it as formatted text under a toolbar that
 * has an up button.
 */
package com.bravolio.aptreiglo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PeniarthCenter extends AppCompatActivity {

    /**
     * Display the details page
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peniarth_center);

        // Find and set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtDetails = findViewById(R.id.txtDetails);

        // Load content
        InputStream contentStream = getResources().openRawResource(R.raw.peniarth_center);
        BufferedReader contentReader = new BufferedReader(new InputStreamReader(contentStream));
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while ((line = contentReader.readLine()) != null) {
                // Lines are joined without newlines, so the source file needs spacing or tags
                // between lines to keep words apart.
                stringBuilder.append(line);
            }
            contentReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Convert HTML to text
        txtDetails.setText(Html.fromHtml(stringBuilder.toString()));

        try {
            // The catch lets the page show even when this call throws, for example if the action
            // bar is missing.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // Display up navigation button
        } catch (Exception ex) {
            // Don't fail
        }
    }
}
