package com.velneren.tv;

public final class R {

    public static final class anim {
        public static int slide_in_left = 2130903084;
        public static int slide_in_right = 2130903085;
        public static int slide_out_left = 2130903086;
        public static int slide_out_right = 2130903087;

        private anim() {
        }
    }

    public static final class color {
        public static int btn_navigation_bg_color = 2131099687;
        public static int btn_navigation_icon_tint = 2131099688;
        public static int btn_navigation_text_color = 2131099689;
        public static int white = 2131100481;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_item_channel = 2131230841;
        public static int bg_toast_rounded = 2131230842;
        public static int bg_toolbar_glass = 2131230843;
        public static int bottom_gradient_bg = 2131230844;
        public static int btn_navigation_foreground_selector = 2131230849;
        public static int button_background_selector = 2131230854;
        public static int button_gradient = 2131230855;
        public static int circle_blur_bottom = 2131230912;
        public static int circle_blur_left = 2131230913;
        public static int circle_blur_top = 2131230914;
        public static int default_logo = 2131230934;
        public static int dialog_item_selector = 2131230940;
        public static int exo_button_focus_selector = 2131230941;
        public static int exo_rectangle_focus_selector = 2131230998;
        public static int exo_volume_focus_selector = 2131231022;
        public static int glass_background = 2131231023;
        public static int gradient_background = 2131231026;
        public static int gradient_left_side = 2131231027;
        public static int ic_arrow_back_white = 2131231029;
        public static int ic_aspect_ratio = 2131231030;
        public static int ic_audio_black = 2131231031;
        public static int ic_cast_white = 2131231040;
        public static int ic_close = 2131231044;
        public static int ic_error = 2131231047;
        public static int ic_event = 2131231048;
        public static int ic_favorite = 2131231049;
        public static int ic_filter_list = 2131231050;
        public static int ic_hd = 2131231083;
        public static int ic_hd_auto = 2131231084;
        public static int ic_hd_black = 2131231085;
        public static int ic_info_white = 2131231086;
        public static int ic_key = 2131231087;
        public static int ic_launcher_background = 2131231089;
        public static int ic_live_tv = 2131231090;
        public static int ic_notifexo = 2131231235;
        public static int ic_notification = 2131231236;
        public static int ic_pause_white = 2131231237;
        public static int ic_placeholder = 2131231238;
        public static int ic_play_arrow_white = 2131231239;
        public static int ic_refresh_white = 2131231240;
        public static int ic_sd = 2131231241;
        public static int ic_search = 2131231242;
        public static int ic_server_default = 2131231244;
        public static int ic_settings_white = 2131231245;
        public static int ic_subtitle_black = 2131231246;
        public static int ic_volume_up = 2131231256;
        public static int item_event_selector = 2131231257;
        public static int item_live_channel_selector = 2131231258;
        public static int live_badge_background = 2131231259;
        public static int logoheader = 2131231260;
        public static int modern_live_badge = 2131231282;
        public static int modern_seekbar_progress = 2131231283;
        public static int modern_seekbar_thumb = 2131231284;
        public static int placeholder_ad = 2131231366;
        public static int play_pause_bg = 2131231367;
        public static int ripple_circle = 2131231409;
        public static int ripple_circle_small = 2131231410;
        public static int search_button_selector = 2131231411;
        public static int search_edittext_selector = 2131231412;
        public static int selector_button_focus = 2131231413;
        public static int selector_input_focus = 2131231414;
        public static int selector_link_focus = 2131231415;
        public static int splash_screen_background = 2131231416;
        public static int text_background_selector = 2131231418;
        public static int top_gradient_bg = 2131231421;
        public static int top_left_group_bg = 2131231422;
        public static int tv_banner = 2131231423;
        public static int volume_control_bg = 2131231424;

        private drawable() {
        }
    }

    public static final class font {
        public static int teko = 2131296257;

        private font() {
        }
    }

