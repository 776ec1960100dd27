package com.ellatix.quotescreator.interfaces;

/**
 * What a background-store tab asks of its screen: show a background, or offer the video.
 */
public interface ViewBGOnClick {
    void OnClick(boolean isfile, String value);

    void OnVideoAdShow();
}
