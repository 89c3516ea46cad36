package moai.ocr;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int scale_to_exit = 2130772106;
        public static final int scale_to_show = 2130772107;
        public static final int still = 2130772127;

        private anim() {
        }
    }

    public static final class array {
        public static final int share_type = 2130903044;

        private array() {
        }
    }

    public static final class attr {
        public static final int loading_view_size = 2130969409;
        public static final int loading_view_type = 2130969410;
        public static final int tab_has_indicator = 2130969880;
        public static final int tab_indicator_height = 2130969881;
        public static final int tab_indicator_top = 2130969882;
        public static final int tab_text_size = 2130969883;

        private attr() {
        }
    }

    public static final class color {
        public static final int alpha_gray = 2131099939;
        public static final int blue = 2131100103;
        public static final int blur_black = 2131100117;
        public static final int colorAccent = 2131100281;
        public static final int colorPrimary = 2131100286;
        public static final int colorPrimaryDark = 2131100287;
        public static final int danger_red = 2131101384;
        public static final int deep_blue = 2131101727;
        public static final int deep_danger_red = 2131101728;
        public static final int focus_begin = 2131102015;
        public static final int focus_fail = 2131102016;
        public static final int focus_finish = 2131102017;
        public static final int ocr_alpha_white = 2131102346;
        public static final int ocr_bar_color = 2131102347;
        public static final int ocr_black = 2131102348;
        public static final int ocr_light_black = 2131102351;
        public static final int ocr_scan_bottom_words = 2131102352;
        public static final int ocr_scan_frame_color = 2131102353;
        public static final int ocr_scan_mask = 2131102354;
        public static final int ocr_thumb_checked_color = 2131102355;
        public static final int ocr_thumb_text_bg_color = 2131102356;
        public static final int ocr_toast_color = 2131102357;
        public static final int ocr_transparent = 2131102358;
        public static final int ocr_white = 2131102359;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165430;
        public static final int activity_vertical_margin = 2131165431;
        public static final int bar_item_text_size = 2131165603;
        public static final int bottombar_height = 2131165625;
        public static final int footbar_btn_text_size = 2131166479;
        public static final int huge_bottombar_height = 2131166521;
        public static final int ocr_content_padding_horizontal = 2131167009;
        public static final int ocr_edit_filter_image_height = 2131167010;
        public static final int ocr_edit_filter_text_height = 2131167011;
        public static final int ocr_edit_thumb_checked_stroke_width = 2131167012;
        public static final int ocr_edit_thumb_container_margin_horizontal = 2131167013;
        public static final int ocr_edit_thumb_item_space = 2131167014;
        public static final int ocr_edit_thumb_size = 2131167015;
        public static final int ocr_edit_thumb_text_height = 2131167016;
        public static final int ocr_edit_thumb_text_size = 2131167017;
        public static final int ocr_scan_bottom_height = 2131167018;
        public static final int ocr_scan_bottom_padding_horizontal = 2131167019;
        public static final int ocr_scan_bottom_preview_image_size = 2131167020;
        public static final int ocr_scan_flash_btn_drawable_padding = 2131167021;
        public static final int preview_bottom_bar_height = 2131167043;
        public static final int single_muti_text_margin = 2131167239;
        public static final int title_textsize = 2131167265;
        public static final int topbar_height = 2131167300;
        public static final int topbar_icon_padding = 2131167301;
        public static final int topbar_icon_size = 2131167302;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int divider = 2131232058;
        public static final int divider_vertical_bitmap_white = 2131232061;
        public static final int icon_delete = 2131233983;
        public static final int icon_s_topbar_flash = 2131234125;
        public static final int icon_scan_line = 2131234127;
        public static final int icon_topbar_backwhite = 2131234155;
        public static final int icon_topbar_finish = 2131234156;
        public static final int icon_topbar_finish_clip = 2131234157;
        public static final int icon_topbar_flash_close = 2131234158;
        public static final int icon_topbar_flash_open = 2131234159;
        public static final int ocr_thumb_preview_check_mask = 2131234958;
        public static final int ocr_tips_dialog_bg = 2131234959;
        public static final int toolbar_item_divider_bitmap = 2131235803;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back = 2131362405;
        public static final int bm_edit_photo_icon_image_view_id = 2131362458;
        public static final int bottombar = 2131362550;
        public static final int cameratip = 2131362739;
        public static final int close = 2131362891;
        public static final int confirm = 2131363135;
        public static final int curr = 2131363345;
        public static final int editname = 2131363817;
        public static final int fd_activity_surface_view = 2131364109;
        public static final int flashState = 2131364182;
        public static final int glassClipView = 2131364305;
        public static final int loading = 2131365021;
        public static final int next_page = 2131365730;
        public static final int roiPreview = 2131366531;
        public static final int root = 2131366536;
        public static final int selectBtn = 2131366734;
        public static final int share = 2131366897;
        public static final int tab_segment_item_id = 2131367203;
        public static final int topbar = 2131367528;
        public static final int type_dark = 2131367725;
        public static final int type_default = 2131367726;
        public static final int viewpager = 2131367872;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_camera = 2131558460;
        public static final int activity_clip = 2131558462;
        public static final int activity_debug = 2131558483;
        public static final int activity_edit = 2131558487;
        public static final int activity_image_parameter = 2131558506;
        public static final int activity_main = 2131558541;
        public static final int face_detect_surface_view = 2131559148;
        public static final int tips_dialog_layout = 2131560098;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689484;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820984;
        public static final int cancel = 2131821840;
        public static final int cor_edit_back = 2131823471;
        public static final int debug_process_image = 2131823719;
        public static final int debug_roi_area_change = 2131823731;
        public static final int delete = 2131823764;
        public static final int delete_page_tips = 2131823772;
        public static final int edit = 2131823900;
        public static final int exit = 2131824326;
        public static final int exit_tips = 2131824330;
        public static final int finding = 2131824524;
        public static final int handling = 2131824987;
        public static final int muti_doc_scan = 2131826499;
        public static final int ocr_cancel = 2131826696;
        public static final int ocr_edit_adjust_title = 2131826699;
        public static final int ocr_edit_filter_bintary = 2131826700;
        public static final int ocr_edit_filter_bright = 2131826701;
        public static final int ocr_edit_filter_gray = 2131826702;
        public static final int ocr_edit_filter_origin = 2131826703;
        public static final int ocr_edit_filter_sharpen = 2131826704;
        public static final int ocr_edit_share = 2131826705;
        public static final int ocr_edit_sure = 2131826706;
        public static final int ocr_edit_title = 2131826707;
        public static final int ocr_flash_always = 2131826710;
        public static final int ocr_flash_auto = 2131826711;
        public static final int ocr_flash_off = 2131826712;
        public static final int ocr_illegel_clip_area = 2131826713;
        public static final int ocr_share_pref_file_name = 2131826723;
        public static final int ocr_share_pref_key_first_load = 2131826724;
        public static final int off = 2131826742;
        public static final int on = 2131826753;
        public static final int re_take_photo = 2131827209;
        public static final int scan = 2131827585;
        public static final int scan_area_bottom_hint = 2131827586;
        public static final int scan_area_hint = 2131827587;
        public static final int scan_area_not_available = 2131827588;
        public static final int scan_hit_max_count = 2131827596;
        public static final int scan_next_page = 2131827598;
        public static final int scan_scanning = 2131827602;
        public static final int scan_share_generate_image_fail = 2131827605;
        public static final int sdcard_miss = 2131827610;
        public static final int single_doc_scan = 2131828101;
        public static final int tip_camera_openfail = 2131828441;
        public static final int tip_camera_permission = 2131828442;
        public static final int tips = 2131828454;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131886099;
        public static final int CustomAlertDialogStyle = 2131886339;
        public static final int StyledDialog = 2131886529;
        public static final int TipsDialog = 2131886693;
        public static final int ocr_bar_text = 2131887001;
        public static final int ocr_bottombar_icon = 2131887002;
        public static final int ocr_topbar_icon = 2131887003;
        public static final int tips_wrap = 2131887030;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] Loading;
        public static final int Loading_loading_view_size = 0;
        public static final int Loading_loading_view_type = 1;
        public static final int[] TabSegment;
        public static final int TabSegment_tab_has_indicator = 0;
        public static final int TabSegment_tab_indicator_height = 1;
        public static final int TabSegment_tab_indicator_top = 2;
        public static final int TabSegment_tab_text_size = 3;

        static {
            Loading = new int[]{2130969409, 2130969410};
            TabSegment = new int[]{2130969880, 2130969881, 2130969882, 2130969883};
        }

        private styleable() {
        }
    }
}
