/*
 * Sets KonsApp's workerFactory field from a provider as Dagger members injection.
 */
package pl.braroria.konserwator;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KonsApp_MembersInjector implements MembersInjector<KonsApp> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public KonsApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<KonsApp> create(Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new KonsApp_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(KonsApp instance) {
    // Calls get at each injection; whether the instance is shared depends on the binding's scope.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  /**
   * Writes the field directly, so workerFactory cannot be private.
   */
  public static void injectWorkerFactory(KonsApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
