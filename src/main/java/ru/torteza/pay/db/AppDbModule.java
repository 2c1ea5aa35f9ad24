package ru.torteza.pay.db;

import dagger.Module;
import dagger.Provides;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.scopes.DataScope;
import ru.torteza.pay.db.references.ReferencesDB;

/**
 * The two databases: payments (AppDb) and references. In this package because AppDb is
 * package-private.
 */
@Module
public class AppDbModule {

    @Provides
    @DataScope
    AppDb provideDb(BaseApplication app) {
        return new AppDb(app);
    }

    @Provides
    @DataScope
    ReferencesDB provideRefDb(BaseApplication app) {
        return new ReferencesDB(app);
    }
}
