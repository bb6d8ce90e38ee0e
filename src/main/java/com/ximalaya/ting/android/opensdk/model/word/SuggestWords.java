/*
 * Carries search suggestions as two lists, one of albums and one of keywords, each with only a
 * getter and null until filled from outside.
 */
package com.ximalaya.ting.android.opensdk.model.word;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Suggestions for a search word.
 */
public class SuggestWords extends EmptyResponse {
    private List<AlbumResult> albumList;
    private List<QueryResult> keyWordList;

    public List<AlbumResult> getAlbumList() {
        return albumList;
    }

    public List<QueryResult> getKeyWordList() {
        return keyWordList;
    }
}
