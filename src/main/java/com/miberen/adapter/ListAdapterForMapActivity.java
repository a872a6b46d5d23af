package com.miberen.adapter;

import android.content.Context;

import com.miberen.interfaces.ICanGetTitle;

import java.util.List;

/**
 * The map screen's recent results, one title per row; getItem returns the element.
 */
public class ListAdapterForMapActivity extends TitleSummaryListAdapter<ICanGetTitle> {

    /**
     * Adds nothing to TitleSummaryListAdapter; it only fixes the element type.
     */
    public ListAdapterForMapActivity(Context context, List<ICanGetTitle> list) {
        super(context, list);
    }
}
