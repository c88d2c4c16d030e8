package com.lzf.easyfloat;

public final class R {
  private R() {}

  public static final class attr {
    public static final int arcWidth = 2130968641;

    public static final int circleColor = 2130968765;

    public static final int closeShapeType = 2130968781;

    public static final int dotAngle = 2130968909;

    public static final int dotSize = 2130968910;

    public static final int durationTime = 2130968928;

    public static final int inRangeColor = 2130969079;

    public static final int loadingColor = 2130969217;

    public static final int normalColor = 2130969313;

    public static final int progressBgColor = 2130969390;

    public static final int progressColor = 2130969391;

    public static final int progressText = 2130969393;

    public static final int progressTextColor = 2130969394;

    public static final int progressTextSize = 2130969395;

    public static final int progressWidth = 2130969396;

    public static final int radius = 2130969419;

    public static final int zoomSize = 2130969826;

    private attr() {}
  }

  public static final class drawable {
    public static final int add_normal = 2131230806;

    public static final int add_selected = 2131230807;

    public static final int icon_delete_normal = 2131231030;

    public static final int icon_delete_selected = 2131231031;

    private drawable() {}
  }

  public static final class id {
    public static final int circle = 2131296465;

    public static final int iv_add = 2131296771;

    public static final int iv_delete = 2131296798;

    public static final int oval = 2131297112;

    public static final int rect = 2131297191;

    public static final int tv_add = 2131297453;

    public static final int tv_delete = 2131297532;

    private id() {}
  }

  public static final class layout {
    public static final int default_add_layout = 2131492989;

    public static final int default_close_layout = 2131492990;

    private layout() {}
  }

  public static final class string {
    public static final int add_floating_window = 2131755052;

    public static final int app_name = 2131755055;

    public static final int delete_floating_window = 2131755337;

    private string() {}
  }

  public static final class styleable {
    public static final int[] CircleLoadingView = new int[] {
      2130968641, 2130968909, 2130968910, 2130968928, 2130969217      };

    public static final int CircleLoadingView_arcWidth = 0;

    public static final int CircleLoadingView_dotAngle = 1;

    public static final int CircleLoadingView_dotSize = 2;

    public static final int CircleLoadingView_durationTime = 3;

    public static final int CircleLoadingView_loadingColor = 4;

    public static final int[] DefaultCloseView = new int[] {
      2130968781, 2130969079, 2130969313, 2130969826      };

    public static final int DefaultCloseView_closeShapeType = 0;

    public static final int DefaultCloseView_inRangeColor = 1;

    public static final int DefaultCloseView_normalColor = 2;

    public static final int DefaultCloseView_zoomSize = 3;

    public static final int[] TasksCompletedView = new int[] {
      2130968765, 2130969390, 2130969391, 2130969393, 2130969394, 2130969395, 2130969396, 2130969419      };

    public static final int TasksCompletedView_circleColor = 0;

    public static final int TasksCompletedView_progressBgColor = 1;

    public static final int TasksCompletedView_progressColor = 2;

    public static final int TasksCompletedView_progressText = 3;

    public static final int TasksCompletedView_progressTextColor = 4;

    public static final int TasksCompletedView_progressTextSize = 5;

    public static final int TasksCompletedView_progressWidth = 6;

    public static final int TasksCompletedView_radius = 7;

    private styleable() {}
  }
}
