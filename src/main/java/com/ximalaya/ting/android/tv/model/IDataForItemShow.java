package com.ximalaya.ting.android.tv.model;

/**
 * An item of the app's lists (ShowItemAdapter, SearchResultAdapter). The adapters tell the kinds
 * apart by class.
 */
public interface IDataForItemShow {
}
