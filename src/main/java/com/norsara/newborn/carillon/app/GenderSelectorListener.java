/*
 * Callback that a host implements to receive the user's gender choice.
 */
package com.norsara.newborn.carillon.app;

public interface GenderSelectorListener {
    void onGenderSelected(boolean isFemale);
}
