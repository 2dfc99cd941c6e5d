/*
 * Enumerates the kinds of network service checks, each pairing a name string resource and list
 * icon with a URL scheme prefix and an optional parameter class.
 */
package ua.cv.westward.networktools.types;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.params.Http2Params;

public enum ServiceType implements LabelProvider {

    PING(R.string.service_ping, R.drawable.list_service_ping, "ping://", null),

    TCP(R.string.service_tcp, R.drawable.list_service_tcp, "http://", null),

    HTTP(R.string.service_http, R.drawable.list_service_http, "http://", null),

    /**
     * Only HTTP2 carries a parameter class (the rest pass null), and it reuses the HTTP list icon.
     */
    HTTP2(R.string.service_http2, R.drawable.list_service_http, "http://", Http2Params.class),

    HTTPS(R.string.service_https, R.drawable.list_service_https, "https://", null);

    private final int nameRes;

    public final int iconRes;

    final String protocol;

    public final Class paramsClass;

    ServiceType(int nameRes, int iconRes, String protocol, Class paramsClass) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        this.protocol = protocol;
        this.paramsClass = paramsClass;
    }

    @Override
    public final int getLabelRes() {
        return nameRes;
    }

}
