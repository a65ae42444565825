package com.dorrazo.android.widgets;

public final class R {
    public static final class anim {
        public static final int grow_from_bottom = 2130968576;
        public static final int grow_from_bottomleft_to_topright = 2130968577;
        public static final int grow_from_bottomright_to_topleft = 2130968578;
        public static final int grow_from_top = 2130968579;
        public static final int grow_from_topleft_to_bottomright = 2130968580;
        public static final int grow_from_topright_to_bottomleft = 2130968581;
        public static final int rail = 2130968582;
        public static final int shrink_from_bottom = 2130968583;
        public static final int shrink_from_bottomleft_to_topright = 2130968584;
        public static final int shrink_from_bottomright_to_topleft = 2130968585;
        public static final int shrink_from_top = 2130968586;
        public static final int shrink_from_topleft_to_bottomright = 2130968587;
        public static final int shrink_from_topright_to_bottomleft = 2130968588;
    }

    public static final class array {
        public static final int settings = 2131361792;
    }

    public static final class attr {
        public static final int barColor = 2130771971;
        public static final int barLength = 2130771979;
        public static final int barWidth = 2130771978;
        public static final int circleColor = 2130771976;
        public static final int contourColor = 2130771980;
        public static final int contourSize = 2130771981;
        public static final int delayMillis = 2130771975;
        public static final int radius = 2130771977;
        public static final int rimColor = 2130771972;
        public static final int rimWidth = 2130771973;
        public static final int spinSpeed = 2130771974;
        public static final int text = 2130771968;
        public static final int textColor = 2130771969;
        public static final int textSize = 2130771970;
    }

    public static final class bool {
        public static final int ga_autoActivityTracking = 2131165184;
        public static final int ga_reportUncaughtExceptions = 2131165185;
    }

    public static final class color {
        public static final int gauge_background_color = 2131230727;
        public static final int gauge_dark = 2131230721;
        public static final int gauge_plot_background_color_1 = 2131230732;
        public static final int gauge_plot_background_color_2 = 2131230733;
        public static final int gauge_plot_grid_line_color = 2131230731;
        public static final int gauge_plot_series_fill_color = 2131230729;
        public static final int gauge_plot_series_fill_color2 = 2131230730;
        public static final int gauge_plot_series_line_color = 2131230728;
        public static final int transparent = 2131230720;
        public static final int widget_gauge_wheel_bar_color = 2131230723;
        public static final int widget_gauge_wheel_green = 2131230724;
        public static final int widget_gauge_wheel_red = 2131230726;
        public static final int widget_gauge_wheel_rim_color = 2131230722;
        public static final int widget_gauge_wheel_yellow = 2131230725;
    }

    public static final class dimen {
        public static final int gauge_domain_label_vertical_offset = 2131296267;
        public static final int gauge_margin_bottom = 2131296271;
        public static final int gauge_margin_left = 2131296268;
        public static final int gauge_margin_right = 2131296270;
        public static final int gauge_margin_top = 2131296269;
        public static final int gauge_plot_series_stroke_width = 2131296264;
        public static final int gauge_range_label_horizontal_offset = 2131296265;
        public static final int gauge_range_label_vertical_offset = 2131296266;
        public static final int overview_gauge_height = 2131296262;
        public static final int overview_gauge_stroke_width = 2131296263;
        public static final int overview_gauge_width = 2131296261;
        public static final int pufferball_frame_height = 2131296273;
        public static final int pufferball_frame_width = 2131296272;
        public static final int widget_gauge_height = 2131296259;
        public static final int widget_gauge_stroke_width = 2131296260;
        public static final int widget_gauge_width = 2131296258;
        public static final int widget_height = 2131296257;
        public static final int widget_width = 2131296256;
    }

