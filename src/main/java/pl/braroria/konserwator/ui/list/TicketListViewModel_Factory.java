/*
 * Builds TicketListViewModel instances for the Dagger graph from four providers, one per
 * constructor argument. The instance method get resolves every provider at call time and passes
 * the results to newInstance, the only constructor call here. The static create only wraps the
 * four providers and resolves none of them.
 */
package pl.braroria.konserwator.ui.list;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.braroria.konserwator.data.NetworkObserver;
import pl.braroria.konserwator.data.SessionManager;
import pl.braroria.konserwator.data.TicketRepository;
import pl.braroria.konserwator.data.sync.SyncScheduler;

public final class TicketListViewModel_Factory implements Factory<TicketListViewModel> {
  private final Provider<TicketRepository> repoProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<SyncScheduler> syncProvider;

  private final Provider<NetworkObserver> netProvider;

  public TicketListViewModel_Factory(Provider<TicketRepository> repoProvider,
      Provider<SessionManager> sessionProvider, Provider<SyncScheduler> syncProvider,
      Provider<NetworkObserver> netProvider) {
    this.repoProvider = repoProvider;
    this.sessionProvider = sessionProvider;
    this.syncProvider = syncProvider;
    this.netProvider = netProvider;
  }

  @Override
  public TicketListViewModel get() {
    // Each call asks every provider anew, so whether the repository, session, scheduler and
    // observer are shared between view models depends on how those providers are scoped, not on
    // this factory.
    return newInstance(repoProvider.get(), sessionProvider.get(), syncProvider.get(), netProvider.get());
  }

  public static TicketListViewModel_Factory create(Provider<TicketRepository> repoProvider,
      Provider<SessionManager> sessionProvider, Provider<SyncScheduler> syncProvider,
      Provider<NetworkObserver> netProvider) {
    return new TicketListViewModel_Factory(repoProvider, sessionProvider, syncProvider, netProvider);
  }

  public static TicketListViewModel newInstance(TicketRepository repo, SessionManager session,
      SyncScheduler sync, NetworkObserver net) {
    return new TicketListViewModel(repo, session, sync, net);
  }
}
