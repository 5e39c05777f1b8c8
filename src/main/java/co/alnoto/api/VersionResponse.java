/*
 * Holds a server's version-check reply: a common response header and a body with an install link,
 * the latest and required app versions and an update status. Every field is public so it can be
 * assigned directly, and the toString methods are for logging.
 */
package co.alnoto.api;

@SuppressWarnings("unused")
public class VersionResponse {
    public Body body = new Body();
    public ResponseHeader head;

    public VersionResponse() {
        this.head = head;
    }

    /**
     * A non-static inner class, so each Body instance is bound to an enclosing VersionResponse.
     */
    public class Body {
        public String appInstallUrl;
        public String appLastVersion;
        public String appRequireVersion;
        public String appUpdateStatus;

        public Body() {
        }

        @Override
        public String toString() {
            return "Body{" +
                    "appInstallUrl='" + appInstallUrl + '\'' +
                    ", appRequireVersion='" + appRequireVersion + '\'' +
                    ", appLastVersion='" + appLastVersion + '\'' +
                    ", appUpdateStatus='" + appUpdateStatus + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "VersionResponse{" +
                "body='" + body + '\'' +
                ", head=" + head +
                "}";
    }
}
