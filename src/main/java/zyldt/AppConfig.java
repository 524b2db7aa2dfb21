package zyldt;

/**
 * App-wide settings.
 */
public class AppConfig {
    // 1 隐藏标题栏
    public static int layoutMode = 0;
    // 渠道，"d" 使用旧版气泡
    public static String channel = null;
    // 1 使用服务端下发的主题图
    public static int themeType = 0;
    // 是否显示个性化推荐开关
    public static boolean hasRecommend = true;
    // 1 推荐已开启 0 已关闭
    public static int recommendSwitch = 1;
}
