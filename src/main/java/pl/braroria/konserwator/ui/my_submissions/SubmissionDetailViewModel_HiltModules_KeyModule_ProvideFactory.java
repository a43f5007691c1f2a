/*
 * Wraps SubmissionDetailViewModel's KeyModule.provide, which returns true, as a Dagger Boolean
 * factory; create hands back one shared instance instead of allocating.
 */
package pl.braroria.konserwator.ui.my_submissions;

import dagger.internal.Factory;

public final class SubmissionDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SubmissionDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SubmissionDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder idiom: INSTANCE is built once, when create first loads this class.
   */
  private static final class InstanceHolder {
    private static final SubmissionDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubmissionDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
