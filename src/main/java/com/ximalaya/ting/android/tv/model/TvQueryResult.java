package com.ximalaya.ting.android.tv.model;

import com.ximalaya.ting.android.opensdk.model.word.QueryResult;

/**
 * A keyword suggested for the typed search text.
 */
public class TvQueryResult implements IDataForItemShow {
    private QueryResult queryResult;

    public TvQueryResult(QueryResult queryResult) {
        this.queryResult = queryResult;
    }

    public QueryResult getQueryResult() {
        return queryResult;
    }
}
