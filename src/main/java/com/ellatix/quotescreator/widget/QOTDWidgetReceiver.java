package com.ellatix.quotescreator.widget;

import x3.v_2;
import x3.z_2;

public final class QOTDWidgetReceiver extends z_2 {
    public static final int PRIORITY = v_2.e;
    /**
     * Created once per receiver; c always returns this same handler.
     */
    private final v_2 widget = new QotdWidgetHandler();

    @Override
    public v_2 c() {
        return widget;
    }
}
