/*
 * Room database base class whose one abstract accessor yields the LocalStorageDao.
 */
package com.ellatix.quotescreator.storage;

import localstorage.LocalStorageDao;

import androidx.room.RoomDatabase;

public abstract class LocalStorageDatabase extends RoomDatabase {
    public abstract LocalStorageDao getLocalStorageDao();
}
