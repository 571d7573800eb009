package com.zalritor.core;

public final class R {
    public static final class bool {
        public static final int isTablet=0x7f04000a;
    }
    public static final class drawable {
        public static final int __level_lock=0x7f070000;
        public static final int back=0x7f07006c;
        public static final int back_pressed=0x7f07006d;
        public static final int background_bottom=0x7f070070;
        public static final int background_top=0x7f070071;
        public static final int bg_level=0x7f070079;
        public static final int bg_level_completed=0x7f07007a;
        public static final int bg_level_completed_pressed=0x7f07007b;
        public static final int bg_level_pressed=0x7f07007c;
        public static final int bg_menu_box=0x7f07007d;
        public static final int bg_menu_box_disabled=0x7f07007e;
        public static final int bg_menu_box_selected=0x7f07007f;
        public static final int btn_buy=0x7f07008e;
        public static final int btn_buy_coins=0x7f07008f;
        public static final int btn_buy_coins_disabled=0x7f070090;
        public static final int btn_buy_coins_pressed=0x7f070091;
        public static final int btn_buy_pressed=0x7f070092;
        public static final int btn_close=0x7f070093;
        public static final int btn_close_pressed=0x7f070094;
        public static final int btn_input=0x7f070099;
        public static final int btn_letter=0x7f07009b;
        public static final int btn_letter_pressed=0x7f07009d;
        public static final int btn_letter_sol=0x7f07009e;
        public static final int btn_vungle=0x7f0700a1;
        public static final int btn_vungle_pressed=0x7f0700a2;
        public static final int check=0x7f0700e0;
        public static final int facebook_wide=0x7f07011a;
        public static final int facebook_wide_pressed=0x7f07011b;
        public static final int ic_launcher=0x7f070157;
        public static final int level_lock=0x7f0701e7;
        public static final int lock=0x7f0701ed;
        public static final int progress_image=0x7f070235;
        public static final int progress_track=0x7f070236;
        public static final int progress_track_disabled=0x7f070237;
        public static final int q_mark=0x7f07023a;
    }
    public static final class raw {
        public static final int fail=0x7f0d0000;
        public static final int letter_tap=0x7f0d0001;
        public static final int success=0x7f0d0002;
        public static final int tap=0x7f0d0003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0f0004;
        public static final int AppTheme=0x7f0f0005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f06004a;
        public static final int activity_vertical_margin=0x7f06004b;
    }
}
