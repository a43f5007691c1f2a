/*
 * Hands Dagger the constant true from KeyModule.provide as a boxed Boolean, through one factory
 * instance shared by every create call.
 */
package pl.braroria.konserwator.ui.list;

import dagger.internal.Factory;

public final class TicketListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TicketListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TicketListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building that instance until create first reads it.
   */
  private static final class InstanceHolder {
    private static final TicketListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TicketListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
