/*
 * Adds TicketDetailViewModel to the ViewModel multibinding maps under a lazy class key:
 * BindsModule binds the injected view model as a ViewModel value, and KeyModule provides true
 * under the same key, so the class appears in both maps.
 */
package pl.braroria.konserwator.ui.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TicketDetailViewModel_HiltModules {
  private TicketDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TicketDetailViewModel.class)
    public abstract ViewModel binds(TicketDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TicketDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
