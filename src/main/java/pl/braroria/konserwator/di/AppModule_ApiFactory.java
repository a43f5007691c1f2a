/*
 * Builds KonsApi instances for injection: a Retrofit taken from the held provider goes to the
 * module's api method, and the result is checked for null before it is returned.
 */
package pl.braroria.konserwator.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.braroria.konserwator.data.api.KonsApi;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ApiFactory implements Factory<KonsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public KonsApi get() {
    // Nothing is cached here, so each call fetches Retrofit again and calls the module again.
    return api(retrofitProvider.get());
  }

  public static AppModule_ApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ApiFactory(retrofitProvider);
  }

  public static KonsApi api(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.api(retrofit));
  }
}
