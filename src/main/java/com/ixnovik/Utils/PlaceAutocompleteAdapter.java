package com.ixnovik.Utils;

/**
 * Placeholder: only declared as a field type in HomeFragment, which never uses it.
 */
public class PlaceAutocompleteAdapter {
}
