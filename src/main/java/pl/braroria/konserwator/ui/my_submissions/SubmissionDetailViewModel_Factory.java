/*
 * Builds SubmissionDetailViewModel instances from a SubmissionsRepository provider and a
 * SavedStateHandle provider. create only wraps the two providers; each get resolves both and
 * passes them to newInstance, which calls the constructor.
 */
package pl.braroria.konserwator.ui.my_submissions;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.braroria.konserwator.data.SubmissionsRepository;

public final class SubmissionDetailViewModel_Factory implements Factory<SubmissionDetailViewModel> {
  private final Provider<SubmissionsRepository> repoProvider;

  private final Provider<SavedStateHandle> handleProvider;

  public SubmissionDetailViewModel_Factory(Provider<SubmissionsRepository> repoProvider,
      Provider<SavedStateHandle> handleProvider) {
    this.repoProvider = repoProvider;
    this.handleProvider = handleProvider;
  }

  @Override
  public SubmissionDetailViewModel get() {
    // Both providers are resolved on every call, repository first and then the handle, so the
    // factory itself never keeps or reuses a handle.
    return newInstance(repoProvider.get(), handleProvider.get());
  }

  public static SubmissionDetailViewModel_Factory create(
      Provider<SubmissionsRepository> repoProvider, Provider<SavedStateHandle> handleProvider) {
    return new SubmissionDetailViewModel_Factory(repoProvider, handleProvider);
  }

  public static SubmissionDetailViewModel newInstance(SubmissionsRepository repo,
      SavedStateHandle handle) {
    return new SubmissionDetailViewModel(repo, handle);
  }
}
