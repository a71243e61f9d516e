package com.soltazo.design;

public final class R {
    private R() {}

    public static final class drawable {
        public static int lm_alert = 2131034148;
        public static int lm_angle = 2131034149;
        public static int lm_arrow_right = 2131034150;
        public static int lm_arrow_up_right = 2131034151;
        public static int lm_bell = 2131034152;
        public static int lm_box = 2131034153;
        public static int lm_calendar = 2131034154;
        public static int lm_check = 2131034155;
        public static int lm_chevron_down = 2131034156;
        public static int lm_chevron_right = 2131034157;
        public static int lm_circle = 2131034158;
        public static int lm_circle_dot = 2131034159;
        public static int lm_close = 2131034160;
        public static int lm_discord = 2131034161;
        public static int lm_eye = 2131034162;
        public static int lm_file = 2131034163;
        public static int lm_folder = 2131034164;
        public static int lm_gift = 2131034165;
        public static int lm_heart = 2131034166;
        public static int lm_home = 2131034167;
        public static int lm_image = 2131034168;
        public static int lm_info = 2131034169;
        public static int lm_layers = 2131034170;
        public static int lm_linkedin = 2131034171;
        public static int lm_message = 2131034172;
        public static int lm_pin = 2131034173;
        public static int lm_play = 2131034174;
        public static int lm_plus = 2131034175;
        public static int lm_ruler = 2131034176;
        public static int lm_search = 2131034177;
        public static int lm_settings = 2131034178;
        public static int lm_sparkles = 2131034179;
        public static int lm_star = 2131034180;
        public static int lm_success = 2131034181;
        public static int lm_trending = 2131034182;
        public static int lm_user = 2131034183;
        public static int lm_whatsapp = 2131034184;
        public static int lm_zap = 2131034185;
        public static int playful_sheet = 2131034200;

        private drawable() {}
    }

    public static final class font {
        public static int sora_variable = 2131099649;

        private font() {}
    }

    public static final class raw {
        public static int bootstrap_icons_license = 2131427329;
        public static int soltazo_asset_notices = 2131427337;
        public static int lucide_license = 2131427338;
        public static int sora_ofl = 2131427342;

        private raw() {}
    }
}
