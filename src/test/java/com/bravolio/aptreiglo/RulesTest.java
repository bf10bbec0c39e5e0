package com.bravolio.aptreiglo;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextPaint;
import android.widget.TextView;

import com.bravolio.aptreiglo.csv.csv;
import com.bravolio.aptreiglo.dictionary.Entry;
import com.bravolio.aptreiglo.dictionary.Section;
import com.bravolio.aptreiglo.dictionary.dictionaryWord;
import com.bravolio.aptreiglo.dictionary.itemAdapter;
import com.bravolio.aptreiglo.info.details_tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bravolio.aptreiglo.dictionary.dictionaryWord.requestedFolder.ENGLISH;
import static com.bravolio.aptreiglo.dictionary.dictionaryWord.requestedFolder.POPUPS;
import static com.bravolio.aptreiglo.dictionary.dictionaryWord.requestedFolder.WELSH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the jobs rest on: reading the lists, a word's fields and audio paths, the search
 * filter, and the Details links.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void csvSkipsTheHeadingLineAndSplitsRowsOnTheSplitter() {
        csv reader = new csv();
        String file = "word#a#b#c#d##\ncath#a#b#c#d##\nci#a#b#c#d##\n";
        assertTrue(reader.read(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)), "##"));
        List<dictionaryWord> rows = reader.getData("");
        assertEquals(2, rows.size());
        assertEquals("cath", rows.get(0).toString());
        assertEquals("ci", rows.get(1).toString());
    }

    @Test
    public void wordReadsItsAlternativesAndFiveSixOrSevenFields() {
        dictionaryWord five = new dictionaryWord("cath {gath,chath}#-#-#cy#en");
        assertEquals("cath", five.getWordToShow());
        assertEquals(Arrays.asList("gath", "chath"), five.getWordAlternatives());
        assertTrue(five.inAlternative("CHA"));
        assertFalse(five.inAlternative("CI"));
        assertEquals("cy", five.getWordExplanationWelsh());
        assertEquals("en", five.getWordExplanationEnglish());
        assertEquals("", five.getPopupWelsh());
        assertEquals("", five.getPopupEnglish());
        dictionaryWord accented = new dictionaryWord("dŵr {ddŵr,nŵr}#-#-#cy#en");
        assertEquals("dŵr", accented.getWordToShow());
        assertEquals(Arrays.asList("ddŵr", "nŵr"), accented.getWordAlternatives());

        dictionaryWord six = new dictionaryWord("ci#-#-#cy#en#<m>pw</m>");
        assertTrue(six.getWordAlternatives().isEmpty());
        assertEquals("<m>pw</m>", six.getPopupWelsh());
        assertEquals("", six.getPopupEnglish());

        dictionaryWord seven = new dictionaryWord("ci#-#-#cy#en#pw#pe");
        assertEquals("pw", seven.getPopupWelsh());
        assertEquals("pe", seven.getPopupEnglish());
    }

    @Test
    public void audioPathsJoinFolderSubFolderAndFileWithTheDashFallbacks() {
        dictionaryWord dashes = new dictionaryWord("Dau {dwy}#-#-#cy#en", "treiglad_meddal/");
        assertEquals("cymraeg/treiglad_meddal/dau.mp3", dashes.getAudioFilePath(WELSH));
        assertEquals("saesneg/treiglad_meddal/dau.mp3", dashes.getAudioFilePath(ENGLISH));

        dictionaryWord named = new dictionaryWord("i#Ei_Hi#To#cy#en");
        assertEquals("cymraeg/Ei_Hi.mp3", named.getAudioFilePath(WELSH));
        assertEquals("saesneg/to.mp3", named.getAudioFilePath(ENGLISH));
        assertEquals("popups/meddal.mp3", named.getAudioFilePath(POPUPS, "Meddal"));
    }

    @Test
    public void filterMatchesWordOrAlternativeInAnyCaseLeavesHeadingsOutAndEmptyTextRestoresAll() {
        ArrayList<Entry> rows = new ArrayList<>();
        rows.add(new Section("Y Cathod"));
        rows.add(new dictionaryWord("cath {gath}#-#-#cy#en"));
        rows.add(new dictionaryWord("ci#-#-#cy#en"));
        itemAdapter adapter = new itemAdapter(RuntimeEnvironment.getApplication(), rows);

        adapter.getFilter().filter("GAT");
        assertEquals(1, adapter.getCount());
        assertEquals("cath", adapter.getItem(0).toString());
        adapter.getFilter().filter("cat");
        assertEquals(1, adapter.getCount());
        assertTrue(adapter.getItem(0).isEntry());
        adapter.getFilter().filter("");
        assertEquals(3, adapter.getCount());
        assertFalse(adapter.getItem(0).isEntry());
    }

    @Test
    public void getMarkTakesThePartBetweenTheMarkTagsOrElseTheWholeText() {
        details_tab tab = new details_tab();
        assertEquals("hi", tab.getMark("a<x>hi</x>b", "x"));
        assertEquals("a<x>hi</x>b", tab.getMark("a<x>hi</x>b", ""));
        assertEquals("a<x>hi</x>b", tab.getMark("a<x>hi</x>b", "y"));
    }

    @Test
    public void detailsLinkWithoutAMarkShowsTheWholePopupAndAnUnknownColourKeepsTheLinkPlain() {
        dictionaryWord word = new dictionaryWord("ci#-#-#<a href=\"x://a/text/eng?color=blue\">all</a>#en#pw#<m>one</m> two");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class).putExtra("info", word);
        Details details = Robolectric.buildActivity(Details.class, intent).setup().get();
        TextView welsh = JobsTest.page(details, 0).findViewById(R.id.txtDetails);

        TextPaint paint = new TextPaint();
        JobsTest.link(welsh, "all").updateDrawState(paint);
        assertEquals(0, paint.bgColor);
        JobsTest.clickLink(welsh, "all");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("one two", JobsTest.text(popup.getWindow().getDecorView(), R.id.txtDetails));
    }
}
