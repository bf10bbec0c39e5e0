/*
 * Shows one dictionary word's explanation in the chosen language as HTML, with each link turned
 * into a tap handler that opens a browser, shows a popup dialog with text or an image, or finishes
 * the hosting activity with a result naming a tab. A single MediaPlayer field is shared by the
 * tab's own play button and any popup's play button, and activePlayButton records which button's
 * icon to flip between play and stop. setWord has to be called before onCreateView, because the
 * view is built from the word's text. Playback stops on pause, when the page becomes hidden and
 * when a popup closes, and the player is released in onDestroy.
 */
package com.bravolio.aptreiglo.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravolio.aptreiglo.R;
import com.bravolio.aptreiglo.dictionary.dictionaryWord;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class details_tab extends Fragment{
    private dictionaryWord word;
    /**
     * Starts as an idle player so that isPlaying and reset have an object to act on before the
     * first recording is played; play replaces it on every call.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private AssetFileDescriptor afd;
    private TextView details;
    /**
     * Chooses both the explanation text that is shown and the audio folder the main button plays;
     * with any value other than ENGLISH or WELSH the text stays empty and the button plays
     * nothing.
     */
    private dictionaryWord.requestedFolder language = dictionaryWord.requestedFolder.WELSH;
    /**
     * activePlayButton is the button that last started or stopped audio, so icon changes,
     * including the one made when playback completes, land on that button.
     */
    private ImageView playButton, activePlayButton;

    public void setWord(dictionaryWord word) {
        this.word = word;
    }
    public void setLanguage(dictionaryWord.requestedFolder language) {
        this.language = language;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_details_tab, container, false);
        playButton = myView.findViewById(R.id.playButton);

        // Set before any tap so that switchToPlayIcon has a target even if stopAudioPlayer runs
        // from onPause before the user has pressed anything.
        activePlayButton = playButton;

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the icon target back from any popup button that set it last.
                activePlayButton = playButton;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopAudioPlayer();
                }
                else {
                    if (language.equals(dictionaryWord.requestedFolder.ENGLISH)) {
                        play(dictionaryWord.requestedFolder.ENGLISH, null);
                    }
                    else if (language.equals(dictionaryWord.requestedFolder.WELSH)) {
                        play(dictionaryWord.requestedFolder.WELSH, null);
                    }
                }
            }
        });

        details = myView.findViewById(R.id.txtDetails);

        // The regex matches a literal backslash followed by n, not a newline character, so stored
        // text "a\nb" becomes "a<br>b" and Html.fromHtml breaks the line there.
        String pattern = "([\\\\][n])";
        String str = "";
        if (language.equals(dictionaryWord.requestedFolder.ENGLISH)) {
            str = word.getWordExplanationEnglish();
        }
        else if (language.equals(dictionaryWord.requestedFolder.WELSH)) {
            str = word.getWordExplanationWelsh();
        }
        str = str.replaceAll(pattern, "<br>");
        setTextViewHTML(details, str);

        // Without LinkMovementMethod the ClickableSpans added by setTextViewHTML would never
        // receive taps.
        details.setMovementMethod(LinkMovementMethod.getInstance());
        return myView;
    }

    /**
     * Resets the current player, opens the asset that the word maps to this folder and tag, then
     * swaps in a new player; if openFd throws, the exception is printed and the icon is left as it
     * was. The stop icon is set only after the synchronous prepare succeeds, so a failed load
     * never shows stop.
     */
    public void play(dictionaryWord.requestedFolder requestedFolder, String popupTag) {
        try {
            mediaPlayer.reset();
            String filePath = word.getAudioFilePath(requestedFolder, popupTag);

            afd = getActivity().getAssets().openFd(filePath);

            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();

            // Runs when the recording ends and resets whichever button activePlayButton points to
            // at that moment.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    switchToPlayIcon();
                }
            });

            // An asset descriptor can point into the packaged app file, so the start offset and
            // length are needed to read only this recording.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();

            activePlayButton.setImageResource(R.mipmap.stop);

            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does something only while audio is playing: the icon switches first, then playback stops,
     * and play resets the player before its next use. Any exception is printed and ignored, so
     * lifecycle callers never see a failure.
     */
    public void stopAudioPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    switchToPlayIcon();
                    mediaPlayer.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchToPlayIcon() {
        activePlayButton.setImageResource(R.mipmap.play);
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same character range, so taps reach
     * handleURLsCalls and not the default URL handler. The original span is removed so that only
     * one handler covers the text.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                handleURLsCalls(span);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link URL's "color" query parameter picks a highlight; for example, a URL
                // ending "?color=green" gets a background of rgb(177, 255, 177) with black text. A
                // missing parameter becomes "" because switching on a null String would throw, and
                // unknown values keep the default link colours.
                String param = Uri.parse(span.getURL()).getQueryParameter("color");
                if (param == null) {
                    param = "";
                }
                switch (param) {
                    case "red":
                        ds.bgColor = Color.rgb(255, 177, 177);
                        ds.linkColor = Color.BLACK;
                        break;
                    case "green":
                        ds.bgColor = Color.rgb(177, 255, 177);
                        ds.linkColor = Color.BLACK;
                        break;
                    case "purple":
                        ds.bgColor = Color.rgb(178, 177, 255);
                        ds.linkColor = Color.BLACK;
                        break;
                    case "darkgreen":
                        ds.bgColor = Color.GREEN;
                        ds.linkColor = Color.BLACK;
                        break;
                    case "darkpurple":
                        ds.bgColor = Color.MAGENTA;
                        ds.linkColor = Color.BLACK;
                        break;
                    case "yellow":
                        ds.bgColor = Color.YELLOW;
                        ds.linkColor = Color.BLACK;
                        break;
                    default:
                        break;
                }
                ds.setUnderlineText(false);
                // The base ClickableSpan uses linkColor as the text colour, which is why each case
                // above sets linkColor rather than the paint colour.
                super.updateDrawState(ds);
            }
        };
        strBuilder.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.removeSpan(span);
    }

    private void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // All spans are collected into an array first, so removing each one inside
        // makeLinkClickable does not disturb the loop.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }

    /**
     * Links whose scheme is exactly "http" open a browser. Every other link is read from its path
     * segments as request, target and an optional mark; a path "/text/eng/m2" gives request
     * "text", target "eng" and mark "m2". Such links must have at least two segments, or get(1)
     * throws.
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
            String mark = "";
            if (params.size() > 2) {
                mark = params.get(2);
            }
            final Dialog dialog = new Dialog(getActivity(), R.style.DialogWindowStyle);
            dialog.setTitle(word.getWordToShow());

            final View view = getActivity().getLayoutInflater().inflate(R.layout.popup_dialog, null);

            LinearLayout layoutTextPlacement = view.findViewById(R.id.layoutText);
            LinearLayout layoutImagePlacement = view.findViewById(R.id.layoutImage);
            ImageView btnPlay = view.findViewById(R.id.playButton);
            TextView text = view.findViewById(R.id.txtDetails);
            ImageView image = view.findViewById(R.id.image);
            Button btnOk = view.findViewById(R.id.btnOK);

            // A "text" request shows the part of the English or Welsh popup text selected by mark;
            // a target other than "eng" or "cym" leaves the text empty.
            if (request.equals("text")) {
                layoutTextPlacement.setVisibility(LinearLayout.VISIBLE);
                layoutImagePlacement.setVisibility(LinearLayout.GONE);
                String popup = "";
                if (target.equals("eng")) {
                    popup = getMark(word.getPopupEnglish(), mark);
                }
                else if (target.equals("cym")) {
                    popup = getMark(word.getPopupWelsh(), mark);
                }
                text.setText(Html.fromHtml(popup));
            }
            else if (request.equals("image")) {
                layoutTextPlacement.setVisibility(LinearLayout.GONE);
                layoutImagePlacement.setVisibility(LinearLayout.VISIBLE);
                // Only this one image target is recognised; any other target leaves the image view
                // as it is in the layout.
                if (target.equals("y_treigladau")) {
                    image.setImageResource(R.mipmap.y_treigladau_s);
                }
            }
            else if (request.equals("app")) {
                // An "app" request puts the tab name into the result under "request" and finishes
                // the activity, so the screen that started it for a result receives which tab to
                // open.
                if (target.equals("tab3")) {
                    Intent result = new Intent();
                    result.putExtra("request", "tab3");
                    getActivity().setResult(Activity.RESULT_OK, result);
                    getActivity().finish();
                }
                else if (target.equals("tab2")) {
                    Intent result = new Intent();
                    result.putExtra("request", "tab2");
                    getActivity().setResult(Activity.RESULT_OK, result);
                    getActivity().finish();
                }
            }

            // mark is reassigned above, so it is not effectively final; the listener below can
            // only capture this final copy.
            final String popupMark = mark;

            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup's button becomes the icon target, so its icon flips and not the
                    // tab's; the audio comes from the POPUPS folder, chosen by mark.
                    activePlayButton = btnPlay;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        stopAudioPlayer();
                    } else {
                        play(dictionaryWord.requestedFolder.POPUPS, popupMark);
                    }
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel also fires the cancel listener below, which calls stopAudioPlayer
                    // again; the second call does nothing because playback has already stopped.
                    stopAudioPlayer();
                    dialog.cancel();
                }
            });

            // Covers the back key and touches outside the dialog, which close it without going
            // through the OK button.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    stopAudioPlayer();
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);

            // Stops any running word audio while activePlayButton still points at the button that
            // started it, so that button's icon is reset before the popup appears.
            stopAudioPlayer();
            dialog.show();
        }
    }

    /**
     * Returns str unchanged when mark is empty or no tagged section is found. Otherwise it finds
     * the first "<mark>" and, because .* is greedy, runs to the last "</mark>" on that line, then
     * strips every copy of both tags inside the match: "x<m1>a</m1><m1>b</m1>y" with mark "m1"
     * gives "ab".
     */
    public String getMark(String str, String mark) {
        if (!mark.equals("")) {
            String pattern = "(<" + mark + ">).*(</" + mark + ">)";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(str);
            if (m.find()) {
                str = m.group(0).replace(m.group(1), "").replace(m.group(2), "");
            }
        }
        return str;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause()
    {
        // Audio would otherwise keep playing after the screen is left.
        stopAudioPlayer();
        super.onPause();
    }
    @Override
    public void onStop()
    {
        super.onStop();
    }
    @Override
    public void onDestroy()
    {
        // After release the field still refers to the spent player; stopAudioPlayer catches
        // whatever exception a later call on it throws.
        mediaPlayer.release();
        super.onDestroy();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false until the fragment is added and shown, so hints that arrive before
        // that do nothing.
        if (this.isVisible()) {
            // stop playback when the visible fragment is being hidden
            if (!isVisibleToUser) {
                stopAudioPlayer();
            }
        }
    }
}
