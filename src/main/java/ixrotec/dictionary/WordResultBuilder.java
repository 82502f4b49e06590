/*
 * Builds the result pages for a lookup: the constructor inflates three scrolling pages, and search
 * fills them from the database. For each exact match, search adds a word header with ipa values
 * and tags, then each meaning with its tags, and sends that meaning's examples and idioms to their
 * own pages. Text columns are blobs that are unmasked with a key built from the matched word.
 */
package ixrotec.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedList;

import ixrotec.dictionary.widget.FarsiTextView;

public class WordResultBuilder {
	/**
	 * Each page is a ScrollView wrapping the LinearLayout that the add methods fill.
	 */
	private ScrollView translationsScroll, examplesScroll, idiomsScroll;
	private LinearLayout translations, examples, idioms;
	private Context context;
	private SQLiteDatabase database;
	// 0: English to Persian, 1: Persian to English
	private int direction;
	/**
	 * These are reset at the start of each search; they decide where spacers go and are exposed by
	 * the getters.
	 */
	private int wordCount, exampleCount, idiomCount;

	public WordResultBuilder(Context cx, SQLiteDatabase db, int dir) {
		context = cx;
		database = db;

		translationsScroll = (ScrollView) LayoutInflater.from(context).inflate(R.layout.translations, null);
		translations = (LinearLayout) translationsScroll.findViewById(R.id.translations);

		examplesScroll = (ScrollView) LayoutInflater.from(context).inflate(R.layout.examples, null);
		examples = (LinearLayout) examplesScroll.findViewById(R.id.examples);

		idiomsScroll = (ScrollView) LayoutInflater.from(context).inflate(R.layout.idioms, null);
		idioms = (LinearLayout) idiomsScroll.findViewById(R.id.idioms);
		
		direction = dir;
	}

	/**
	 * Returns null instead of throwing when the conversion fails.
	 */
	private String decodeUtf8(byte[] b) {
		String result = null;
		try {
		result = new String(b, "UTF-8");
		} catch (Exception e) {}
		return result;
	}
	
	public int getWordCount() {
		return wordCount;
	}
	
