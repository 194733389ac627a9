package com.lorvara.handsomemo.lib_keyboard;

public final class R {
    private R() {}
    public static final class color {
        private color() {}

        public static final int black = 2131099687;
        public static final int color_7e8883 = 2131099738;
        public static final int color_eaeceb = 2131099748;
        public static final int keyboard_blackground = 2131099900;
        public static final int product_list_bac = 2131100441;
    }

    public static final class dimen {
        private dimen() {}

        public static final int dp_1 = 2131165369;
        public static final int dp_10 = 2131165370;
        public static final int dp_15 = 2131165388;
        public static final int dp_2 = 2131165397;
        public static final int dp_20 = 2131165399;
        public static final int dp_3 = 2131165411;
        public static final int dp_5 = 2131165437;
        public static final int dp_6 = 2131165445;
    }

    public static final class drawable {
        private drawable() {}

        public static final int btn_keyboard_abc_nom = 2131230884;
        public static final int btn_keyboard_shift = 2131230885;
        public static final int ic_publish_black_24dp = 2131231019;
        public static final int key_delete = 2131231101;
        public static final int key_shift_big = 2131231102;
        public static final int key_shift_small = 2131231103;
        public static final int keyboard_abc_bg_nom = 2131231104;
        public static final int keyboard_abc_bg_press = 2131231105;
    }

    public static final class id {
        private id() {}

        public static final int keyboard_view = 2131297224;
        public static final int keyboard_view_abc_sym = 2131297225;
    }

    public static final class layout {
        private layout() {}

        public static final int input = 2131493156;
        public static final int keyboardd_preview = 2131493265;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755085;
        public static final int char123 = 2131755156;
        public static final int char_123 = 2131755157;
        public static final int char_124 = 2131755158;
        public static final int char_125 = 2131755159;
        public static final int char_126 = 2131755160;
        public static final int char_33 = 2131755161;
        public static final int char_34 = 2131755162;
        public static final int char_35 = 2131755163;
        public static final int char_36 = 2131755164;
        public static final int char_37 = 2131755165;
        public static final int char_38 = 2131755166;
        public static final int char_39 = 2131755167;
        public static final int char_40 = 2131755168;
        public static final int char_41 = 2131755169;
        public static final int char_42 = 2131755170;
        public static final int char_43 = 2131755171;
        public static final int char_44 = 2131755172;
        public static final int char_45 = 2131755173;
        public static final int char_46 = 2131755174;
        public static final int char_47 = 2131755175;
        public static final int char_58 = 2131755176;
        public static final int char_59 = 2131755177;
        public static final int char_60 = 2131755178;
        public static final int char_61 = 2131755179;
        public static final int char_62 = 2131755180;
        public static final int char_63 = 2131755181;
        public static final int char_64 = 2131755182;
        public static final int char_91 = 2131755183;
        public static final int char_92 = 2131755184;
        public static final int char_93 = 2131755185;
        public static final int char_94 = 2131755186;
        public static final int char_95 = 2131755187;
        public static final int char_96 = 2131755188;
        public static final int char_abc = 2131755189;
        public static final int char_bigPoint = 2131755190;
        public static final int char_pound = 2131755191;
        public static final int char_renmingbi = 2131755192;
        public static final int strsign1 = 2131755958;
        public static final int strsign2 = 2131755959;
    }

    public static final class xml {
        private xml() {}

        public static final int symbols_abc = 2131951624;
        public static final int symbols_num = 2131951625;
        public static final int symbols_num_abc = 2131951626;
        public static final int symbols_num_caldario = 2131951627;
        public static final int symbols_num_finish = 2131951628;
        public static final int symbols_num_next = 2131951629;
        public static final int symbols_num_point = 2131951630;
        public static final int symbols_num_x = 2131951631;
        public static final int symbols_symbol = 2131951632;
    }
}
