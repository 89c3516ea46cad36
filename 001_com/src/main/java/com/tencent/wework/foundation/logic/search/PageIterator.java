package com.tencent.wework.foundation.logic.search;

/**
 * Walks a search result page by page; the pages come from the result that made it.
 */
public class PageIterator<T> {
    public interface PageSource<T> {
        int getPageCount();

        T[] getPage(int index);
    }

    private final PageSource<T> mSource;
    private int mNextPage = 0;

    public PageIterator(PageSource<T> source) {
        mSource = source;
    }

    public boolean hasNext() {
        return mSource != null && mNextPage < mSource.getPageCount();
    }

    public T[] nextPage() {
        return mSource.getPage(mNextPage++);
    }
}