    public static final class id {
        public static int activateButton = 2131361862;
        public static int ad_image = 2131361866;
        public static int btnDonate = 2131361908;
        public static int btnLiveEvent = 2131361909;
        public static int btnLiveTV = 2131361910;
        public static int btnUpdateAction = 2131361911;
        public static int btn_aspect_ratio = 2131361912;
        public static int btn_cast = 2131361913;
        public static int btn_close_dialog = 2131361914;
        public static int btn_close_subdialog = 2131361915;
        public static int btn_refresh_server = 2131361916;
        public static int btn_retry = 2131361917;
        public static int btn_setting = 2131361918;
        public static int btn_setting_audio = 2131361919;
        public static int btn_setting_quality = 2131361920;
        public static int btn_setting_subtitle = 2131361921;
        public static int center_guideline = 2131361951;
        public static int channelLogo = 2131361957;
        public static int channelName = 2131361958;
        public static int channelStatus = 2131361959;
        public static int channel_group_header = 2131361960;
        public static int channel_label = 2131361961;
        public static int channel_logo = 2131361962;
        public static int clearSearchButton = 2131361967;
        public static int custom_back_button = 2131361996;
        public static int dialog_header = 2131362012;
        public static int errorMessage = 2131362047;
        public static int errorMessageCard = 2131362048;
        public static int eventDate = 2131362049;
        public static int eventDateTime = 2131362050;
        public static int eventName = 2131362051;
        public static int eventRecyclerView = 2131362052;
        public static int exo_buffering = 2131362059;
        public static int exo_pause = 2131362081;
        public static int exo_play = 2131362082;
        public static int filterButton = 2131362111;
        public static int getFreeKeyLink = 2131362129;
        public static int header_container = 2131362140;
        public static int icon_volume = 2131362154;
        public static int img_block_icon = 2131362159;
        public static int img_icon = 2131362160;
        public static int keyInput = 2131362173;
        public static int keyInputContainer = 2131362174;
        public static int leagueIcon = 2131362177;
        public static int listViewCategories = 2131362186;
        public static int listViewTracks = 2131362187;
        public static int liveLabel = 2131362189;
        public static int liveTvRecyclerView = 2131362190;
        public static int live_badge = 2131362191;
        public static int loadingIndicator = 2131362195;
        public static int logoLottie = 2131362197;
        public static int logoTeam1 = 2131362198;
        public static int logoTeam2 = 2131362199;
        public static int mainToolbar = 2131362202;
        public static int player_view = 2131362377;
        public static int prefetchLottie = 2131362381;
        public static int progress_wrapper = 2131362386;
        public static int recycler_server_channel = 2131362390;
        public static int searchCard = 2131362413;
        public static int searchEditText = 2131362414;
        public static int server_label = 2131362430;
        public static int server_logo = 2131362431;
        public static int team1Container = 2131362498;
        public static int team2Container = 2131362499;
        public static int teamName1 = 2131362500;
        public static int teamName2 = 2131362501;
        public static int text1 = 2131362503;
        public static int text_container = 2131362511;
        public static int top_bar = 2131362534;
        public static int top_left_group = 2131362535;
        public static int tvVersion = 2131362545;
        public static int txtUpdateMessage = 2131362546;
        public static int txt_block_message = 2131362547;
        public static int txt_block_title = 2131362548;
        public static int txt_current_time = 2131362549;
        public static int txt_duration_time = 2131362550;
        public static int txt_message = 2131362551;
        public static int versionBadge = 2131362557;
        public static int volume_control_group = 2131362569;
        public static int volume_seekbar = 2131362571;
        public static int volume_wrapper = 2131362572;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_live_tv = 2131558428;
        public static int activity_main = 2131558429;
        public static int activity_splash = 2131558430;
        public static int adblocker_warning = 2131558431;
        public static int custom_toolbar = 2131558439;
        public static int dialog_external_ad = 2131558455;
        public static int dialog_filter = 2131558456;
        public static int dialog_settings_menu = 2131558457;
        public static int dialog_track_selection = 2131558458;
        public static int dialog_update = 2131558459;
        public static int exo_player_custom_controller = 2131558465;
        public static int item_channel_button = 2131558473;
        public static int item_event = 2131558474;
        public static int item_filter_category = 2131558475;
        public static int item_live_channel = 2131558476;
        public static int item_server_button = 2131558477;
        public static int item_track_selection = 2131558478;
        public static int search_bar = 2131558560;
        public static int toast_custom = 2131558565;
        public static int view_exoplayer = 2131558566;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int loading = 2131820546;
        public static int logo_animation = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131886109;
        public static int desc_back = 2131886195;
        public static int desc_cast = 2131886196;
        public static int desc_pause = 2131886197;
        public static int desc_play = 2131886198;
        public static int desc_settings = 2131886199;
        public static int gcm_defaultSenderId = 2131886261;
        public static int google_api_key = 2131886262;
        public static int google_app_id = 2131886263;
        public static int google_crash_reporting_api_key = 2131886264;
        public static int google_storage_bucket = 2131886265;
        public static int project_id = 2131886471;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_KLTRATV = 2131951705;
        public static int RoundedImageView = 2131951982;
        public static int Theme_KLTRATV = 2131952230;
        public static int Theme_KLTRATV_Splash = 2131952231;
        public static int WhiteDialogTheme = 2131952426;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;

        private xml() {
        }
    }

    private R() {
    }
}
