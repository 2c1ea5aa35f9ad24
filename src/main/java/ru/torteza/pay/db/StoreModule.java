/*
 * Keeps the two listener sets for the life of the module and passes those same set objects to each
 * Store it builds. Under @DataScope a component builds at most one Store and at most one
 * StoreReferences.
 */
package ru.torteza.pay.db;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArraySet;

import dagger.Module;
import dagger.Provides;

import ru.torteza.pay.app.scopes.DataScope;
import ru.torteza.pay.db.references.ReferencesDB;
import ru.torteza.pay.db.references.StoreReferences;

/**
 * The stores over the two databases. The listener sets given here are the ones the Store
 * notifies.
 */
@Module
public class StoreModule {
    /**
     * With CopyOnWriteArraySet, listeners can be added or removed while another thread walks the
     * set; each walk sees a snapshot, and a listener added twice is kept only once.
     */
    private final CopyOnWriteArraySet<UpdateItemListener> updListeners;
    private final CopyOnWriteArraySet<NewItemListener> newListeners;

    public StoreModule(CopyOnWriteArraySet<UpdateItemListener> updListeners,
                       CopyOnWriteArraySet<NewItemListener> newListeners) {
        this.updListeners = updListeners;
        this.newListeners = newListeners;
    }

    @Provides
    @DataScope
    Store provideStore(AppDb db, Random rnd) {
        return new Store(db, updListeners, newListeners, rnd);
    }

    @Provides
    @DataScope
    StoreReferences provideStoreReferences(ReferencesDB db) {
        return new StoreReferences(db);
    }
}