	public LinearLayout addMeaningsLayout(LinearLayout holder)
	{
		LinearLayout meanings = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.meanings, null);
		holder.addView(meanings);
		return meanings;
	}
	
	public void addIdiom(LinearLayout holder, String idiom)
	{
		TextView theIdiom = (TextView) LayoutInflater.from(context).inflate(R.layout.idiom, null);
		// Only the first character is upper-cased, e.g. "kick the bucket" becomes "Kick the
		// bucket".
		theIdiom.setText(Character.toUpperCase(idiom.charAt(0)) + idiom.substring(1));
		holder.addView(theIdiom);
	}
	
	public void addExample(LinearLayout holder, String src, String dst)
	{
		LinearLayout example = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.example, null);
		
		TextView exampleSrc = (TextView) example.findViewById(R.id.exmaple_src);
		// The English side is capitalized the same way; the Persian side is set as given.
		exampleSrc.setText(Character.toUpperCase(src.charAt(0)) + src.substring(1));
		
		TextView exampleDst = (TextView) example.findViewById(R.id.exmaple_dst);
		exampleDst.setText(dst);
		
		holder.addView(example);
	}
	
	public void addWordEntry(LinearLayout holder, String word, LinkedList<String> ipas, LinkedList<String> tags) {
			// In direction 1 the word is marked Farsi and aligned right. Each ipa is wrapped as "
			// /ipa/ " and appended in direction 0, but inserted at index 0 in direction 1, so ipas
			// a then b end up as b, a ahead of the existing children.
			ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.word, null);
			LinearLayout l = (LinearLayout) layout.findViewById(R.id.word_ipa);
			TextView theWord = (TextView) l.findViewById(R.id.word);
			if (direction == 1) {
				FarsiTextView.setFarsi(theWord);
				l.setGravity(Gravity.RIGHT);
			}
			theWord.setText(word);
			for (String ipa : ipas) {
				TextView t = new TextView(context);
				t.setText(" /" + ipa + "/ ");
				if (direction == 0) {
					l.addView(t);
				} else {
					l.addView(t, 0);
				}
			}

			l = (LinearLayout) layout.findViewById(R.id.word_tags);
			// Tags sit on the side opposite the word (right for direction 0, left for direction 1)
			// and are always marked Farsi.
			if (direction == 0) {
				l.setGravity(Gravity.RIGHT);
			} else {
				l.setGravity(Gravity.LEFT);
			}
			for (String tag : tags) {
				TextView t = (TextView) LayoutInflater.from(context).inflate(R.layout.tag, null);
				FarsiTextView.setFarsi(t);
				t.setText(tag);
				l.addView(t);
			}

			holder.addView(layout);
	}
	
	public void addMeaning(LinearLayout holder, String meaning, LinkedList<String> tags, boolean edge) {
		
		LinearLayout meaningHolder = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.meaning, null);
		// For a word's first meaning, the inflated layout's first child view is removed.
		if (edge) {
			meaningHolder.removeViewAt(0);
		}
		TextView m = (TextView) meaningHolder.findViewById(R.id.meaning);
		// Meanings are marked Farsi in direction 0, where the meaning side is Persian; their tags
		// align left there and right in direction 1.
		if (direction == 0) {
			FarsiTextView.setFarsi(m);
		}
		m.setText(meaning);
		
		LinearLayout t = (LinearLayout) meaningHolder.findViewById(R.id.meaning_tags);
		if (direction == 1) {
			t.setGravity(Gravity.RIGHT);
		} else {
			t.setGravity(Gravity.LEFT);
		}
		for (String tag : tags) {
			TextView tagHolder = (TextView) LayoutInflater.from(context).inflate(R.layout.tag, null);
			FarsiTextView.setFarsi(tagHolder);
			tagHolder.setText(tag);
			t.addView(tagHolder);
		}
		
		holder.addView(meaningHolder);
	}
	
	public void search(String query) {
		// Counters restart, but the pages are never cleared, so a second search on the same
		// builder appends below the earlier results.
		wordCount = 0;
		exampleCount = 0;
		idiomCount = 0;
		
		// Tables come from getTableName by direction and an index; the queries show that 0 holds
		// words, 1 ipa, 2 word tags, 3 meanings, 4 meaning tags, 5 examples and 6 idioms.
		String q = String.format("SELECT id,word FROM %s WHERE word=?",
				SettingsStore.getTableName(direction, 0));
				
		Cursor words = database.rawQuery(q, new String[] { query });
		// With no exact match, two error views go on the translations page and every counter stays
		// zero.
		if (words == null || !words.moveToFirst()) {
			addFarsiError(translations,
					"کلمه مورد نظر موجود نیست، برای کلمات با املای مشابه به سمت راست بروید.");
			addError(translations,
					"Cannot find this word. Swipe right to find words with similar spelling.");
		} else {
			while (!words.isAfterLast()) {
				int wordId = words.getInt(0);
				String word = words.getString(1);
				
				// key for decoding the entry's blobs
				byte[] wordBytes = word.getBytes();
				int wordLen = wordBytes.length;
				// The key is the word's bytes in the platform default charset, each XORed with a
				// fixed mask. Blob byte i is XORed with key byte i % wordLen, so with a 4-byte
				// key, blob byte 9 uses key byte 1.
				for (int i = 0; i < wordLen; i++)
				{
					wordBytes[i] = (byte) (wordBytes[i] ^ 0xA5);
				}
				
				// The check lets the loop continue after the first and second rows and breaks
				// after the third, so at most three ipa values are kept.
				int ipaNumber = 0;
				LinkedList<String> ipas = new LinkedList<String>();

				Cursor cursor = database.rawQuery(
						String.format("SELECT ipa FROM %s WHERE word_id=?",
								SettingsStore.getTableName(direction, 1)),
						new String[] {Integer.toString(wordId)});
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					byte[] ipa = cursor.getBlob(0);
					for (int i = 0; i < ipa.length; i++)
					{
						ipa[i] = (byte) (ipa[i] ^ wordBytes[i % wordLen]);
					}
					ipas.add(decodeUtf8(ipa));
					
					cursor.moveToNext();
					if (ipaNumber++ > 1) {
						break;
					}
				}
				cursor.close();
				
				LinkedList<String> tags = new LinkedList<String>();
				
				cursor = database.rawQuery(String.format("SELECT t.tag FROM %s wt " +
						"JOIN Tag t ON wt.tag_id=t.id " +
						"WHERE wt.word_id=?", SettingsStore.getTableName(direction, 2)),
						new String[] {Integer.toString(wordId)});
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					tags.add(cursor.getString(0));
					cursor.moveToNext();
				}
				cursor.close();
				
				// A spacer goes before every word entry except the first.
				if (wordCount > 0) {
					addSpace(translations);
				}
				
				addWordEntry(translations, word, ipas, tags);
				
				// The meanings container is added right after the word header, so meanings stay
				// beneath their own word.
				LinearLayout meaningsHolder = addMeaningsLayout(translations);
				
				cursor = database.rawQuery(
						String.format("SELECT id, meaning FROM %s WHERE word_id=?",
								SettingsStore.getTableName(direction, 3)),
						new String[] {Integer.toString(wordId)});
				
				boolean firstMeaning = true;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					int meaningId = cursor.getInt(0);
					byte[] meaning = cursor.getBlob(1);
					for (int i = 0; i < meaning.length; i++)
					{
						meaning[i] = (byte) (meaning[i] ^ wordBytes[i % wordLen]);
					}
					
					// Each meaning gets a fresh list, since the word's tag list was already handed
					// to addWordEntry.
					tags = new LinkedList<String>();
					Cursor tagCursor = database.rawQuery(String.format(
							"SELECT t.tag FROM %s mt " +
							"JOIN Tag t ON mt.tag_id=t.id " +
							"WHERE mt.meaning_id=?",
							SettingsStore.getTableName(direction, 4)),
							new String[] {Integer.toString(meaningId)});
					tagCursor.moveToFirst();
					while (!tagCursor.isAfterLast())
					{
						tags.add(tagCursor.getString(0));
						tagCursor.moveToNext();
					}
					tagCursor.close();

					// firstMeaning is true only on a word's first pass. The meaning goes into its
					// word's container, while its examples and idioms go to the shared pages
					// below.
					addMeaning(meaningsHolder, decodeUtf8(meaning), tags, firstMeaning);

					Cursor c = database.rawQuery(String.format(
							"SELECT english,persian FROM %s WHERE meaning_id=?",
							SettingsStore.getTableName(direction, 5)),
							new String[] {Integer.toString(meaningId)});
					
					c.moveToFirst();
					while (!c.isAfterLast()) {
						byte[] english = c.getBlob(0);
						for (int i = 0; i < english.length; i++)
						{
							english[i] = (byte) (english[i] ^ wordBytes[i % wordLen]);
						}
						
						byte[] persian = c.getBlob(1);
						for (int i = 0; i < persian.length; i++)
						{
							persian[i] = (byte) (persian[i] ^ wordBytes[i % wordLen]);
						}
						// exampleCount runs across all meanings and words, so a later word's first
						// example still gets a spacer if earlier words had examples.
						if (exampleCount > 0) {
							addSpace(examples);
						}
						
						addExample(examples, decodeUtf8(english), decodeUtf8(persian));
						
						c.moveToNext();
						exampleCount++;
					}
					c.close();
	
					// Idioms
					
					c = database.rawQuery(String.format(
							"SELECT idiom FROM %s WHERE meaning_id=?",
							SettingsStore.getTableName(direction, 6)),
							new String[] {Integer.toString(meaningId)});
					
					// Idioms follow the same pattern, with spacing driven by the running
					// idiomCount.
					c.moveToFirst();
					while (!c.isAfterLast()) {
						byte[] idiom = c.getBlob(0);
						for (int i = 0; i < idiom.length; i++)
						{
							idiom[i] = (byte) (idiom[i] ^ wordBytes[i % wordLen]);
						}
						
						if (idiomCount > 0) {
							addSpace(idioms);
						}
						
						addIdiom(idioms, decodeUtf8(idiom));
						
						c.moveToNext();
						idiomCount++;
					}
					c.close();
	
					cursor.moveToNext();
					firstMeaning = false;
				}
				cursor.close();
				words.moveToNext();
				wordCount++;
			}
		}
		words.close();
	}

	
	public void addSpace(LinearLayout holder)
	{
		View space = LayoutInflater.from(context).inflate(R.layout.space, null);
		holder.addView(space);		
	}
	
	public void addError(LinearLayout holder, String message)
	{
		TextView error = (TextView) LayoutInflater.from(context).inflate(R.layout.error, null);
		error.setText(message);
		holder.addView(error);
	}
	
	/**
	 * Works like addError, but marks the text view as Farsi before setting the message.
	 */
	public void addFarsiError(LinearLayout holder, String message)
	{
		TextView error = (TextView) LayoutInflater.from(context).inflate(R.layout.error, null);
		FarsiTextView.setFarsi(error);
		error.setText(message);
		holder.addView(error);
	}
	
	/**
	 * Zero before any search and after a miss; otherwise the count from the last search.
	 */
	public int getExampleCount() {
		return exampleCount;
	}

	public int getIdiomCount() {
		return idiomCount;
	}

	/**
	 * The pages exist from construction on, so they can be attached to tabs before or after search
	 * fills them.
	 */
	public ScrollView getTranslationsScroll() {
		return translationsScroll;
	}

	public ScrollView getExamplesScroll() {
		return examplesScroll;
	}

	public ScrollView getIdiomsScroll() {
		return idiomsScroll;
	}
}
