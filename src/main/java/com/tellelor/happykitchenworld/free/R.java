package com.tellelor.happykitchenworld.free;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int back_text = 2131099731;
        public static int bt_width = 2131099734;
        public static int title_text = 2131099766;

        private dimen() {
        }
    }

    public static final class string {
        public static int action_settings = 2131623963;
        public static int app_name = 2131623965;
        public static int back = 2131623966;
        public static int email_TipsContext = 2131623986;
        public static int email_TipsTitle = 2131623987;
        public static int share_TipsContext = 2131624017;
        public static int share_TipsTitle = 2131624018;
        public static int title = 2131624020;

        private string() {
        }
    }

    public static final class style {
        public static int BaseUnityTheme = 2131689633;
        public static int CustomDialog = 2131689634;
        public static int UnityThemeSelector = 2131689750;
        public static int UnityThemeSelector_Translucent = 2131689751;

        private style() {
        }
    }

    public static final class drawable {
        public static int bt_bg = 2131165266;
        public static int dialog_bg = 2131165294;
        public static int icon = 2131165318;
        public static int shap_title_bg = 2131165333;
        public static int shap_webview_bg = 2131165334;
        public static int shape_dialog_bg = 2131165335;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottom_layout = 2131230810;
        public static int img_back = 2131230906;
        public static int middle_layout = 2131230927;
        public static int pb_load = 2131230953;
        public static int top_layout = 2131231037;
        public static int txt_title = 2131231041;
        public static int webview = 2131231054;

        private id() {
        }
    }

    public static final class layout {
        public static int dialog = 2131427360;
        public static int kg_dialog = 2131427364;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131492864;
        public static int app_icon_round = 2131492865;
        public static int ic_launcher_background = 2131492866;
        public static int ic_launcher_foreground = 2131492867;

        private mipmap() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131820546;
        public static int provider_paths = 2131820547;

        private xml() {
        }
    }
}
