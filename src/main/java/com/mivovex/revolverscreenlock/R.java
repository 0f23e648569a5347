package com.mivovex.revolverscreenlock;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int move_left = 2130772009;
        public static int move_right = 2130772010;
        public static int move_simple = 2130772011;
        public static int screen_slide_in = 2130772015;
        public static int screen_slide_out = 2130772016;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int colorPrimary = 2131034164;
        public static int white = 2131034900;

        private color() {
        }
    }

    public static final class dimen {
        public static int normal_margin = 2131100423;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int blc = 2131165309;
        public static int check_box = 2131165318;
        public static int code_btn = 2131165319;
        public static int ic_launcher_background = 2131165357;
        public static int ic_launcher_foreground = 2131165358;
        public static int icon_notification = 2131165367;
        public static int image_01 = 2131165368;
        public static int img_2 = 2131165369;
        public static int line = 2131165370;
        public static int mask = 2131165382;
        public static int off_new = 2131165444;
        public static int on_new = 2131165447;
        public static int pin_number_btn_normal = 2131165448;
        public static int pin_number_btn_pressed = 2131165449;
        public static int pin_step_off = 2131165450;
        public static int pin_step_on = 2131165451;
        public static int ripple_effect = 2131165453;
        public static int rounded_shape = 2131165454;
        public static int slidebackgrund = 2131165455;
        public static int splash_bg = 2131165456;
        public static int splash_logo = 2131165457;
        public static int uncheck_box = 2131165461;

        private drawable() {
        }
    }

    public static final class font {
        public static int abc = 2131230720;
        public static int constant = 2131230721;
        public static int georgia = 2131230722;

        private font() {
        }
    }

    public static final class id {
        public static int abc = 2131296270;
        public static int adView = 2131296327;
        public static int cancel = 2131296368;
        public static int changePinKeyBar = 2131296379;
        public static int contentContainerView = 2131296395;
        public static int eight = 2131296444;
        public static int five = 2131296464;
        public static int four = 2131296469;
        public static int frameLayout = 2131296471;
        public static int getStartedBtn = 2131296474;
        public static int getStartedBtn2 = 2131296475;
        public static int imageView = 2131296500;
        public static int lockerCheckBox = 2131296523;
        public static int myViewPager = 2131296586;
        public static int nine = 2131296597;
        public static int normalScreenLockBar = 2131296602;
        public static int numberLayout = 2131296607;
        public static int one = 2131296614;
        public static int password01 = 2131296638;
        public static int password02 = 2131296639;
        public static int password03 = 2131296640;
        public static int password04 = 2131296641;
        public static int pinLockerCheckBox = 2131296648;
        public static int pinScreenLockBar = 2131296649;
        public static int rl1 = 2131296670;
        public static int rl2 = 2131296671;
        public static int rl3 = 2131296672;
        public static int rl_keypad = 2131296673;
        public static int rl_slide = 2131296674;
        public static int setPolicyBar = 2131296703;
        public static int seven = 2131296704;
        public static int shareAppBar = 2131296705;
        public static int six = 2131296713;
        public static int slide = 2131296716;
        public static int slidelayout = 2131296717;
        public static int soundBar = 2131296723;
        public static int sound_off_on = 2131296724;
        public static int three = 2131296781;
        public static int titleDes = 2131296784;
        public static int titleTxt = 2131296786;
        public static int tv = 2131296800;
        public static int tv1 = 2131296801;
        public static int tv2 = 2131296802;
        public static int tv3 = 2131296803;
        public static int tvDate = 2131296804;
        public static int tvTime = 2131296805;
        public static int tv_date = 2131296806;
        public static int tv_passcode = 2131296807;
        public static int tv_time = 2131296808;
        public static int two = 2131296809;
        public static int zero = 2131296834;
        public static int zipImageView = 2131296835;
        public static int zipImageView1 = 2131296836;

        private id() {
        }
    }

    public static final class layout {
        public static int access_permission = 2131492892;
        public static int activity_changepin = 2131492893;
        public static int activity_permission = 2131492894;
        public static int custom_splash_screen = 2131492899;
        public static int lock_preference_activity = 2131492919;
        public static int overlay_permission = 2131492978;
        public static int pin_code_lock_activity = 2131492979;
        public static int slide_lock_screen_activity = 2131492999;
        public static int slider = 2131493000;
        public static int slider_view = 2131493001;
        public static int twelve_key_entry = 2131493003;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
        public static int icon = 2131623938;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int bullet_sound = 2131755008;
        public static int haroon_revolver = 2131755009;

        private raw() {
        }
    }

    public static final class string {
        public static int _0 = 2131820544;
        public static int _1 = 2131820545;
        public static int _2 = 2131820546;
        public static int _3 = 2131820547;
        public static int _4 = 2131820548;
        public static int _5 = 2131820549;
        public static int _6 = 2131820550;
        public static int _7 = 2131820551;
        public static int _8 = 2131820552;
        public static int _9 = 2131820553;
        public static int allow = 2131820581;
        public static int appAccessPermissionDes = 2131820583;
        public static int appAccessPermissionTitle = 2131820584;
        public static int app_name = 2131820585;
        public static int bottom_Banner_ID = 2131820587;
        public static int delete = 2131820625;
        public static int deny = 2131820626;
        public static int enabled = 2131820627;
        public static int enabledTxt = 2131820628;
        public static int enter_passcode = 2131820629;
        public static int overlayPermissionDes = 2131820757;
        public static int overlayPermissionTitle = 2131820758;
        public static int pattern = 2131820764;
        public static int patternTxt = 2131820765;
        public static int pin_enabled = 2131820766;
        public static int pin_enabledTxt = 2131820767;
        public static int privacyTxt = 2131820769;
        public static int serviceTxt = 2131820781;
        public static int settDesTxt = 2131820782;
        public static int settTxt = 2131820783;
        public static int shareAppTxt = 2131820784;
        public static int slide_unlock = 2131820787;
        public static int sound = 2131820788;
        public static int wrong_password = 2131820794;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_RevolverScreenLock = 2131886200;
        public static int Theme_RevolverScreenLock = 2131886740;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }
}
