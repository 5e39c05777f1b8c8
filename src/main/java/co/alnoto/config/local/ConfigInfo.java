/*
 * Gson binding target for the bundled configuration JSON. Each SerializedName gives the snake_case
 * key a field is read from, and the nested classes map the nested objects for invite text,
 * first-run settings and tutorial entries. Keys missing from the JSON leave their fields null, or
 * 0 for the two int counts.
 */
package co.alnoto.config.local;

import com.google.gson.annotations.SerializedName;

public class ConfigInfo {
    @SerializedName(value = "fb_invite_msg")
    public FbInviteConfig fbInviteMsg;

    @SerializedName(value = "app_link_url")
    public String appLinkUrl;

    @SerializedName(value = "app_init_config")
    public AppInitConfig appInitConfig;

    @SerializedName(value = "tutorial")
    public Tutorial tutorial;

    public class FbInviteConfig {
        @SerializedName(value = "info_friend_only")
        public String infoFriendOnly;
    }

    public class AppInitConfig {
        @SerializedName(value = "register_top_image_url")
        public String registerTopImageUrl;

        @SerializedName(value = "register_top_image_title")
        public String registerTopImageTitle;

        @SerializedName(value = "register_image_url")
        public String registerImageUrl;

        /**
         * Must be a JSON number; a string or fractional value makes Gson throw while parsing, so
         * no config is stored.
         */
        @SerializedName(value = "invite_friend_list_count")
        public int inviteFriendListCount;

        @SerializedName(value = "invite_friend_default_select_count")
        public int inviteFriendDefaultSelectCount;
    }

    /**
     * Each value is kept as the raw string read from the file; this class checks no format.
     */
    public class Tutorial {
        @SerializedName(value = "select_video")
        public String selectVideo;

        @SerializedName(value = "delete_video")
        public String deleteVideo;

        @SerializedName(value = "quicktag_video")
        public String quicktagVideo;

        @SerializedName(value = "tagcapsul_video")
        public String tagcapsulVideo;

        @SerializedName(value = "clean_video")
        public String cleanVideo;

        @SerializedName(value = "lock_video")
        public String lockVideo;
    }
}
