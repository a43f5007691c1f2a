/*
 * Registers TicketListViewModel in two Dagger map multibindings, each keyed lazily by its class:
 * BindsModule maps that key to the injected view model, upcast to ViewModel, and KeyModule maps
 * the same key to the constant true.
 */
package pl.braroria.konserwator.ui.list;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TicketListViewModel_HiltModules {
  private TicketListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TicketListViewModel.class)
    public abstract ViewModel binds(TicketListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TicketListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
