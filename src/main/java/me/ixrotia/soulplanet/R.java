package me.ixrotia.soulplanet;

public final class R {
    
    private R() {}

    public static final class attr {
        
        private attr() {}

        public static int autoScrollMode     = 2130968657;
        public static int darkColor          = 2130969080;
        public static int lightColor         = 2130969792;
        public static int manualScroll       = 2130969850;
        public static int radiusPercent      = 2130970165;
        public static int scrollSpeed        = 2130970221;
        public static int startAngleX        = 2130970401;
        public static int startAngleY        = 2130970402;
    }

    public static final class id {
        
        private id() {}

        public static int decelerate         = 2131362196;
        public static int disable            = 2131362226;
        public static int uniform            = 2131364673;
    }

    public static final class string {
        private string() {}
        public static int app_name           = 2131951661;
    }

    /**
     * styleable 数组
     */
    public static final class styleable {
        private styleable() {}

        public static int[] SoulPlanetsView = {
            2130968657, 2130969080, 2130969792, 2130969850,
            2130970165, 2130970221, 2130970401, 2130970402
        };
        
        public static int SoulPlanetsView_autoScrollMode = 0;
        public static int SoulPlanetsView_darkColor = 1;
        public static int SoulPlanetsView_lightColor = 2;
        public static int SoulPlanetsView_manualScroll = 3;
        public static int SoulPlanetsView_radiusPercent = 4;
        public static int SoulPlanetsView_scrollSpeed = 5;
        public static int SoulPlanetsView_startAngleX = 6;
        public static int SoulPlanetsView_startAngleY = 7;
    }
}
