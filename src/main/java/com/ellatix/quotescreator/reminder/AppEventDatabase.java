/*
 * Room database type that hands out the app event data access object.
 */
package com.ellatix.quotescreator.reminder;

import appevents.AppEventDao;
import androidx.room.RoomDatabase;

public abstract class AppEventDatabase extends RoomDatabase {
    public abstract AppEventDao eventDao();
}
