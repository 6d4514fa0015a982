package ir.eltevan.app.chidane.getjson;

import ir.eltevan.app.chidane.library.Urls;

/** Reports each start of the app (a visit) with the device's details. */
public class PostTrace {

    public PostTrace() {
        PostAndroidDevice.post(Urls.TRACE);
    }
}
