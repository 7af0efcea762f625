package com.lorrirex.selfie2;

@SuppressWarnings("all")
public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int fadeEnabled = 0x7f04017c;
        public static final int hlv_absHListViewStyle = 0x7f0401c2;
        public static final int hlv_childDivider = 0x7f0401c3;
        public static final int hlv_childIndicator = 0x7f0401c4;
        public static final int hlv_childIndicatorGravity = 0x7f0401c5;
        public static final int hlv_childIndicatorPaddingLeft = 0x7f0401c6;
        public static final int hlv_childIndicatorPaddingTop = 0x7f0401c7;
        public static final int hlv_dividerWidth = 0x7f0401c8;
        public static final int hlv_expandableListViewStyle = 0x7f0401c9;
        public static final int hlv_footerDividersEnabled = 0x7f0401ca;
        public static final int hlv_groupIndicator = 0x7f0401cb;
        public static final int hlv_headerDividersEnabled = 0x7f0401cc;
        public static final int hlv_indicatorGravity = 0x7f0401cd;
        public static final int hlv_indicatorPaddingLeft = 0x7f0401ce;
        public static final int hlv_indicatorPaddingTop = 0x7f0401cf;
        public static final int hlv_listPreferredItemWidth = 0x7f0401d0;
        public static final int hlv_listViewStyle = 0x7f0401d1;
        public static final int hlv_measureWithChild = 0x7f0401d2;
        public static final int hlv_overScrollFooter = 0x7f0401d3;
        public static final int hlv_overScrollHeader = 0x7f0401d4;
        public static final int hlv_stackFromRight = 0x7f0401d5;
        public static final int hlv_transcriptMode = 0x7f0401d6;
        public static final int outlineColor = 0x7f0402da;
        public static final int outlineEnabled = 0x7f0402db;
        public static final int style = 0x7f040353;
    }
    public static final class array {
        private array() {}
        public static final int jazzy_effects = 0x7f030000;
    }
    public static final class color {
        private color() {}
        public static final int colorAccent = 0x7f06002e;
        public static final int colorPrimary = 0x7f06002f;
        public static final int colorPrimaryDark = 0x7f060030;
    }
    public static final class drawable {
        private drawable() {}
        public static final int btn_play = 0x7f0800aa;
        public static final int cover = 0x7f080060;
        public static final int focus_guide = 0x7f080066;
        public static final int frame_backdrop = 0x7f0800a9;
        public static final int ic_launcher = 0x7f08006b;
        public static final int ic_launcher_background = 0x7f08006c;
        public static final int ic_launcher_foreground = 0x7f08006d;
        public static final int ic_launcher_icon = 0x7f08006e;
        public static final int icon = 0x7f080076;
        public static final int image3 = 0x7f080077;
        public static final int loading = 0x7f080078;
        public static final int loading_word = 0x7f080079;
        public static final int porg = 0x7f0800a3;
        public static final int video_play_icon = 0x7f0800a8;
    }
    public static final class id {
        private id() {}
        public static final int GifImageViewFooter = 0x7f090005;
        public static final int GifImageViewHeader = 0x7f090006;
        public static final int accordion = 0x7f090032;
        public static final int action_settings = 0x7f090044;
        public static final int alwaysScroll = 0x7f09004d;
        public static final int btnCancel = 0x7f09005e;
        public static final int btnContinue = 0x7f09005f;
        public static final int btnHome = 0x7f090060;
        public static final int btnOK = 0x7f090061;
        public static final int btnRetry = 0x7f090062;
        public static final int btnSend = 0x7f090063;
        public static final int btnfb = 0x7f090064;
        public static final int cubein = 0x7f090086;
        public static final int cubeout = 0x7f090087;
        public static final int disabled = 0x7f09009c;
        public static final int editmsg = 0x7f0900ab;
        public static final int editto = 0x7f0900ae;
        public static final int etClientCode = 0x7f0900b5;
        public static final int etPrinterIp = 0x7f0900b6;
        public static final int etSenderEmail = 0x7f0900b7;
        public static final int etSenderName = 0x7f0900b8;
        public static final int flPreview = 0x7f0900c7;
        public static final int fliphorizontal = 0x7f0900c9;
        public static final int flipvertical = 0x7f0900ca;
        public static final int ibAgain = 0x7f0900dc;
        public static final int ibExit = 0x7f0900dd;
        public static final int ibSnap = 0x7f0900de;
        public static final int ibUpload = 0x7f0900df;
        public static final int imageView1 = 0x7f0900e6;
        public static final int ivBackground = 0x7f0900ec;
        public static final int ivCameraGuide = 0x7f0900ed;
        public static final int ivCameraShutter = 0x7f0900ee;
        public static final int ivDownloadBackground = 0x7f0900ef;
        public static final int ivFrame = 0x7f0900f0;
        public static final int ivFrameItem = 0x7f0900f1;
        public static final int ivFramePreview = 0x7f0900f2;
        public static final int ivHeader = 0x7f0900f3;
        public static final int ivPreview = 0x7f0900f4;
        public static final int ivPreviewPhoto = 0x7f0900f5;
        public static final int ivWatermark = 0x7f0900f6;
        public static final int labelClientCode = 0x7f0900f9;
        public static final int labelPrinterIp = 0x7f0900fa;
        public static final int labelRunAs = 0x7f0900fb;
        public static final int linearLayout1 = 0x7f090103;
        public static final int loader_foot = 0x7f090106;
        public static final int loader_head = 0x7f090107;
        public static final int lvPreview = 0x7f090108;
        public static final int normal = 0x7f09014b;
        public static final int pager = 0x7f090154;
        public static final int pager1 = 0x7f090155;
        public static final int progressBar1 = 0x7f090163;
        public static final int qr = 0x7f090166;
        public static final int rbPlugIn = 0x7f090169;
        public static final int rbStandAlone = 0x7f09016a;
        public static final int rgMenu = 0x7f09016d;
        public static final int rgMenuAgain = 0x7f09016e;
        public static final int rgRunAs = 0x7f09016f;
        public static final int rlActionButton = 0x7f090174;
        public static final int rlBottom = 0x7f090175;
        public static final int rlFrame = 0x7f090176;
        public static final int rlShareButton = 0x7f090177;
        public static final int rlqrcode = 0x7f090178;
        public static final int rotatedown = 0x7f090179;
        public static final int rotateup = 0x7f09017a;
        public static final int stack = 0x7f0901a9;
        public static final int standard = 0x7f0901aa;
        public static final int svCameraPreview = 0x7f0901b6;
        public static final int tablet = 0x7f0901b8;
        public static final int textView1 = 0x7f0901d1;
        public static final int titlefrom = 0x7f0901df;
        public static final int titlefromname = 0x7f0901e0;
        public static final int titlemsg = 0x7f0901e1;
        public static final int titleto = 0x7f0901e2;
        public static final int tvMessage = 0x7f0901ef;
        public static final int tvTicker = 0x7f0901f0;
        public static final int tvUploadTwitterProgress = 0x7f0901f1;
        public static final int webViewResult = 0x7f0901fe;
        public static final int zoomin = 0x7f090204;
        public static final int zoomout = 0x7f090205;
    }
    public static final class layout {
        private layout() {}
        public static final int activity_ads = 0x7f0c001c;
        public static final int activity_camera_landscape = 0x7f0c001d;
        public static final int activity_camera_potrait = 0x7f0c001e;
        public static final int activity_camera_vertical = 0x7f0c001f;
        public static final int activity_camera_vertical_bckp = 0x7f0c0020;
        public static final int dialog_print = 0x7f0c0031;
        public static final int dialog_print_error = 0x7f0c0032;
        public static final int dialog_return_to_fmt = 0x7f0c0033;
        public static final int dialog_setting = 0x7f0c0034;
        public static final int dialog_share = 0x7f0c0035;
        public static final int dialog_share_result = 0x7f0c0036;
        public static final int dialog_share_success = 0x7f0c0037;
        public static final int dialog_wait = 0x7f0c0038;
        public static final int frag_action = 0x7f0c0039;
        public static final int frag_camera_preview = 0x7f0c003a;
        public static final int frag_captured_item = 0x7f0c003b;
        public static final int frag_captured_preview = 0x7f0c003c;
        public static final int frag_captured_preview_vertical = 0x7f0c003d;
        public static final int frag_frame_item = 0x7f0c003e;
        public static final int frag_frame_item_potrait = 0x7f0c003f;
        public static final int frag_frame_item_vertical = 0x7f0c0040;
        public static final int frag_frames_landscape = 0x7f0c0041;
        public static final int frag_frames_potrait = 0x7f0c0042;
        public static final int frag_frames_vertical = 0x7f0c0043;
        public static final int frag_loading_footer = 0x7f0c0044;
        public static final int frag_loading_head = 0x7f0c0045;
        public static final int frag_qrcode = 0x7f0c0046;
        public static final int frag_qrcode_head = 0x7f0c0047;
        public static final int frag_share = 0x7f0c0048;
        public static final int frag_snap_preview = 0x7f0c0049;
        public static final int frag_vertical_idle = 0x7f0c004a;
        public static final int launcher = 0x7f0c004b;
        public static final int twitter_upload_dialog = 0x7f0c009f;
    }
    public static final class menu {
        private menu() {}
        public static final int main = 0x7f0d0000;
    }
    public static final class mipmap {
        private mipmap() {}
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_round = 0x7f0e0001;
    }
    public static final class string {
        private string() {}
        public static final int MSG_NO_INTERNET = 0x7f10001a;
        public static final int action_settings = 0x7f100037;
        public static final int app_name = 0x7f100039;
        public static final int application_setup = 0x7f10003b;
        public static final int btn_cancel = 0x7f10003e;
        public static final int btn_exit = 0x7f10003f;
        public static final int btn_home = 0x7f100040;
        public static final int btn_no = 0x7f100041;
        public static final int camera_error = 0x7f100042;
        public static final int camera_error_2 = 0x7f100043;
        public static final int camera_input_not_available = 0x7f100044;
        public static final int camera_input_not_available_msg = 0x7f100045;
        public static final int camera_not_available = 0x7f100046;
        public static final int camera_not_available_msg = 0x7f100047;
        public static final int confirm_exit = 0x7f10004d;
        public static final int content_not_complete = 0x7f10004e;
        public static final int continue_msg = 0x7f10004f;
        public static final int crash_toast_text = 0x7f100050;
        public static final int device_idle = 0x7f100056;
        public static final int device_idle_msg = 0x7f100057;
        public static final int dialog_cancel = 0x7f100058;
        public static final int dialog_photo_share = 0x7f100059;
        public static final int dialog_snap_your_photo_again = 0x7f10005a;
        public static final int dialog_snap_your_photo_now = 0x7f10005b;
        public static final int dialog_yes = 0x7f10005c;
        public static final int disk_not_found = 0x7f10005d;
        public static final int downloading_files = 0x7f10005e;
        public static final int facebook_callback_url = 0x7f100063;
        public static final int hello_world = 0x7f100064;
        public static final int initialize_camera = 0x7f100067;
        public static final int insert_disk = 0x7f100068;
        public static final int loading = 0x7f10006b;
        public static final int permission_denied = 0x7f1000b8;
        public static final int permission_denied_msg = 0x7f1000b9;
        public static final int please_retry_again = 0x7f1000ba;
        public static final int please_upload_content = 0x7f1000bb;
        public static final int please_wait = 0x7f1000bc;
        public static final int restart_camera_error = 0x7f1000c2;
        public static final int retrying = 0x7f1000c3;
        public static final int return_home_screen = 0x7f1000c4;
        public static final int right_use_photo = 0x7f1000c5;
        public static final int sure_to_upload = 0x7f1000c8;
        public static final int tag_content_data = 0x7f1000c9;
        public static final int tag_content_duration = 0x7f1000ca;
        public static final int tag_content_type = 0x7f1000cb;
        public static final int take_photo_again = 0x7f1000cc;
        public static final int toast_error_camera_preview = 0x7f1000cd;
        public static final int twitter_consumer_key = 0x7f1000ce;
        public static final int twitter_consumer_secret = 0x7f1000cf;
        public static final int unable_engage_camera = 0x7f1000d0;
        public static final int wait = 0x7f1000d6;
        public static final int welcome_to = 0x7f1000d7;
    }
    public static final class style {
        private style() {}
        public static final int AppTheme = 0x7f110009;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] AbsHListView = { 0x010100fb, 0x010100fc, 0x010100fe, 0x01010101, 0x0101012b, 0x01010231, 0x7f0401d5, 0x7f0401d6 };
        public static final int AbsHListView_android_cacheColorHint = 3;
        public static final int AbsHListView_android_choiceMode = 4;
        public static final int AbsHListView_android_drawSelectorOnTop = 1;
        public static final int AbsHListView_android_listSelector = 0;
        public static final int AbsHListView_android_scrollingCache = 2;
        public static final int AbsHListView_android_smoothScrollbar = 5;
        public static final int AbsHListView_hlv_stackFromRight = 6;
        public static final int AbsHListView_hlv_transcriptMode = 7;
        public static final int[] ExpandableHListView = { 0x7f0401c3, 0x7f0401c4, 0x7f0401c5, 0x7f0401c6, 0x7f0401c7, 0x7f0401cb, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf };
        public static final int ExpandableHListView_hlv_childDivider = 0;
        public static final int ExpandableHListView_hlv_childIndicator = 1;
        public static final int ExpandableHListView_hlv_childIndicatorGravity = 2;
        public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft = 3;
        public static final int ExpandableHListView_hlv_childIndicatorPaddingTop = 4;
        public static final int ExpandableHListView_hlv_groupIndicator = 5;
        public static final int ExpandableHListView_hlv_indicatorGravity = 6;
        public static final int ExpandableHListView_hlv_indicatorPaddingLeft = 7;
        public static final int ExpandableHListView_hlv_indicatorPaddingTop = 8;
        public static final int[] HListView = { 0x010100b2, 0x01010129, 0x7f0401c8, 0x7f0401ca, 0x7f0401cc, 0x7f0401d2, 0x7f0401d3, 0x7f0401d4 };
        public static final int HListView_android_divider = 1;
        public static final int HListView_android_entries = 0;
        public static final int HListView_hlv_dividerWidth = 2;
        public static final int HListView_hlv_footerDividersEnabled = 3;
        public static final int HListView_hlv_headerDividersEnabled = 4;
        public static final int HListView_hlv_measureWithChild = 5;
        public static final int HListView_hlv_overScrollFooter = 6;
        public static final int HListView_hlv_overScrollHeader = 7;
        public static final int[] JazzyViewPager = { 0x7f04017c, 0x7f0402da, 0x7f0402db, 0x7f040353 };
        public static final int JazzyViewPager_fadeEnabled = 0;
        public static final int JazzyViewPager_outlineColor = 1;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 3;
    }
    public static final class xml {
        private xml() {}
        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;
        public static final int network_security_config = 0x7f130002;
    }
}
