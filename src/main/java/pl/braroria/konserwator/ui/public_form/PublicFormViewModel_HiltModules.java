/*
 * Puts PublicFormViewModel into two Dagger map multibindings under a lazy class key: the abstract
 * BindsModule maps it to the injected instance as a ViewModel, and KeyModule maps it to the
 * constant true.
 */
package pl.braroria.konserwator.ui.public_form;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PublicFormViewModel_HiltModules {
  private PublicFormViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PublicFormViewModel.class)
    public abstract ViewModel binds(PublicFormViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PublicFormViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
