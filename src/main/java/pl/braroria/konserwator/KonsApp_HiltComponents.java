/*
 * Defines the Dagger component tree Hilt builds for this app: a singleton root with nested
 * subcomponents for retained activity state, activities, view models, fragments, views and
 * services. Each child is attached by a small builder module listed in its parent's modules, which
 * both declares the subcomponent and binds its concrete Builder to Hilt's generic builder type.
 * Hilt's component managers reach those builders through the entry-point interfaces the parent
 * components implement. Injection into the application, the main activity and the messaging
 * service goes through the injector interfaces that SingletonC, ActivityC and ServiceC implement.
 */
package pl.braroria.konserwator;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import pl.braroria.konserwator.data.fcm.KonsFcmService_GeneratedInjector;
import pl.braroria.konserwator.data.sync.SubmissionsSyncWorker_HiltModule;
import pl.braroria.konserwator.data.sync.SyncWorker_HiltModule;
import pl.braroria.konserwator.di.AppModule;
import pl.braroria.konserwator.ui.auth.LoginViewModel_HiltModules;
import pl.braroria.konserwator.ui.create.NewTicketViewModel_HiltModules;
import pl.braroria.konserwator.ui.detail.TicketDetailViewModel_HiltModules;
import pl.braroria.konserwator.ui.list.TicketListViewModel_HiltModules;
import pl.braroria.konserwator.ui.my_submissions.MySubmissionsViewModel_HiltModules;
import pl.braroria.konserwator.ui.my_submissions.SubmissionDetailViewModel_HiltModules;
import pl.braroria.konserwator.ui.public_form.PublicFormViewModel_HiltModules;

/**
 * Hilt component hierarchy for {@link KonsApp}: the singleton component and all of its
 * sub-components, together with the modules that bind their builders.
 */
public final class KonsApp_HiltComponents {
  /**
   * Private and empty because the outer class only groups the nested component and module types
   * and is never instantiated.
   */
  private KonsApp_HiltComponents() {
  }

  @Singleton
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          SubmissionsSyncWorker_HiltModule.class,
          SyncWorker_HiltModule.class
      }
  )
  public abstract static class SingletonC implements KonsApp_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Child of SingletonC and parent of ActivityC and ViewModelC. It carries one KeyModule per view
   * model, while ViewModelC carries the matching BindsModule, so a new view model needs an entry
   * in both lists.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MySubmissionsViewModel_HiltModules.KeyModule.class,
          NewTicketViewModel_HiltModules.KeyModule.class,
          PublicFormViewModel_HiltModules.KeyModule.class,
          SubmissionDetailViewModel_HiltModules.KeyModule.class,
          TicketDetailViewModel_HiltModules.KeyModule.class,
          TicketListViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Named by ActivityRetainedCBuilderModule; Hilt reaches it through the builder entry point
    // SingletonC implements.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Its subcomponents attribute is what makes ActivityRetainedC a child of SingletonC, where this
   * module is installed.
   */
  @dagger.Module(
      subcomponents = {
          ActivityRetainedC.class
      }
  )
  interface ActivityRetainedCBuilderModule {
    // Exposes the concrete builder under Hilt's generic type, so code that knows only that type
    // can still create the subcomponent.
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder componentBuilder);
  }

  /**
   * Holds each view model's BindsModule; HiltViewModelFactory reads the resulting bindings through
   * ViewModelFactoriesEntryPoint. These entries must stay in step with the KeyModule list on
   * ActivityRetainedC.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MySubmissionsViewModel_HiltModules.BindsModule.class,
          NewTicketViewModel_HiltModules.BindsModule.class,
          PublicFormViewModel_HiltModules.BindsModule.class,
          SubmissionDetailViewModel_HiltModules.BindsModule.class,
          TicketDetailViewModel_HiltModules.BindsModule.class,
          TicketListViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Reached via ViewModelCBuilderModule in ActivityRetainedC, so view model bindings can use
    // retained and singleton bindings.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @dagger.Module(
      subcomponents = {
          ViewModelC.class
      }
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder componentBuilder);
  }

  /**
   * Child of ActivityRetainedC and parent of FragmentC and ViewC. Because it implements
   * MainActivity_GeneratedInjector, the SessionManager and AppVersionChecker that MainActivity
   * receives must be bound here or in an ancestor, or the graph fails to compile.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      MainActivity_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Installed in ActivityRetainedC, not SingletonC, so an activity component always has the
   * retained component as parent.
   */
  @dagger.Module(
      subcomponents = {
          ActivityC.class
      }
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder componentBuilder);
  }

  /**
   * Installed in ActivityC, making FragmentC a child that can also use activity-level bindings.
   */
  @dagger.Module(
      subcomponents = {
          FragmentC.class
      }
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder componentBuilder);
  }

  /**
   * Installed in ActivityC, so ViewC belongs to an activity, unlike ViewWithFragmentC under
   * FragmentC.
   */
  @dagger.Module(
      subcomponents = {
          ViewC.class
      }
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder componentBuilder);
  }

  /**
   * Child of ActivityC; its only module attaches ViewWithFragmentC.
   */
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Has no modules, so it only inherits bindings from ActivityC and above.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Sees fragment, activity, retained and singleton bindings through its parent chain.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @dagger.Module(
      subcomponents = {
          ViewWithFragmentC.class
      }
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder componentBuilder);
  }

  /**
   * Second direct child of SingletonC; implementing KonsFcmService_GeneratedInjector lets the
   * messaging service be injected. With no modules of its own, everything the service needs must
   * come from the singleton graph.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      KonsFcmService_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Installed in SingletonC; without it ServiceComponentManager finds no builder through
   * SingletonC's entry point.
   */
  @dagger.Module(
      subcomponents = {
          ServiceC.class
      }
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder componentBuilder);
  }
}
