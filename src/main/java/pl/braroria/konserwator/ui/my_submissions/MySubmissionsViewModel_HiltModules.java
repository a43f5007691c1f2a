/*
 * Adds MySubmissionsViewModel to two Dagger map multibindings under a lazy class key: BindsModule
 * binds the injected instance as a ViewModel, and KeyModule puts a constant true under the same
 * key. Neither module can be instantiated.
 */
package pl.braroria.konserwator.ui.my_submissions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MySubmissionsViewModel_HiltModules {
  private MySubmissionsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MySubmissionsViewModel.class)
    public abstract ViewModel binds(MySubmissionsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MySubmissionsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
