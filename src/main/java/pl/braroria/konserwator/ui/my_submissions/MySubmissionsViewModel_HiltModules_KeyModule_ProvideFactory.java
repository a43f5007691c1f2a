/*
 * Exposes the constant true from MySubmissionsViewModel's KeyModule to Dagger as a Boolean; create
 * always returns the same stateless factory.
 */
package pl.braroria.konserwator.ui.my_submissions;

import dagger.internal.Factory;

public final class MySubmissionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MySubmissionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MySubmissionsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Nested holder class: the JVM initialises it, and so builds INSTANCE, only on first access.
   */
  private static final class InstanceHolder {
    private static final MySubmissionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MySubmissionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
