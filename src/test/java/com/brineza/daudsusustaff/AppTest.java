/*
 * Robolectric tests that check the app's launch setup and packaged resources. The launch test
 * finds the launcher intent and checks the manifest's splash theme. It then builds MainActivity to
 * confirm the switch to AppTheme and its attributes. Other tests walk R's nested classes by
 * reflection and open every raw font and drawable whose name starts with node_modules_. The id
 * helper does the name-to-id lookups they share.
 */
package com.brineza.daudsusustaff;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources resources = app.getResources();

  @Test
  public void launcherStartsMainActivityFromSplashIntoAppTheme() throws Exception {
    var packageManager = app.getPackageManager();
    var launch = packageManager.getLaunchIntentForPackage(app.getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    // The manifest gives the launcher activity the splash style, which onCreate then replaces.
    assertEquals(R.style.Theme_App_SplashScreen,
        packageManager.getActivityInfo(launch.getComponent(), 0).getThemeResource());
    assertEquals(R.string.app_name, app.getApplicationInfo().labelRes);

    var activity = Robolectric.buildActivity(MainActivity.class, launch).create().get();
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    // Index 0 reads colorPrimary and index 1 reads editTextBackground, and the default of 0 makes
    // a missing attribute fail.
    var theme = activity.obtainStyledAttributes(
        new int[] {android.R.attr.colorPrimary, android.R.attr.editTextBackground});
    assertEquals(app.getColor(R.color.colorPrimary), theme.getColor(0, 0));
    assertEquals(R.drawable.rn_edit_text_material, theme.getResourceId(1, 0));
  }

  @Test
  public void everyIdOfRNamesItsResource() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        // R fields are static, so the instance argument is null.
        int id = field.getInt(null);
        // Style names use dots but R fields use underscores, so Theme_App_SplashScreen is checked
        // as Theme.App.SplashScreen.
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        assertEquals(name, resources.getResourceEntryName(id));
        assertEquals(type.getSimpleName(), resources.getResourceTypeName(id));
        // Looking the name back up must give the same id, and the name labels any failure.
        assertEquals(name, id, id(name, type.getSimpleName()));
      }
    }
  }

  @Test
  public void reactNativeSettingsAreReadByName() {
    // These use getIdentifier rather than R constants, so a broken name lookup fails here.
    assertEquals("localhost", resources.getString(id("react_native_dev_server_ip", "string")));
    assertEquals(8081, resources.getInteger(id("react_native_dev_server_port", "integer")));
    assertEquals("contain", resources.getString(id("expo_splash_screen_resize_mode", "string")));
  }

  @Test
  public void everyIconFontOpensAsTrueType() throws Exception {
    for (Field field : R.raw.class.getFields()) {
      if (field.getName().startsWith("node_modules_")) {
        try (var font = resources.openRawResource(field.getInt(null))) {
          // The first four bytes must match this TrueType header, and a shorter file fails too.
          assertArrayEquals(field.getName(), new byte[] {0, 1, 0, 0}, font.readNBytes(4));
        }
      }
    }
  }

  @Test
  public void everyBundledImageDecodes() throws Exception {
    for (Field field : R.drawable.class.getFields()) {
      if (field.getName().startsWith("node_modules_")) {
        // decodeResource gives null for undecodable data, which fails before the size check.
        var image = BitmapFactory.decodeResource(resources, field.getInt(null));
        assertTrue(field.getName(), image.getWidth() > 1 && image.getHeight() > 1);
      }
    }
  }

  /**
   * Gives 0 when no resource of that name and type exists in the app package.
   */
  private int id(String name, String type) {
    return resources.getIdentifier(name, type, app.getPackageName());
  }
}
