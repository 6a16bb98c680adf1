package cn.solvodor.weather;

public final class R {

    public static final class array {
        public static final int temperature_unit = 2131099648;
        public static final int temperature_unit_value = 2131099649;
        public static final int weekday = 2131099650;
        public static final int update_frequency_list = 2131099651;
        public static final int update_frequency_value = 2131099652;
        public static final int yahoo_condition = 2131099653;
        public static final int yahoo_condition_image = 2131099654;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int a_0 = 2130837504;
        public static final int a_1 = 2130837505;
        public static final int a_10 = 2130837506;
        public static final int a_11 = 2130837507;
        public static final int a_12 = 2130837508;
        public static final int a_13 = 2130837509;
        public static final int a_14 = 2130837510;
        public static final int a_15 = 2130837511;
        public static final int a_16 = 2130837512;
        public static final int a_17 = 2130837513;
        public static final int a_18 = 2130837514;
        public static final int a_19 = 2130837515;
        public static final int a_2 = 2130837516;
        public static final int a_20 = 2130837517;
        public static final int a_21 = 2130837518;
        public static final int a_22 = 2130837519;
        public static final int a_23 = 2130837520;
        public static final int a_24 = 2130837521;
        public static final int a_25 = 2130837522;
        public static final int a_26 = 2130837523;
        public static final int a_27 = 2130837524;
        public static final int a_28 = 2130837525;
        public static final int a_29 = 2130837526;
        public static final int a_3 = 2130837527;
        public static final int a_30 = 2130837528;
        public static final int a_31 = 2130837529;
        public static final int a_32 = 2130837530;
        public static final int a_33 = 2130837531;
        public static final int a_4 = 2130837532;
        public static final int a_5 = 2130837533;
        public static final int a_6 = 2130837534;
        public static final int a_7 = 2130837535;
        public static final int a_8 = 2130837536;
        public static final int a_9 = 2130837537;
        public static final int a_nothing = 2130837538;
        public static final int am = 2130837539;
        public static final int battery_100 = 2130837540;
        public static final int battery_50 = 2130837541;
        public static final int battery_75 = 2130837542;
        public static final int battery_charging = 2130837543;
        public static final int battery_low = 2130837544;
        public static final int div_line = 2130837545;
        public static final int ic_action_search = 2130837546;
        public static final int ic_launcher = 2130837547;
        public static final int icon = 2130837548;
        public static final int pm = 2130837549;
        public static final int refresh_button = 2130837550;
        public static final int setting_button = 2130837551;
        public static final int watch_preview = 2130837552;
        public static final int weather_bg0 = 2130837553;
        public static final int weather_bg1 = 2130837554;
        public static final int weather_bg2 = 2130837555;
        public static final int weather_bg3 = 2130837556;
        public static final int weather_bg4 = 2130837557;
        public static final int weather_bg5 = 2130837558;
        public static final int weather_bg6 = 2130837559;
        public static final int weather_bg_black = 2130837560;
        public static final int weather_refresh_a = 2130837561;
        public static final int weather_refresh_n = 2130837562;
        public static final int weather_refresh_u = 2130837563;
        public static final int weather_settings_a = 2130837564;
        public static final int weather_settings_n = 2130837565;
    }

    public static final class id {
        public static final int city_nav = 2131165184;
        public static final int list = 2131165185;
        public static final int fmid = 2131165186;
        public static final int layout01 = 2131165187;
        public static final int tv_city_name = 2131165188;
        public static final int update_time = 2131165190;
        public static final int layout02 = 2131165191;
        public static final int ib_settings = 2131165192;
        public static final int ib_fresh = 2131165193;
        public static final int ib_fresh_disable = 2131165194;
        public static final int layout03 = 2131165195;
        public static final int current_weather = 2131165196;
        public static final int current_temp = 2131165197;
        public static final int current_wind = 2131165198;
        public static final int iv_prv_pic = 2131165199;
        public static final int tv_prv_date = 2131165200;
        public static final int tv_prv_maxtemp = 2131165201;
        public static final int tv_prv_mintemp = 2131165202;
        public static final int tv_prv_weather = 2131165203;
        public static final int iv_prv_pic2 = 2131165204;
        public static final int tv_prv_date2 = 2131165205;
        public static final int tv_prv_maxtemp2 = 2131165206;
        public static final int tv_prv_mintemp2 = 2131165207;
        public static final int tv_prv_weather2 = 2131165208;
        public static final int pb_freshing = 2131165189;
        public static final int weather_layout = 2131165219;
        public static final int iv_weather_background = 2131165218;
        public static final int iv_gps_status = 2131165213;
        public static final int iv_alarm_status = 2131165212;
        public static final int iv_wifi_status = 2131165211;
        public static final int iv_battery_status = 2131165210;
        public static final int iv_bluetooth_status = 2131165209;
        public static final int iv_time = 2131165214;
        public static final int tv_week = 2131165216;
        public static final int tv_date = 2131165215;
        public static final int tv_apm = 2131165217;
        public static final int iv_weather_icon = 2131165220;
        public static final int tv_weather_condition = 2131165221;
        public static final int tv_weather_temperature = 2131165222;
    }

    public static final class layout {
        public static final int city_select = 2130903040;
        public static final int settings = 2130903041;
        public static final int weather = 2130903042;
        public static final int weather_preview = 2130903043;
        public static final int weather_preview2 = 2130903044;
        public static final int widget_layout_new = 2130903045;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int error = 2131034113;
        public static final int timeout = 2131034114;
        public static final int invalid_data = 2131034115;
        public static final int today = 2131034116;
        public static final int tomorrow = 2131034117;
        public static final int sheshidu = 2131034118;
        public static final int huashidu = 2131034119;
        public static final int update_time = 2131034120;
        public static final int unknown = 2131034121;
        public static final int settings_city_select = 2131034122;
        public static final int current_city = 2131034123;
        public static final int settings_update_frequency = 2131034124;
        public static final int current_update_frequency = 2131034125;
        public static final int hour = 2131034126;
        public static final int default_time = 2131034127;
        public static final int date_format_new = 2131034128;
        public static final int am = 2131034129;
        public static final int pm = 2131034130;
        public static final int select_temperature_unit = 2131034131;
        public static final int current_temperature_unit = 2131034132;
    }

    public static final class xml {
        public static final int settings_headers = 2130968576;
        public static final int widget_time_weather_provider = 2130968577;
    }
}
