/*
 * Finds dictionary words that resemble a query by approximate matching of short padded character
 * features stored in per-language search tables. findSimilarWords picks the English, Pinglish or
 * Persian feature tables. scoreCandidates splits the query into features and tries each plausible
 * candidate length. For each length, accumulateMatches counts how many features each word id
 * shares, keeps ids that reach a minimum and scores them as a percentage. The surviving ids are
 * resolved to word text, deduplicated and returned as SearchResult objects.
 */
package ixrotec.dictionary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import ixrotec.dictionary.download.ValueComparator;

public final class DictionarySearch {
    /**
     * Reads the stored len for a feature key such as "cat-5". Returns 0 when the key has no row,
     * and accumulateMatches then skips that feature in its first pass.
     */
    private static int getFeatureLength(final SQLiteDatabase database, final String tablePrefix, final String feature) {
        int out = 0;
        Cursor fcur = database.rawQuery(String.format("SELECT len FROM %sSearch WHERE feat=?", tablePrefix), new String[]{feature});

        if ((fcur != null) && (fcur.moveToFirst())) {
            out = fcur.getInt(0);
        }

        fcur.close();
        return out;
    }

    /**
     * Returns an empty list when no candidate qualifies. Scope 0 searches the English tables; any
     * other scope searches the Persian or Pinglish tables.
     */
    public static ArrayList findSimilarWords(final SQLiteDatabase database, final int scope, final String query, final float threshold) {
        Integer[] indices = null;
        final ArrayList wordList = new ArrayList();
        HashMap scores;

        if (scope == 0) {
            scores = scoreCandidates(database, "English", query, threshold);
        } else {
            byte[] queryBytes = new byte[0];

            try {
                queryBytes = query.getBytes("UTF-8");
            } catch (final Exception e) {
            }

            // The UTF-8 byte count equals the char count only when every character is ASCII. So
            // "salam" (5 bytes, 5 chars) uses the Pinglish features, while Persian letters, two
            // bytes each, select Persian. If encoding fails, the empty array sends a nonempty
            // query to Persian.
            if (queryBytes.length == query.length()) {
                scores = scoreCandidates(database, "Pinglish", query, threshold);
            } else {
                scores = scoreCandidates(database, "Persian", query, threshold);
            }
        }

        if ((scores != null) && (scores.size() != 0)) {
            indices = new Integer[scores.size()];
            indices = (Integer[]) scores.keySet().toArray(indices);
            // The order comes from ValueComparator over the scores map; the loop below reads the
            // array from its last element back to the first.
            Arrays.sort(indices, new ValueComparator(scores));
            final TreeSet seenWords = new TreeSet();

            for (int i = indices.length - 1; i >= 0; i -= 1) {
                final Integer idx = indices[i];
                // Ids are looked up in getTableName(scope, 0), so for any nonzero scope, Pinglish
                // included, they resolve against the Persian word table.
                final Cursor curWord = database.rawQuery(String.format("SELECT word FROM %s WHERE id=?", SettingsStore.getTableName(scope, 0)), new String[]{Integer.toString(idx)});

                if ((curWord != null) && (curWord.moveToFirst())) {
                    final String word = curWord.getString(0);

                    // Several ids can carry the same word text; only the first one met in this
                    // walk is kept, with its score.
                    if (!seenWords.contains(word)) {
                        wordList.add(new SearchResult(word, (Integer) scores.get(idx)));
                        seenWords.add(word);
                    }
                }

                curWord.close();
            }
        }

        return wordList;
    }


    // An algorithm to brute force guess the similar words from the approximate feature matching
    // and lists.
    private static HashMap scoreCandidates(final SQLiteDatabase database, final String tablePrefix, final String query, final float threshold) {
        final HashMap scores = new HashMap();
        // n is the feature count for queries of two or more characters: a start marker, "~" plus
        // the first two chars, len-2 inner trigrams, the last two chars plus "~", and an end
        // marker. For "cat" that gives ~~c, ~ca, cat, at~, t~~, which is 5. An empty query throws
        // at the first substring.
        final int n = query.length() + 2;
        // A one-character query has only its two edge features.
        String[] features = new String[(query.length() > 1) ? n : 2];
        int idx = 0;
        features[(idx++)] = "~~" + query.substring(0, 1);

        if (query.length() > 1) {
            features[(idx++)] = ("~" + query.substring(0, 2));

            if (query.length() > 2) {
                int i = 0;

                while (i < query.length() - 2) {
                    features[(idx++)] = query.substring(i, i + 3);
                    i += 1;
                }
            }

            features[(idx++)] = (query.substring(query.length() - 2) + "~");
        }

        features[(idx++)] = (query.substring(query.length() - 1) + "~~");
        // Length window from the threshold: with threshold 0.7 and n=5, minLength is
        // ceil(0.49*5)=3 and maxLength is floor(5/0.49)=10.
        final int minLength = (int) Math.ceil(threshold * threshold * n);
        final int maxLength = (int) Math.floor(n / threshold / threshold);
        int i = minLength;

        while (i <= maxLength) {
            // Only lengths within 3 of n are searched, so that example scans 3 through 8. count is
            // the number of matches required; for length 5 it is ceil(0.7*sqrt(25)) = 4.
            if ((i >= n - 3) && (i <= n + 3)) {
                final int count = (int) Math.ceil(threshold * Math.sqrt(i * n));
                accumulateMatches(database, tablePrefix, features, i, count, threshold, scores);
            }
            i += 1;
        }

        return scores;
    }

