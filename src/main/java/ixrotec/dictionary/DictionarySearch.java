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
    private static int getFeatureLength(final SQLiteDatabase database, final String tablePrefix, final String feature) {
        int out = 0;
        Cursor fcur = database.rawQuery(String.format("SELECT len FROM %sSearch WHERE feat=?", tablePrefix), new String[]{feature});

        if ((fcur != null) && (fcur.moveToFirst())) {
            out = fcur.getInt(0);
        }

        fcur.close();
        return out;
    }

    public static ArrayList findSimilarWords(final SQLiteDatabase database, final int scope, final String query, final float threshold) {
        Integer[] indices = null;
        final ArrayList wordList = new ArrayList();
        HashMap inputMap;

        if (scope == 0) {
            inputMap = scoreCandidates(database, "English", query, threshold);
        } else {
            byte[] queryBytes = new byte[0];

            try {
                queryBytes = query.getBytes("UTF-8");
            } catch (final Exception e) {
            }

            if (queryBytes.length == query.length()) {
                inputMap = scoreCandidates(database, "Pinglish", query, threshold);
            } else {
                inputMap = scoreCandidates(database, "Persian", query, threshold);
            }
        }

        if ((inputMap != null) && (inputMap.size() != 0)) {
            indices = new Integer[inputMap.size()];
            indices = (Integer[]) inputMap.keySet().toArray(indices);
            Arrays.sort(indices, new ValueComparator(inputMap));
            final TreeSet temp = new TreeSet();

            for (int i = indices.length - 1; i >= 0; i -= 1) {
                final Integer idx = indices[i];
                final Cursor curWord = database.rawQuery(String.format("SELECT word FROM %s WHERE id=?", SettingsStore.getTableName(scope, 0)), new String[]{Integer.toString(idx)});

                if ((curWord != null) && (curWord.moveToFirst())) {
                    final String word = curWord.getString(0);

                    if (!temp.contains(word)) {
                        wordList.add(new SearchResult(word, (Integer) inputMap.get(idx)));
                        temp.add(word);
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
        final HashMap weightList = new HashMap();
        final int n = query.length() + 2;
        // A one-character query has only its two edge features.
        String[] stringList = new String[(query.length() > 1) ? n : 2];
        int idx = 0;
        stringList[(idx++)] = "~~" + query.substring(0, 1);

        if (query.length() > 1) {
            stringList[(idx++)] = ("~" + query.substring(0, 2));

            if (query.length() > 2) {
                int i = 0;

                while (i < query.length() - 2) {
                    stringList[(idx++)] = query.substring(i, i + 3);
                    i += 1;
                }
            }

            stringList[(idx++)] = (query.substring(query.length() - 2) + "~");
        }

        stringList[(idx++)] = (query.substring(query.length() - 1) + "~~");
        final int lb = (int) Math.ceil(threshold * threshold * n);
        final int rb = (int) Math.floor(n / threshold / threshold);
        int i = lb;

        while (i <= rb) {
            if ((i >= n - 3) && (i <= n + 3)) {
                final int count = (int) Math.ceil(threshold * Math.sqrt(i * n));
                accumulateMatches(database, tablePrefix, stringList, i, count, threshold, weightList);
            }
            i += 1;
        }

        return weightList;
    }

    private static void accumulateMatches(final SQLiteDatabase database, final String tablePrefix, final String[] stringList, final int l, final int t, final float threshold, final HashMap dst) {
        int n = stringList.length;
        HashMap empity = new HashMap();

        for (String s : stringList) {
            empity.put(s, getFeatureLength(database, tablePrefix, s + "-" + Integer.toString(l)));
        }

        Arrays.sort(stringList, new ValueComparator(empity));
        HashMap Ll = new HashMap();

        for (int i = 0; i <= n - t; i += 1) {
            String s = stringList[i];

            if ((Integer) empity.get(s) > 0) {
                TreeSet temp = loadFeatureWordIds(database, tablePrefix, s + "-" + l);

                for (int j : (TreeSet<Integer>) temp) {
                    if (!Ll.containsKey(j)) {
                        Ll.put(j, 1);
                    } else {
                        Ll.put(j, (Integer) Ll.get(j) + 1);
                    }
                }
            }
        }

        for (int i = n - t + 1; i < n; i += 1) {
            String s = stringList[i];
            TreeSet temp = loadFeatureWordIds(database, tablePrefix, s + "-" + l);
            Iterator it = Ll.entrySet().iterator();

            while (it.hasNext()) {
                final Map.Entry kvp = (Map.Entry) it.next();
                int wordIndex = (Integer) kvp.getKey();

                if (temp.contains(wordIndex)) {
                    int temporaryCount = (Integer) Ll.get(wordIndex);
                    Ll.put(wordIndex, temporaryCount + 1);
                }

                if ((Integer) Ll.get(wordIndex) + n - i - 1 < t) {
                    it.remove();
                }
            }
        }

        Set<Integer> keySet = Ll.keySet();

        for (int i : keySet) {
            if (t <= (Integer) Ll.get(i)) {
                dst.put(i, ((Integer) Ll.get(i) * 100) / ((n > l) ? n : l));
            }
        }
    }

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
