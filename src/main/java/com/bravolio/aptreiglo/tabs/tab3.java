package com.bravolio.aptreiglo.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravolio.aptreiglo.R;

/**
 * Table of the three mutations: which first consonants change, and into what.
 */
public class tab3 extends Fragment{

    public static tab3 newInstance() {
        return new tab3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab3, container, false);
    }
}