    /**
     * Writes qualifying word ids and their scores into dst, overwriting any score an earlier
     * length gave the same id. features is sorted in place, so the caller's array order changes
     * between calls.
     */
    private static void accumulateMatches(final SQLiteDatabase database, final String tablePrefix, final String[] features, final int length, final int minMatches, final float threshold, final HashMap dst) {
        int n = features.length;
        HashMap featureLengths = new HashMap();

        for (String s : features) {
            featureLengths.put(s, getFeatureLength(database, tablePrefix, s + "-" + Integer.toString(length)));
        }

        // Each call re-sorts the features by their stored posting lengths, so the order left by a
        // previous length does not matter.
        Arrays.sort(features, new ValueComparator(featureLengths));
        HashMap matchCounts = new HashMap();

        // The first pass reads n-minMatches+1 features. Any id with minMatches hits among n
        // features must occur in at least one of them, so this pass collects every possible
        // candidate. With n=5 and minMatches=4 it reads two features.
        for (int i = 0; i <= n - minMatches; i += 1) {
            String s = features[i];

            if ((Integer) featureLengths.get(s) > 0) {
                TreeSet wordIds = loadFeatureWordIds(database, tablePrefix, s + "-" + length);

                for (int j : (TreeSet<Integer>) wordIds) {
                    if (!matchCounts.containsKey(j)) {
                        matchCounts.put(j, 1);
                    } else {
                        matchCounts.put(j, (Integer) matchCounts.get(j) + 1);
                    }
                }
            }
        }

        // The second pass reads the remaining minMatches-1 features and only updates ids already
        // collected; no new ids enter here.
        for (int i = n - minMatches + 1; i < n; i += 1) {
            String s = features[i];
            TreeSet wordIds = loadFeatureWordIds(database, tablePrefix, s + "-" + length);
            Iterator it = matchCounts.entrySet().iterator();

            while (it.hasNext()) {
                final Map.Entry kvp = (Map.Entry) it.next();
                int wordIndex = (Integer) kvp.getKey();

                if (wordIds.contains(wordIndex)) {
                    matchCounts.put(wordIndex, (Integer) matchCounts.get(wordIndex) + 1);
                }

                // Drops an id that cannot reach minMatches even if it matched every unread
                // feature. At i=2 with n=5, an id with 1 match can reach at most 1+2=3, which is
                // below 4.
                if ((Integer) matchCounts.get(wordIndex) + n - i - 1 < minMatches) {
                    it.remove();
                }
            }
        }

        Set<Integer> keySet = matchCounts.keySet();

        for (int i : keySet) {
            if (minMatches <= (Integer) matchCounts.get(i)) {
                // The score is an integer percentage of the larger of feature count and candidate
                // length: 4 matches with n=5 at length 6 gives 400/6 = 66.
                dst.put(i, ((Integer) matchCounts.get(i) * 100) / ((n > length) ? n : length));
            }
        }
    }

    /**
     * Returns the word ids linked to a feature key through the SearchWord join table, or null
     * rather than an empty set when the key has no rows.
     */
    private static TreeSet loadFeatureWordIds(final SQLiteDatabase database, final String tablePrefix, final String feature) {
        TreeSet ids = null;
        Cursor curIds = database.rawQuery(String.format("SELECT lsw.word_id FROM %sSearch ls JOIN %sSearchWord lsw ON ls.id=lsw.index_id WHERE ls.feat=?", tablePrefix, tablePrefix), new String[]{feature});

        if ((curIds != null) && (curIds.moveToFirst())) {
            ids = new TreeSet();

            while (!curIds.isAfterLast()) {
                ids.add(curIds.getInt(0));
                curIds.moveToNext();
            }
        }

        curIds.close();
        return ids;
    }
}
