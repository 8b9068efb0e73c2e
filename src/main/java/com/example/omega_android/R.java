package com.example.omega_android;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int enter_from_left = 0x7f01001c;
        public static int enter_from_right = 0x7f01001d;
        public static int exit_to_left = 0x7f01001e;
        public static int exit_to_right = 0x7f01001f;

        private anim() {
        }
    }

    public static final class color {
        public static int badgeText = 0x7f050021;
        public static int black = 0x7f050022;
        public static int bottom_nav_background = 0x7f050023;
        public static int bottom_sheet = 0x7f050024;
        public static int bronze_400 = 0x7f05002b;
        public static int bronze_600 = 0x7f05002c;
        public static int button_secondary = 0x7f05002f;
        public static int calendar_text = 0x7f050030;
        public static int card_color = 0x7f050031;
        public static int card_primary = 0x7f050032;
        public static int card_secondary = 0x7f050033;
        public static int danger = 0x7f050043;
        public static int dark_color = 0x7f050044;
        public static int gold_400 = 0x7f050073;
        public static int gold_600 = 0x7f050074;
        public static int gray_light = 0x7f050075;
        public static int grayish = 0x7f050076;
        public static int highlight_color = 0x7f050077;
        public static int light_blue = 0x7f05007a;
        public static int light_purple = 0x7f05007b;
        public static int overlay = 0x7f0502ed;
        public static int purple_400 = 0x7f0502f6;
        public static int purple_600 = 0x7f0502f7;
        public static int secondary_color = 0x7f0502fa;
        public static int selected_primary = 0x7f0502ff;
        public static int silver_400 = 0x7f050300;
        public static int tag_secondary = 0x7f050307;
        public static int text_secondary = 0x7f050308;
        public static int text_secondary_light = 0x7f050309;
        public static int view_background = 0x7f05030c;
        public static int white = 0x7f05030d;

        private color() {
        }
    }

    public static final class drawable {
        public static int arrow_outward = 0x7f070078;
        public static int backward_10 = 0x7f07007b;
        public static int baseline_alternate_email_24 = 0x7f07007c;
        public static int baseline_arrow_back_ios_24 = 0x7f07007d;
        public static int baseline_assignment_24 = 0x7f07007e;
        public static int baseline_bolt_24 = 0x7f07007f;
        public static int baseline_cancel_presentation_24 = 0x7f070080;
        public static int baseline_chat_24 = 0x7f070081;
        public static int baseline_check_circle_24 = 0x7f070082;
        public static int baseline_chevron_left_24 = 0x7f070083;
        public static int baseline_chevron_right_24 = 0x7f070084;
        public static int baseline_circle_24 = 0x7f070085;
        public static int baseline_cloud_download_24 = 0x7f070086;
        public static int baseline_delete_24 = 0x7f070087;
        public static int baseline_email_24 = 0x7f070088;
        public static int baseline_eye_24 = 0x7f070089;
        public static int baseline_home_24 = 0x7f07008a;
        public static int baseline_keyboard_arrow_right_24 = 0x7f07008b;
        public static int baseline_lock_24 = 0x7f07008c;
        public static int baseline_logout_24 = 0x7f07008d;
        public static int baseline_more_vert_24 = 0x7f07008e;
        public static int baseline_notifications_24 = 0x7f07008f;
        public static int baseline_open_in_full_24 = 0x7f070090;
        public static int baseline_person_24 = 0x7f070091;
        public static int baseline_person_purple = 0x7f070092;
        public static int baseline_phone_24 = 0x7f070093;
        public static int baseline_remove_eye_24 = 0x7f070094;
        public static int baseline_sticky_note_2_24 = 0x7f070095;
        public static int book = 0x7f070096;
        public static int clip = 0x7f07009f;
        public static int doc = 0x7f0700b8;
        public static int doc_outline = 0x7f0700b9;
        public static int exam = 0x7f0700ba;
        public static int eye = 0x7f0700bb;
        public static int faq = 0x7f0700bc;
        public static int forward_10 = 0x7f0700bd;
        public static int ic_launcher_background = 0x7f0700c4;
        public static int ic_launcher_foreground = 0x7f0700c5;
        public static int icons_graduation_64 = 0x7f0700ce;
        public static int img_placeholder = 0x7f0700cf;
        public static int loader_shape = 0x7f0700d0;
        public static int math = 0x7f0700e6;
        public static int omega_nobg = 0x7f070119;
        public static int subject = 0x7f07011a;

        private drawable() {
        }
    }

    public static final class font {
        public static int quicksand = 0x7f080000;
        public static int quicksand_light = 0x7f080001;
        public static int quicksand_medium = 0x7f080002;
        public static int quicksand_regular = 0x7f080003;

        private font() {
        }
    }

    public static final class id {
        public static int bottom_navigation = 0x7f090059;
        public static int content_frame = 0x7f090072;

        private id() {
        }
    }

    public static final class layout {
        public static int fragment_chat = 0x7f0c002c;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;
        public static int ic_omega_logo = 0x7f0e0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f11001c;
        public static int gcm_defaultSenderId = 0x7f110040;
        public static int google_api_key = 0x7f110041;
        public static int google_app_id = 0x7f110042;
        public static int google_crash_reporting_api_key = 0x7f110043;
        public static int google_storage_bucket = 0x7f110044;
        public static int hello_blank_fragment = 0x7f110045;
        public static int project_id = 0x7f1100b1;
        public static int title_activity_bottom_navigation = 0x7f1100b9;
        public static int title_activity_forget_password = 0x7f1100ba;
        public static int title_activity_login = 0x7f1100bb;
        public static int title_activity_register = 0x7f1100bc;
        public static int title_activity_reset = 0x7f1100bd;

        private string() {
        }
    }

    public static final class style {
        public static int CalenderViewCustom = 0x7f120119;
        public static int Theme_OmegaAndroid = 0x7f120269;
        public static int Theme_OmegaAndroid_Fullscreen = 0x7f12026a;
        public static int Theme_OmegaAndroid_NoActionBar = 0x7f12026b;
        public static int ToolbarTitleStyle = 0x7f1202db;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;

        private xml() {
        }
    }
}
