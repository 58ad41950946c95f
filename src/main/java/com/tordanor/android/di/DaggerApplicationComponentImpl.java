/*
 * Assembles the application graph from a builder. A context is required. Repository and DB modules
 * may be handed in, and build() creates every other module itself. All nine modules and the
 * context then go to the implementation class. Modules that take a context get the application
 * context, or the given context when there is none.
 */
package com.tordanor.android.di;

import android.content.Context;

/**
 * Builds the application graph: modules not handed to the builder are made over the application
 * context.
 */
public final class DaggerApplicationComponentImpl {
  private DaggerApplicationComponentImpl() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private RepositoryModule repositoryModule;
    /**
     * systemModule, pushModule and merlinModule are three separate PushModule instances over the
     * same context, one per binding role.
     */
    private PushModule systemModule;
    private ErrorObserverModule errorObserverModule;
    private DbModule dbModule;
    private AnnouncementObserverModule announcementObserverModule;
    private PushModule pushModule;
    private PushModule merlinModule;
    private FingerPrintModule fingerPrintModule;
    private TrueIdLoginModule trueIdLoginModule;
    private Context context;

    private Builder() {
    }

    public Builder context(Context context) {
      this.context = context;
      return this;
    }

    public Builder repositoryModule(RepositoryModule module) {
      this.repositoryModule = module;
      return this;
    }

    public Builder dbModule(DbModule module) {
      this.dbModule = module;
      return this;
    }

    public ApplicationComponentImpl build() {
      // Checked first, so no module is created when the context was never set.
      if (context == null) {
        throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
      }
      // An Activity passed to context() still gives the modules its application context.
      Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
      // Only repositoryModule and dbModule have setters, so every other check below always creates
      // a new module.
      if (repositoryModule == null) repositoryModule = new RepositoryModule(app);
      if (systemModule == null) systemModule = new PushModule(app);
      if (errorObserverModule == null) errorObserverModule = new ErrorObserverModule();
      if (dbModule == null) dbModule = new DbModule(app);
      if (announcementObserverModule == null) announcementObserverModule = new AnnouncementObserverModule();
      if (pushModule == null) pushModule = new PushModule(app);
      if (merlinModule == null) merlinModule = new PushModule(app);
      if (fingerPrintModule == null) fingerPrintModule = new FingerPrintModule();
      if (trueIdLoginModule == null) trueIdLoginModule = new TrueIdLoginModule();
      return new DaggerApplicationComponentImpl$ApplicationComponentImplImpl(
          repositoryModule,
          systemModule,
          errorObserverModule,
          dbModule,
          announcementObserverModule,
          pushModule,
          merlinModule,
          fingerPrintModule,
          trueIdLoginModule,
          app);
    }
  }
}
