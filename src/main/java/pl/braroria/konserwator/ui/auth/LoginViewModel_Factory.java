/*
 * Creates LoginViewModel objects from a KonsApi and a SessionManager, each taken from its own
 * provider at the moment get() runs rather than at construction.
 */
package pl.braroria.konserwator.ui.auth;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.braroria.konserwator.data.SessionManager;
import pl.braroria.konserwator.data.api.KonsApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<KonsApi> apiProvider;

  private final Provider<SessionManager> sessionProvider;

  // Only stores the providers, so constructing the factory never touches the API or session
  // objects.
  public LoginViewModel_Factory(Provider<KonsApi> apiProvider,
      Provider<SessionManager> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(apiProvider.get(), sessionProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<KonsApi> apiProvider,
      Provider<SessionManager> sessionProvider) {
    return new LoginViewModel_Factory(apiProvider, sessionProvider);
  }

  // Skips the providers, for callers that already hold both dependencies.
  public static LoginViewModel newInstance(KonsApi api, SessionManager session) {
    return new LoginViewModel(api, session);
  }
}
