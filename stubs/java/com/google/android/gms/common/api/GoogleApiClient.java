// Stand-in for Google Play services' GoogleApiClient: the stand-in services run in the app, so there is nothing to connect to.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
