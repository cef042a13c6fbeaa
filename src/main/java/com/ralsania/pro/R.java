package com.ralsania.pro;

/** Android resource IDs used by the project. */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2130837506;
    public static int white = 2130837526;
    public static int gray_light = 2130837510;
    public static int gray_medium = 2130837511;
    public static int gray_dark = 2130837509;
    public static int key_normal_background = 2130837512;
    public static int key_pressed_background = 2130837514;
    public static int key_text_color = 2130837516;
    public static int keyboard_background = 2130837518;
    public static int text_primary = 2130837522;
    public static int text_secondary = 2130837523;
    public static int key_normal_background_dark = 2130837513;
    public static int key_pressed_background_dark = 2130837515;
    public static int key_text_color_dark = 2130837517;
    public static int keyboard_background_dark = 2130837519;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_icon = 2130968577;
    public static int ic_launcher_background = 2130968584;
    public static int ic_launcher_foreground = 2130968585;
    public static int key_background = 2130968586;
  }

  public static final class id {
    private id() {}

    public static int keyboard_view = 2131034168;
  }

  public static final class layout {
    private layout() {}

    public static int keyboard_view = 2131165187;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131230720;
    public static int ic_launcher_round = 2131230721;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131296257;
    public static int input_method_label = 2131296272;
  }

  public static final class style {
    private style() {}

    public static int Theme_拿铁输入法Pro = 2131361802;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2131492864;
    public static int data_extraction_rules = 2131492865;
    public static int keyboard_numeric = 2131492866;
    public static int keyboard_qwerty = 2131492867;
    public static int keyboard_symbols = 2131492868;
    public static int method = 2131492869;
  }
}
