/*
 * Builds one list of rules from three raw CSV resources, each placed after a Section heading row,
 * with each resource's entries given their own folder prefix through getData. Tapping a rule opens
 * Details with the entry as a serializable extra and request code 2.
 */
package com.bravolio.aptreiglo.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravolio.aptreiglo.Details;
import com.bravolio.aptreiglo.R;
import com.bravolio.aptreiglo.csv.csv;
import com.bravolio.aptreiglo.dictionary.Entry;
import com.bravolio.aptreiglo.dictionary.Section;
import com.bravolio.aptreiglo.dictionary.dictionaryWord;
import com.bravolio.aptreiglo.dictionary.itemAdapter;

import java.io.InputStream;
import java.util.ArrayList;

public class tab2 extends Fragment{

    private ListView itemsList;
    private itemAdapter itemsAdapter;

    public static tab2 newInstance() {
        return new tab2();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_tab2, container, false);
        itemsList = myView.findViewById(R.id.dictionaryList);
        // The same csv reader is used for all three resources in turn.
        csv csv1 = new csv();
        InputStream inputStream = getResources().openRawResource(R.raw.rule_list1);
        ArrayList<Entry> list = new ArrayList<>();
        // Each heading is added before its resource is read, so the heading appears even when
        // reading fails and its section has no rows.
        list.add(new Section("Y Treiglad Meddal"));
        if (csv1.read(inputStream, "##")) {
            // Each section passes its own prefix to getData, such as "treiglad_meddal/" for the
            // first.
            list.addAll(csv1.getData("treiglad_meddal/"));
        }
        inputStream = getResources().openRawResource(R.raw.rule_list2);
        list.add(new Section("Y Treiglad Trwynol"));
        if (csv1.read(inputStream, "##")) {
            list.addAll(csv1.getData("treiglad_trwynol/"));
        }
        inputStream = getResources().openRawResource(R.raw.rule_list3);
        list.add(new Section("Y Treiglad Llaes"));
        if (csv1.read(inputStream, "##")) {
            list.addAll(csv1.getData("treiglad_llaes/"));
        }
        itemsAdapter = new itemAdapter(getContext(), list);
        itemsList.setAdapter(itemsAdapter);
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Section headings are not entries, so tapping one does nothing.
                if (itemsAdapter.getItem(position).isEntry()) {
                    dictionaryWord item = (dictionaryWord)itemsAdapter.getItem(position);
                    Intent intent = new Intent(getActivity().getApplicationContext(), Details.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", item);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
            }
        });
        return myView;
    }
}
