/*
 * Turns each flat position into one of five sections built from the count hooks. getItemViewType
 * picks the section by subtracting section sizes in order. indexInSection repeats the same
 * subtraction to find the offset inside that section. onBindViewHolder combines the two to call
 * the matching bind hook.
 */
package com.tellavex.electronicworkshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Sections of the old course page's list, in this order: the catalog rows, a materials title
 * (when there are materials), one row per material, a divider and the related courses (when
 * getRelatedCount is not -1). Each bind receives the index within its section. A list without
 * materials (HotLessonListTjFragment) leaves the materials members as they are: no rows.
 */
public abstract class LessonAdapterCallback extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CATALOG = 0;
    private static final int TYPE_PDF = 1;
    private static final int TYPE_DOWNLOAD = 2;
    private static final int TYPE_DIVIDER = 3;
    private static final int TYPE_RELATED = 4;

    public abstract int getCatalogCount();

    /**
     * These optional hooks default to no material rows. A subclass returning a positive count must
     * also override the matching create hook, because RecyclerView cannot use the null holder the
     * default returns.
     */
    public int getPdfCount() { return 0; }

    public int getDownloadCount() { return 0; }

    public abstract int getRelatedCount();

    public abstract RecyclerView.ViewHolder onCreateCatalogHolder(ViewGroup parent, int viewType);

    public abstract void onBindCatalogHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder onCreatePdfHolder(ViewGroup parent, int viewType) { return null; }

    public void onBindPdfHolder(RecyclerView.ViewHolder holder, int position) { }

    public RecyclerView.ViewHolder onCreateDownloadHolder(ViewGroup parent, int viewType) { return null; }

    public void onBindDownloadHolder(RecyclerView.ViewHolder holder, int position) { }

    public abstract RecyclerView.ViewHolder onCreateDividerHolder(ViewGroup parent, int viewType);

    public abstract void onBindDividerHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateRelatedHolder(ViewGroup parent, int viewType);

    public abstract void onBindRelatedHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * getPdfCount only decides whether the single title row exists; any value above zero still
     * adds just one row.
     */
    private int pdfTitleCount() {
        return getPdfCount() > 0 ? 1 : 0;
    }

    private int relatedCount() {
        // Clamps -1, or any other negative related count, to zero, so it adds neither rows nor a
        // divider.
        return Math.max(getRelatedCount(), 0);
    }

    private int dividerCount() {
        return relatedCount() > 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: 3 catalog rows, getPdfCount 2, 2 download rows and 4 related rows give 3 + 1 +
        // 2 + 1 + 4 = 11 rows.
        return getCatalogCount() + pdfTitleCount() + getDownloadCount() + dividerCount() + relatedCount();
    }

    @Override
    public int getItemViewType(int position) {
        int p = position;
        if (p < getCatalogCount()) return TYPE_CATALOG;
        p -= getCatalogCount();
        if (p < pdfTitleCount()) return TYPE_PDF;
        p -= pdfTitleCount();
        if (p < getDownloadCount()) return TYPE_DOWNLOAD;
        p -= getDownloadCount();
        if (p < dividerCount()) return TYPE_DIVIDER;
        // Everything past the divider, including any position beyond the total, is treated as
        // related.
        return TYPE_RELATED;
    }

    private int indexInSection(int position, int type) {
        int p = position;
        if (type == TYPE_CATALOG) return p;
        p -= getCatalogCount();
        if (type == TYPE_PDF) return p;
        p -= pdfTitleCount();
        if (type == TYPE_DOWNLOAD) return p;
        p -= getDownloadCount();
        if (type == TYPE_DIVIDER) return p;
        // Related indices start after the divider. In the example, position 7 gives 7 - 3 - 1 - 2
        // - 1 = 0.
        return p - dividerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CATALOG:
                return onCreateCatalogHolder(parent, viewType);
            case TYPE_PDF:
                return onCreatePdfHolder(parent, viewType);
            case TYPE_DOWNLOAD:
                return onCreateDownloadHolder(parent, viewType);
            case TYPE_DIVIDER:
                return onCreateDividerHolder(parent, viewType);
            default:
                return onCreateRelatedHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The index passed to each bind hook is relative to its section, so the hooks must not
        // treat it as the raw adapter position.
        int index = indexInSection(position, type);
        switch (type) {
            case TYPE_CATALOG:
                onBindCatalogHolder(holder, index);
                break;
            case TYPE_PDF:
                onBindPdfHolder(holder, index);
                break;
            case TYPE_DOWNLOAD:
                onBindDownloadHolder(holder, index);
                break;
            case TYPE_DIVIDER:
                onBindDividerHolder(holder, index);
                break;
            default:
                onBindRelatedHolder(holder, index);
                break;
        }
    }
}
