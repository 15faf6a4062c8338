package com.renvedor.core.utils;

/**
 * Called by the footer of a paged list (RulerMapping.RequestSuccessHint) when the next page is
 * due.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
