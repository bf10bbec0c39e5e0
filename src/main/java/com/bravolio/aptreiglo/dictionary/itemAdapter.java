package com.bravolio.aptreiglo.dictionary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bravolio.aptreiglo.R;

import java.util.ArrayList;

public class itemAdapter extends BaseAdapter implements Filterable {

    /**
     * wordsLists holds the rows currently shown; allWordsLists keeps the full list that every
     * filter runs against.
     */
    ArrayList<Entry> wordsLists;
    ArrayList<Entry> allWordsLists;
    Context context;
    ValueFilter valueFilter;

    /**
     * Construct Array Adaptor
     *
     * @param context           context for the view
     * @param wordsLists        Array of all dictionary words
     */
    public itemAdapter(Context context, ArrayList<Entry> wordsLists) {
        this.context = context;
        this.wordsLists = wordsLists;
        // Both fields start as the same list; publishResults later replaces only wordsLists.
        allWordsLists = wordsLists;
    }

    @Override
    public int getCount() {
        return this.wordsLists.size();
    }

    @Override
    public Entry getItem(int position) {
        return this.wordsLists.get(position);
    }

    /**
     * Get index of the item at the given position in the currently shown list.
     *
     * @param position position of item
     * @return first index of the item in the currently shown list
     */
    @Override
    public long getItemId(int position) {
        // indexOf returns the first match, so an entry appearing twice gives the lower index.
        return wordsLists.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        // The casts below rely on isEntry: true means dictionaryWord, false means Section.
        if (wordsLists.get(position).isEntry()) {
            rowView = inflater.inflate(R.layout.table_row, parent, false);

            TextView txtTitle = rowView.findViewById(R.id.txtTitle);
            dictionaryWord word = (dictionaryWord) wordsLists.get(position);

            txtTitle.setText(word.toString());
        } else {
            rowView = inflater.inflate(R.layout.table_section, parent, false);

            TextView txtTitle = rowView.findViewById(R.id.txtTitle);
            Section section = (Section) wordsLists.get(position);

            txtTitle.setText(section.toString());
        }

        return rowView;
    }

    // Filter Class
    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }
    
    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // A null or empty constraint restores the full list, including section headings. Any
            // other text keeps only word entries.
            if(charSequence != null && charSequence.length() > 0) {
                ArrayList<Entry> filterList = new ArrayList<>();
                for (int i = 0; i < allWordsLists.size(); i++) {
                    // The search text is upper-cased with the default locale so that it matches
                    // the upper-cased words and alternatives.
                    String toFind = charSequence.toString().toUpperCase();

                    if (allWordsLists.get(i).isEntry()) {
                        dictionaryWord word = (dictionaryWord) allWordsLists.get(i);

                        if (word.toString().toUpperCase().contains(toFind) || word.inAlternative(toFind)) {
                            filterList.add(word);
                        }
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = allWordsLists.size();
                results.values = allWordsLists;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // getCount and getItem read wordsLists, so this swap changes the rows shown.
            wordsLists = (ArrayList<Entry>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
