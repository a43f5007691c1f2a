/*
 * Turns the constant true from PublicFormViewModel's KeyModule into a Dagger Boolean factory, with
 * get boxing the primitive result of provide.
 */
package pl.braroria.konserwator.ui.public_form;

import dagger.internal.Factory;

public final class PublicFormViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PublicFormViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PublicFormViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * create returns this one instance, created lazily when the holder class is first initialised.
   */
  private static final class InstanceHolder {
    private static final PublicFormViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PublicFormViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
