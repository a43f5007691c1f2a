/*
 * Builds KonsDb instances from a Context supplied by the held provider, handing the Context to the
 * module's db method and rejecting a null result with a NullPointerException.
 */
package pl.braroria.konserwator.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.braroria.konserwator.data.db.KonsDb;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_DbFactory implements Factory<KonsDb> {
  private final Provider<Context> contextProvider;

  public AppModule_DbFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KonsDb get() {
    return db(contextProvider.get());
  }

  public static AppModule_DbFactory create(Provider<Context> contextProvider) {
    return new AppModule_DbFactory(contextProvider);
  }

  public static KonsDb db(Context context) {
    // Static form usable without a factory instance; get() routes through it, so both paths share
    // the null check.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.db(context));
  }
}