    public static final class drawable {
        public static final int appwidget_dark_bg = 2130837504;
        public static final int appwidget_dark_bg_clickable = 2130837505;
        public static final int appwidget_dark_bg_focused = 2130837506;
        public static final int appwidget_dark_bg_pressed = 2130837507;
        public static final int appwidget_preview = 2130837508;
        public static final int beam = 2130837509;
        public static final int beam_background = 2130837510;
        public static final int border = 2130837511;
        public static final int border_focused = 2130837512;
        public static final int close = 2130837513;
        public static final int corner = 2130837514;
        public static final int divider_horizontal_dark = 2130837515;
        public static final int header = 2130837516;
        public static final int hide = 2130837517;
        public static final int highlight_frame_neutral_clickable = 2130837518;
        public static final int highlight_frame_neutral_pressed = 2130837519;
        public static final int ic_bt = 2130837520;
        public static final int ic_gps = 2130837521;
        public static final int ic_launcher = 2130837522;
        public static final int ic_pref = 2130837523;
        public static final int ic_settings = 2130837524;
        public static final int ic_stat_notify_0 = 2130837525;
        public static final int ic_stat_notify_1 = 2130837526;
        public static final int ic_stat_notify_10 = 2130837527;
        public static final int ic_stat_notify_100 = 2130837528;
        public static final int ic_stat_notify_11 = 2130837529;
        public static final int ic_stat_notify_12 = 2130837530;
        public static final int ic_stat_notify_13 = 2130837531;
        public static final int ic_stat_notify_14 = 2130837532;
        public static final int ic_stat_notify_15 = 2130837533;
        public static final int ic_stat_notify_16 = 2130837534;
        public static final int ic_stat_notify_17 = 2130837535;
        public static final int ic_stat_notify_18 = 2130837536;
        public static final int ic_stat_notify_19 = 2130837537;
        public static final int ic_stat_notify_2 = 2130837538;
        public static final int ic_stat_notify_20 = 2130837539;
        public static final int ic_stat_notify_21 = 2130837540;
        public static final int ic_stat_notify_22 = 2130837541;
        public static final int ic_stat_notify_23 = 2130837542;
        public static final int ic_stat_notify_24 = 2130837543;
        public static final int ic_stat_notify_25 = 2130837544;
        public static final int ic_stat_notify_26 = 2130837545;
        public static final int ic_stat_notify_27 = 2130837546;
        public static final int ic_stat_notify_28 = 2130837547;
        public static final int ic_stat_notify_29 = 2130837548;
        public static final int ic_stat_notify_3 = 2130837549;
        public static final int ic_stat_notify_30 = 2130837550;
        public static final int ic_stat_notify_31 = 2130837551;
        public static final int ic_stat_notify_32 = 2130837552;
        public static final int ic_stat_notify_33 = 2130837553;
        public static final int ic_stat_notify_34 = 2130837554;
        public static final int ic_stat_notify_35 = 2130837555;
        public static final int ic_stat_notify_36 = 2130837556;
        public static final int ic_stat_notify_37 = 2130837557;
        public static final int ic_stat_notify_38 = 2130837558;
        public static final int ic_stat_notify_39 = 2130837559;
        public static final int ic_stat_notify_4 = 2130837560;
        public static final int ic_stat_notify_40 = 2130837561;
        public static final int ic_stat_notify_41 = 2130837562;
        public static final int ic_stat_notify_42 = 2130837563;
        public static final int ic_stat_notify_43 = 2130837564;
        public static final int ic_stat_notify_44 = 2130837565;
        public static final int ic_stat_notify_45 = 2130837566;
        public static final int ic_stat_notify_46 = 2130837567;
        public static final int ic_stat_notify_47 = 2130837568;
        public static final int ic_stat_notify_48 = 2130837569;
        public static final int ic_stat_notify_49 = 2130837570;
        public static final int ic_stat_notify_5 = 2130837571;
        public static final int ic_stat_notify_50 = 2130837572;
        public static final int ic_stat_notify_51 = 2130837573;
        public static final int ic_stat_notify_52 = 2130837574;
        public static final int ic_stat_notify_53 = 2130837575;
        public static final int ic_stat_notify_54 = 2130837576;
        public static final int ic_stat_notify_55 = 2130837577;
        public static final int ic_stat_notify_56 = 2130837578;
        public static final int ic_stat_notify_57 = 2130837579;
        public static final int ic_stat_notify_58 = 2130837580;
        public static final int ic_stat_notify_59 = 2130837581;
        public static final int ic_stat_notify_6 = 2130837582;
        public static final int ic_stat_notify_60 = 2130837583;
        public static final int ic_stat_notify_61 = 2130837584;
        public static final int ic_stat_notify_62 = 2130837585;
        public static final int ic_stat_notify_63 = 2130837586;
        public static final int ic_stat_notify_64 = 2130837587;
        public static final int ic_stat_notify_65 = 2130837588;
        public static final int ic_stat_notify_66 = 2130837589;
        public static final int ic_stat_notify_67 = 2130837590;
        public static final int ic_stat_notify_68 = 2130837591;
        public static final int ic_stat_notify_69 = 2130837592;
        public static final int ic_stat_notify_7 = 2130837593;
        public static final int ic_stat_notify_70 = 2130837594;
        public static final int ic_stat_notify_71 = 2130837595;
        public static final int ic_stat_notify_72 = 2130837596;
        public static final int ic_stat_notify_73 = 2130837597;
        public static final int ic_stat_notify_74 = 2130837598;
        public static final int ic_stat_notify_75 = 2130837599;
        public static final int ic_stat_notify_76 = 2130837600;
        public static final int ic_stat_notify_77 = 2130837601;
        public static final int ic_stat_notify_78 = 2130837602;
        public static final int ic_stat_notify_79 = 2130837603;
        public static final int ic_stat_notify_8 = 2130837604;
        public static final int ic_stat_notify_80 = 2130837605;
        public static final int ic_stat_notify_81 = 2130837606;
        public static final int ic_stat_notify_82 = 2130837607;
        public static final int ic_stat_notify_83 = 2130837608;
        public static final int ic_stat_notify_84 = 2130837609;
        public static final int ic_stat_notify_85 = 2130837610;
        public static final int ic_stat_notify_86 = 2130837611;
        public static final int ic_stat_notify_87 = 2130837612;
        public static final int ic_stat_notify_88 = 2130837613;
        public static final int ic_stat_notify_89 = 2130837614;
        public static final int ic_stat_notify_9 = 2130837615;
        public static final int ic_stat_notify_90 = 2130837616;
        public static final int ic_stat_notify_91 = 2130837617;
        public static final int ic_stat_notify_92 = 2130837618;
        public static final int ic_stat_notify_93 = 2130837619;
        public static final int ic_stat_notify_94 = 2130837620;
        public static final int ic_stat_notify_95 = 2130837621;
        public static final int ic_stat_notify_96 = 2130837622;
        public static final int ic_stat_notify_97 = 2130837623;
        public static final int ic_stat_notify_98 = 2130837624;
        public static final int ic_stat_notify_99 = 2130837625;
        public static final int ic_wifi = 2130837626;
        public static final int icon = 2130837627;
        public static final int login_gradient = 2130837628;
        public static final int login_gradient_flip = 2130837629;
        public static final int logo = 2130837630;
        public static final int maximize = 2130837631;
        public static final int more = 2130837632;
        public static final int panel_background = 2130837633;
        public static final int preferences_btn_clickable = 2130837634;
        public static final int preferences_btn_neutral = 2130837635;
        public static final int preferences_btn_neutral_pressed = 2130837636;
        public static final int pufferball_dark_bg = 2130837637;
        public static final int quickaction_arrow_down = 2130837638;
        public static final int quickaction_arrow_up = 2130837639;
        public static final int quickaction_bottom_frame = 2130837640;
        public static final int quickaction_drop_shadow = 2130837641;
        public static final int quickaction_slider_background = 2130837642;
        public static final int quickaction_slider_btn = 2130837643;
        public static final int quickaction_slider_btn_normal = 2130837644;
        public static final int quickaction_slider_btn_on = 2130837645;
        public static final int quickaction_slider_btn_pressed = 2130837646;
        public static final int quickaction_slider_btn_selected = 2130837647;
        public static final int quickaction_slider_grip_left = 2130837648;
        public static final int quickaction_slider_grip_right = 2130837649;
        public static final int quickaction_top_frame = 2130837650;
        public static final int settings_btn_clickable = 2130837651;
        public static final int settings_btn_neutral = 2130837652;
        public static final int settings_btn_neutral_pressed = 2130837653;
    }

