/*
 * Supplies the constant true flag from NewTicketViewModel's KeyModule as a Factory<Boolean>, with
 * one shared factory instance.
 */
package pl.braroria.konserwator.ui.create;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NewTicketViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NewTicketViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NewTicketViewModel_HiltModules.KeyModule.provide();
  }

  // Holder idiom: the JVM initialises INSTANCE on first access through create(), and only once
  // even under concurrent calls, so every create() returns the same object.
  private static final class InstanceHolder {
    private static final NewTicketViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewTicketViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
