package com.ellatix.quotescreator.interfaces;

/**
 * Clicks that the list adapters hand to their screen.
 */
public interface AdapterItemOnClick {
    void OnClick(int type, int position);

    void OnViewClick(boolean isFile, String value);

    void OnVideoAdShow();
}
