/*
 * Builds PublicFormViewModel instances from three providers: the KonsApi, the
 * SubmissionsRepository and the SubmissionsSyncScheduler. create wraps the providers without
 * resolving them. On each call, get resolves all three in constructor order and passes them to
 * newInstance, the only constructor call here.
 */
package pl.braroria.konserwator.ui.public_form;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.braroria.konserwator.data.SubmissionsRepository;
import pl.braroria.konserwator.data.api.KonsApi;
import pl.braroria.konserwator.data.sync.SubmissionsSyncScheduler;

public final class PublicFormViewModel_Factory implements Factory<PublicFormViewModel> {
  private final Provider<KonsApi> apiProvider;

  private final Provider<SubmissionsRepository> submissionsProvider;

  private final Provider<SubmissionsSyncScheduler> syncProvider;

  public PublicFormViewModel_Factory(Provider<KonsApi> apiProvider,
      Provider<SubmissionsRepository> submissionsProvider,
      Provider<SubmissionsSyncScheduler> syncProvider) {
    this.apiProvider = apiProvider;
    this.submissionsProvider = submissionsProvider;
    this.syncProvider = syncProvider;
  }

  @Override
  public PublicFormViewModel get() {
    // Nothing is cached in the factory, so repeated get calls yield distinct view models, while
    // whether their dependencies are shared depends on the providers' own scoping.
    return newInstance(apiProvider.get(), submissionsProvider.get(), syncProvider.get());
  }

  public static PublicFormViewModel_Factory create(Provider<KonsApi> apiProvider,
      Provider<SubmissionsRepository> submissionsProvider,
      Provider<SubmissionsSyncScheduler> syncProvider) {
    return new PublicFormViewModel_Factory(apiProvider, submissionsProvider, syncProvider);
  }

  public static PublicFormViewModel newInstance(KonsApi api, SubmissionsRepository submissions,
      SubmissionsSyncScheduler sync) {
    return new PublicFormViewModel(api, submissions, sync);
  }
}
