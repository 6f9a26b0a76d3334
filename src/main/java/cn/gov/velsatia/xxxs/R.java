package cn.gov.velsatia.xxxs;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int colorPrimary = 2131034167;

        public static final int colorPrimary80 = 2131034168;
    }

    public static final class dimen {
        private dimen() {}

        public static final int button_bg = 2131099731;
    }

    public static final class drawable {
        private drawable() {}

        public static final int auth_input_clear = 2131165273;

        public static final int auth_login_bg = 2131165274;

        public static final int auth_secret_hide = 2131165275;

        public static final int auth_secret_show = 2131165276;

        public static final int basic_right_icon = 2131165280;

        public static final int button_bg_selector = 2131165289;

        public static final int computer = 2131165290;

        public static final int find_tab_icon = 2131165302;

        public static final int find_tab_icon_selected = 2131165303;

        public static final int finger = 2131165304;

        public static final int live_tab_icon = 2131165324;

        public static final int live_tab_icon_selected = 2131165325;

        public static final int mine_tab_icon = 2131165345;

        public static final int mine_tab_icon_selected = 2131165346;

        public static final int shape_radius_9_color_e84738 = 2131165399;

        public static final int study_tab_icon = 2131165401;

        public static final int study_tab_icon_selected = 2131165402;

        public static final int zck_tab_icon = 2131165431;

        public static final int zck_tab_icon_selected = 2131165432;
    }

    public static final class id {
        private id() {}

        public static final int et_account = 2131230928;

        public static final int et_code = 2131230929;

        public static final int et_name = 2131230931;

        public static final int et_password = 2131230932;

        public static final int et_password2 = 2131230933;

        public static final int et_password3 = 2131230934;

        public static final int et_phone_code = 2131230935;

        public static final int et_validate_code = 2131230936;

        public static final int fl_fragment = 2131230948;

        public static final int fl_wds = 2131230950;

        public static final int iv_clear = 2131231003;

        public static final int iv_finger = 2131231005;

        public static final int iv_img = 2131231006;

        public static final int iv_password = 2131231010;

        public static final int iv_password2 = 2131231011;

        public static final int iv_password3 = 2131231012;

        public static final int iv_single = 2131231014;

        public static final int iv_validate_code = 2131231015;

        public static final int line_gesture_set = 2131231028;

        public static final int ll_about = 2131231032;

        public static final int ll_account = 2131231033;

        public static final int ll_bottom = 2131231035;

        public static final int ll_change_password = 2131231036;

        public static final int ll_finger_security = 2131231038;

        public static final int ll_gesture_security = 2131231039;

        public static final int ll_gesture_set = 2131231040;

        public static final int ll_normal = 2131231041;

        public static final int ll_phone_code = 2131231042;

        public static final int ll_update = 2131231044;

        public static final int ll_validate_code = 2131231045;

        public static final int pattern_indicator_view = 2131231138;

        public static final int pattern_lock_view = 2131231139;

        public static final int rl_gesture = 2131231160;

        public static final int sw_finger_security = 2131231266;

        public static final int sw_gesture_security = 2131231267;

        public static final int tv_86 = 2131231326;

        public static final int tv_admin = 2131231327;

        public static final int tv_cancel = 2131231328;

        public static final int tv_code = 2131231329;

        public static final int tv_company = 2131231330;

        public static final int tv_confirm = 2131231331;

        public static final int tv_department = 2131231333;

        public static final int tv_error = 2131231334;

        public static final int tv_forget_password = 2131231335;

        public static final int tv_login = 2131231338;

        public static final int tv_logout = 2131231339;

        public static final int tv_name = 2131231340;

        public static final int tv_new_account = 2131231341;

        public static final int tv_next = 2131231342;

        public static final int tv_phone = 2131231343;

        public static final int tv_phone_code = 2131231344;

        public static final int tv_post = 2131231345;

        public static final int tv_relogin = 2131231346;

        public static final int tv_short_num = 2131231348;

        public static final int tv_show_phone = 2131231349;

        public static final int tv_tip = 2131231351;

        public static final int tv_type = 2131231354;

        public static final int tv_type_name = 2131231355;

        public static final int tv_version = 2131231356;

        public static final int tv_wds = 2131231357;

        public static final int tv_work_address = 2131231358;

        public static final int tv_work_mail = 2131231359;

        public static final int tv_work_phone = 2131231360;

        public static final int v_space = 2131231376;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_about = 2131427356;

        public static final int activity_account_activate = 2131427357;

        public static final int activity_business_card = 2131427359;

        public static final int activity_change_password = 2131427360;

        public static final int activity_forget_password = 2131427361;

        public static final int activity_forget_password_type = 2131427362;

        public static final int activity_login = 2131427363;

        public static final int activity_scan_login = 2131427364;

        public static final int activity_security = 2131427367;

        public static final int activity_security_verify = 2131427368;

        public static final int activity_setting = 2131427369;

        public static final int activity_setting_gesture_recognition = 2131427370;

        public static final int activity_setting_password = 2131427371;

        public static final int activiy_main = 2131427372;

        public static final int item_home = 2131427398;

        public static final int view_notify_big_play = 2131427494;

        public static final int view_notify_play = 2131427495;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131558401;

        public static final int ic_launcher_about = 2131558402;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755036;
    }

    public static final class style {
        private style() {}

        public static final int Theme_MyApplication = 2131821126;
    }

    public static final class xml {
        private xml() {}

        public static final int filepaths = 2131951618;

        public static final int network = 2131951619;
    }
}
