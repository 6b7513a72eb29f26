// Stand-in for the Places SDK's PlacesClient, written for this app: the app only holds one, so it
// has no members; place search goes through Autocomplete and AutocompleteActivity.
package com.google.android.libraries.places.api.net;

/**
 * Returned by Places.createClient.
 */
public interface PlacesClient {
}
