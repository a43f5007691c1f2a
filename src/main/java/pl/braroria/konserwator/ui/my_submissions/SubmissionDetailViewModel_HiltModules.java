/*
 * Enters SubmissionDetailViewModel into two Dagger map multibindings keyed lazily by its class.
 * BindsModule exposes the injected view model as a plain ViewModel entry, while KeyModule
 * contributes the constant true for that key; both constructors are private.
 */
package pl.braroria.konserwator.ui.my_submissions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SubmissionDetailViewModel_HiltModules {
  private SubmissionDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SubmissionDetailViewModel.class)
    public abstract ViewModel binds(SubmissionDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SubmissionDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