    public static final class id {
        public static final int RelativeLayout01 = 2131492892;
        public static final int arrow_down = 2131492906;
        public static final int arrow_up = 2131492902;
        public static final int battery_gauge = 2131492869;
        public static final int battery_widget = 2131492866;
        public static final int beam = 2131492867;
        public static final int bluetooth_toggle = 2131492889;
        public static final int body = 2131492914;
        public static final int brightness = 2131492890;
        public static final int btn_increment = 2131492896;
        public static final int btn_spin = 2131492895;
        public static final int close = 2131492913;
        public static final int content = 2131492907;
        public static final int controls = 2131492887;
        public static final int corner = 2131492915;
        public static final int description = 2131492872;
        public static final int divider_1 = 2131492880;
        public static final int divider_2 = 2131492883;
        public static final int footer = 2131492905;
        public static final int header2 = 2131492901;
        public static final int hide = 2131492911;
        public static final int icon = 2131492871;
        public static final int iv_icon = 2131492864;
        public static final int iv_login_header_image = 2131492874;
        public static final int loading = 2131492868;
        public static final int loading_spinner = 2131492900;
        public static final int maximize = 2131492912;
        public static final int percentage_spinner = 2131492886;
        public static final int progressBar = 2131492877;
        public static final int progressBarFour = 2131492899;
        public static final int progressBarThree = 2131492898;
        public static final int progressBarTwo = 2131492897;
        public static final int progressImage = 2131492893;
        public static final int pw_spinner = 2131492870;
        public static final int rl_login_header = 2131492873;
        public static final int scroll = 2131492903;
        public static final int settings = 2131492891;
        public static final int temperature = 2131492879;
        public static final int temperature_label = 2131492878;
        public static final int title = 2131492910;
        public static final int titlebar = 2131492908;
        public static final int tracks = 2131492904;
        public static final int tv_progressText = 2131492894;
        public static final int tv_title = 2131492865;
        public static final int uptime = 2131492885;
        public static final int uptime_label = 2131492884;
        public static final int v_login_gradient = 2131492875;
        public static final int vf_login_flipper = 2131492876;
        public static final int voltage = 2131492882;
        public static final int voltage_label = 2131492881;
        public static final int wifi_toggle = 2131492888;
        public static final int window_icon = 2131492909;
    }

