/*
 * Builds OkHttpClient instances for injection from a SessionManager, which the held provider
 * supplies on each get() and which is passed to the module's okHttp method; a null client from the
 * module is rejected rather than injected.
 */
package pl.braroria.konserwator.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import pl.braroria.konserwator.data.SessionManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_OkHttpFactory implements Factory<OkHttpClient> {
  private final Provider<SessionManager> sessionProvider;

  public AppModule_OkHttpFactory(Provider<SessionManager> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OkHttpClient get() {
    return okHttp(sessionProvider.get());
  }

  public static AppModule_OkHttpFactory create(Provider<SessionManager> sessionProvider) {
    return new AppModule_OkHttpFactory(sessionProvider);
  }

  public static OkHttpClient okHttp(SessionManager session) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.okHttp(session));
  }
}
