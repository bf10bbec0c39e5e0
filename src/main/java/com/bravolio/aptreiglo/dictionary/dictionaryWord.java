package com.bravolio.aptreiglo.dictionary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data Objetc for each Dictionary item
 */
public class dictionaryWord extends Entry implements Serializable {

    /**
     * Enum to hold folder project for audio files
     *
     * @see dictionaryWord#getAudioFilePath
     */
    public enum requestedFolder {
        /**
         * Each value is a path prefix that already ends in '/'.
         */
        WELSH("cymraeg/"), ENGLISH("saesneg/"), POPUPS("popups/");

        private final String subFolder;

        requestedFolder(String subFolder) {
            this.subFolder = subFolder;
        }

        @Override
        public String toString() {
            return subFolder;
        }
    }

    private String welshAudioFile,          // Welsh word file location
                    englishAudioFile,       // English word file location
                    wordExplanationWelsh,   // Explanation in welsh
                    wordExplanationEnglish, // Explanation in english
                    subFolder,              // sub project folder
                    wordToShow,             // word to show on left side
                    popupWelsh = "",        // With <i>[]</i>
                    popupEnglish = "";      // With <i>[]</i>

    private ArrayList<String> wordAlternatives; // other words to search too

    /**
     * Construct with blank subFolder name
     *
     * @see dictionaryWord#dictionaryWord method
     */
    public dictionaryWord (String line) {
        this(line, "");
    }
    /**
     * Construct a dictionaryWord from ODF line with a
     * subFolder variable assigned
     *
     * @param subFolder name of sub-folder to include in filename location
     *
     * @see requestedFolder
     */
    public dictionaryWord (String line, String subFolder) {
        this.subFolder = subFolder;
        // Fields: 0 word with optional {alternatives}, 1 Welsh audio, 2 English audio, 3 Welsh
        // explanation, 4 English explanation, 5 and 6 optional popups. Fewer than five fields
        // throws ArrayIndexOutOfBoundsException.
        String[] arr = line.split("#");         // # is used as splitter

        // Surrounded by {,,,} any number of elements seperated by ,
        Pattern patternForAlternatives = Pattern.compile("(\\{)(([\\w\\p{L}\\s]++)(,)?)++(\\})");
        Matcher matcher = patternForAlternatives.matcher(arr[0]);

        wordToShow = arr[0].trim();         // Left with either original string or alternative
        wordAlternatives = new ArrayList<>();

        if (matcher.find()) {               // Check if any
            String match = matcher.group(0);
            // For example, "cath {cathod, cathes}" gives wordToShow "cath" and alternatives
            // "cathod" and " cathes", with the leading space kept.
            wordToShow = wordToShow.replace(match,"").trim();
            match = match.substring(1, match.length() - 1);

            Collections.addAll(wordAlternatives, match.split(","));
        }

        welshAudioFile = arr[1];
        englishAudioFile = arr[2];
        wordExplanationWelsh = arr[3];
        wordExplanationEnglish = arr[4];

        // Newer ODS files contain popups in them, this checks if there are any
        // there are in the file, and also to allow for backward compatability
        switch (arr.length) {
            // The fall-through is needed: 7 fields set both popups and 6 sets only the Welsh one.
            // Any other count leaves both as "". split drops trailing empty fields, so empty
            // popups at the end lower the count.
            case 7:
                popupEnglish = arr[6];
            case 6:
                popupWelsh = arr[5];
        }
    }

    public boolean inAlternative( String toFind) {
        for (String str : wordAlternatives) {
            // toFind must already be upper case, since only the alternatives are upper-cased here.
            // The match is on a substring.
            if (str.toUpperCase().contains(toFind)) return true;
        }
        return false;
    }

    /**
     * Get dictionary word audio file path
     *
     * @param folder sub-app folder to look in
     * @return a string of the path to audio file
     *
     * @see requestedFolder
     */
    public String getAudioFilePath(requestedFolder folder) {
        // A null popupTag is only valid for WELSH and ENGLISH; POPUPS would throw on toLowerCase.
        return getAudioFilePath(folder, null);
    }

    /**
     * Get dictionary word audio file path
     *
     * @param folder    sub-app folder to look in
     * @param popupTag  popup tag to look for
     * @return a string of the path to audio file
     *
     * @see requestedFolder
     */
    public String getAudioFilePath(requestedFolder folder, String popupTag) {
        String path = "";

        switch (folder) {
            case WELSH:
                // HOW THIS WORKS:
                // Root folder     +  Sub project folder e.g. Saesneg     + current word eg. "presenoldeb"
                path += requestedFolder.WELSH.toString() + getSubFolder() + getWelshAudioFile();
                break;
            case ENGLISH:
                path += requestedFolder.ENGLISH.toString() + getSubFolder() + getEnglishAudioFile();
                break;
            case POPUPS:
                path += requestedFolder.POPUPS.toString() + popupTag.toLowerCase();
                break;
        }

        // Parts are joined with no separator, e.g. "cymraeg/" + subFolder + "presenoldeb" +
        // ".mp3". A non-empty subFolder therefore needs its own trailing '/'.
        return path +".mp3";
    }

    /**
     * get filename of English Audio word. If word is {@code "-"} then returns {@see getWelshAudioFile}
     *
     * @return  filename of word audio file
     */
    private String getEnglishAudioFile() {
        // "-" falls back to the Welsh file, which may itself fall back to the shown word. Only
        // this branch is lower-cased.
        return englishAudioFile.equals("-") ? getWelshAudioFile() : englishAudioFile.toLowerCase();
    }
    /**
     * get filename of Welsh Audio word. If word is {@code "-"} then returns {@see getWordToShow}
     *
     * @return  filename of word audio file
     */
    private String getWelshAudioFile() {
        return welshAudioFile.equals("-") ? getWordToShow().toLowerCase().trim() : welshAudioFile;
    }
    private String getSubFolder() {
        return subFolder;
    }

    /**
     * output just word to show, for toString Override
     *
     * @return  Same as {@see getWordToShow}
     */
    @Override
    public String toString() {
        return getWordToShow();
    }

    /**
     * Allow subClass Type checking to avoid multiple os checkings within adaptor class
     *
     * @return boolean value if class in Entry. Always true
     *
     * @see Entry#isEntry
     */
    @Override
    public boolean isEntry() {
        return true;
    }
    /**
     * Get word to be show to user on left hand size
     *
     * @return wordToShow variable
     */
    public String getWordToShow() {
        return wordToShow;
    }

    /**
     * Get word explanation (for context) in Welsh.
     *
     * @return string of explanation
     */
    public String getWordExplanationWelsh() {
        return wordExplanationWelsh;
    }
    /**
     * Get word explanation (for context) in English.
     *
     * @return string of explanation
     */
    public String getWordExplanationEnglish() {
        return wordExplanationEnglish;
    }

    /**
     * Get Welsh word to lookup in popup dictionary
     *
     * @return  String to word to lookup
     */
    public String getPopupWelsh() { return popupWelsh; }

    /**
     * Get English word to lookup in popup dictionary
     *
     * @return  String to word to lookup
     */
    public String getPopupEnglish() { return popupEnglish; }

    /**
     * used in search functionality
     *
     * @return String List of alternatives; empty if there are none
     */
    public ArrayList<String> getWordAlternatives() {
        return wordAlternatives;
    }


}