    public static final class layout {
        public static final int action_item = 2130903040;
        public static final int battery_appwidget = 2130903041;
        public static final int battery_level_wheel = 2130903042;
        public static final int drop_down_list_item = 2130903043;
        public static final int main = 2130903044;
        public static final int overview_dialog = 2130903045;
        public static final int progress_spinner = 2130903046;
        public static final int progress_wheel_activity = 2130903047;
        public static final int pufferball = 2130903048;
        public static final int quickaction = 2130903049;
        public static final int system_window_decorators = 2130903050;
    }

    public static final class string {
        public static final int app_name = 2131099654;
        public static final int appwidget_battery = 2131099657;
        public static final int battery_health = 2131099661;
        public static final int battery_status = 2131099663;
        public static final int battery_technology = 2131099662;
        public static final int battery_temperature = 2131099660;
        public static final int battery_voltage = 2131099659;
        public static final int uptime = 2131099658;
        public static final int batteryoverview = 2131099656;
        public static final int button_wifi_toggle = 2131099683;
        public static final int button_bluetooth_toggle = 2131099684;
        public static final int button_brightness_toggle = 2131099685;
        public static final int brightness_auto = 2131099686;
        public static final int brightness_high = 2131099687;
        public static final int brightness_low = 2131099688;
        public static final int toggle_on = 2131099689;
        public static final int toggle_off = 2131099690;
        public static final int ok = 2131099691;
        public static final int cancel = 2131099692;
        public static final int settings_title = 2131099693;
        public static final int not_supported = 2131099694;
        public static final int separator = 2131099695;
        public static final int preferences_title = 2131099696;
        public static final int pref_category_general = 2131099697;
        public static final int pref_category_more = 2131099698;
        public static final int title_use_celsius = 2131099699;
        public static final int title_enable_notification = 2131099700;
        public static final int summary_enable_notification = 2131099701;
        public static final int title_rate_application = 2131099702;
        public static final int title_send_feedback = 2131099703;
        public static final int title_share_on_twitter = 2131099704;
        public static final int send_feedback_title = 2131099705;
        public static final int hours = 2131099706;
        public static final int minutes = 2131099707;
        public static final int seconds = 2131099708;
        public static final int remaining = 2131099709;
        public static final int remaining_label = 2131099710;
        public static final int until_full = 2131099711;
        public static final int until_full_label = 2131099712;
        public static final int calculating = 2131099713;
        public static final int calculating_battery_life = 2131099714;
        public static final int close = 2131099650;
        public static final int window_icon = 2131099648;
        public static final int maximize = 2131099652;
        public static final int hide = 2131099649;
        public static final int corner = 2131099651;
        public static final int copyright = 2131099664;
        public static final int degree = 2131099666;
        public static final int degree_c = 2131099667;
        public static final int degree_f = 2131099668;
        public static final int voltage_unit = 2131099665;
        public static final int percentage = 2131099669;
        public static final int plug_ac = 2131099670;
        public static final int plug_usb = 2131099671;
        public static final int status_unknow = 2131099672;
        public static final int status_charging = 2131099673;
        public static final int status_discharging = 2131099674;
        public static final int status_not_charging = 2131099675;
        public static final int status_full = 2131099676;
        public static final int health_good = 2131099677;
        public static final int health_dead = 2131099678;
        public static final int health_overheat = 2131099679;
        public static final int health_overvoltage = 2131099680;
        public static final int health_unknown = 2131099681;
        public static final int health_unspecified_failure = 2131099682;
        public static final int ga_trackingId = 2131099655;
        public static final int hello = 2131099653;
    }

