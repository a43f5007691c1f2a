/*
 * Hooks NewTicketViewModel into the ViewModel multibinding maps, keyed lazily by its class:
 * BindsModule exposes the injected instance as a ViewModel entry, and KeyModule contributes a true
 * Boolean under the same key.
 */
package pl.braroria.konserwator.ui.create;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NewTicketViewModel_HiltModules {
  private NewTicketViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NewTicketViewModel.class)
    public abstract ViewModel binds(NewTicketViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NewTicketViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
