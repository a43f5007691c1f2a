/*
 * Builds MySubmissionsViewModel instances from a SubmissionsRepository provider: create wraps the
 * provider, and each get call resolves it and passes the repository to newInstance, which calls
 * the constructor.
 */
package pl.braroria.konserwator.ui.my_submissions;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.braroria.konserwator.data.SubmissionsRepository;

public final class MySubmissionsViewModel_Factory implements Factory<MySubmissionsViewModel> {
  private final Provider<SubmissionsRepository> repoProvider;

  public MySubmissionsViewModel_Factory(Provider<SubmissionsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public MySubmissionsViewModel get() {
    // The provider is resolved on every call, not cached when the factory is built.
    return newInstance(repoProvider.get());
  }

  public static MySubmissionsViewModel_Factory create(
      Provider<SubmissionsRepository> repoProvider) {
    return new MySubmissionsViewModel_Factory(repoProvider);
  }

  public static MySubmissionsViewModel newInstance(SubmissionsRepository repo) {
    return new MySubmissionsViewModel(repo);
  }
}
