package com.ellatix.quotescreator.reminder;

import appevents.AppEventDao;
import z4.s_2;

public abstract class AppEventDatabase extends s_2 {
    /**
     * The generated subclass creates this once and returns that same instance.
     */
    public abstract AppEventDao eventDao();
}
