/*
 * Loads an HTML disclaimer from a raw resource and shows it as styled text. Pressing Agree opens
 * MainActivity and finishes this activity, so pressing Back from the main screen does not return
 * to the disclaimer.
 */
package com.bravolio.aptreiglo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Disclaimer extends AppCompatActivity {

    /**
     * Display dislaimer page
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclamer);

        TextView txtDisclaimer = findViewById(R.id.txtDisclaimer);
        Button btnAgree = findViewById(R.id.btnAgree);

        // Load Disclaimer text
        InputStream disclaimerStream = getResources().openRawResource(R.raw.disclamer);
        BufferedReader disclaimerReader = new BufferedReader(new InputStreamReader(disclaimerStream));
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while ((line = disclaimerReader.readLine()) != null) {
                // readLine drops line endings and lines are appended with no separator. A word at
                // the end of one line therefore runs into the first word of the next.
                stringBuilder.append(line);
            }
            disclaimerReader.close();
        } catch (IOException e) {
            // After an IOException, whatever was read so far is still shown.
            e.printStackTrace();
        }

        // Display text
        txtDisclaimer.setText(Html.fromHtml(stringBuilder.toString()));

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jump to main activity
                Intent intent = new Intent(Disclaimer.this, MainActivity.class);
                startActivity(intent);
                // Finishing here takes the disclaimer off the back stack.
                Disclaimer.this.finish();
            }
        });
    }
}