    public static final class style {
        public static final int Animations_PopDownMenu_Center = 2131427333;
        public static final int Animations_PopDownMenu_Left = 2131427331;
        public static final int Animations_PopDownMenu_Right = 2131427332;
        public static final int Animations_PopUpMenu_Center = 2131427337;
        public static final int Animations_PopUpMenu_Left = 2131427335;
        public static final int Animations_PopUpMenu_Right = 2131427336;
        public static final int Animations_PopUpMenu = 2131427334;
        public static final int Animations_PopDownMenu = 2131427330;
        public static final int Animations = 2131427329;
        public static final int PanelTheme = 2131427328;
    }

    public static final class styleable {
        public static final int[] ProgressWheel = {
            2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 
            2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 
            2130771978, 2130771979, 2130771980, 2130771981
        };
        public static final int ProgressWheel_barColor = 3;
        public static final int ProgressWheel_barLength = 11;
        public static final int ProgressWheel_barWidth = 10;
        public static final int ProgressWheel_circleColor = 8;
        public static final int ProgressWheel_contourColor = 12;
        public static final int ProgressWheel_contourSize = 13;
        public static final int ProgressWheel_delayMillis = 7;
        public static final int ProgressWheel_radius = 9;
        public static final int ProgressWheel_rimColor = 4;
        public static final int ProgressWheel_rimWidth = 5;
        public static final int ProgressWheel_spinSpeed = 6;
        public static final int ProgressWheel_text = 0;
        public static final int ProgressWheel_textColor = 1;
        public static final int ProgressWheel_textSize = 2;
    }

    public static final class xml {
        public static final int battery_appwidget_info = 2131034112;
        public static final int battery_preferences = 2131034113;
        public static final int line_point_formatter_battery_levels = 2131034114;
    }
}
