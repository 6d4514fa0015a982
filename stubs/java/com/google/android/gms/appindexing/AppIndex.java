// Stand-in for Google's App Indexing API: with no Google search index to report to, start and end record nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Api API = new Api();

    public static final class AppIndexApi {
        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
