package endless.nightmare.weird.hospital.horror.scary.free.android;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_names = 2131558443;
        public static int default_web_client_id = 2131558484;
        public static int dialogMessage = 2131558486;
        public static int dialogNegativeButton = 2131558487;
        public static int dialogNeutralButton = 2131558488;
        public static int dialogPositiveButton = 2131558489;
        public static int dialogTitle = 2131558490;
        public static int game_view_content_description = 2131558512;
        public static int gcm_defaultSenderId = 2131558513;
        public static int google_api_key = 2131558514;
        public static int google_app_id = 2131558515;
        public static int google_crash_reporting_api_key = 2131558516;
        public static int google_storage_bucket = 2131558517;
        public static int project_id = 2131558579;

        private string() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131296285;
        public static int activity_sniper_terror = 2131296286;

        private layout() {
        }
    }

    public static final class color {
        public static int colorAccent = 2130968653;
        public static int colorPrimary = 2130968654;
        public static int colorPrimaryDark = 2130968655;
        public static int white = 2130968792;

        private color() {
        }
    }

    public static final class xml {
        public static int backup_descriptor = 2131755008;
        public static int network_security_config = 2131755011;

        private xml() {
        }
    }

    public static final class style {
        public static int UnityThemeSelector = 2131624223;

        private style() {
        }
    }

    public static final class drawable {
        public static int splash = 2131100026;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_cdk = 2131165286;
        public static int et_cdk = 2131165314;
        public static int main_layout_container = 2131165389;

        private id() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_background = 2131427329;
        public static int ic_launcher_foreground = 2131427330;
        public static int ic_launcher_round = 2131427331;

        private mipmap() {
        }
    }
}
