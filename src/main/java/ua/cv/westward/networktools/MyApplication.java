package ua.cv.westward.networktools;

import android.app.Application;

import ua.cv.westward.networktools.types.AppContext;

/**
 * Класс приложения.
 * 
 * Нужен для доступа к глобальному контексту через {@link AppContext}.
 */
public class MyApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs before any activity, so AppContext is ready for code that needs a global context.
    AppContext.initialize(this);
  }
}
