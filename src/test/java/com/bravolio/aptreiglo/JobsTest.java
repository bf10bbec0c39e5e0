package com.bravolio.aptreiglo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs, each run as a user would: from its screen, by clicks on its views and links.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void audioPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives a filter's worker thread time, and the main thread its results, until done holds */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a row of the main screen's tab and opens the Details that it starts */
    static ActivityController<Details> detailsFrom(MainActivity main, int tab, int row) {
        ((ListView) page(main, tab).findViewById(R.id.dictionaryList)).performItemClick(null, row, row);
        return Robolectric.buildActivity(Details.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static Details openFrom(MainActivity main, int tab, int row) {
        return detailsFrom(main, tab, row).get();
    }

    static ViewPager pager(FragmentActivity activity) {
        return activity.findViewById(R.id.viewPager);
    }

    static Fragment fragment(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    /** The view of the pager's page at position */
    static View page(FragmentActivity activity, int position) {
        return fragment(activity, position).getView();
    }

    static ClickableSpan link(TextView view, String linkText) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(linkText)) {
                return span;
            }
        }
        throw new AssertionError("no link " + linkText + " in " + text);
    }

    static void clickLink(TextView view, String linkText) {
        link(view, linkText).onClick(view);
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String startedClass(FragmentActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static int icon(ImageView button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    static boolean hasUpButton(AppCompatActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void disclaimerShowsItsTextAndAgreeOpensTheMainScreen() {
        Disclaimer disclaimer = Robolectric.buildActivity(Disclaimer.class).setup().get();
        String shown = text(disclaimer.getWindow().getDecorView(), R.id.txtDisclaimer);
        assertTrue(shown.startsWith("Ymwadiad / Disclaimer"));
        assertFalse(shown.contains("<"));

        disclaimer.findViewById(R.id.btnAgree).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(disclaimer));
        assertTrue(disclaimer.isFinishing());
    }

    @Test
    public void mainScreenHasItsToolbarAndThreeTitledTabs() {
        MainActivity main = startMain();
        assertEquals("Treiglo", main.getSupportActionBar().getTitle());
        ViewPager pager = pager(main);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Geiriau / Words", pager.getAdapter().getPageTitle(0));
        assertEquals("Rheolau / Rules", pager.getAdapter().getPageTitle(1));
        assertEquals("Tabl / Table", pager.getAdapter().getPageTitle(2));

        main.switchTab(2);
        idle();
        assertEquals(2, pager.getCurrentItem());
        TextView table = (TextView) ((ViewGroup) page(main, 2)).getChildAt(0);
        assertTrue(table.getText().toString().contains("p → mh, t → nh, c → ngh"));
    }

    @Test
    public void wordListShowsEachWordWithoutItsAlternatives() {
        ListView words = page(startMain(), 0).findViewById(R.id.dictionaryList);
        assertEquals(6, words.getAdapter().getCount());
        assertEquals("dau", text(words.getAdapter().getView(0, null, words), R.id.txtTitle));
        assertEquals("gyda", text(words.getAdapter().getView(5, null, words), R.id.txtTitle));
    }

    /**
     * Robolectric's own Filter shadow publishes at once; this empty one leaves Android's Filter as
     * it is, publishing later from its worker thread, as on a device.
     */
    @Implements(Filter.class)
    public static class DeviceFilter {
    }

    @Test
    @Config(shadows = DeviceFilter.class)
    public void searchFiltersByWordOrAlternativeAndShowsTheMessageWhenNothingMatches() throws Exception {
        View tab = page(startMain(), 0);
        SearchView search = tab.findViewById(R.id.searchView);
        ListView words = tab.findViewById(R.id.dictionaryList);
        TextView empty = tab.findViewById(R.id.txtEmpty);
        search.setIconified(false);

        search.setQuery("DwY", false);
        waitFor(() -> words.getAdapter().getCount() == 1);
        assertEquals("dau", words.getAdapter().getItem(0).toString());

        search.setQuery("xyz", false);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, words.getVisibility());
        assertTrue(empty.getText().toString().contains("Word not found"));

        search.findViewById(search.getResources().getIdentifier("search_close_btn", "id", "android")).performClick();
        waitFor(() -> words.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(6, words.getAdapter().getCount());
    }

    @Test
    public void emptyListLinksShowTheRulesAndTableTabsAndOpenTheBrowser() {
        MainActivity main = startMain();
        TextView empty = page(main, 0).findViewById(R.id.txtEmpty);
        clickLink(empty, "y rheolau");
        assertEquals(1, pager(main).getCurrentItem());
        clickLink(empty, "dabl y treigladau");
        assertEquals(2, pager(main).getCurrentItem());

        clickLink(empty, "y geiriadur");
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://geiriadur.ac.uk", browse.getDataString());
    }

    @Test
    public void ruleListHasAHeadingAboveEachFilesRowsAndAHeadingOpensNothing() {
        MainActivity main = startMain();
        ListView rules = page(main, 1).findViewById(R.id.dictionaryList);
        assertEquals(9, rules.getAdapter().getCount());
        assertEquals("Y Treiglad Meddal", text(rules.getAdapter().getView(0, null, rules), R.id.txtTitle));
        assertEquals("Enw benywaidd ar ôl y fannod", rules.getAdapter().getItem(1).toString());
        assertEquals("Y Treiglad Trwynol", rules.getAdapter().getItem(3).toString());
        assertEquals("Ar ôl fy", rules.getAdapter().getItem(4).toString());
        assertEquals("Y Treiglad Llaes", rules.getAdapter().getItem(6).toString());
        assertEquals("Ar ôl ei (hi)", rules.getAdapter().getItem(8).toString());

        rules.performItemClick(null, 3, 3);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tappingAWordOrARuleOpensDetailsWithIt() {
        MainActivity main = startMain();
        ((ListView) page(main, 0).findViewById(R.id.dictionaryList)).performItemClick(null, 2, 2);
        Intent word = shadowOf(main).getNextStartedActivity();
        assertEquals(Details.class.getName(), word.getComponent().getClassName());
        assertEquals("fy", word.getSerializableExtra("info").toString());

        ((ListView) page(main, 1).findViewById(R.id.dictionaryList)).performItemClick(null, 4, 4);
        assertEquals("Ar ôl fy", shadowOf(main).getNextStartedActivity().getSerializableExtra("info").toString());
    }

    @Test
    public void detailsShowsTheWordInWelshAndEnglishWithColouredLinks() {
        Details details = openFrom(startMain(), 0, 0);
        assertEquals("dau", details.getSupportActionBar().getTitle());
        assertTrue(hasUpButton(details));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(details));
        assertEquals("Cymraeg", pager(details).getAdapter().getPageTitle(0));
        assertEquals("English", pager(details).getAdapter().getPageTitle(1));

        TextView welsh = page(details, 0).findViewById(R.id.txtDetails);
        assertEquals("Ar ôl dau a dwy daw treiglad meddal.\ndau gi, dwy gath", welsh.getText().toString());
        assertTrue(text(page(details, 1), R.id.txtDetails).startsWith("After dau and dwy comes the soft mutation.\n"));

        TextPaint paint = new TextPaint();
        link(welsh, "dau a dwy").updateDrawState(paint);
        assertEquals(Color.rgb(255, 177, 177), paint.bgColor);
        assertEquals(Color.BLACK, paint.getColor());
    }

    @Test
    public void playButtonPlaysThePagesAudioAndStopsOnASecondTapOrLeavingThePage() {
        // The first soft-mutation rule; its English audio "-" plays the Welsh file from saesneg/
        ActivityController<Details> controller = detailsFrom(startMain(), 1, 1);
        Details details = controller.get();
        ImageView welsh = page(details, 0).findViewById(R.id.playButton);
        welsh.performClick();
        assertEquals(R.mipmap.stop, icon(welsh));
        MediaPlayer first = ReflectionHelpers.getField(fragment(details, 0), "mediaPlayer");
        welsh.performClick();
        assertEquals(R.mipmap.play, icon(welsh));

        welsh.performClick();
        // Each tap's new player frees the one before it
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        pager(details).setCurrentItem(1);
        idle();
        assertEquals(R.mipmap.play, icon(welsh));
        ImageView english = page(details, 1).findViewById(R.id.playButton);
        english.performClick();
        assertEquals(R.mipmap.stop, icon(english));
        MediaPlayer last = ReflectionHelpers.getField(fragment(details, 1), "mediaPlayer");
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void detailsLinksOpenPopupsTheBrowserAndTheMainScreensTabs() {
        Details details = openFrom(startMain(), 0, 0);
        ImageView play = page(details, 0).findViewById(R.id.playButton);
        play.performClick();
        clickLink(page(details, 0).findViewById(R.id.txtDetails), "dau a dwy");
        assertEquals(R.mipmap.play, icon(play));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("ci → dau gi\ncath → dwy gath", text(popup.getWindow().getDecorView(), R.id.txtDetails));
        ImageView popupPlay = popup.findViewById(R.id.playButton);
        popupPlay.performClick();
        assertEquals(R.mipmap.stop, icon(popupPlay));
        popup.findViewById(R.id.btnOK).performClick();
        assertFalse(popup.isShowing());
        assertEquals(R.mipmap.play, icon(popupPlay));

        Details image = openFrom(startMain(), 0, 4);
        clickLink(page(image, 0).findViewById(R.id.txtDetails), "y tabl");
        Dialog table = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, table.findViewById(R.id.layoutImage).getVisibility());
        assertEquals(View.GONE, table.findViewById(R.id.layoutText).getVisibility());
        assertEquals(R.mipmap.y_treigladau_s, icon(table.findViewById(R.id.image)));

        Details web = openFrom(startMain(), 0, 5);
        clickLink(page(web, 0).findViewById(R.id.txtDetails), "geiriadur.ac.uk");
        assertEquals("http://geiriadur.ac.uk", shadowOf(web).getNextStartedActivity().getDataString());

        Details rules = openFrom(startMain(), 0, 3);
        clickLink(page(rules, 0).findViewById(R.id.txtDetails), "y rheolau");
        assertTrue(rules.isFinishing());
        assertEquals("tab2", shadowOf(rules).getResultIntent().getStringExtra("request"));

        // tab3, from a word opened on the main screen, with Details' result handed back to it
        MainActivity main = startMain();
        Details table3 = openFrom(main, 0, 1);
        clickLink(page(table3, 0).findViewById(R.id.txtDetails), "dabl y treigladau");
        assertTrue(table3.isFinishing());
        shadowOf(main).receiveResult(table3.getIntent(), shadowOf(table3).getResultCode(), shadowOf(table3).getResultIntent());
        idle();
        assertEquals(2, pager(main).getCurrentItem());
    }

    @Test
    public void aboutOpensFromTheMenuAndEachLabelOpensItsPage() {
        MainActivity main = startMain();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Amdanom / About", toolbar.getMenu().findItem(R.id.action_about).getTitle());
        shadowOf(main).clickMenuItem(R.id.action_about);
        About about = Robolectric.buildActivity(About.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(hasUpButton(about));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityName(about));
        View screen = about.getWindow().getDecorView();
        assertEquals("Treiglo", text(screen, R.id.appName));
        assertEquals("Version: 1.0 (1)", text(screen, R.id.appVersion));

        int[] labels = {R.id.lblCP, R.id.lblDNAF, R.id.lblDNAT, R.id.lblATAC, R.id.lblAS, R.id.lblAC,
                R.id.lblACY, R.id.lblAAA, R.id.lblPP, R.id.lblFeedback};
        String[] pages = {"app-maker.example", "facebook.com", "twitter.com", "tric-a-chlic", "ap-sglein",
                "ap-cywirdeb-iaith", "cyfres-cychwyn-eto", "/developer/", "/ymwadiad", "/forms/"};
        for (int i = 0; i < labels.length; i++) {
            about.findViewById(labels[i]).performClick();
            Intent browse = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertTrue(browse.getDataString(), browse.getDataString().contains(pages[i]));
        }

        about.findViewById(R.id.lblAEB).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@app-maker.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Ap Treiglo (via app)", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App Version :1.0(Build 1)"));

        about.findViewById(R.id.lblMAYA).performClick();
        assertEquals(PeniarthCenter.class.getName(), startedClass(about));
    }

    @Test
    public void infoPageShowsItsTextAsHtmlWithAnUpButton() {
        PeniarthCenter info = Robolectric.buildActivity(PeniarthCenter.class).setup().get();
        assertTrue(hasUpButton(info));
        assertEquals(About.class.getName(), NavUtils.getParentActivityName(info));
        String shown = text(info.getWindow().getDecorView(), R.id.txtDetails);
        assertTrue(shown.startsWith("Mwy am yr ap / More about the app"));
        assertFalse(shown.contains("<"));
    }
}
