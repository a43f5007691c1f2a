/*
 * Creates NewTicketViewModel objects from a KonsApi and a DictionaryRepository, resolving both
 * through their providers inside get() rather than when the factory is built.
 */
package pl.braroria.konserwator.ui.create;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.braroria.konserwator.data.DictionaryRepository;
import pl.braroria.konserwator.data.api.KonsApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NewTicketViewModel_Factory implements Factory<NewTicketViewModel> {
  private final Provider<KonsApi> apiProvider;

  private final Provider<DictionaryRepository> dictProvider;

  public NewTicketViewModel_Factory(Provider<KonsApi> apiProvider,
      Provider<DictionaryRepository> dictProvider) {
    this.apiProvider = apiProvider;
    this.dictProvider = dictProvider;
  }

  @Override
  public NewTicketViewModel get() {
    // Each get() builds a new view model through newInstance; whether the dependencies it receives
    // are shared depends on how their providers are scoped.
    return newInstance(apiProvider.get(), dictProvider.get());
  }

  public static NewTicketViewModel_Factory create(Provider<KonsApi> apiProvider,
      Provider<DictionaryRepository> dictProvider) {
    return new NewTicketViewModel_Factory(apiProvider, dictProvider);
  }

  public static NewTicketViewModel newInstance(KonsApi api, DictionaryRepository dict) {
    return new NewTicketViewModel(api, dict);
  }
}
