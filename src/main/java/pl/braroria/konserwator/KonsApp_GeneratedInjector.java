/*
 * Declares one method through which Dagger injects an existing KonsApp instance.
 */
package pl.braroria.konserwator;

public interface KonsApp_GeneratedInjector {
  void injectKonsApp(KonsApp konsApp);
}
