/*
 * Keeps one process-wide Room database, built from the bundled quotes.db asset, behind
 * double-checked locking. Callers use Companion.getDatabase, which reads the volatile instance
 * and, only when it is null, takes the shared lock, checks again, then builds and stores the
 * database.
 */
package com.ellatix.quotescreator.utils;

import android.content.Context;

import quotes.QuoteDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class QuoteAssetDatabase extends RoomDatabase {
    public abstract QuoteDao getQuoteDao();

    public static final Companion Companion = new Companion();

    /**
     * Volatile so a thread that sees a non-null instance outside the lock also sees the fully
     * built database.
     */
    private static volatile QuoteAssetDatabase instance;

    public static final QuoteAssetDatabase getInstance() {
        return QuoteAssetDatabase.instance;
    }

    public static final void setInstance(QuoteAssetDatabase database) {
        QuoteAssetDatabase.instance = database;
    }

    public static final Object getLock() {
        return QuoteAssetDatabase.lock;
    }

    private static final Object lock = new Object();

    public static final class Companion {
        public Companion() {}

        public final QuoteAssetDatabase getDatabase(Context context) {
            QuoteAssetDatabase instance = QuoteAssetDatabase.getInstance();
            if (instance == null) {
                synchronized (QuoteAssetDatabase.getLock()) {
                    // Read again under the lock, because another thread may have built the
                    // database while this one waited.
                    instance = QuoteAssetDatabase.getInstance();
                    if (instance == null) {
                        instance = QuoteAssetDatabase.Companion.buildDatabase(context);
                        QuoteAssetDatabase.setInstance(instance);
                    }
                }
            }
            return instance;
        }

        private final QuoteAssetDatabase buildDatabase(Context context) {
            // The application context keeps the singleton from holding an activity or other
            // short-lived context alive.
            Context applicationContext = context.getApplicationContext();
            return Room.databaseBuilder(applicationContext,
                            QuoteAssetDatabase.class, "quote_asset_database")
                    .createFromAsset("databases/quotes.db")
                    .build();
        }
    }
}
