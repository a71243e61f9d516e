package com.soltazo.unfolded;

public final class R {
    private R() {}

    public static final class color {
        public static int desk_day = 2130903061;
        public static int desk_night = 2130903062;
        public static int icon_paper = 2130903065;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_art = 2131034145;
        public static int ic_launcher_blank = 2131034146;

        private drawable() {}
    }

    public static final class font {
        public static int literata = 2131099648;

        private font() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131361792;

        private mipmap() {}
    }

    public static final class raw {
        public static int ambient_desk = 2131427328;
        public static int crease_tick = 2131427332;
        public static int fold_land = 2131427334;
        public static int fold_lift = 2131427335;
        public static int hint = 2131427336;
        public static int reject = 2131427339;
        public static int reward = 2131427340;
        public static int solve = 2131427341;
        public static int stamp = 2131427343;
        public static int star1 = 2131427344;
        public static int star2 = 2131427345;
        public static int star3 = 2131427346;
        public static int tap = 2131427347;
        public static int undo = 2131427348;

        private raw() {}
    }

    public static final class string {
        public static int a11y_board = 2131492865;
        public static int a11y_day_future = 2131492866;
        public static int a11y_day_open = 2131492867;
        public static int a11y_day_solved = 2131492868;
        public static int a11y_fold_bottom = 2131492869;
        public static int a11y_fold_left = 2131492870;
        public static int a11y_fold_right = 2131492871;
        public static int a11y_fold_top = 2131492872;
        public static int a11y_level_locked = 2131492873;
        public static int a11y_level_open = 2131492874;
        public static int a11y_level_stars = 2131492875;
        public static int ach_daily7 = 2131492876;
        public static int ach_daily7_d = 2131492877;
        public static int ach_first_fold = 2131492878;
        public static int ach_first_fold_d = 2131492879;
        public static int ach_folio = 2131492880;
        public static int ach_folio_d = 2131492881;
        public static int ach_master = 2131492882;
        public static int ach_master_d = 2131492883;
        public static int ach_perfect_folio = 2131492884;
        public static int ach_perfect_folio_d = 2131492885;
        public static int ach_perfect_ten = 2131492886;
        public static int ach_perfect_ten_d = 2131492887;
        public static int achievements = 2131492888;
        public static int age_body = 2131492889;
        public static int age_decade = 2131492890;
        public static int age_title = 2131492891;
        public static int all_folios_done = 2131492892;
        public static int app_name = 2131492894;
        public static int app_subtitle = 2131492895;
        public static int app_title = 2131492896;
        public static int back = 2131492898;
        public static int calendar = 2131492899;
        public static int coach_drag = 2131492910;
        public static int coach_goal = 2131492911;
        public static int collection = 2131492912;
        public static int community_desc = 2131492931;
        public static int community_title = 2131492932;
        public static int continue_label = 2131492933;
        public static int daily_done = 2131492935;
        public static int daily_new = 2131492936;
        public static int daily_note = 2131492937;
        public static int daily_title = 2131492938;
        public static int daily_today = 2131492939;
        public static int dead_end = 2131492940;
        public static int default_web_client_id = 2131492943;
        public static int device_language = 2131492944;
        public static int done = 2131492946;
        public static int face_back = 2131492948;
        public static int face_front = 2131492949;
        public static int folds_count = 2131492953;
        public static int folio_1 = 2131492954;
        public static int folio_1_tag = 2131492955;
        public static int folio_2 = 2131492956;
        public static int folio_2_tag = 2131492957;
        public static int folio_3 = 2131492958;
        public static int folio_3_tag = 2131492959;
        public static int folio_4 = 2131492960;
        public static int folio_4_tag = 2131492961;
        public static int folio_5 = 2131492962;
        public static int folio_5_tag = 2131492963;
        public static int folio_6 = 2131492964;
        public static int folio_6_tag = 2131492965;
        public static int folio_7 = 2131492966;
        public static int folio_7_tag = 2131492967;
        public static int folio_8 = 2131492968;
        public static int folio_8_tag = 2131492969;
        public static int folio_locked = 2131492970;
        public static int folio_map = 2131492971;
        public static int folio_progress = 2131492972;
        public static int folios = 2131492973;
        public static int gcm_defaultSenderId = 2131492974;
        public static int goal_all = 2131492975;
        public static int goal_counts = 2131492976;
        public static int goal_description = 2131492977;
        public static int goal_faces = 2131492978;
        public static int goal_faces_counts = 2131492979;
        public static int goal_ink = 2131492980;
        public static int goal_matching = 2131492981;
        public static int goal_shape = 2131492982;
        public static int goal_size = 2131492983;
        public static int goal_title = 2131492984;
        public static int google_api_key = 2131492985;
        public static int google_app_id = 2131492986;
        public static int google_crash_reporting_api_key = 2131492987;
        public static int google_storage_bucket = 2131492988;
        public static int got_it = 2131492989;
        public static int help_fold = 2131492990;
        public static int help_fold_t = 2131492991;
        public static int help_goal = 2131492992;
        public static int help_goal_t = 2131492993;
        public static int help_hints = 2131492994;
        public static int help_hints_t = 2131492995;
        public static int help_ink = 2131492996;
        public static int help_ink_t = 2131492997;
        public static int help_pins = 2131492998;
        public static int help_pins_t = 2131492999;
        public static int help_sides = 2131493000;
        public static int help_sides_t = 2131493001;
        public static int help_stacks = 2131493002;
        public static int help_stacks_t = 2131493003;
        public static int help_tape = 2131493004;
        public static int help_tape_t = 2131493005;
        public static int hint = 2131493006;
        public static int hint_axis = 2131493007;
        public static int hint_crease = 2131493008;
        public static int hint_ghost = 2131493009;
        public static int hints_left = 2131493010;
        public static int how_to_play = 2131493011;
        public static int intro_1 = 2131493014;
        public static int intro_2 = 2131493015;
        public static int intro_3 = 2131493016;
        public static int intro_4 = 2131493017;
        public static int intro_5 = 2131493018;
        public static int intro_6 = 2131493019;
        public static int intro_7 = 2131493020;
        public static int intro_8 = 2131493021;
        public static int language = 2131493022;
        public static int legal_desc = 2131493023;
        public static int legal_title = 2131493024;
        public static int level_label = 2131493025;
        public static int level_of = 2131493026;
        public static int level_par = 2131493027;
        public static int more = 2131493086;
        public static int new_rule = 2131493097;
        public static int next = 2131493098;
        public static int no_path_body = 2131493099;
        public static int no_path_title = 2131493100;
        public static int not_now = 2131493101;
        public static int on_par = 2131493103;
        public static int out_of_hints = 2131493104;
        public static int out_of_hints_body = 2131493105;
        public static int out_of_hints_no_ad = 2131493106;
        public static int over_par = 2131493107;
        public static int par_short = 2131493108;
        public static int play = 2131493109;
        public static int project_id = 2131493110;
        public static int q_one = 2131493111;
        public static int q_skip = 2131493112;
        public static int q_three = 2131493113;
        public static int q_two = 2131493114;
        public static int reject_generic = 2131493117;
        public static int reject_off_desk = 2131493118;
        public static int reject_pinned = 2131493119;
        public static int reject_taped = 2131493120;
        public static int replay = 2131493121;
        public static int replay_day_body = 2131493122;
        public static int replay_day_no_ad = 2131493123;
        public static int replay_day_title = 2131493124;
        public static int reset = 2131493125;
        public static int restart = 2131493126;
        public static int result_folds = 2131493127;
        public static int result_great = 2131493128;
        public static int result_improved = 2131493129;
        public static int result_perfect = 2131493130;
        public static int result_solved = 2131493131;
        public static int result_try_par = 2131493132;
        public static int set_ad_privacy = 2131493134;
        public static int set_comfort = 2131493135;
        public static int set_effects = 2131493136;
        public static int set_haptics = 2131493137;
        public static int set_help = 2131493138;
        public static int set_motion = 2131493139;
        public static int set_motion_d = 2131493140;
        public static int set_music = 2131493141;
        public static int set_privacy = 2131493142;
        public static int set_privacy_d = 2131493143;
        public static int set_replay_tutorials = 2131493144;
        public static int set_reset = 2131493145;
        public static int set_reset_confirm = 2131493146;
        public static int set_reset_d = 2131493147;
        public static int set_reset_yes = 2131493148;
        public static int set_sound = 2131493149;
        public static int settings = 2131493150;
        public static int skip_with_ad = 2131493151;
        public static int stack_legend = 2131493153;
        public static int stars_of = 2131493154;
        public static int start = 2131493155;
        public static int stat_daily = 2131493156;
        public static int stat_folds = 2131493157;
        public static int stat_hints = 2131493158;
        public static int stat_levels = 2131493159;
        public static int stat_perfect = 2131493160;
        public static int stat_stars = 2131493161;
        public static int stats = 2131493165;
        public static int stats_by_folio = 2131493166;
        public static int stats_quality = 2131493167;
        public static int stats_recent = 2131493168;
        public static int theme_auto = 2131493174;
        public static int theme_auto_d = 2131493175;
        public static int theme_blueprint = 2131493176;
        public static int theme_gilded = 2131493177;
        public static int theme_kraft = 2131493178;
        public static int theme_linen = 2131493179;
        public static int theme_midnight = 2131493180;
        public static int theme_rosewood = 2131493181;
        public static int theme_sage = 2131493182;
        public static int theme_terracotta = 2131493183;
        public static int theme_unlock = 2131493184;
        public static int theme_walnut = 2131493185;
        public static int theme_washi = 2131493186;
        public static int tutorial_step = 2131493189;
        public static int tutorial_try = 2131493190;
        public static int undo = 2131493191;
        public static int undo_to_good = 2131493192;
        public static int version = 2131493193;
        public static int watch_video = 2131493194;
        public static int folio = 2131493195;

        private string() {}
    }

    public static final class style {
        public static int Theme_Unfolded = 2131558422;
        public static int Theme_Unfolded_Splash = 2131558423;

        private style() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 2131689473;
        public static int locales_config = 2131689475;

        private xml() {}
    }
}
