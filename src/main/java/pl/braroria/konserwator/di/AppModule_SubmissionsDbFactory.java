/*
 * Builds SubmissionsDb instances by handing a Context from the held provider to the module's
 * submissionsDb method, with the same null check as the KonsDb factory; create() is a static
 * shorthand for the constructor.
 */
package pl.braroria.konserwator.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.braroria.konserwator.data.db.SubmissionsDb;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_SubmissionsDbFactory implements Factory<SubmissionsDb> {
  private final Provider<Context> contextProvider;

  public AppModule_SubmissionsDbFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SubmissionsDb get() {
    // The Context is fetched from its provider on every call, not stored.
    return submissionsDb(contextProvider.get());
  }

  public static AppModule_SubmissionsDbFactory create(Provider<Context> contextProvider) {
    return new AppModule_SubmissionsDbFactory(contextProvider);
  }

  public static SubmissionsDb submissionsDb(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.submissionsDb(context));
  }
}
