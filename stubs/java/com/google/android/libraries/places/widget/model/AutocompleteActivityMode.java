// Stand-in for the Places SDK's AutocompleteActivityMode, written for this app: the stand-in
// AutocompleteActivity shows the same plain search screen in both modes.
package com.google.android.libraries.places.widget.model;

/**
 * How the search screen is asked to be shown.
 */
public enum AutocompleteActivityMode {
    FULLSCREEN,
    OVERLAY
}
