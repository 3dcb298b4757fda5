package jp.co.weltalin.android.voice.ui;

/**
 * Class containing the application's resources.  (Auto-generated)
 */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

  }

  public static final class attr {
    private attr() {}

  }

  public static final class id {
    public static final int res_7f0909eb = 2131298795;

    public static final int res_7f0909ec = 2131298796;

    public static final int res_7f0909ed = 2131298797;

    public static final int res_7f0909ee = 2131298798;

    public static final int res_7f0909ef = 2131298799;

    public static final int res_7f0909f0 = 2131298800;

    public static final int res_7f0909f1 = 2131298801;

    public static final int res_7f0909f2 = 2131298802;

    public static final int res_7f0909f3 = 2131298803;

    public static final int res_7f0909f4 = 2131298804;

    public static final int res_7f0909f5 = 2131298805;

    public static final int res_7f0909f6 = 2131298806;

    public static final int res_7f0909f7 = 2131298807;

    public static final int res_7f0909f9 = 2131298809;

    public static final int res_7f0909fa = 2131298810;

    public static final int res_7f0909fc = 2131298812;

    public static final int res_7f0909fd = 2131298813;

    public static final int reveal_layout = 2131299584;

    public static final int input_text = 2131299585;

    public static final int beating_view = 2131299586;

    public static final int suggestion_scroll = 2131299587;

    public static final int suggestion_container = 2131299588;

    public static final int help_button = 2131299589;

    public static final int keyboard_button = 2131299590;

    public static final int send_button = 2131299591;

    public static final int mic_button = 2131299592;

    public static final int hint_text = 2131299593;

    public static final int retry_button = 2131299594;

    public static final int suggestion_icon = 2131299595;

    public static final int suggestion_text = 2131299596;

    private id() {}

  }

  public static final class bool {
    private bool() {}

  }

  public static final class drawable {
    public static final int res_7f0808d6 = 2131232982;

    public static final int res_7f0808dc = 2131232988;

    public static final int ic_candidate = 2131234048;

    public static final int ic_default_candidate = 2131234049;

    private drawable() {}

  }

  public static final class color {
    public static final int res_7f06023a = 2131100218;

    public static final int res_7f06023c = 2131100220;

    public static final int res_7f06023d = 2131100221;

    public static final int res_7f06023e = 2131100222;

    public static final int res_7f06023f = 2131100223;

    public static final int res_7f060240 = 2131100224;

    public static final int res_7f060241 = 2131100225;

    public static final int voice_ui_background = 2131102976;

    public static final int voice_ui_primary = 2131102977;

    public static final int voice_ui_hint = 2131102978;

    public static final int voice_ui_accent = 2131102979;

    public static final int voice_ui_volume = 2131102980;

    public static final int voice_ui_stroke = 2131102981;

    public static final int voice_ui_shadow = 2131102982;

    private color() {}

  }

  public static final class dimen {
    public static final int res_7f07052e = 2131166510;

    public static final int res_7f07052f = 2131166511;

    public static final int res_7f070530 = 2131166512;

    public static final int slide_offset = 2131168512;

    private dimen() {}

  }

  public static final class integer {
    private integer() {}

  }

  public static final class interpolator {
    private interpolator() {}

  }

  public static final class layout {
    public static final int res_7f0c024d = 2131493453;

    public static final int res_7f0c024e = 2131493454;

    public static final int res_7f0c024f = 2131493455;

    public static final int res_7f0c0250 = 2131493456;

    public static final int overlay = 2131496192;

    public static final int suggestion_item = 2131496193;

    private layout() {}

  }

  public static final class raw {
    private raw() {}

  }

  public static final class string {
    public static final int res_7f120707 = 2131887879;

    public static final int res_7f120708 = 2131887880;

    public static final int res_7f120709 = 2131887881;

    public static final int res_7f12070a = 2131887882;

    public static final int res_7f12070b = 2131887883;

    public static final int voice_ui_title = 2131889414;

    public static final int voice_ui_subtitle = 2131889415;

    public static final int voice_ui_prompt = 2131889416;

    public static final int voice_ui_hint = 2131889417;

    public static final int voice_ui_empty = 2131889418;

    public static final int voice_ui_settings_log_store = 2131889419;

    public static final int voice_ui_settings_back = 2131889420;

    private string() {}

  }

  public static final class style {
    private style() {}

  }

  public static final class styleable {
    public static final int[] attrs_7f04004b_29 = {2130968651, 2130968658, 2130968659, 2130968816, 2130968817, 2130968818,
        2130968819, 2130968820, 2130968821, 2130968859, 2130968879, 2130968880, 2130968911, 2130969017,
        2130969024, 2130969033, 2130969034, 2130969037, 2130969050, 2130969069, 2130969207, 2130969422,
        2130969482, 2130969491, 2130969492, 2130969588, 2130969591, 2130969692, 2130969707};

    public static final int[] attrs_010100b3_1 = {16842931};

    public static final int[] attrs_0101013f_1 = {16843071};

    public static final int[] attrs_empty = new int[0];

    public static final int[] attrs_7f04004b_6 = {2130968651, 2130968658, 2130968775, 2130969017, 2130969591, 2130969707};

    public static final int[] attrs_7f040164_2 = {2130968932, 2130969056};

    public static final int[] attrs_010100f2_8 = {16842994, 2130968706, 2130968707, 2130969196, 2130969197, 2130969417, 2130969544,
        2130969547};

    public static final int[] attrs_0101011c_6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final int[] attrs_010100d0_2 = {16842960, 16843161};

    public static final int[] attrs_01010199_4 = {16843161, 16843849, 16843850, 16843851};

    public static final int[] attrs_01010119_4 = {16843033, 2130969566, 2130969690, 2130969691};

    public static final int[] attrs_01010142_4 = {16843074, 2130969686, 2130969687, 2130969688};

    public static final int[] attrs_01010034_7 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    public static final int[] attrs_01010034_21 = {16842804, 2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968891,
        2130968892, 2130968893, 2130968894, 2130968896, 2130968897, 2130968898, 2130968899, 2130968965,
        2130968989, 2130968998, 2130969093, 2130969185, 2130969642, 2130969670};

    public static final int[] attrs_01010057_127 = {16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
        2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
        2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
        2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
        2130968607, 2130968608, 2130968609, 2130968614, 2130968619, 2130968620, 2130968621, 2130968622,
        2130968644, 2130968682, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968709,
        2130968710, 2130968723, 2130968732, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787,
        2130968788, 2130968789, 2130968796, 2130968797, 2130968804, 2130968831, 2130968876, 2130968877,
        2130968878, 2130968884, 2130968886, 2130968902, 2130968903, 2130968905, 2130968906, 2130968907,
        2130969033, 2130969048, 2130969192, 2130969193, 2130969194, 2130969195, 2130969198, 2130969199,
        2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969455,
        2130969456, 2130969457, 2130969481, 2130969483, 2130969496, 2130969499, 2130969500, 2130969501,
        2130969518, 2130969521, 2130969522, 2130969523, 2130969558, 2130969559, 2130969608, 2130969653,
        2130969655, 2130969656, 2130969657, 2130969659, 2130969660, 2130969661, 2130969662, 2130969665,
        2130969666, 2130969709, 2130969710, 2130969711, 2130969712, 2130969743, 2130969758, 2130969759,
        2130969760, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767};

    public static final int[] attrs_7f040031_1 = {2130968625};

    public static final int[] attrs_010101a5_5 = {16843173, 16843551, 16844359, 2130968626, 2130969089};

    public static final int[] attrs_01010107_4 = {16843015, 2130968704, 2130968711, 2130968712};

    public static final int[] attrs_7f04003e_8 = {2130968638, 2130968640, 2130968665, 2130968782, 2130968895, 2130969008,
        2130969557, 2130969674};

    public static final int[] attrs_7f04019e_7 = {2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995,
        2130968996};

    public static final int[] attrs_01010532_10 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968988, 2130968997,
        2130968998, 2130968999, 2130969736};

    public static final int[] attrs_0101019d_12 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
        16844048, 16844049, 16844050, 16844051};

    public static final int[] attrs_010101a5_2 = {16843173, 16844052};

    public static final int[] attrs_010100af_9 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968880, 2130968885,
        2130969381, 2130969540};

    public static final int[] attrs_010100b3_4 = {16842931, 16842996, 16842997, 16843137};

    public static final int[] attrs_010102ac_2 = {16843436, 16843437};

    public static final int[] attrs_0101000e_6 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final int[] attrs_01010002_23 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
        16843234, 16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968627,
        2130968815, 2130969043, 2130969044, 2130969436, 2130969535, 2130969714};

    public static final int[] attrs_010100ae_9 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969488,
        2130969586};

    public static final int[] attrs_01010176_3 = {16843126, 16843465, 2130969445};

    public static final int[] attrs_7f0403e7_1 = {2130969575};

    public static final int[] attrs_7f040367_2 = {2130969447, 2130969453};

    public static final int[] attrs_010100da_17 = {16842970, 16843039, 16843296, 16843364, 2130968768, 2130968805, 2130968870,
        2130969011, 2130969045, 2130969095, 2130969493, 2130969494, 2130969516, 2130969517, 2130969587,
        2130969595, 2130969745};

    public static final int[] attrs_010100b2_5 = {16842930, 16843126, 16843131, 16843362, 2130969482};

    public static final int[] attrs_0101011c_6_other = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final int[] attrs_01010199_1 = {16843161};

    public static final int[] attrs_01010124_14 = {16843044, 16843045, 16843074, 2130969543, 2130969565, 2130969606, 2130969607,
        2130969609, 2130969680, 2130969681, 2130969682, 2130969719, 2130969726, 2130969727};

    public static final int[] attrs_01010095_16 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
        16843107, 16843108, 16843692, 16844165, 2130968989, 2130968998, 2130969642, 2130969670};

    public static final int[] attrs_010100af_30 = {16842927, 16843072, 2130968705, 2130968776, 2130968777, 2130968816, 2130968817,
        2130968818, 2130968819, 2130968820, 2130968821, 2130969207, 2130969208, 2130969373, 2130969395,
        2130969419, 2130969420, 2130969482, 2130969588, 2130969589, 2130969590, 2130969692, 2130969698,
        2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969705, 2130969706};

    public static final int[] attrs_01010000_5 = {16842752, 16842970, 2130969449, 2130969452, 2130969672};

    public static final int[] attrs_010100d4_3 = {16842964, 2130968660, 2130968661};

    public static final int[] attrs_010100d0_3 = {16842960, 16842994, 16842995};

    private styleable() {}

  }
}
