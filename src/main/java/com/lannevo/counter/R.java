package com.lannevo.counter;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int action_add_counter = 2131755035;
        public static final int action_counter_settings = 2131755036;
        public static final int action_delete_counter = 2131755037;
        public static final int action_rate_app = 2131755038;
        public static final int action_reset = 2131755039;
        public static final int action_reset_all = 2131755040;
        public static final int action_set_value = 2131755041;
        public static final int action_sort = 2131755042;
        public static final int action_sort_by_creation_asc = 2131755043;
        public static final int action_sort_by_creation_desc = 2131755044;
        public static final int action_sort_by_last_use_desc = 2131755045;
        public static final int action_sort_by_name = 2131755046;
        public static final int action_sort_by_value_asc = 2131755047;
        public static final int action_sort_by_value_desc = 2131755048;
        public static final int app_name = 2131755050;
        public static final int bam = 2131755052;
        public static final int click1 = 2131755060;
        public static final int click3 = 2131755061;
        public static final int confirm_delete_counter = 2131755062;
        public static final int confirm_reset = 2131755063;
        public static final int confirm_reset_all = 2131755064;
        public static final int counter_deleted = 2131755065;
        public static final int decrement = 2131755066;
        public static final int decrement_by = 2131755067;
        public static final int digits = 2131755068;
        public static final int drop = 2131755069;
        public static final int increment = 2131755076;
        public static final int increment_by = 2131755077;
        public static final int market_not_installed = 2131755095;
        public static final int maximal_value = 2131755116;
        public static final int name = 2131755153;
        public static final int none = 2131755154;
        public static final int show_button = 2131755161;
        public static final int sound = 2131755162;
        public static final int tick = 2131755164;
        public static final int undo = 2131755165;
        public static final int vibrate = 2131755166;
        public static final int volume_down = 2131755167;
        public static final int volume_up = 2131755168;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_ClickCounter = 2131821070;

        private style() {
        }
    }

    public static final class raw {
        public static final int bam = 2131689472;
        public static final int click1 = 2131689473;
        public static final int click3 = 2131689474;
        public static final int drop = 2131689475;
        public static final int limit_error = 2131689476;
        public static final int limit_reached = 2131689477;
        public static final int tick = 2131689478;

        private raw() {
        }
    }

    public static final class mipmap {
        public static final int dec_button_normal = 2131558400;
        public static final int dec_button_pressed = 2131558401;
        public static final int ic_add = 2131558402;
        public static final int ic_launcher = 2131558403;
        public static final int ic_launcher_background = 2131558404;
        public static final int ic_launcher_foreground = 2131558405;
        public static final int ic_launcher_round = 2131558406;
        public static final int inc_button_normal = 2131558407;
        public static final int inc_button_pressed = 2131558408;
        public static final int is_subtract = 2131558409;

        private mipmap() {
        }
    }

    public static final class menu {
        public static final int counter = 2131492864;
        public static final int list = 2131492865;

        private menu() {
        }
    }

    public static final class layout {
        public static final int activity_counter = 2131427356;
        public static final int activity_counter_settings = 2131427357;
        public static final int activity_list = 2131427358;
        public static final int activity_main = 2131427359;
        public static final int item_list_counter = 2131427376;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int background_button_dark = 2131165271;
        public static final int dec_button = 2131165280;
        public static final int ic_baseline_add_24 = 2131165286;
        public static final int inc_button = 2131165296;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099730;
        public static final int activity_vertical_margin = 2131099731;
        public static final int digit_height = 2131099794;
        public static final int name_text_size = 2131100203;

        private dimen() {
        }
    }

    public static final class color {
        public static final int background_button_dark_pressed = 2131034141;
        public static final int black = 2131034146;
        public static final int blue_200 = 2131034147;
        public static final int blue_500 = 2131034148;
        public static final int blue_700 = 2131034149;
        public static final int separator = 2131034701;
        public static final int teal_200 = 2131034708;
        public static final int teal_700 = 2131034709;
        public static final int white = 2131034715;

        private color() {
        }
    }

    public static final class id {
        public static final int action_add_counter = 2131230771;
        public static final int action_counter_settings = 2131230781;
        public static final int action_delete_counter = 2131230782;
        public static final int action_rate = 2131230790;
        public static final int action_reset = 2131230791;
        public static final int action_set_value = 2131230792;
        public static final int cancel = 2131230827;
        public static final int coordinator = 2131230861;
        public static final int counter = 2131230863;
        public static final int dec_button = 2131230870;
        public static final int decrement_by = 2131230874;
        public static final int digits = 2131230884;
        public static final int fab = 2131230918;
        public static final int fragment_container = 2131230933;
        public static final int inc_button = 2131230959;
        public static final int increment_by = 2131230961;
        public static final int limit = 2131230974;
        public static final int name = 2131231037;
        public static final int ok = 2131231057;
        public static final int recyclerView = 2131231082;
        public static final int reset_all_counters = 2131231083;
        public static final int show_button_decrement = 2131231120;
        public static final int show_button_increment = 2131231121;
        public static final int sort = 2131231130;
        public static final int sort_by_creation_asc = 2131231131;
        public static final int sort_by_creation_desc = 2131231132;
        public static final int sort_by_last_use_desc = 2131231133;
        public static final int sort_by_name = 2131231134;
        public static final int sort_by_value_asc = 2131231135;
        public static final int sort_by_value_desc = 2131231136;
        public static final int sounds = 2131231137;
        public static final int vibrate_decrement = 2131231218;
        public static final int vibrate_increment = 2131231219;
        public static final int volume_down = 2131231228;
        public static final int volume_up = 2131231229;

        private id() {
        }
    }

    public static final class transition {
        public static final int shared_counter = 2131951616;

        private transition() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;

        private xml() {
        }
    }
}
