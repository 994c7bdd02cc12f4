/*
 * Maps each UI element to the resource name that is looked up at run time. Each nested class
 * returns a fixed name from an instance method. A subclass can therefore override one method to
 * point at a differently named resource and be installed through the UiConstants setters.
 */
package cn.mj.sdk.ui;

/**
 * SDK 界面用到的资源名称，Mj 交给 UiConstants
 */
public class UIKeys {

    public static class color {
        /**
         * UiConstants.tintLinks resolves this name as a color resource.
         */
        public String main() {
            return "mj_main";
        }

        public String text() {
            return "mj_text";
        }
    }

    public static class dimen {
        public String edit_height() {
            return "mj_edit_height";
        }
    }

    public static class drawable {
        /**
         * UiConstants.styleButtons resolves this name as a drawable resource.
         */
        public String btn() {
            return "mj_btn";
        }

        /**
         * Four on/off pairs: hots, gifts, gonglue and account. Unlike the color, dimen, layout and
         * btn names, these have no mj_ prefix, so the drawables must carry exactly these names.
         */
        public String pb_home_hots_on() {
            return "pb_home_hots_on";
        }

        public String pb_home_hots_off() {
            return "pb_home_hots_off";
        }

        public String pb_home_gifts_on() {
            return "pb_home_gifts_on";
        }

        public String pb_home_gifts_off() {
            return "pb_home_gifts_off";
        }

        public String pb_home_gonglue_on() {
            return "pb_home_gonglue_on";
        }

        public String pb_home_gonglue_off() {
            return "pb_home_gonglue_off";
        }

        public String pb_home_account_on() {
            return "pb_home_account_on";
        }

        public String pb_home_account_off() {
            return "pb_home_account_off";
        }
    }

    public static class layout {
        public String activity_login() {
            // Fragments pass these names to setContentView; for example, FirstFragment uses
            // fragment_first and PhoneLoginAuthFragment uses fragment_phone_login_auth.
            return "mj_activity_login";
        }

        public String fragment_first() {
            return "mj_fragment_first";
        }

        public String fragment_account_login() {
            return "mj_fragment_account_login";
        }

        public String fragment_phone_login() {
            return "mj_fragment_phone_login";
        }

        public String fragment_auto_login() {
            return "mj_fragment_auto_login";
        }

        public String fragment_phone_login_auth() {
            return "mj_fragment_phone_login_auth";
        }

        public String fragment_account_register() {
            return "mj_fragment_account_register";
        }

        public String fragment_account_real_name_register() {
            return "mj_fragment_account_real_name_register";
        }

        public String fragment_quick_register() {
            return "mj_fragment_quick_register";
        }

        public String fragment_phone_register() {
            return "mj_fragment_phone_register";
        }

        public String fragment_phone_real_name_register() {
            return "mj_fragment_phone_real_name_register";
        }

        public String fragment_real_name() {
            return "mj_fragment_real_name";
        }

        public String fragment_bind_phone() {
            return "mj_fragment_bind_phone";
        }
    }

    public static class style {
        public String dialog() {
            // The style name has no mj_ prefix; the resource must be named exactly MjDialog.
            return "MjDialog";
        }
    }
}
