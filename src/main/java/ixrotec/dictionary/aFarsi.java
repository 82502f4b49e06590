/*
 * Main dictionary screen: it opens the read-only SQLite dictionary or offers to download it, takes
 * queries from the action-bar SearchView, and shows a word's translations, examples and idioms in
 * tabs. onCreate builds the views and calls checkDatabase, which either opens the file and reshows
 * the last word or asks to download it; onFinished runs checkDatabase again after the download.
 * suggestWords lists prefix matches from SQL or starts a background similarity search, and
 * showWord rebuilds the tabs for one word. Scope, the current word and the history persist through
 * SettingsStore. searchView and searchText exist only after onCreateOptionsMenu has run.
 */
package ixrotec.dictionary;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import ixrotec.dictionary.download.DownloadListener;
import ixrotec.dictionary.widget.FarsiTextView;
import ixrotec.dictionary.widget.LanguageAdapter;
import ixrotec.dictionary.widget.ZoomLayout;

public class aFarsi extends AppCompatActivity implements DownloadListener {
    /**
     * 0 selects English tables and layouts, and 1 switches the views to Farsi styling. The value
     * is persisted under the "Scope" preference.
     */
    int scope = 0;
    String currentTabTag = "";
    SQLiteDatabase database;
    ProgressBar progressBar;
    TabHost tabHost;
    SwipeHandler swipeHandler;
    ZoomLayout zoomLayout;
    AutoCompleteTextView searchText;
    private ActionBar actionBar;
    MenuItem searchMenuItem;
    SearchView searchView;
    /**
     * The last word passed to showWord, also saved as "CurrentWord" so checkDatabase can reshow it
     * after a restart.
     */
    String currentWord;
    String lastWord;

    /**
     * The spec TextView supplies the tab's tag, its label and an optional background used as the
     * icon. The indicator argument becomes the tab's content through TabContentProvider.
     */
    private void addTab(final TextView spec, final View indicator) {
        TabHost.TabSpec tab = tabHost.newTabSpec((String) spec.getTag());
        tab.setContent(new TabContentProvider(this, indicator));
        if (spec.getBackground() == null) {
            tab.setIndicator(spec.getText());
        } else {
            tab.setIndicator(spec.getText(), spec.getBackground());
        }
        tabHost.addTab(tab);
    }

    void showWordSuggestions(final ArrayList wordList) {
        SimpleCursorAdapter adapter = null;
        if ((wordList == null) || (wordList.size() <= 0)) {
            searchView.setSuggestionsAdapter(null);
        } else {
            // SimpleCursorAdapter needs an _id column, so rows are numbered from 0. Accuracy shows
            // as "N%" only when positive and is blank otherwise, so prefix hits scored 100 show
            // "100%".
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "word", "accuracy"}, wordList.size());
            int i = 0;

            for (SearchResult sr : (ArrayList<SearchResult>) wordList) {
                Object[] row = new Object[3];
                row[0] = i;
                row[1] = sr.getWord();

                if (sr.getAccuracy() > 0) {
                    row[2] = sr.getAccuracy() + "%";
                } else {
                    row[2] = "";
                }

                cursor.addRow(row);
                i += 1;
            }

