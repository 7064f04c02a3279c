/*
 * Splash-screen gender selector; it differs from its parent only in its layout id.
 */
package com.norsara.newborn.carillon.app;

import com.norsara.newborn.carillon.R;

public class SplashGenderSelectorFragment extends GenderSelectorFragment {
  @Override
  public int getLayoutId() {
    return R.layout.fragment_splash_gender_selector;
  }
}
