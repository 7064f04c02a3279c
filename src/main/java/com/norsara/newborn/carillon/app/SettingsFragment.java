/*
 * Settings screen built on the gender selector fragment. It fills a version label and then hides
 * it, and it closes itself by popping the back stack. Its logo opens a second app when that app is
 * installed, or that app's store page when it is not. Both routes report a MyOriginal event, and
 * the event's destination value, app or store, tells which route ran.
 */
package com.norsara.newborn.carillon.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norsara.newborn.carillon.BuildConfig;
import com.norsara.newborn.carillon.R;
import com.belvadex.library.analytics.TrackerManager;

import java.util.Locale;

public class SettingsFragment extends GenderSelectorFragment {

  @BindView(R.id.versionName)
  TextView versionName;


  /**
   * The gender flag travels in the arguments bundle under the parent's ARG_MALE key, so it
   * survives when the system recreates the fragment.
   */
  public static SettingsFragment newInstance(boolean isMale) {
    Bundle bundle = new Bundle();
    bundle.putBoolean(ARG_MALE, isMale);
    SettingsFragment f = new SettingsFragment();
    f.setArguments(bundle);
    return f;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Locale.US keeps the version code in ASCII digits whatever the device language. The text is
    // the version name followed by the code in brackets.
    versionName.setText(String.format(Locale.US, "%s(%d)", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
    // The label is filled but left GONE, so it takes no layout space unless something makes it
    // visible.
    versionName.setVisibility(View.GONE);
  }

  @OnClick(R.id.closeSettingsImage)
  public void onCloseClick() {
    // popBackStackImmediate runs the pop synchronously, so the fragment is removed before the
    // click handler returns. getActivity() is non-null only while the fragment is attached.
    getActivity().getSupportFragmentManager().popBackStackImmediate();
  }

  @OnClick(R.id.logoOMImage)
  public void onOMClick() {
    // The second app is identified only by this package name, which both the install check and the
    // store links use.
    final String appPackageName = "com.norsara.originalmarines";
    if (appInstalledOrNot(appPackageName)) {
      PackageManager manager = getContext().getPackageManager();
      // getLaunchIntentForPackage returns the package's launcher entry point, so the app opens on
      // its main screen.
      Intent i = manager.getLaunchIntentForPackage(appPackageName);
      startActivity(i);
      Bundle customTap = new Bundle();
      customTap.putString("destination", "app");
      TrackerManager.sendEvent("MyOriginal", customTap);
    } else {
      // Prefer the Play Store app, fall back to the web store page
      try {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + appPackageName)));
      } catch (ActivityNotFoundException anfe) {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
      }
      Bundle customTap = new Bundle();
      customTap.putString("destination", "store");
      TrackerManager.sendEvent("MyOriginal", customTap);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_settings;
  }

  /**
   * NameNotFoundException is the only signal of absence, so any other outcome counts as installed.
   */
  private boolean appInstalledOrNot(String packageName) {
    PackageManager pm = getContext().getPackageManager();
    boolean app_installed;
    try {
      // The returned package info is discarded; only whether the lookup throws matters.
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      app_installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      app_installed = false;
    }
    return app_installed;
  }

}
