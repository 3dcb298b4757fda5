package jp.co.garmeno.pagidctrl;

public final class R
{
    private R() {}
    public static final class raw
    {
        private raw() {}
        public static final int accident1               = 0x7f110000;
        public static final int accident2               = 0x7f110001;
        public static final int railway                 = 0x7f110017;
        public static final int sound_001               = 0x7f11001a;
        public static final int sound_003               = 0x7f11001b;
        public static final int sound_004               = 0x7f11001c;
        public static final int sound_006               = 0x7f11001d;
        public static final int sound_008               = 0x7f11001e;
        public static final int sound_010               = 0x7f11001f;
        public static final int sound_051               = 0x7f110020;
        public static final int sound_052               = 0x7f110021;
        public static final int sound_301               = 0x7f110022;
        public static final int sound_411               = 0x7f110023;
        public static final int sound_413               = 0x7f110024;
        public static final int sound_5753              = 0x7f110025;
        public static final int sound_5773              = 0x7f110026;
        public static final int sound_901               = 0x7f110027;
        public static final int sound_903               = 0x7f110028;
        public static final int sound_dc50              = 0x7f110029;
        public static final int sound_dc60              = 0x7f11002a;
        public static final int sound_dc70              = 0x7f11002b;
        public static final int sound_dc80              = 0x7f11002c;
        public static final int sound_dc90              = 0x7f11002d;
        public static final int sound_de10              = 0x7f11002e;
        public static final int sound_de2               = 0x7f11002f;
        public static final int sound_de20              = 0x7f110030;
        public static final int sound_de3               = 0x7f110031;
        public static final int sound_de30              = 0x7f110032;
        public static final int sound_de4               = 0x7f110033;
        public static final int sound_de40              = 0x7f110034;
        public static final int sound_de5               = 0x7f110035;
        public static final int sound_de50              = 0x7f110036;
        public static final int sound_de6               = 0x7f110037;
        public static final int sound_de7               = 0x7f110038;
        public static final int sound_de8               = 0x7f110039;
        public static final int sound_de9               = 0x7f11003a;
        public static final int sound_desu              = 0x7f11003b;
        public static final int sound_ferry             = 0x7f11003c;
        public static final int sound_follow            = 0x7f11003d;
        public static final int sound_houmen            = 0x7f11003e;
        public static final int sound_jam               = 0x7f11003f;
        public static final int sound_join_l            = 0x7f110040;
        public static final int sound_join_lr           = 0x7f110041;
        public static final int sound_join_r            = 0x7f110042;
        public static final int sound_join_to           = 0x7f110043;
        public static final int sound_l1k               = 0x7f110044;
        public static final int sound_l2kovr            = 0x7f110045;
        public static final int sound_l500              = 0x7f110046;
        public static final int sound_l_turn            = 0x7f110047;
        public static final int sound_lane_l            = 0x7f110048;
        public static final int sound_lane_lr           = 0x7f110049;
        public static final int sound_lane_r            = 0x7f11004a;
        public static final int sound_lb_turn           = 0x7f11004b;
        public static final int sound_lf_turn           = 0x7f11004c;
        public static final int sound_poi               = 0x7f11004d;
        public static final int sound_r_turn            = 0x7f11004e;
        public static final int sound_rb_turn           = 0x7f11004f;
        public static final int sound_reroute           = 0x7f110050;
        public static final int sound_rf_turn           = 0x7f110051;
        public static final int sound_t1                = 0x7f110052;
        public static final int sound_t11               = 0x7f110053;
        public static final int sound_t2                = 0x7f110054;
        public static final int sound_t3                = 0x7f110055;
        public static final int sound_t4                = 0x7f110056;
        public static final int sound_t5                = 0x7f110057;
        public static final int sound_t7                = 0x7f110058;
        public static final int sound_t9                = 0x7f110059;
        public static final int sound_wo                = 0x7f11005a;
        public static final int speed                   = 0x7f11005b;
        public static final int stop                    = 0x7f11005c;
        public static final int streg                   = 0x7f11005d;
        public static final int zone30                  = 0x7f11006b;
    }
}
