/*
 * Holds the column names and the CREATE TABLE statements for the two table kinds used by the
 * managers: word-detail tables and the word-book-state table.
 */
package com.obsavik.epaper.modules.reciteWords.dbreciteword;

public class DBColumns {
    public static final String _ID = "_id";

    public static final String EXPLANATION_ID = "dId";

    public static final String WORD_ID = "wId";

    public static final String WORDS = "words";

    public static final String WORD_FILE = "wordFile";

    public static final String WORD_TYPE = "wordType";

    public static final String SYMBOL = "symbol";

    public static final String SYLLABLE = "syllable";

    public static final String PRETATIONS = "pretations";

    public static final String SENTENCE = "sentences";

    public static final String SENTENCE_FILE = "sentFile";

    public static final String WORD_PIC = "wordPic";

    public static final String COLOR = "color";

    /**
     * Builds the schema for one word-detail table; "if not exists" makes repeated calls harmless.
     * wordType and color are NOT NULL, so every insert must supply them.
     */
    public static String getCreateTableWordDetailString(String tableName){
        String string = "create table if not exists " + tableName
                + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + EXPLANATION_ID + " TEXT, "
                + WORD_ID + " TEXT, "
                + WORDS + " TEXT, "
                + WORD_FILE + " TEXT, "
                + WORD_TYPE + " INTEGER NOT NULL, "
                + SYMBOL + " TEXT, "
                + SYLLABLE + " TEXT, "
                + PRETATIONS + " TEXT, "
                + SENTENCE + " TEXT, "
                + SENTENCE_FILE + " TEXT, "
                + WORD_PIC + " TEXT, "
                + COLOR + " INTEGER NOT NULL "
                + ") ";
        return string;
    }
    public static String URL_HASH_CODE="urlhashcode";
    public static String BOOK_ID = "bookId";
    /**
     * Builds the schema for the state table: an auto-increment id, bookId and urlhashcode, both
     * stored as TEXT.
     */
    public static String getCreateTableWordBookStateString(String tableName) {
        String string = "create table if not exists " + tableName
            + " ("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + BOOK_ID + " TEXT, "
            + URL_HASH_CODE + " TEXT"

            + ") ";
        return string;

    }
}
