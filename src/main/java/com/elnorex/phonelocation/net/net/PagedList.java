/*
 * Holds one page of a server list: the items, the total page count and this page's index. The
 * no-argument constructor and setters let Gson fill it from JSON. content stays null when the
 * answer leaves it out.
 */
package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list; pages are zero-based.
 */
public class PagedList<T> {
    private List<T> content;
    private int totalPages;
    private int pageIndex;

    public PagedList() {
    }

    public PagedList(List<T> content, int totalPages, int pageIndex) {
        this.content = content;
        this.totalPages = totalPages;
        this.pageIndex = pageIndex;
    }

    /** An empty page, which is what a failed request is reported as. */
    public static <T> PagedList<T> empty() {
        // Each call builds its own mutable list. With pageIndex 0 and totalPages 0, no further
        // page exists to load.
        return new PagedList<>(new ArrayList<>(), 0, 0);
    }

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
