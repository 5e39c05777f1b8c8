/*
 * Plain holder of public fields for a version and its update flags, with a nested Notification for
 * an optional notice; nothing here fills or checks them.
 */
package co.alnoto.data;

public class Version {

    public String version;
    public boolean is_force_update;
    public boolean is_update;
    public String action;
    public String fb_preview_img;
    public int c_invite;

    public class Notification {

        public String title;
        public String message;
        public String content_url;
        public String noti_target_version;
    }

    public Notification notification;
}
