/*
 * Shows the app's name and version and turns each label into a link. Most labels open a web page
 * through goToURL, one opens the in-app details activity, and one starts an email composer.
 * onCreate fills the three version fields from the package manager. sendEmail reads those fields
 * later when it builds the email body, so its text depends on that lookup having succeeded.
 */
package com.bravolio.aptreiglo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * Display the About page
 */
public class About extends AppCompatActivity {
    /**
     * These defaults stay in place if the package lookup fails, and sendEmail then reports them as
     * they are.
     */
    private String appName = "";
    private String appVersionName = "";
    private int appVersionCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Finds and sets toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This has to come after setSupportActionBar, because the action bar it changes is the
        // toolbar installed on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // Display up navigation button

        TextView txtAppName = findViewById(R.id.appName);
        TextView txtAppVersion = findViewById(R.id.appVersion);
        TextView lblCP = findViewById(R.id.lblCP);
        TextView lblMAYA = findViewById(R.id.lblMAYA);

        TextView lblAEB = findViewById(R.id.lblAEB);
        TextView lblDNAF = findViewById(R.id.lblDNAF);
        TextView lblDNAT = findViewById(R.id.lblDNAT);

        TextView lblATAC = findViewById(R.id.lblATAC);
        TextView lblAS = findViewById(R.id.lblAS);
        TextView lblAC = findViewById(R.id.lblAC);
        TextView lblACY = findViewById(R.id.lblACY);
        TextView lblAAA = findViewById(R.id.lblAAA);

        TextView lblPP = findViewById(R.id.lblPP);
        TextView lblFeedback = findViewById(R.id.lblFeedback);

        // Every label listener only forwards to one public method, so the action behind a label
        // can be changed without touching onCreate.
        lblCP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAboutCenterPage();
            }
        });

        lblMAYA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMoreInfo();
            }
        });

        lblAEB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        lblDNAF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFacebook();
            }
        });

        lblDNAT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTwitter();
            }
        });

        lblATAC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToATAC();
            }
        });

        lblAS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAS();
            }
        });

        lblAC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAC();
            }
        });

        lblACY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToACY();
            }
        });

        lblAAA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAAA();
            }
        });

        lblPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPP();
            }
        });

        lblFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFeedback();
            }
        });

        try
        {
            // Grab applications info
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // This is reached only if getPackageInfo did not throw. On failure, all three fields
            // and both text views keep their defaults, and the email body reads "App Version
            // :(Build 1)".
            appName = getResources().getString(R.string.app_name);
            appVersionName = pInfo.versionName;
            appVersionCode = pInfo.versionCode;

            txtAppName.setText(appName);
            // For example, versionName "2.1" and versionCode 7 give "Version: 2.1 (7)".
            txtAppVersion.setText("Version: " + appVersionName + " (" +appVersionCode + ")");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Don't fail when package info cannot be found
            e.printStackTrace();
        }
    }

    /**
     * Open URL in webbroser
     *
     * @param url url to open
     */
    public void goToURL(String url) {
        // Uri.parse does not check the string. The system picks an app that handles the URI's
        // scheme when startActivity runs.
        Uri uri = Uri.parse(url);
        Intent browser = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browser);
    }

    /**
     * Open centre website
     */
    public void goToAboutCenterPage() {
        goToURL("http://www.app-maker.example");
    }

    /**
     * Open more info page
     */
    public void goToMoreInfo() {
        // This uses an explicit intent to an activity in this app, and About stays on the back
        // stack beneath it.
        Intent moreInfo = new Intent(this, PeniarthCenter.class);
        startActivity(moreInfo);
    }

    /**
     * Open email to send new email
     */
    public void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL has to be a String array, even for a single recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@app-maker.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Ap Treiglo (via app)");

        String myVersion = Build.VERSION.RELEASE;
        // The leading blank lines leave room for the user's message above the details. With "2.1",
        // build 7 and Android release "9", the tail reads "App Version :2.1(Build 7)" and then
        // "Android v.9".
        String body = "\n\n\nApp Version :" + appVersionName + "(Build " + appVersionCode + ") \n" +
                "Android v." + myVersion;
        intent.putExtra(Intent.EXTRA_TEXT, body);

        // The chooser asks the user to pick a sending app rather than falling back to a default
        // one.
        startActivity(Intent.createChooser(intent, "Send Email"));
    }


    /**
     * Open Facebook page
     */
    public void goToFacebook() {
        goToURL("http://www.facebook.com/appmaker");
    }

    /**
     * Open Twitter page
     */
    public void goToTwitter() {
        goToURL("http://www.twitter.com/appmaker");
    }

    /**
     * Open ATAC page in app store
     */
    public void goToATAC() {
        // The next four methods open app store pages for other apps, and goToAAA opens the
        // developer's listing.
        goToURL("https://itunes.apple.com/gb/app/tric-a-chlic/id964764799?mt=8");
    }

    /**
     * Open AS page in app store
     */
    public void goToAS() {
        goToURL("https://itunes.apple.com/gb/app/ap-sglein/id964493801?mt=8");
    }

    /**
     * Open AC page in app store
     */
    public void goToAC() {
        goToURL("https://itunes.apple.com/gb/app/ap-cywirdeb-iaith/id1000573560?mt=8");
    }

    /**
     * Open ACY page in app store
     */
    public void goToACY() {
        goToURL("https://itunes.apple.com/gb/app/cyfres-cychwyn-eto/id1022814836?mt=8");
    }

    /**
     * Open developer page in app store
     */
    public void goToAAA() {
        goToURL("https://itunes.apple.com/gb/developer/example-developer/id000000000");
    }

    /**
     * Open Privcy Policy page in browser
     */
    public void goToPP() {
        goToURL("http://www.app-maker.example/ymwadiad");
    }

    /**
     * Open Feedback form page in browser
     */
    public void goToFeedback() {
        // This opens the feedback form in the browser, the same way as the other links.
        goToURL("https://docs.google.com/forms/d/FORM_ID/viewform");
    }


}
