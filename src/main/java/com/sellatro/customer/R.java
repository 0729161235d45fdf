package com.sellatro.customer;

public final class R {
    public static final class anim {
        public static final int activity_translate_in = 0x7f040000;
        public static final int activity_translate_out = 0x7f040001;
        public static final int pop_enter = 0x7f040002;
        public static final int pop_enter2 = 0x7f040003;
        public static final int pop_exit = 0x7f040004;
        public static final int pop_exit2 = 0x7f040005;
        public static final int popup_enter = 0x7f040006;
        public static final int popup_exit = 0x7f040007;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int albumback = 0x7f050099;
        public static final int aliceblue = 0x7f05002f;
        /**  antiquewhite 古代的白色
         */
        public static final int antiquewhite = 0x7f050025;
        public static final int aqua = 0x7f050085;
        /**  aquamarine碧绿
         */
        public static final int aquamarine = 0x7f050066;
        /**  azure蔚蓝色
         */
        public static final int azure = 0x7f05002d;
        /**  beige浅褐色
         */
        public static final int beige = 0x7f05002a;
        /**  bisque陶坯黄
         */
        public static final int bisque = 0x7f050010;
        public static final int black = 0x7f050094;
        /**  blanchedalmond发白的杏仁色
         */
        public static final int blanchedalmond = 0x7f05000e;
        public static final int blue = 0x7f050090;
        public static final int blueviolet = 0x7f05005e;
        /**  棕色
         */
        public static final int brown = 0x7f050053;
        /**  burlywood坚实的树
         */
        public static final int burlywood = 0x7f050037;
        /**  cadetblue军校蓝
         */
        public static final int cadetblue = 0x7f050074;
        public static final int chartreuse = 0x7f050067;
        public static final int chocolate = 0x7f050042;
        public static final int clear = 0x7f05009c;
        public static final int clolor_text = 0x7f05009d;
        public static final int color_button = 0x7f05009e;
        public static final int color_button1 = 0x7f05009f;
        public static final int color_button2 = 0x7f0500a0;
        public static final int color_radilbutton1 = 0x7f0500a1;
        public static final int color_radiobutton = 0x7f0500a2;
        public static final int color_radiobutton_2 = 0x7f0500a3;
        public static final int color_radiobutton_3 = 0x7f0500a4;
        public static final int color_radiobutton_4 = 0x7f0500a5;
        /**  珊瑚色
         */
        public static final int coral = 0x7f05001a;
        /**  cornflowerblue矢车菊的蓝色
         */
        public static final int cornflowerblue = 0x7f050073;
        /**  cornsilk米绸色
         */
        public static final int cornsilk = 0x7f05000a;
        /**  crimson绯红
         */
        public static final int crimson = 0x7f05003a;
        /**  亮蓝绿色
         */
        public static final int cyan = 0x7f050086;
        public static final int darkblue = 0x7f050092;
        public static final int darkcyan = 0x7f05008c;
        /**  darkgoldenrod暗金销花
         */
        public static final int darkgoldenrod = 0x7f05004a;
        /**  暗灰色
         */
        public static final int darkgray = 0x7f050051;
        public static final int darkgreen = 0x7f05008f;
        /**  暗灰色
         */
        public static final int darkgrey = 0x7f050052;
        public static final int darkkhaki = 0x7f050047;
        /**  darkmagenta深红的紫色，洋红色
         */
        public static final int darkmagenta = 0x7f05005c;
        /**  橄榄绿
         */
        public static final int darkolivegreen = 0x7f050075;
        /**  darkorange深橙
         */
        public static final int darkorange = 0x7f050019;
        /**  暗兰紫色
         */
        public static final int darkorchid = 0x7f050055;
        /**  darkred暗红
         */
        public static final int darkred = 0x7f05005d;
        public static final int darksalmon = 0x7f050034;
        public static final int darkseagreen = 0x7f05005a;
        public static final int darkslateblue = 0x7f050078;
        public static final int darkslategray = 0x7f05007e;
        /**  暗岩灰
         */
        public static final int darkslategrey = 0x7f05007f;
        public static final int darkturquoise = 0x7f05008a;
        public static final int darkviolet = 0x7f050057;
        /**  深粉色
         */
        public static final int deeppink = 0x7f05001e;
        public static final int deepskyblue = 0x7f05008b;
        /**  暗淡的灰色
         */
        public static final int dimgray = 0x7f050070;
        public static final int dimgrey = 0x7f050071;
        /**  道奇蓝
         */
        public static final int dodgerblue = 0x7f050083;
        /**  火砖红
         */
        public static final int firebrick = 0x7f05004b;
        public static final int floralwhite = 0x7f050008;
        /**  forestgreen林林绿
         */
        public static final int forestgreen = 0x7f050081;
        public static final int fqlpay_wap_color = 0x7f050000;
        public static final int fuchsia = 0x7f05001f;
        /**  庚斯博罗灰
         */
        public static final int gainsboro = 0x7f050039;
        public static final int ghostwhite = 0x7f050027;
        public static final int gold = 0x7f050014;
        public static final int goldenrod = 0x7f05003c;
        /**  灰色
         */
        public static final int gray = 0x7f050061;
        public static final int green = 0x7f05008e;
        public static final int greenyellow = 0x7f05004f;
        /**  灰色
         */
        public static final int grey = 0x7f050062;
        /**  honeydew蜜瓜色
         */
        public static final int honeydew = 0x7f05002e;
        public static final int hotpink = 0x7f05001b;
        public static final int indianred = 0x7f050044;
        /**  indigo深蓝色，靛青
         */
        public static final int indigo = 0x7f050076;
        public static final int ivory = 0x7f050004;
        public static final int khaki = 0x7f050030;
        public static final int lavender = 0x7f050035;
        /**  lavenderblush淡紫红
         */
        public static final int lavenderblush = 0x7f05000c;
        public static final int lawngreen = 0x7f050068;
        public static final int lemonchiffon = 0x7f050009;
        public static final int lightblue = 0x7f050050;
        /**  淡珊瑚色
         */
        public static final int lightcoral = 0x7f050031;
        public static final int lightcyan = 0x7f050036;
        /**  lightgoldenrodyellow浅金黄色
         */
        public static final int lightgoldenrodyellow = 0x7f050023;
        public static final int lightgray = 0x7f05003f;
        public static final int lightgreen = 0x7f050059;
        public static final int lightgrey = 0x7f050040;
        /**  lightpink浅粉红
         */
        public static final int lightpink = 0x7f050016;
        public static final int lightsalmon = 0x7f050018;
        /**  lightseagree浅海洋绿
         */
        public static final int lightseagreen = 0x7f050082;
        public static final int lightskyblue = 0x7f05005f;
        /**  lightslategray浅石板灰
         */
        public static final int lightslategray = 0x7f05006a;
        public static final int lightslategrey = 0x7f05006b;
        public static final int lightsteelblue = 0x7f05004d;
        /**  浅黄色
         */
        public static final int lightyellow = 0x7f050005;
        public static final int lime = 0x7f050088;
        /**  limegreen橙绿
         */
        public static final int limegreen = 0x7f05007d;
        public static final int linen = 0x7f050024;
        public static final int magenta = 0x7f050020;
        public static final int maroon = 0x7f050065;
        public static final int mediumaquamarine = 0x7f050072;
        public static final int mediumblue = 0x7f050091;
        public static final int mediumorchid = 0x7f050049;
        public static final int mediumpurple = 0x7f050058;
        public static final int mediumseagreen = 0x7f05007c;
        public static final int mediumslateblue = 0x7f050069;
        /**  mediumspringgreen中间春绿色
         */
        public static final int mediumspringgreen = 0x7f050089;
        public static final int mediumturquoise = 0x7f050077;
        public static final int mediumvioletred = 0x7f050045;
        public static final int midnightblue = 0x7f050084;
        public static final int mintcream = 0x7f050028;
        public static final int mistyrose = 0x7f05000f;
        public static final int mmdpay_wap_color = 0x7f050001;
        public static final int moccasin = 0x7f050011;
        /**  navajowhite印地安白
         */
        public static final int navajowhite = 0x7f050012;
        /**  深蓝色
         */
        public static final int navy = 0x7f050093;
        public static final int none_color = 0x7f050097;
        /**  oldlace旧蕾丝
         */
        public static final int oldlace = 0x7f050022;
        public static final int olive = 0x7f050063;
        public static final int olivedrab = 0x7f05006e;
        public static final int orange = 0x7f050017;
        public static final int orangered = 0x7f05001d;
        public static final int orchid = 0x7f05003d;
        public static final int palegoldenrod = 0x7f050032;
        public static final int palegreen = 0x7f050056;
        public static final int paleturquoise = 0x7f05004e;
        /**  palevioletred苍紫罗兰色
         */
        public static final int palevioletred = 0x7f05003b;
        public static final int papayawhip = 0x7f05000d;
        public static final int peachpuff = 0x7f050013;
        public static final int peru = 0x7f050043;
        /**  pink粉红 
         */
        public static final int pink = 0x7f050015;
        public static final int plugin_camera_black = 0x7f050098;
        public static final int plum = 0x7f050038;
        /**  powderblue火药青
         */
        public static final int powderblue = 0x7f05004c;
        public static final int purple = 0x7f050064;
        public static final int qgbc_wap_color = 0x7f050002;
        public static final int red = 0x7f050021;
        public static final int rosybrown = 0x7f050048;
        /**  royalblue品蓝
         */
        public static final int royalblue = 0x7f05007a;
        /**  亮棕色，马鞍棕色
         */
        public static final int saddlebrown = 0x7f05005b;
        public static final int salmon = 0x7f050026;
        /**  sandybrown沙棕色
         */
        public static final int sandybrown = 0x7f05002c;
        /**  粲贝（海贝）
         */
        public static final int seaShell = 0x7f05000b;
        /**  海绿色
         */
        public static final int seagreen = 0x7f050080;
        /**  赭色
         */
        public static final int sienna = 0x7f050054;
        public static final int silver = 0x7f050046;
        /**  天蓝
         */
        public static final int skyblue = 0x7f050060;
        /**  slateblue石蓝
         */
        public static final int slateblue = 0x7f05006f;
        public static final int slategray = 0x7f05006c;
        public static final int slategrey = 0x7f05006d;
        public static final int snow = 0x7f050007;
        public static final int springgreen = 0x7f050087;
        public static final int steelblue = 0x7f050079;
        /**  分割线颜色
         */
        public static final int style_divider_color = 0x7f05009b;
        public static final int style_red = 0x7f05009a;
        public static final int tan = 0x7f050041;
        public static final int teal = 0x7f05008d;
        public static final int thistle = 0x7f05003e;
        public static final int tomato = 0x7f05001c;
        public static final int transparent = 0x7f050095;
        public static final int transparent2 = 0x7f050096;
        /**  turquoise青绿色
         */
        public static final int turquoise = 0x7f05007b;
        public static final int violet = 0x7f050033;
        /**  小麦色
         */
        public static final int wheat = 0x7f05002b;
        /**  白色
         */
        public static final int white = 0x7f050003;
        /**  whitesmoke白色烟幕
         */
        public static final int whitesmoke = 0x7f050029;
        public static final int yellow = 0x7f050006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
        public static final int ui_10_dip = 0x7f060002;
    }
    public static final class drawable {
        public static final int back = 0x7f020000;
        public static final int back1 = 0x7f020001;
        public static final int balance_sheet = 0x7f020002;
        public static final int balance_table = 0x7f020003;
        public static final int bg_transparent = 0x7f020004;
        public static final int book1 = 0x7f020005;
        public static final int book2 = 0x7f020006;
        public static final int book3 = 0x7f020007;
        public static final int book4 = 0x7f020008;
        public static final int book5 = 0x7f020009;
        public static final int bottom_bar = 0x7f02000a;
        public static final int bt_nobgd = 0x7f02000b;
        public static final int btn_radio_holo_light1 = 0x7f02000c;
        public static final int bz1 = 0x7f02000d;
        public static final int bz2 = 0x7f02000e;
        public static final int bz3 = 0x7f02000f;
        public static final int bz4 = 0x7f020010;
        public static final int bz5 = 0x7f020011;
        public static final int bz6 = 0x7f020012;
        public static final int bz7 = 0x7f020013;
        public static final int camera = 0x7f020014;
        public static final int camera1 = 0x7f020015;
        public static final int cash = 0x7f020016;
        public static final int checked = 0x7f020097;
        public static final int checked1 = 0x7f020099;
        public static final int checked2 = 0x7f02009b;
        public static final int checked3 = 0x7f02009d;
        public static final int checkfinance = 0x7f020017;
        public static final int checktax = 0x7f020018;
        public static final int choice_2 = 0x7f020019;
        public static final int choice_2_1 = 0x7f02001a;
        public static final int choosepictures = 0x7f02001b;
        public static final int clr_normal = 0x7f020093;
        public static final int clr_normal2 = 0x7f020095;
        public static final int clr_pressed = 0x7f020094;
        public static final int clr_pressed1 = 0x7f020096;
        public static final int company = 0x7f02001c;
        public static final int content_bg = 0x7f02001d;
        public static final int delete = 0x7f02001e;
        public static final int dropdown = 0x7f02001f;
        public static final int finance = 0x7f020020;
        public static final int finance1 = 0x7f020021;
        public static final int folder = 0x7f020022;
        public static final int folder1 = 0x7f020023;
        public static final int hy1 = 0x7f020024;
        public static final int hy2 = 0x7f020025;
        public static final int hy3 = 0x7f020026;
        public static final int ic_launcher = 0x7f020027;
        public static final int icon_addpic_focused = 0x7f020028;
        public static final int icon_addpic_unfocused = 0x7f020029;
        public static final int icon_data_select = 0x7f02002a;
        public static final int icon_queding_focused = 0x7f02002b;
        public static final int icon_queding_unfocused = 0x7f02002c;
        public static final int icon_quxiao_focused = 0x7f02002d;
        public static final int icon_quxiao_unfocused = 0x7f02002e;
        public static final int icon_shanchu_focused = 0x7f02002f;
        public static final int icon_shanchu_unfocused = 0x7f020030;
        public static final int in = 0x7f020031;
        public static final int initialbills = 0x7f020032;
        public static final int initialcomplete = 0x7f020033;
        public static final int lb1 = 0x7f020034;
        public static final int lb2 = 0x7f020035;
        public static final int lb3 = 0x7f020036;
        public static final int lb4 = 0x7f020037;
        public static final int left = 0x7f020038;
        public static final int main = 0x7f020039;
        public static final int menu = 0x7f02003a;
        public static final int menu1 = 0x7f02003b;
        public static final int mine = 0x7f02003c;
        public static final int mine1 = 0x7f02003d;
        public static final int mxz = 0x7f02003e;
        public static final int no = 0x7f02003f;
        public static final int ok = 0x7f020040;
        public static final int ok1 = 0x7f020041;
        public static final int opening = 0x7f020042;
        public static final int out = 0x7f020043;
        public static final int page_indicator_focused = 0x7f020044;
        public static final int page_indicator_unfocused = 0x7f020045;
        public static final int personal = 0x7f020046;
        public static final int phone = 0x7f020047;
        public static final int picture = 0x7f020048;
        public static final int pictures_folder = 0x7f020049;
        public static final int pictures_select_icon = 0x7f02004a;
        public static final int pingpp_back = 0x7f02004b;
        public static final int plubin_camera_del_focused = 0x7f02004c;
        public static final int plugin_camera_album_back = 0x7f02004d;
        public static final int plugin_camera_albumbackground = 0x7f02004e;
        public static final int plugin_camera_back_btn = 0x7f02004f;
        public static final int plugin_camera_back_btn_pressed = 0x7f020050;
        public static final int plugin_camera_bottom_bar = 0x7f020051;
        public static final int plugin_camera_cancel = 0x7f020052;
        public static final int plugin_camera_cancel_pressed = 0x7f020053;
        public static final int plugin_camera_choose_back = 0x7f020054;
        public static final int plugin_camera_choosed = 0x7f020055;
        public static final int plugin_camera_del_state = 0x7f020056;
        public static final int plugin_camera_del_unfocused = 0x7f020057;
        public static final int plugin_camera_filenum = 0x7f020058;
        public static final int plugin_camera_no_pictures = 0x7f020059;
        public static final int plugin_camera_ok_btn_state = 0x7f02005a;
        public static final int plugin_camera_pic_choose_selector = 0x7f02005b;
        public static final int plugin_camera_preview_focused = 0x7f02005c;
        public static final int plugin_camera_preview_pressed = 0x7f02005d;
        public static final int plugin_camera_preview_unselected = 0x7f02005e;
        public static final int plugin_camera_send_focused = 0x7f02005f;
        public static final int plugin_camera_send_pressed = 0x7f020060;
        public static final int plugin_camera_send_unselected = 0x7f020061;
        public static final int plugin_camera_title_bar = 0x7f020062;
        public static final int plugin_camera_title_btn_back = 0x7f020063;
        public static final int plugin_camera_title_btn_cancel = 0x7f020064;
        public static final int plugin_camera_title_btn_preview = 0x7f020065;
        public static final int plus = 0x7f020066;
        public static final int progress = 0x7f020067;
        public static final int ps_bg = 0x7f020068;
        public static final int pwd = 0x7f020069;
        public static final int right1 = 0x7f02006a;
        public static final int search = 0x7f02006b;
        public static final int search1 = 0x7f02006c;
        public static final int setting = 0x7f02006d;
        public static final int setting1 = 0x7f02006e;
        public static final int shape = 0x7f02006f;
        public static final int shape1 = 0x7f020070;
        public static final int shape10 = 0x7f020071;
        public static final int shape2 = 0x7f020072;
        public static final int shape3 = 0x7f020073;
        public static final int shape4 = 0x7f020074;
        public static final int shape5 = 0x7f020075;
        public static final int shape6 = 0x7f020076;
        public static final int shape7 = 0x7f020077;
        public static final int shape8 = 0x7f020078;
        public static final int shape9 = 0x7f020079;
        public static final int statement_folded = 0x7f02007a;
        public static final int subject = 0x7f02007b;
        public static final int sw1 = 0x7f02007c;
        public static final int sw2 = 0x7f02007d;
        public static final int sw3 = 0x7f02007e;
        public static final int tax = 0x7f02007f;
        public static final int tax1 = 0x7f020080;
        public static final int test = 0x7f020081;
        public static final int text_while = 0x7f020082;
        public static final int tips_bg = 0x7f020083;
        public static final int tx1 = 0x7f020084;
        public static final int tx2 = 0x7f020085;
        public static final int unchecked = 0x7f020098;
        public static final int unchecked1 = 0x7f02009a;
        public static final int unchecked2 = 0x7f02009c;
        public static final int unchecked3 = 0x7f02009e;
        public static final int upload = 0x7f020086;
        public static final int uploadbills = 0x7f020087;
        public static final int uploadinitialbills = 0x7f020088;
        public static final int user = 0x7f020089;
        public static final int voucher = 0x7f02008a;
        public static final int wdxx = 0x7f02008b;
        public static final int wx = 0x7f02008c;
        public static final int yd1 = 0x7f02008d;
        public static final int yd2 = 0x7f02008e;
        public static final int ydxx = 0x7f02008f;
        public static final int yl = 0x7f020090;
        public static final int zfb = 0x7f020091;
        public static final int zz = 0x7f020092;
    }
    public static final class id {
        public static final int TextViewId = 0x7f0a0128;
        public static final int accountantListView = 0x7f0a0091;
        public static final int accountantType = 0x7f0a0090;
        public static final int accountantTypeList = 0x7f0a0006;
        public static final int action_settings = 0x7f0a0255;
        public static final int add = 0x7f0a0045;
        public static final int addBills = 0x7f0a003c;
        public static final int allTheNews = 0x7f0a0139;
        public static final int area = 0x7f0a008f;
        public static final int assets = 0x7f0a0024;
        public static final int assortmentItem = 0x7f0a0121;
        public static final int back = 0x7f0a006c;
        public static final int balance = 0x7f0a0008;
        public static final int balanceBack = 0x7f0a0007;
        public static final int balanceList = 0x7f0a002e;
        public static final int balanceSheet = 0x7f0a00fa;
        public static final int balanceSheetBack = 0x7f0a001f;
        public static final int balanceSheetChangeMonth = 0x7f0a0022;
        public static final int balanceSheetGlobleLayout = 0x7f0a0026;
        public static final int balanceSheetGroup = 0x7f0a0023;
        public static final int balanceSheetLinearLayout = 0x7f0a0020;
        public static final int balanceSheetLinearLayout1 = 0x7f0a0028;
        public static final int balanceSheetMonth = 0x7f0a0021;
        public static final int balanceTable = 0x7f0a00f6;
        public static final int balanceTableBack = 0x7f0a0029;
        public static final int balanceTableChangeMonth = 0x7f0a002c;
        public static final int balanceTableLinearLayout1 = 0x7f0a002a;
        public static final int balanceTableLinearLayout2 = 0x7f0a002d;
        public static final int balanceTableMonth = 0x7f0a002b;
        public static final int bhsxse = 0x7f0a0163;
        public static final int bigImageView = 0x7f0a01f5;
        public static final int billBack = 0x7f0a01f2;
        public static final int billGroupAmount = 0x7f0a003a;
        public static final int billGroupCancel = 0x7f0a003e;
        public static final int billGroupEdit = 0x7f0a003d;
        public static final int billGroupFlag = 0x7f0a0039;
        public static final int billGroupMenu = 0x7f0a003b;
        public static final int billGroupName = 0x7f0a0038;
        public static final int billGroupNameEdit = 0x7f0a0040;
        public static final int billGroupOperationTitle = 0x7f0a003f;
        public static final int billGroups = 0x7f0a023b;
        public static final int billgroupItemLayout = 0x7f0a0037;
        public static final int bills = 0x7f0a0243;
        public static final int billsMsgLayout = 0x7f0a0051;
        public static final int billsTime = 0x7f0a0048;
        public static final int bottom_layout = 0x7f0a0198;
        public static final int bottom_nav_relative = 0x7f0a01ee;
        public static final int bqfse = 0x7f0a016b;
        public static final int bqfw = 0x7f0a018d;
        public static final int bqjszjyhtje = 0x7f0a01e7;
        public static final int bqkce = 0x7f0a0203;
        public static final int bqkce1 = 0x7f0a0206;
        public static final int bqkjzje = 0x7f0a01df;
        public static final int bqnstze = 0x7f0a01e5;
        public static final int bqsjdjse = 0x7f0a018b;
        public static final int bqsjkcje = 0x7f0a016d;
        public static final int bqssjszje = 0x7f0a01e3;
        public static final int bqydjse = 0x7f0a0189;
        public static final int bqykcje = 0x7f0a016c;
        public static final int bqzczje = 0x7f0a01e1;
        public static final int brief = 0x7f0a00d1;
        public static final int bsry = 0x7f0a01ff;
        public static final int buttom = 0x7f0a0098;
        public static final int cancel = 0x7f0a009e;
        public static final int cancle = 0x7f0a0042;
        public static final int cash = 0x7f0a021f;
        public static final int cashFlowStatementBack = 0x7f0a0065;
        public static final int cashFlowStatementChangeMonth = 0x7f0a0068;
        public static final int cashFlowStatementLinearLayout = 0x7f0a0066;
        public static final int cashFlowStatementLinearLayout1 = 0x7f0a006b;
        public static final int cashFlowStatementMonth = 0x7f0a0067;
        public static final int cashFlowsStatement = 0x7f0a00fe;
        public static final int cashGlobleLayout = 0x7f0a0069;
        public static final int cc = 0x7f0a0094;
        public static final int changeCompany = 0x7f0a0010;
        public static final int check = 0x7f0a0141;
        public static final int checkAndUpdate = 0x7f0a0224;
        public static final int checkBills = 0x7f0a0245;
        public static final int checkImageBack = 0x7f0a0192;
        public static final int checkMsg = 0x7f0a01f4;
        public static final int checkProgress = 0x7f0a00bd;
        public static final int checkProgressBack = 0x7f0a0084;
        public static final int checkVoucher = 0x7f0a0193;
        public static final int childPicker = 0x7f0a0235;
        public static final int child_checkbox = 0x7f0a0110;
        public static final int child_image = 0x7f0a010e;
        public static final int choose = 0x7f0a0002;
        public static final int chooseAccoutantBack = 0x7f0a008e;
        public static final int chooseCompanyBack = 0x7f0a0095;
        public static final int chooseMonth = 0x7f0a0085;
        public static final int choosePeriod = 0x7f0a0239;
        public static final int choosePhotos = 0x7f0a0238;
        public static final int choose_back = 0x7f0a01a6;
        public static final int choosedbt = 0x7f0a01ab;
        public static final int close = 0x7f0a0081;
        public static final int companyAddress = 0x7f0a00a6;
        public static final int companyAddressClean = 0x7f0a00b4;
        public static final int companyBack = 0x7f0a00ae;
        public static final int companyCount = 0x7f0a00ab;
        public static final int companyData = 0x7f0a0221;
        public static final int companyDescription = 0x7f0a00b2;
        public static final int companyDescriptionClean = 0x7f0a00b3;
        public static final int companyDiscription = 0x7f0a00a7;
        public static final int companyLayout = 0x7f0a009c;
        public static final int companyName = 0x7f0a00a5;
        public static final int companyNameClean = 0x7f0a00b1;
        public static final int companyRegister = 0x7f0a00af;
        public static final int companyScrollView = 0x7f0a00b0;
        public static final int companyStartPeriod = 0x7f0a00a8;
        public static final int companyTips = 0x7f0a009d;
        public static final int companyType = 0x7f0a00a9;
        public static final int consumptionTax = 0x7f0a0228;
        public static final int corporateIncomeTax = 0x7f0a0229;
        public static final int cost = 0x7f0a021b;
        public static final int count = 0x7f0a0001;
        public static final int creater = 0x7f0a0244;
        public static final int currentPage = 0x7f0a024a;
        public static final int cwfzr = 0x7f0a0200;
        public static final int cyrs = 0x7f0a01d1;
        public static final int date = 0x7f0a0140;
        public static final int dealPeriod = 0x7f0a00f4;
        public static final int delete = 0x7f0a0082;
        public static final int detailAccountBack = 0x7f0a00c4;
        public static final int detailAccountKemu = 0x7f0a00c7;
        public static final int detailAccountLinearLayout = 0x7f0a00c6;
        public static final int detailAccountLinearLayout1 = 0x7f0a00c8;
        public static final int detailAccountLinearLayout2 = 0x7f0a00cb;
        public static final int detailAccountTable = 0x7f0a00cd;
        public static final int detailDate = 0x7f0a00d0;
        public static final int detailPeriod = 0x7f0a00e2;
        public static final int detailTitle = 0x7f0a00ce;
        public static final int detailnumber = 0x7f0a00cf;
        public static final int dfFsAmount = 0x7f0a00d9;
        public static final int dfFsUnitPrice = 0x7f0a00d6;
        public static final int dfYeAmount = 0x7f0a00e1;
        public static final int dfYeUnitPrice = 0x7f0a00de;
        public static final int dfbq = 0x7f0a0034;
        public static final int dffse = 0x7f0a00d3;
        public static final int dfhj = 0x7f0a0242;
        public static final int dfqc = 0x7f0a0032;
        public static final int dfqm = 0x7f0a0036;
        public static final int dfye = 0x7f0a00db;
        public static final int direction = 0x7f0a00ec;
        public static final int dis = 0x7f0a0236;
        public static final int discrbtion = 0x7f0a0144;
        public static final int djText = 0x7f0a00f0;
        public static final int djzclx = 0x7f0a0159;
        public static final int dlsbrq = 0x7f0a01ce;
        public static final int done = 0x7f0a004d;
        public static final int dqse = 0x7f0a0184;
        public static final int dropDown = 0x7f0a0105;
        public static final int dropDown1 = 0x7f0a0108;
        public static final int edit = 0x7f0a0044;
        public static final int editLayout = 0x7f0a004e;
        public static final int editMsg = 0x7f0a004f;
        public static final int email = 0x7f0a0147;
        public static final int endTime = 0x7f0a0136;
        public static final int entryControl = 0x7f0a00c5;
        public static final int entryLayout = 0x7f0a0057;
        public static final int evaluation = 0x7f0a0080;
        public static final int evaluationLayout = 0x7f0a007f;
        public static final int fb1 = 0x7f0a01c3;
        public static final int fb2 = 0x7f0a01c4;
        public static final int fb3 = 0x7f0a01c5;
        public static final int fddbr = 0x7f0a0157;
        public static final int file = 0x7f0a01a3;
        public static final int fileGridView = 0x7f0a01a0;
        public static final int file_back = 0x7f0a01a4;
        public static final int file_image = 0x7f0a01a5;
        public static final int filenum = 0x7f0a01a7;
        public static final int financialBack = 0x7f0a00f3;
        public static final int financialInquiry = 0x7f0a00c0;
        public static final int financialText = 0x7f0a005a;
        public static final int finish = 0x7f0a00a4;
        public static final int first = 0x7f0a0232;
        public static final int firstList = 0x7f0a001c;
        public static final int form1 = 0x7f0a014b;
        public static final int form2 = 0x7f0a014c;
        public static final int form3 = 0x7f0a014d;
        public static final int form4 = 0x7f0a014e;
        public static final int form5 = 0x7f0a014f;
        public static final int form6 = 0x7f0a0150;
        public static final int form7 = 0x7f0a0151;
        public static final int form8 = 0x7f0a0152;
        public static final int form9 = 0x7f0a0153;
        public static final int formName = 0x7f0a0154;
        public static final int formTitle = 0x7f0a0155;
        public static final int framelayout = 0x7f0a010d;
        public static final int fs = 0x7f0a0181;
        public static final int fsSldjLayout = 0x7f0a00d4;
        public static final int fsUnit = 0x7f0a00d7;
        public static final int fwbdc = 0x7f0a0166;
        public static final int fwbn = 0x7f0a01fe;
        public static final int fwbq = 0x7f0a01fc;
        public static final int fwbqzj = 0x7f0a01da;
        public static final int fwljzj = 0x7f0a01dc;
        public static final int fwyz = 0x7f0a01d8;
        public static final int gallery01 = 0x7f0a019f;
        public static final int gallery_back = 0x7f0a019c;
        public static final int gallery_del = 0x7f0a019d;
        public static final int generalLedgerBack = 0x7f0a0102;
        public static final int generalLedgerGlobleLayout = 0x7f0a00cc;
        public static final int generalLedgerKemu = 0x7f0a0104;
        public static final int generalLedgerLinearLayout = 0x7f0a0103;
        public static final int generalLedgerLinearLayout1 = 0x7f0a0106;
        public static final int generalLedgerLinearLayout2 = 0x7f0a0109;
        public static final int generalLedgerTable = 0x7f0a010b;
        public static final int generalLedgerYear = 0x7f0a0107;
        public static final int gridview_child = 0x7f0a01f1;
        public static final int groupAmount = 0x7f0a00ac;
        public static final int handleBack = 0x7f0a0111;
        public static final int handleCertificate = 0x7f0a00f5;
        public static final int handleChangeMonth = 0x7f0a0114;
        public static final int handleGlobleLayout = 0x7f0a0115;
        public static final int handleMonth = 0x7f0a0113;
        public static final int handlecertificateLinearLayout1 = 0x7f0a0112;
        public static final int handlecertificateLinearLayout2 = 0x7f0a0117;
        public static final int headerTitle = 0x7f0a01a1;
        public static final int headview = 0x7f0a0196;
        public static final int help = 0x7f0a001a;
        public static final int hjyz = 0x7f0a01de;
        public static final int hsxse = 0x7f0a017b;
        public static final int hsxsekc = 0x7f0a0167;
        public static final int hwbn = 0x7f0a01fd;
        public static final int hwbq = 0x7f0a01fb;
        public static final int id_viewpage = 0x7f0a0011;
        public static final int image = 0x7f0a00aa;
        public static final int image1 = 0x7f0a00bf;
        public static final int image2 = 0x7f0a00c1;
        public static final int image3 = 0x7f0a00c3;
        public static final int image4 = 0x7f0a00f9;
        public static final int image5 = 0x7f0a00fb;
        public static final int image6 = 0x7f0a00fd;
        public static final int image7 = 0x7f0a00ff;
        public static final int image8 = 0x7f0a0101;
        public static final int imageCount = 0x7f0a01ea;
        public static final int imageViewOk = 0x7f0a01ae;
        public static final int imageView_parent_show = 0x7f0a01ac;
        public static final int image_view = 0x7f0a01a8;
        public static final int imageview_item_one = 0x7f0a010c;
        public static final int imageview_select = 0x7f0a01f0;
        public static final int imageview_up_select = 0x7f0a01ef;
        public static final int img1 = 0x7f0a0087;
        public static final int img2 = 0x7f0a0088;
        public static final int img3 = 0x7f0a0089;
        public static final int img4 = 0x7f0a008a;
        public static final int img5 = 0x7f0a008b;
        public static final int img6 = 0x7f0a008c;
        public static final int img7 = 0x7f0a008d;
        public static final int incomeGlobleLayout = 0x7f0a011c;
        public static final int incomeStatement = 0x7f0a00fc;
        public static final int incomeStatementBack = 0x7f0a0118;
        public static final int incomeStatementChangeMonth = 0x7f0a011b;
        public static final int incomeStatementLinearLayout = 0x7f0a0119;
        public static final int incomeStatementLinearLayout1 = 0x7f0a011e;
        public static final int incomeStatementMonth = 0x7f0a011a;
        public static final int initialBills = 0x7f0a023a;
        public static final int initialBillsFinish = 0x7f0a023e;
        public static final int initialPhoto = 0x7f0a023f;
        public static final int instruction = 0x7f0a000e;
        public static final int instructionBack = 0x7f0a011f;
        public static final int item_grida_image = 0x7f0a0127;
        public static final int item_popupwindows_Photo = 0x7f0a0125;
        public static final int item_popupwindows_camera = 0x7f0a0124;
        public static final int item_popupwindows_cancel = 0x7f0a0126;
        public static final int jbr = 0x7f0a01cc;
        public static final int jbrzyzjhm = 0x7f0a01cd;
        public static final int je = 0x7f0a0182;
        public static final int jfFsAmount = 0x7f0a00d8;
        public static final int jfFsUnitPrice = 0x7f0a00d5;
        public static final int jfYeAmount = 0x7f0a00e0;
        public static final int jfYeUnitPrice = 0x7f0a00dd;
        public static final int jfbq = 0x7f0a0033;
        public static final int jffse = 0x7f0a00d2;
        public static final int jfhj = 0x7f0a0241;
        public static final int jfqc = 0x7f0a0031;
        public static final int jfqm = 0x7f0a0035;
        public static final int jfye = 0x7f0a00da;
        public static final int jine = 0x7f0a00ed;
        public static final int jqbqzj = 0x7f0a01db;
        public static final int jqljzj = 0x7f0a01dd;
        public static final int jqyz = 0x7f0a01d9;
        public static final int jshj = 0x7f0a0165;
        public static final int jsr = 0x7f0a015e;
        public static final int jsrq = 0x7f0a015f;
        public static final int jzh = 0x7f0a0055;
        public static final int jzjtbn = 0x7f0a0180;
        public static final int jzjtbq = 0x7f0a017e;
        public static final int khyhjzh = 0x7f0a015c;
        public static final int kjzg = 0x7f0a01ca;
        public static final int know = 0x7f0a023c;
        public static final int layout = 0x7f0a0093;
        public static final int liabilities = 0x7f0a0219;
        public static final int line = 0x7f0a00ee;
        public static final int lingyu = 0x7f0a0005;
        public static final int listview_popwindow = 0x7f0a01b0;
        public static final int ljjszjyhtje = 0x7f0a01e8;
        public static final int ljkjzje = 0x7f0a01e0;
        public static final int ljnstze = 0x7f0a01e6;
        public static final int ljssjszje = 0x7f0a01e4;
        public static final int ljzczje = 0x7f0a01e2;
        public static final int ll_popup = 0x7f0a0123;
        public static final int logOff = 0x7f0a0223;
        public static final int loginPwdClean = 0x7f0a012e;
        public static final int login_auto = 0x7f0a012f;
        public static final int login_loginbutton = 0x7f0a0130;
        public static final int login_pwd = 0x7f0a012d;
        public static final int login_registerbutton = 0x7f0a0131;
        public static final int login_userName = 0x7f0a012a;
        public static final int lxdh = 0x7f0a0201;
        public static final int lxdh1 = 0x7f0a0202;
        public static final int main = 0x7f0a01c2;
        public static final int mainForm = 0x7f0a014a;
        public static final int mainTitle = 0x7f0a000f;
        public static final int menu = 0x7f0a0049;
        public static final int message = 0x7f0a0041;
        public static final int messageBack = 0x7f0a0133;
        public static final int messageCenter = 0x7f0a0099;
        public static final int messageListView = 0x7f0a0138;
        public static final int messageType = 0x7f0a0134;
        public static final int mineText = 0x7f0a0060;
        public static final int mingXiZhang = 0x7f0a00f8;
        public static final int modifyCompanyInforBack = 0x7f0a00a3;
        public static final int moneyEdit = 0x7f0a0009;
        public static final int month = 0x7f0a0086;
        public static final int monthPicker = 0x7f0a0253;
        public static final int more = 0x7f0a004b;
        public static final int msg = 0x7f0a00a2;
        public static final int msg1 = 0x7f0a0054;
        public static final int msg2 = 0x7f0a0046;
        public static final int multiple = 0x7f0a018e;
        public static final int myGrid = 0x7f0a019a;
        public static final int myText = 0x7f0a019b;
        public static final int name = 0x7f0a0000;
        public static final int name1 = 0x7f0a0053;
        public static final int name2 = 0x7f0a0047;
        public static final int name3 = 0x7f0a0204;
        public static final int newCompany = 0x7f0a0096;
        public static final int nextPage = 0x7f0a024b;
        public static final int nextStep = 0x7f0a000d;
        public static final int no = 0x7f0a01c9;
        public static final int no1 = 0x7f0a01d4;
        public static final int noAccountant = 0x7f0a0092;
        public static final int noDataTips = 0x7f0a002f;
        public static final int noMsg = 0x7f0a0052;
        public static final int noRecord = 0x7f0a00a0;
        public static final int noScrollgridview = 0x7f0a001b;
        public static final int no_picture_confirm = 0x7f0a01a2;
        public static final int normalZzsList = 0x7f0a0156;
        public static final int normalZzsRadioGroup = 0x7f0a0149;
        public static final int number = 0x7f0a013e;
        public static final int ok_button = 0x7f0a0197;
        public static final int order = 0x7f0a007b;
        public static final int parent = 0x7f0a0122;
        public static final int parentPicker = 0x7f0a0234;
        public static final int payBtn = 0x7f0a0222;
        public static final int paymentMethod = 0x7f0a000a;
        public static final int period = 0x7f0a00ad;
        public static final int personalAddress = 0x7f0a00e7;
        public static final int personalData = 0x7f0a0220;
        public static final int personalDjrq = 0x7f0a00e6;
        public static final int personalEmail = 0x7f0a00e9;
        public static final int personalIdcard = 0x7f0a00e8;
        public static final int personalInforBack = 0x7f0a00e3;
        public static final int personalName = 0x7f0a00e5;
        public static final int personalPhone = 0x7f0a00eb;
        public static final int personalQq = 0x7f0a00ea;
        public static final int personalfinish = 0x7f0a00e4;
        public static final int phone = 0x7f0a0146;
        public static final int photo = 0x7f0a0195;
        public static final int photoTitle = 0x7f0a0191;
        public static final int photo_wall = 0x7f0a0194;
        public static final int photograph = 0x7f0a00be;
        public static final int picker = 0x7f0a009f;
        public static final int picture1 = 0x7f0a006d;
        public static final int picture2 = 0x7f0a006e;
        public static final int picture3 = 0x7f0a006f;
        public static final int picture4 = 0x7f0a0070;
        public static final int picture5 = 0x7f0a0071;
        public static final int picture6 = 0x7f0a0072;
        public static final int picture7 = 0x7f0a0073;
        public static final int text1 = 0x7f0a0074;
        public static final int text2 = 0x7f0a0075;
        public static final int text3 = 0x7f0a0076;
        public static final int text4 = 0x7f0a0077;
        public static final int text5 = 0x7f0a0078;
        public static final int text6 = 0x7f0a0079;
        public static final int text7 = 0x7f0a007a;
        public static final int pingpp_back = 0x7f0a0013;
        public static final int pingpp_progressbar = 0x7f0a0015;
        public static final int pingpp_title = 0x7f0a0012;
        public static final int pingpp_webView = 0x7f0a0014;
        public static final int selectBack = 0x7f0a0016;
        public static final int send = 0x7f0a0017;
        public static final int preview = 0x7f0a0199;
        public static final int previous = 0x7f0a0249;
        public static final int profitAndLoss = 0x7f0a021c;
        public static final int pwdIcon = 0x7f0a012c;
        public static final int qbhssr = 0x7f0a0205;
        public static final int qcye = 0x7f0a016a;
        public static final int qmye = 0x7f0a016e;
        public static final int question = 0x7f0a007d;
        public static final int radio0 = 0x7f0a00b9;
        public static final int radio1 = 0x7f0a00ba;
        public static final int radio2 = 0x7f0a00bb;
        public static final int radio3 = 0x7f0a00bc;
        public static final int radioGroup = 0x7f0a0231;
        public static final int radioGroup1 = 0x7f0a00b8;
        public static final int ratingBar = 0x7f0a0003;
        public static final int tuijian_pager = 0x7f0a00b7;
        public static final int typePicker = 0x7f0a00b6;
        public static final int unitText = 0x7f0a00f1;
        public static final int read = 0x7f0a01be;
        public static final int readMessages = 0x7f0a013b;
        public static final int record = 0x7f0a00a1;
        public static final int recordLayout = 0x7f0a007e;
        public static final int tuijian_header_img = 0x7f0a0230;
        public static final int register = 0x7f0a01b1;
        public static final int register_authcode = 0x7f0a01bb;
        public static final int register_backbtn = 0x7f0a01b2;
        public static final int register_getauthcode = 0x7f0a01ba;
        public static final int register_pwd = 0x7f0a01b8;
        public static final int register_pwdClean = 0x7f0a01b7;
        public static final int register_register = 0x7f0a01bc;
        public static final int register_username = 0x7f0a01b5;
        public static final int register_usernameClean = 0x7f0a01b4;
        public static final int registerbut_navigation = 0x7f0a01eb;
        public static final int remark = 0x7f0a0018;
        public static final int retrieve_password = 0x7f0a0132;
        public static final int rights = 0x7f0a0025;
        public static final int rightsAndInterests = 0x7f0a021a;
        public static final int saveWorkOrder = 0x7f0a0142;
        public static final int sbselj = 0x7f0a0185;
        public static final int scjydz = 0x7f0a015b;
        public static final int schedule1 = 0x7f0a01f7;
        public static final int schedule2 = 0x7f0a01f8;
        public static final int schedule3 = 0x7f0a01f9;
        public static final int scrollView = 0x7f0a006a;
        public static final int scrollView1 = 0x7f0a010a;
        public static final int scrollView2 = 0x7f0a0027;
        public static final int scrollView3 = 0x7f0a011d;
        public static final int scrollView5 = 0x7f0a0116;
        public static final int sdsBack = 0x7f0a01bf;
        public static final int sdsList = 0x7f0a01c7;
        public static final int sdsMonth = 0x7f0a01c0;
        public static final int sdsRadioGroup = 0x7f0a01c1;
        public static final int sdsjbbqje = 0x7f0a01c6;
        public static final int sdsjbhc = 0x7f0a01d5;
        public static final int sdsjbljje = 0x7f0a01d7;
        public static final int sdsjbxm = 0x7f0a01d6;
        public static final int se = 0x7f0a0183;
        public static final int search = 0x7f0a0137;
        public static final int second = 0x7f0a0233;
        public static final int secondList = 0x7f0a001d;
        public static final int secret = 0x7f0a0145;
        public static final int sendMsg = 0x7f0a0050;
        public static final int send_button = 0x7f0a019e;
        public static final int settingText = 0x7f0a0063;
        public static final int showBig_del = 0x7f0a01f3;
        public static final int single = 0x7f0a0190;
        public static final int slText = 0x7f0a00f2;
        public static final int sldjLinearLayout = 0x7f0a00ef;
        public static final int slr = 0x7f0a01cf;
        public static final int slrq = 0x7f0a01d0;
        public static final int sshy = 0x7f0a0158;
        public static final int startMonth = 0x7f0a00c9;
        public static final int startPeriodBtn = 0x7f0a00b5;
        public static final int startTime = 0x7f0a0135;
        public static final int status = 0x7f0a024d;
        public static final int subject = 0x7f0a0030;
        public static final int subjectAssets = 0x7f0a0218;
        public static final int subjectChioceAssets = 0x7f0a020b;
        public static final int subjectChioceCost = 0x7f0a020e;
        public static final int subjectChioceLiabilities = 0x7f0a020c;
        public static final int subjectChioceLinearLayout = 0x7f0a0209;
        public static final int subjectChioceRadioGroup = 0x7f0a020a;
        public static final int subjectChioceRightsAndInterests = 0x7f0a020d;
        public static final int subjectChioceListView = 0x7f0a0210;
        public static final int subjectChioceListView1 = 0x7f0a0211;
        public static final int subjectChioceProfitAndLoss = 0x7f0a020f;
        public static final int subjectDirection = 0x7f0a0214;
        public static final int subjectInformation = 0x7f0a0213;
        public static final int subjectLayout = 0x7f0a021d;
        public static final int subjectListView = 0x7f0a021e;
        public static final int subjectPeriodBack = 0x7f0a0216;
        public static final int subjectQcye = 0x7f0a0215;
        public static final int subjectRadioGroup = 0x7f0a0217;
        public static final int subjectPeriod = 0x7f0a0100;
        public static final int subjectSearch = 0x7f0a0207;
        public static final int subjectSearchClean = 0x7f0a0208;
        public static final int submit = 0x7f0a0083;
        public static final int sure = 0x7f0a0043;
        public static final int swList = 0x7f0a01fa;
        public static final int swRadioGroup = 0x7f0a01f6;
        public static final int t1 = 0x7f0a01b3;
        public static final int t2 = 0x7f0a01b6;
        public static final int t3 = 0x7f0a01b9;
        public static final int tab_financial = 0x7f0a0058;
        public static final int tab_financial_img = 0x7f0a0059;
        public static final int tab_mine = 0x7f0a005e;
        public static final int tab_mine_img = 0x7f0a005f;
        public static final int tab_setting = 0x7f0a0061;
        public static final int tab_setting_img = 0x7f0a0062;
        public static final int tab_tax = 0x7f0a005b;
        public static final int tab_tax_img = 0x7f0a005c;
        public static final int taxBack = 0x7f0a0226;
        public static final int taxInquiry = 0x7f0a00c2;
        public static final int taxPeriodCancel = 0x7f0a022b;
        public static final int taxPeriodPicker = 0x7f0a022d;
        public static final int taxPeriodSure = 0x7f0a022c;
        public static final int taxText = 0x7f0a005d;
        public static final int tbrq = 0x7f0a01cb;
        public static final int test = 0x7f0a022a;
        public static final int text = 0x7f0a0120;
        public static final int textView_nums = 0x7f0a01af;
        public static final int textView_parent_name = 0x7f0a01ad;
        public static final int theme = 0x7f0a013d;
        public static final int thirdList = 0x7f0a001e;
        public static final int thumbnails = 0x7f0a004a;
        public static final int time = 0x7f0a004c;
        public static final int timeLayout = 0x7f0a0148;
        public static final int tips = 0x7f0a0019;
        public static final int title = 0x7f0a013f;
        public static final int title1 = 0x7f0a0186;
        public static final int title2 = 0x7f0a0187;
        public static final int title3 = 0x7f0a0188;
        public static final int title4 = 0x7f0a018a;
        public static final int title5 = 0x7f0a018c;
        public static final int toMonth = 0x7f0a00ca;
        public static final int toggle = 0x7f0a01a9;
        public static final int toggle_button = 0x7f0a01aa;
        public static final int top_nav_relative = 0x7f0a01e9;
        public static final int total = 0x7f0a0248;
        public static final int trash = 0x7f0a013c;
        public static final int tv_cancel_navigation = 0x7f0a01ec;
        public static final int type = 0x7f0a007c;
        public static final int typeLayout = 0x7f0a0143;
        public static final int unread = 0x7f0a01bd;
        public static final int unreadCount = 0x7f0a0064;
        public static final int unreadMessages = 0x7f0a013a;
        public static final int unreadMsgCount = 0x7f0a0225;
        public static final int uploadBack = 0x7f0a0237;
        public static final int uploadbillsBack = 0x7f0a023d;
        public static final int userIcon = 0x7f0a0129;
        public static final int userNameClean = 0x7f0a012b;
        public static final int v = 0x7f0a01ed;
        public static final int valueAddedTax = 0x7f0a0227;
        public static final int view = 0x7f0a0097;
        public static final int view1 = 0x7f0a009b;
        public static final int view_ImageView_up = 0x7f0a010f;
        public static final int voucherDate = 0x7f0a0056;
        public static final int wall = 0x7f0a0212;
        public static final int welcomePager = 0x7f0a018f;
        public static final int workOrder = 0x7f0a009a;
        public static final int workOrderAdd = 0x7f0a0247;
        public static final int workOrderBack = 0x7f0a0246;
        public static final int workOrderData = 0x7f0a024c;
        public static final int wx = 0x7f0a000c;
        public static final int xxe1 = 0x7f0a0171;
        public static final int xxe2 = 0x7f0a0173;
        public static final int xxe3 = 0x7f0a0175;
        public static final int xxe4 = 0x7f0a0177;
        public static final int xxe5 = 0x7f0a0179;
        public static final int xxse = 0x7f0a0164;
        public static final int xxse1 = 0x7f0a0172;
        public static final int xxse2 = 0x7f0a0174;
        public static final int xxse3 = 0x7f0a0176;
        public static final int xxse4 = 0x7f0a0178;
        public static final int xxse5 = 0x7f0a017a;
        public static final int xxse6 = 0x7f0a017c;
        public static final int xxsekc = 0x7f0a0168;
        public static final int ybbn = 0x7f0a017f;
        public static final int ybbq = 0x7f0a017d;
        public static final int ycancel = 0x7f0a024e;
        public static final int yeSldjLayout = 0x7f0a00dc;
        public static final int yeUnit = 0x7f0a00df;
        public static final int yearPicker = 0x7f0a0250;
        public static final int yes = 0x7f0a01c8;
        public static final int yes1 = 0x7f0a01d3;
        public static final int ymcancel = 0x7f0a0251;
        public static final int ymsure = 0x7f0a0252;
        public static final int ysure = 0x7f0a024f;
        public static final int ysxm = 0x7f0a0160;
        public static final int ysyye = 0x7f0a016f;
        public static final int yyssl = 0x7f0a0162;
        public static final int yysynse = 0x7f0a0170;
        public static final int zcdz = 0x7f0a015a;
        public static final int zcze = 0x7f0a01d2;
        public static final int zfb = 0x7f0a000b;
        public static final int zgswjg = 0x7f0a015d;
        public static final int zongZhang = 0x7f0a00f7;
        public static final int zzGridView = 0x7f0a0004;
        public static final int zzText = 0x7f0a0254;
        public static final int zzsBack = 0x7f0a022e;
        public static final int zzsLayout = 0x7f0a0240;
        public static final int zzsMonth = 0x7f0a022f;
        public static final int zzssl = 0x7f0a0161;
        public static final int zzsynse = 0x7f0a0169;
    }
    public static final class layout {
        public static final int accountantinfor = 0x7f030000;
        public static final int accountanttypepop = 0x7f030001;
        public static final int accountbalance = 0x7f030002;
        public static final int activity_main = 0x7f030003;
        public static final int activity_pingpp_payment = 0x7f030004;
        public static final int activity_selectimg = 0x7f030005;
        public static final int assortment = 0x7f030006;
        public static final int balancesheet = 0x7f030007;
        public static final int balancetable = 0x7f030008;
        public static final int balancetableitem = 0x7f030009;
        public static final int billgroupitem = 0x7f03000a;
        public static final int billgroupmenupop = 0x7f03000b;
        public static final int billgroupoperation = 0x7f03000c;
        public static final int billmenupop = 0x7f03000d;
        public static final int billmsgitem2 = 0x7f03000e;
        public static final int billmsgtime = 0x7f03000f;
        public static final int billsitem = 0x7f030010;
        public static final int billsmessage = 0x7f030011;
        public static final int billsmsgitem1 = 0x7f030012;
        public static final int billtovoucher = 0x7f030013;
        public static final int bottom_layout = 0x7f030014;
        public static final int cashflowstatement = 0x7f030015;
        public static final int checkorder = 0x7f030016;
        public static final int checkprogress = 0x7f030017;
        public static final int chooseaccountant = 0x7f030018;
        public static final int choosecompany = 0x7f030019;
        public static final int choosepage = 0x7f03001a;
        public static final int communicationrecord = 0x7f03001b;
        public static final int companyinfor = 0x7f03001c;
        public static final int companyitem = 0x7f03001d;
        public static final int companyregister = 0x7f03001e;
        public static final int companytypepop = 0x7f03001f;
        public static final int customer = 0x7f030020;
        public static final int detailaccount = 0x7f030021;
        public static final int detailaccountitem = 0x7f030022;
        public static final int detailperioditem = 0x7f030023;
        public static final int editpersonalinfor = 0x7f030024;
        public static final int entryitem = 0x7f030025;
        public static final int financial = 0x7f030026;
        public static final int generalledger = 0x7f030027;
        public static final int grid_child_item = 0x7f030028;
        public static final int handlecertificate = 0x7f030029;
        public static final int help = 0x7f03002a;
        public static final int home = 0x7f03002b;
        public static final int incomestatement = 0x7f03002c;
        public static final int instruction = 0x7f03002d;
        public static final int item = 0x7f03002e;
        public static final int item_popupwindows = 0x7f03002f;
        public static final int item_published_grida = 0x7f030030;
        public static final int login = 0x7f030031;
        public static final int messagecenter = 0x7f030032;
        public static final int messagetype = 0x7f030033;
        public static final int more = 0x7f030034;
        public static final int msgdigital = 0x7f030035;
        public static final int msgitem = 0x7f030036;
        public static final int navigation_layout = 0x7f030037;
        public static final int newworkorder = 0x7f030038;
        public static final int normalzzs = 0x7f030039;
        public static final int normalzzsitem1 = 0x7f03003a;
        public static final int normalzzsitem10 = 0x7f03003b;
        public static final int normalzzsitem11 = 0x7f03003c;
        public static final int normalzzsitem2 = 0x7f03003d;
        public static final int normalzzsitem3 = 0x7f03003e;
        public static final int normalzzsitem4 = 0x7f03003f;
        public static final int normalzzsitem5 = 0x7f030040;
        public static final int normalzzsitem6 = 0x7f030041;
        public static final int normalzzsitem7 = 0x7f030042;
        public static final int normalzzsitem8 = 0x7f030043;
        public static final int normalzzsitem9 = 0x7f030044;
        public static final int open = 0x7f030045;
        public static final int photo_activity = 0x7f030046;
        public static final int photo_item = 0x7f030047;
        public static final int plugin_camera_album = 0x7f030048;
        public static final int plugin_camera_gallery = 0x7f030049;
        public static final int plugin_camera_image_file = 0x7f03004a;
        public static final int plugin_camera_no_image_file = 0x7f03004b;
        public static final int plugin_camera_select_folder = 0x7f03004c;
        public static final int plugin_camera_select_imageview = 0x7f03004d;
        public static final int popwindow_item_layout = 0x7f03004e;
        public static final int popwindow_layout = 0x7f03004f;
        public static final int register = 0x7f030050;
        public static final int remark = 0x7f030051;
        public static final int sdsjb = 0x7f030052;
        public static final int sdsjbfla = 0x7f030053;
        public static final int sdsjbflb = 0x7f030054;
        public static final int sdsjbitem = 0x7f030055;
        public static final int sdsjbitem1 = 0x7f030056;
        public static final int sdsjbitem2 = 0x7f030057;
        public static final int show_image_activity = 0x7f030058;
        public static final int showbigpicture = 0x7f030059;
        public static final int smallzzs = 0x7f03005a;
        public static final int smallzzsitem1 = 0x7f03005b;
        public static final int smallzzsitem2 = 0x7f03005c;
        public static final int smallzzsitem3 = 0x7f03005d;
        public static final int smallzzsitem4 = 0x7f03005e;
        public static final int subjectchiocepopwindow = 0x7f03005f;
        public static final int subjectitem = 0x7f030060;
        public static final int subjectperiod = 0x7f030061;
        public static final int subjectpopitem = 0x7f030062;
        public static final int subjetcchioceitem = 0x7f030063;
        public static final int systemsetting = 0x7f030064;
        public static final int tax = 0x7f030065;
        public static final int taxperiod = 0x7f030066;
        public static final int test = 0x7f030067;
        public static final int timepop = 0x7f030068;
        public static final int tuijian_header = 0x7f030069;
        public static final int typepop = 0x7f03006a;
        public static final int upload = 0x7f03006b;
        public static final int uploadinfor = 0x7f03006c;
        public static final int uploadinitialbills = 0x7f03006d;
        public static final int valueaddedtax = 0x7f03006e;
        public static final int voucheritem = 0x7f03006f;
        public static final int vouchertitle = 0x7f030070;
        public static final int workorder = 0x7f030071;
        public static final int workorderitem = 0x7f030072;
        public static final int year = 0x7f030073;
        public static final int yearandmonth = 0x7f030074;
        public static final int yearmonthanddate = 0x7f030075;
        public static final int zztext = 0x7f030076;
    }
    public static final class menu {
        public static final int main = 0x7f090000;
    }
    public static final class string {
        public static final int action_settings = 0x7f080002;
        public static final int album = 0x7f080007;
        public static final int app_name = 0x7f080000;
        public static final int bccg = 0x7f080016;
        public static final int bcsb = 0x7f08000c;
        public static final int bcz = 0x7f080013;
        public static final int camera_cancel = 0x7f08000a;
        public static final int cshjs = 0x7f080018;
        public static final int deletecg = 0x7f080015;
        public static final int deletesb = 0x7f08000f;
        public static final int deletez = 0x7f080012;
        public static final int finish = 0x7f080004;
        public static final int hello_world = 0x7f080001;
        public static final int hqsb = 0x7f08000d;
        public static final int instruction = 0x7f08001f;
        public static final int invalidSD = 0x7f080005;
        public static final int no_photo = 0x7f08000b;
        public static final int only_choose_num = 0x7f080003;
        public static final int photo = 0x7f080006;
        public static final int preview = 0x7f080008;
        public static final int sccg = 0x7f080017;
        public static final int scsb = 0x7f08000e;
        public static final int scz = 0x7f080014;
        public static final int sjjz = 0x7f080011;
        public static final int timeout = 0x7f080010;
        public static final int tips0 = 0x7f08001a;
        public static final int tips1 = 0x7f08001b;
        public static final int tips4 = 0x7f08001c;
        public static final int unfinished = 0x7f080009;
        public static final int uploadInfor = 0x7f08001e;
        public static final int yebz = 0x7f08001d;
        public static final int zccg = 0x7f080019;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
        public static final int PopupAnimation = 0x7f070002;
    }
}
