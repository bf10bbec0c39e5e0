package com.bravolio.aptreiglo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.bravolio.aptreiglo.dictionary.dictionaryWord;
import com.bravolio.aptreiglo.info.details_tab;

/**
 * Display one word's explanation, a page in Welsh and a page in English
 */
public class Details extends AppCompatActivity {
    private static final String[] TAB_TITLES = {"Cymraeg", "English"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        // The word that tab1 or tab2 put in the "info" extra
        final dictionaryWord word = (dictionaryWord) getIntent().getSerializableExtra("info");

        // Find and set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(word.getWordToShow());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // Display up navigation button

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                details_tab tab = new details_tab();
                tab.setWord(word);
                tab.setLanguage(position == 0 ? dictionaryWord.requestedFolder.WELSH : dictionaryWord.requestedFolder.ENGLISH);
                return tab;
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
    }
}
