/*
 * Lists dictionary words read from a raw CSV resource, filters the adapter as search text changes,
 * and shows an HTML placeholder in place of the list when no rows remain. The search bar fades out
 * once the first row scrolls away and fades back in at the top. Tapping a word opens Details with
 * the word as a serializable extra. Links in the placeholder are rewired so that http links open a
 * browser and app links ask MainActivity to switch tabs. The views and adapter are fields set in
 * onCreateView, and every later method relies on them.
 */
package com.bravolio.aptreiglo.tabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bravolio.aptreiglo.Details;
import com.bravolio.aptreiglo.MainActivity;
import com.bravolio.aptreiglo.R;
import com.bravolio.aptreiglo.csv.csv;
import com.bravolio.aptreiglo.dictionary.Entry;
import com.bravolio.aptreiglo.dictionary.dictionaryWord;
import com.bravolio.aptreiglo.dictionary.itemAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class tab1 extends Fragment{
    private ListView itemsList;
    private itemAdapter itemsAdapter;
    private SearchView searchView;
    private TextView txtEmpty;

    public static tab1 newInstance() {
        return new tab1();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_tab1, container, false);
        itemsList = myView.findViewById(R.id.dictionaryList);
        searchView = myView.findViewById(R.id.searchView);

        txtEmpty = myView.findViewById(R.id.txtEmpty);
        // Lines are joined with no separator, so line breaks in the raw file vanish and any layout
        // must come from HTML tags; if reading fails, whatever was read so far is shown.
        InputStream txtEmptyStream = getResources().openRawResource(R.raw.empty_list);
        BufferedReader txtEmptyBufferReader = new BufferedReader(new InputStreamReader(txtEmptyStream));
        String txtFinal = "";
        String txtEmptyString = "";
        try {
            while ((txtEmptyString = txtEmptyBufferReader.readLine()) != null) {
                txtFinal += txtEmptyString;
            }
            txtEmptyBufferReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setTextViewHTML(txtEmpty, txtFinal);
        txtEmpty.setMovementMethod(LinkMovementMethod.getInstance());

        csv csv1 = new csv();
        InputStream inputStream = getResources().openRawResource(R.raw.word_list_edited);
        ArrayList<Entry> list = new ArrayList<>();
        // If read reports failure, the list stays empty and the adapter starts with no rows.
        if (csv1.read(inputStream, "##")) {
            list.addAll(csv1.getData(""));
        }
        itemsAdapter = new itemAdapter(getContext(), list);
        itemsList.setAdapter(itemsAdapter);
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows that report isEntry are cast to dictionaryWord and opened; taps on any
                // other row do nothing.
                if (itemsAdapter.getItem(position).isEntry()) {
                    dictionaryWord item = (dictionaryWord)itemsAdapter.getItem(position);
                    Intent intent = new Intent(getActivity().getApplicationContext(), Details.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", item);
                    intent.putExtras(bundle);
                    // Request code 1 here and 2 in tab2 tell the two lists apart when a result
                    // comes back.
                    startActivityForResult(intent, 1);
                }
            }
        });
        itemsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This runs on every scroll callback, including the first layout;
                // searchBarVisibility acts only when the bar's state has to change.
                searchBarVisibility(firstVisibleItem, visibleItemCount);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.v("AppTest", "Close == ");
                // Returning false lets SearchView carry out its default close behaviour after the
                // empty-state check.
                listViewTextNotificationCheck();
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.v("AppTest", "Query == " + query);
                filterList(query);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.v("AppTest", "newText == " + newText);
                // Every keystroke runs the same filter as a submit, so the list narrows as the
                // user types.
                onQueryTextSubmit(newText);
                return true;
            }
        });
        return myView;
    }

    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        // Unlike the details tab, this keeps the original span flags and adds no colour styling.
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                handleURLsCalls(span);
                Log.v("AppTest", "Clicked");
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    private void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }

    /**
     * http links open a browser; otherwise the first two path segments are read as request and
     * target, and an "app" request for "tab3" or "tab2" switches to page index 2 or 1. The cast
     * requires the host activity to be MainActivity.
     */
    private void handleURLsCalls(URLSpan urlSpan) {
        Uri uri = Uri.parse(urlSpan.getURL());
        String scheme = uri.getScheme();
        List<String> params = uri.getPathSegments();
        if (scheme.equals("http")) {
            Intent browse = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(browse);
        }
        else {
            String request = params.get(0);
            String target = params.get(1);
            if (request.equals("app")) {
                if (target.equals("tab3")) {
                    ((MainActivity) getActivity()).switchTab(2);
                }
                else if (target.equals("tab2")) {
                    // The keyboard is hidden before the move so it does not stay open over the
                    // next page.
                    hideSearchKeyboard();
                    ((MainActivity) getActivity()).switchTab(1);
                }
            }
        }
    }

    public void hideSearchKeyboard() {
        // Clearing focus is what closes the soft keyboard for the search field.
        searchView.clearFocus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisible()) {
            // Only a fragment that is currently shown reacts, so hints that arrive before the view
            // exists are ignored.
            if (!isVisibleToUser) {
                hideSearchKeyboard();
            }
        }
    }

    /**
     * When the first visible row moves from 0 to, say, 3, the bar becomes INVISIBLE and fades from
     * alpha 1 to 0 over 400 ms; back at row 0 it becomes VISIBLE and fades from 0 to 1. The
     * visibility checks stop the animation restarting on every scroll event, and INVISIBLE, unlike
     * GONE, keeps the bar's space so the list does not jump.
     */
    public void searchBarVisibility(int firstVisibleItem, int visibleItemCount) {
        if (firstVisibleItem == 0 && searchView.getVisibility() == View.INVISIBLE) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setAlpha(0);
            searchView.animate().setDuration(400).alpha(1);
        }
        else if (firstVisibleItem > 0 && searchView.getVisibility() == View.VISIBLE) {
            searchView.setVisibility(View.INVISIBLE);
            searchView.setAlpha(1);
            searchView.animate().setDuration(400).alpha(0);
        }
    }

    public void filterList(String filterText) {
        // The filter publishes its rows later, on the main thread, so the check waits for it.
        itemsAdapter.getFilter().filter(filterText, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The count passed in is not used; the check reads the adapter's count, which is
                // already updated by the time this runs.
                listViewTextNotificationCheck();
            }
        });
    }

    public void listViewTextNotificationCheck() {
        Log.v("AppTest", "itemsAdapter = " + itemsAdapter.getCount());
        Log.v("AppTest", "itemsList = " + itemsList.getCount());
        // An empty filtered adapter swaps the list for the placeholder; any rows bring the list
        // back.
        if (itemsAdapter.getCount() <= 0) {
            switchToErrorMessage(true);
        } else {
            switchToErrorMessage(false);
        }
    }

    public void switchToErrorMessage(boolean showError) {
        if (showError) {
            // The keyboard is hidden only when the list is first replaced, not on each further
            // empty result.
            if (itemsList.getVisibility() == View.VISIBLE) {
                hideSearchKeyboard();
            }
            itemsList.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
        }
        else {
            itemsList.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }
    }
}
