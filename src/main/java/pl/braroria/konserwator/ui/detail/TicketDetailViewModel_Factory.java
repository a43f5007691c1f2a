/*
 * Creates TicketDetailViewModel objects from five dependencies: the ticket and dictionary
 * repositories, the session, a network observer and a SavedStateHandle. The factory holds only
 * providers and resolves all five inside get(), then passes them to newInstance, which calls the
 * constructor directly. Because each get() queries every provider again and newInstance always
 * uses new, every call yields a distinct view model.
 */
package pl.braroria.konserwator.ui.detail;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.braroria.konserwator.data.DictionaryRepository;
import pl.braroria.konserwator.data.NetworkObserver;
import pl.braroria.konserwator.data.SessionManager;
import pl.braroria.konserwator.data.TicketRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TicketDetailViewModel_Factory implements Factory<TicketDetailViewModel> {
  private final Provider<TicketRepository> repoProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<DictionaryRepository> dictionariesProvider;

  private final Provider<NetworkObserver> netProvider;

  private final Provider<SavedStateHandle> handleProvider;

  public TicketDetailViewModel_Factory(Provider<TicketRepository> repoProvider,
      Provider<SessionManager> sessionProvider,
      Provider<DictionaryRepository> dictionariesProvider, Provider<NetworkObserver> netProvider,
      Provider<SavedStateHandle> handleProvider) {
    this.repoProvider = repoProvider;
    this.sessionProvider = sessionProvider;
    this.dictionariesProvider = dictionariesProvider;
    this.netProvider = netProvider;
    this.handleProvider = handleProvider;
  }

  @Override
  public TicketDetailViewModel get() {
    // Providers are queried left to right, repo through handle, and newInstance passes the values
    // positionally, so this order must match the constructor's parameter list exactly.
    return newInstance(repoProvider.get(), sessionProvider.get(), dictionariesProvider.get(), netProvider.get(), handleProvider.get());
  }

  public static TicketDetailViewModel_Factory create(Provider<TicketRepository> repoProvider,
      Provider<SessionManager> sessionProvider,
      Provider<DictionaryRepository> dictionariesProvider, Provider<NetworkObserver> netProvider,
      Provider<SavedStateHandle> handleProvider) {
    return new TicketDetailViewModel_Factory(repoProvider, sessionProvider, dictionariesProvider, netProvider, handleProvider);
  }

  public static TicketDetailViewModel newInstance(TicketRepository repo, SessionManager session,
      DictionaryRepository dictionaries, NetworkObserver net, SavedStateHandle handle) {
    return new TicketDetailViewModel(repo, session, dictionaries, net, handle);
  }
}
