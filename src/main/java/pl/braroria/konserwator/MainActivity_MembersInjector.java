/*
 * Assigns MainActivity's session and versionChecker fields from two providers as Dagger members
 * injection.
 */
package pl.braroria.konserwator;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.braroria.konserwator.data.AppVersionChecker;
import pl.braroria.konserwator.data.SessionManager;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<AppVersionChecker> versionCheckerProvider;

  public MainActivity_MembersInjector(Provider<SessionManager> sessionProvider,
      Provider<AppVersionChecker> versionCheckerProvider) {
    this.sessionProvider = sessionProvider;
    this.versionCheckerProvider = versionCheckerProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<SessionManager> sessionProvider,
      Provider<AppVersionChecker> versionCheckerProvider) {
    return new MainActivity_MembersInjector(sessionProvider, versionCheckerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Session is set before the version checker, each provider's get running once per call; code
    // reading these fields must run after injection.
    injectSession(instance, sessionProvider.get());
    injectVersionChecker(instance, versionCheckerProvider.get());
  }

  /**
   * Static so component code can set the field without an injector instance; the field must be at
   * least package-visible.
   */
  public static void injectSession(MainActivity instance, SessionManager session) {
    instance.session = session;
  }

  public static void injectVersionChecker(MainActivity instance,
      AppVersionChecker versionChecker) {
    instance.versionChecker = versionChecker;
  }
}
