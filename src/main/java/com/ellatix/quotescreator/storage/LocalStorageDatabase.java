package com.ellatix.quotescreator.storage;

import localstorage.LocalStorageDao;

import z4.s_2;

/**
 * Declares one DAO accessor; LocalStorageDatabase_Impl supplies the instance and the table setup.
 */
public abstract class LocalStorageDatabase extends s_2 {
    public abstract LocalStorageDao getLocalStorageDao();
}