            adapter = new SimpleCursorAdapter(this, scope == 0 ? R.layout.english_list_item : R.layout.farsi_list_item, cursor, new String[]{"word", "accuracy"}, new int[]{R.id.guess_item, R.id.guess_accuracy}, 0);
            searchView.setSuggestionsAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // Needs searchText, which is set only by onCreateOptionsMenu.
        searchText.showDropDown();
    }

    /**
     * Uses the same cursor columns as showWordSuggestions for plain strings, with an empty
     * accuracy column.
     */
    void showSuggestions(final String[] list) {
        SimpleCursorAdapter adapter = null;

        if (list == null || list.length <= 0) {
            searchView.setSuggestionsAdapter(null);
        } else {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "word", "accuracy"}, list.length);
            int i = 0;

            for (final String s : list) {
                cursor.addRow(new Object[]{i, s, ""});
                i += 1;
            }

            adapter = new SimpleCursorAdapter(this, scope == 0 ? R.layout.english_list_item : R.layout.farsi_list_item, cursor, new String[]{"word", "accuracy"}, new int[]{R.id.guess_item, R.id.guess_accuracy}, 0);
            searchView.setSuggestionsAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        searchText.showDropDown();
    }

    /**
     * Stores the mode and restyles the search field; onCreate reads the saved "Scope" on the next
     * launch.
     */
    void setScope(int mode) {
        scope = mode;

        if (scope == 0) {
            if (searchText != null) {
                FarsiTextView.setPlain(searchText);
            }
        } else {
            if (searchText != null) {
                FarsiTextView.setFarsi(searchText);
            }
        }

        SettingsStore.putIntPref(this, "Scope", scope);
    }

    void showWord(final String query) {
        // Null or blank input leaves the current tabs untouched.
        if ((query == null) || (query.trim().length() <= 0)) {
            return;
        } else {
            String word = query.trim();
            // The change listener is removed first so that selecting and clearing tabs during the
            // rebuild does not reach the listener that holds the previous word's views.
            tabHost.setOnTabChangedListener(null);
            tabHost.setCurrentTab(0);
            tabHost.clearAllTabs();

            WordResultBuilder info = new WordResultBuilder(this, database, scope);
            info.search(word);

            // Only words the builder found go into history, but currentWord is saved either way.
            if (info.getWordCount() > 0) {
                addToHistory(word);
            }

            currentWord = word;
            SettingsStore.putStringPref(this, "CurrentWord", word);

            final ScrollView scrollTranslations = info.getTranslationsScroll();
            final ScrollView scrollExamples = info.getExamplesScroll();
            final ScrollView scrollIdioms = info.getIdiomsScroll();

            final TabWidget tabs = tabHost.getTabWidget();
            TextView currentWordView = new TextView(this);

            LinearLayout tabsLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.tabs, null);
            // Indexes 0 to 3 are used below, so the tabs layout must hold at least four TextViews.
            final TextView textViews[] = new TextView[tabsLayout.getChildCount()];

            int i = 0;

            while (i < tabsLayout.getChildCount()) {
                textViews[i] = (TextView) tabsLayout.getChildAt(i);
                if (scope == 1) {
                    FarsiTextView.setFarsi(textViews[i]);
                }
                i += 1;
            }

            currentWordView.setText(word);
            scrollTranslations.setVisibility(View.GONE);
            scrollExamples.setVisibility(View.GONE);
            scrollIdioms.setVisibility(View.GONE);
            currentWordView.setVisibility(View.GONE);

            // English adds translations first, then examples and idioms only when the builder
            // found any, then the word tab. Persian adds only the word and translation tabs, word
            // tab first, and selects index 1 so translations show.
            if (scope == 0) {
                textViews[0].setText(getString(R.string.tab_e0));
                textViews[1].setText(getString(R.string.tab_e1));
                textViews[2].setText(getString(R.string.tab_e2));
                textViews[3].setText(getString(R.string.tab_e3));
                addTab(textViews[0], scrollTranslations);

                if (info.getExampleCount() > 0) {
                    addTab(textViews[1], scrollExamples);
                }

                if (info.getIdiomCount() > 0) {
                    addTab(textViews[2], scrollIdioms);
                }

                addTab(textViews[3], currentWordView);
            } else {
                textViews[0].setText(getString(R.string.tab_f0));
                textViews[1].setText(getString(R.string.tab_f1));
                textViews[2].setText(getString(R.string.tab_f2));
                textViews[3].setText(getString(R.string.tab_f3));
                addTab(textViews[3], currentWordView);
                addTab(textViews[0], scrollTranslations);
                tabHost.setCurrentTab(1);
            }

            currentTabTag = "meanings";
            // In both scopes the translations scroll is the visible tab after the rebuild, so zoom
            // and swipe are pointed at it.
            zoomLayout.applyTextScale(scrollTranslations);
            swipeHandler.setScrollView(scrollTranslations);

            // Compacts the tab indicators. Before Honeycomb, RelativeLayout tab views get half
            // their height; on later versions, LinearLayout ones get half their horizontal
            // padding.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                i = 0;

                while (i < tabs.getTabCount()) {
                    View spec = tabs.getChildTabViewAt(i);
                    if ((spec instanceof RelativeLayout)) {
                        spec.getLayoutParams().height /= 2;
                    }
                    i += 1;
                }
            } else {
                i = 0;

                while (i < tabs.getTabCount()) {
                    View spec = tabs.getChildTabViewAt(i);
                    if ((spec instanceof LinearLayout)) {
                        spec.setPadding(spec.getPaddingLeft() / 2, spec.getPaddingTop(), spec.getPaddingRight() / 2, spec.getPaddingBottom());
                    }
                    i += 1;
                }
            }

            // Farsi styling also goes on each tab's title TextView; the instanceof test already
            // rejects null.
            if (scope == 1) {
                i = 0;

                while (i < tabs.getTabCount()) {
                    View indicator = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
                    if (indicator != null && (indicator instanceof TextView)) {
                        FarsiTextView.setFarsi((TextView) indicator);
                    }
                    i += 1;
                }
            }

            // Installed after all tabs exist, so it sees none of the tab changes made during the
            // rebuild.
            tabHost.setOnTabChangedListener(new TabChangeListener(this, scrollTranslations, scrollExamples, scrollIdioms));
            tabHost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the history newest first: earlier copies of query are dropped, the older entries are
     * copied in order, and query goes to the front.
     */
    private void addToHistory(final String query) {
        String[] oldHistory = SettingsStore.getStringArrayPref(this, SettingsStore.getHistoryTableName(scope, 0));
        LinkedList newHistory = new LinkedList();

        if (oldHistory != null) {
            int i = 0;
            int j = 0;

            while (i < oldHistory.length) {
                if (oldHistory[i].compareTo(query) == 0) {
                    i += 1;
                } else {
                    newHistory.addLast(oldHistory[i]);
                    i += 1;
                    // The break comes right after an entry is added once 51 have already been
                    // copied. So at most 52 old entries survive, and the saved list holds at most
                    // 53.
                    if (j > 50) {
                        break;
                    }
                    j += 1;
                }
            }
        }

        newHistory.addFirst(query);
        SettingsStore.putStringArrayPref(this, SettingsStore.getHistoryTableName(scope, 0), (String[]) newHistory.toArray(new String[newHistory.size()]));
    }

    final void suggestWords(final String query) {
        final String word = query.trim();
        String prefixEnd = null;
        ArrayList out = null;

        try {
            // Builds the exclusive upper bound of a prefix range by bumping the last character.
            // "cat" gives "cau", so word>="cat" AND word<"cau" matches words that start with
            // "cat". An empty trimmed word throws here, leaving prefixEnd null.
            prefixEnd = String.format("%s%c", word.substring(0, word.length() - 1), Integer.valueOf(word.charAt(word.length() - 1) + 1));
        } catch (final Exception e) {
        }

        if (prefixEnd == null) {
            // Falls back to the background similarity search, passing the untrimmed query.
            fetchOnline(query);
        } else {
            Cursor cur;

            if (scope == 0) {
                // At most 15 distinct prefix matches, shortest first.
                cur = database.rawQuery("SELECT DISTINCT word FROM English WHERE word>=? AND word<? ORDER BY LENGTH(word) LIMIT 15", new String[]{word, prefixEnd});
            } else {
                cur = database.rawQuery("SELECT DISTINCT word FROM Persian WHERE word>=? AND word<? ORDER BY LENGTH(word) LIMIT 15", new String[]{word, prefixEnd});
            }

            if ((cur != null) && (cur.moveToFirst())) {
                out = new ArrayList();

                while (!cur.isAfterLast()) {
                    final String name = cur.getString(0);
                    out.add(new SearchResult(name, 100));
                    cur.moveToNext();
                }
            } else {
                // With no prefix match, out stays null, so the suggestions below are cleared while
                // the similarity search runs.
                fetchOnline(query);
            }

            cur.close();
            showWordSuggestions(out);
        }
    }

    /**
     * Ignores null or empty input; whitespace-only text still starts a search. The progress bar is
     * shown first. The Handler binds to the calling thread's Looper, which lets SimilarWordsTask
     * on its new thread post back to that thread.
     */
    private void fetchOnline(final String word) {
        if ((word == null) || (word.length() == 0)) {
            return;
        }

        final Handler uiHandler = new Handler();
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new SimilarWordsTask(this, word, uiHandler)).start();
    }

    public void checkDatabase() {
        // Does nothing once a database is open.
        if (database == null) {
            File dbFile = getDatabasePath("aFarsi-v2.0.db");
            // The file is used only if it exists with exactly this byte length; anything else,
            // including a partial file, leads to the download prompt.
            if ((dbFile.exists()) && (dbFile.length() == 130826240)) {
                try {
                    // Opened read-only without localized collators; an open failure finishes the
                    // activity.
                    database = SQLiteDatabase.openDatabase(dbFile.toString(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
                } catch (SQLiteException er) {
                    finish();
                }
                // Reshows the word saved under "CurrentWord"; a null value shows nothing.
                showWord(SettingsStore.getStringPref(this, "CurrentWord", null));
            } else {
                // Fixes the orientation so that rotation does not recreate the activity while the
                // prompt or download is active; onFinished restores sensor orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Database Download (60MB)");
                builder.setMessage("Are you sure?");
                builder.setPositiveButton("YES", new DatabaseCopyListener(this, dbFile));
                builder.setNegativeButton("NO", new ExitDialogListener(this));
                AlertDialog alert = builder.show();
                // The message view is looked up after show(), since the dialog's views exist only
                // from then on.
                TextView textView = (TextView) alert.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Download completion callback: it unlocks orientation and reruns checkDatabase, which opens
     * the file if it now has the expected size or prompts again.
     */
    @Override
    public void onFinished() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        checkDatabase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before tabs are added to a TabHost found by id.
        tabHost.setup();
        zoomLayout = (ZoomLayout) findViewById(android.R.id.tabcontent);
        // zoomLayout, swipeHandler and progressBar must be set before checkDatabase, since it may
        // call showWord, which uses them.
        swipeHandler = new SwipeHandler(this);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        String[] languages = { getString(R.string.e2f), getString(R.string.f2e) };
        LanguageAdapter languageAdapter = new LanguageAdapter(this, languages);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(languageAdapter, new ActionBarNavigationListener(this));
        // Restores the saved scope and selects the matching entry, 0 or 1, in languages.
        scope = SettingsStore.getIntPref(this, "Scope", 0);
        actionBar.setSelectedNavigationItem(scope);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        checkDatabase();
        AdView mAdView = (AdView) findViewById(R.id.ad_view);
        // Emulators are registered as test devices for this ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dictionary, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // AutoCompleteTextView treats a threshold below 1 as 1.
        searchText.setThreshold(0);
        searchText.setHint("");
        searchText.setTextColor(getResources().getColor(R.color.actionbar_text));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnSuggestionListener(new SuggestionClickListener(this));
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new ExpandCollapseListener(this));
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // database stays null when it was never opened, for example when the download was
        // declined.
        if (database != null) {
            database.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_about:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String versionName = null;

                try {
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (Exception e) {
                }

                // The version suffix is left out when the package info cannot be read.
                builder.setTitle("aFarsi" + (versionName != null ? " (" + versionName + ")" : ""));
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage("Developed by Alex Sample\n\nThe developer makes no representations as to accuracy, completeness, correctness, suitability, or validity of any information in this program and will not be liable for any errors, omissions, or delays in this information or any losses, injuries, or damages arising from its display or use. All information is provided on an as-is basis.");
                builder.setPositiveButton("ok", null);
                builder.show();
                break;
        }

        // Every item, including about, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
