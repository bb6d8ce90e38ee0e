package com.ximalaya.ting.android.opensdk.model.word;

/**
 * A keyword suggested for a search word.
 */
public class QueryResult {
    private String keyword;
    private String highlightKeyword;

    public String getKeyword() {
        return keyword;
    }
}
