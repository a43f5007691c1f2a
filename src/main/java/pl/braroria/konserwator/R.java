package pl.braroria.konserwator;

public final class R {
  private R() {
  }

  public static final class mipmap {
    public static int ic_launcher = 2131427328;

    public static int ic_launcher_round = 2131427329;

    private mipmap() {
    }
  }

  public static final class color {
    public static int primary = 2131034129;

    public static int primary_dark = 2131034130;

    private color() {
    }
  }

  public static final class string {
    public static int app_name = 2131558401;

    public static int app_subtitle = 2131558402;

    public static int default_notification_channel_id = 2131558431;

    public static int default_notification_channel_name = 2131558432;

    public static int gcm_defaultSenderId = 2131558436;

    public static int google_api_key = 2131558437;

    public static int google_app_id = 2131558438;

    public static int google_crash_reporting_api_key = 2131558439;

    public static int google_storage_bucket = 2131558440;

    public static int project_id = 2131558502;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_Konserwator = 2131623946;

    private style() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131165212;

    public static int ic_launcher_foreground = 2131165213;

    private drawable() {
    }
  }

  public static final class xml {
    public static int file_provider_paths = 2131755008;

    public static int network_security_config = 2131755009;

    private xml() {
    }
  }
}
