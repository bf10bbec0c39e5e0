package com.bravolio.aptreiglo.csv;

import com.bravolio.aptreiglo.dictionary.dictionaryWord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Utilty class to read a CSV file
 */
public class csv {

    /**
     * read(stream, customSplitter) overwrites this field, so a later read(stream) reuses the last
     * custom splitter rather than ",".
     */
    private String csvSplit = ",";                  // Default splitter
    private String data = "";
    private BufferedReader bufferedReader = null;

    /**
     * Read a input stream and use defult splititer
     *
     * @param stream  declare input stream to read
     * @return returns true on content successfull read
     */
    public boolean read(InputStream stream) {
        return read(stream, csvSplit);
    }


    /**
     * Reads a CSV and store result in private class
     *
     * @param stream linked to input stream to read
     * @param customSplitter change custom splitter on per item basis
     *
     * @return true when complete
     */
    public boolean read(InputStream stream, String customSplitter) {
        // Set splitter
        csvSplit = customSplitter;

        // Declare and open the input stream into the reader
        InputStreamReader inputStreamReader = new InputStreamReader(stream);
        bufferedReader = new BufferedReader(inputStreamReader);

        String line;
        boolean skippedFirstLine = false;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            while ((line = bufferedReader.readLine()) != null) {
                if (skippedFirstLine) {
                    // Lines are joined with no separator, so each row must end with the splitter.
                    // For example, "x#y," and "z#w," give "x#y,z#w,", which splits into two rows.
                    stringBuilder.append(line);    // Append each line
                } else {
                    // If first line then skip to next (to remove headings)
                    skippedFirstLine = true;
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            // On failure, data keeps the result of any earlier read.
            return false;
        }

        // A file with only a heading line leaves data empty, and getData then gets one empty
        // token.
        data = stringBuilder.toString();
        return true;
    }

    /**
     * Process and return CSV as an Array of <i>dictionaryWord</i>
     *
     * @param subFolder specific subFolder to set to audioFile
     * @return Array List of parsed CSV into dictionary word objects
     */
    public ArrayList<dictionaryWord> getData(String subFolder) {
        // Declare saver
        ArrayList<dictionaryWord> result = new ArrayList<>();

        // Split data by csvSplit variable
        for (String str : data.split(csvSplit)) {
            // Convert each token into a word and save it into the final result
            result.add(new dictionaryWord(str, subFolder));
        }

        // Return saved value
        return result;
    }
}
