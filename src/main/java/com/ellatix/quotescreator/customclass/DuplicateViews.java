package com.ellatix.quotescreator.customclass;

import android.content.Context;

import com.ellatix.quotescreator.classes.Views;

/**
 * Copies a layer: the same values, new views, set a little below and to the right.
 */
public class DuplicateViews {
    private static final int OFFSET = 30;

    public Views add(Context mContext, Views source) {
        Views copy = new Views(source);
        copy.setRlx(source.getRlx() + OFFSET);
        copy.setRly(source.getRly() + OFFSET);
        return new AddViews().build(mContext, copy);
    }
}
