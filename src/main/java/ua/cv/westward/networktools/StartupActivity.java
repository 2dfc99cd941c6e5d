/*
 * Picks the first screen at launch from two stored values. While FIRST_RUN is unset or true, the
 * welcome screen opens. When the stored VERSION differs from the package versionCode, it is
 * updated and the what's-new screen opens with use_forwarding set. Otherwise the last active tab
 * is launched.
 */
package ua.cv.westward.networktools;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ua.cv.westward.networktools.util.ActiveTabLauncher;

/**
 * Активность запуска. Эта активность создает объект {@link SharedPreferences}, показывает
 * инструкции при первом запуске и переходит к последней активной вкладке.
 */
public class StartupActivity extends Activity {

  private SharedPreferences prefs;

  /**
   * Returns 0 if the package lookup fails, and that 0 is then stored and compared like any other
   * version code.
   */
  private int getAppVersion() {
    int version = 0;
    PackageManager pm = getPackageManager();
    try {
      PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
      version = info.versionCode;
    } catch (PackageManager.NameNotFoundException ex) {
    }
    return version;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    prefs = getSharedPreferences("NetworkTools", MODE_PRIVATE);
    // Both values are committed before the welcome screen starts, so every later launch takes the
    // version path.
    if (prefs.getBoolean("FIRST_RUN", true)) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("FIRST_RUN", false);
      editor.putInt("VERSION", getAppVersion());
      editor.commit();
      startActivity(new Intent(this, WelcomeActivity.class));
      finish();
    } else {
      int version = prefs.getInt("VERSION", 0);
      int currentVersion = getAppVersion();
      if (version == currentVersion) {
        ActiveTabLauncher.launchActiveTab(this, prefs);
      } else {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("VERSION", currentVersion);
        editor.commit();
        Intent intent = new Intent(this, WhatsNewActivity.class);
        intent.putExtra("use_forwarding", true);
        startActivity(intent);
        finish();
      }
    }
  }
}
