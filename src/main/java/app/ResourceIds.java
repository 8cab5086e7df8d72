/*
 * Holds int resource identifiers in two groups: constants whose literal values are written out and
 * whose names spell each value in hexadecimal, and named constants copied from the view ids in
 * alot.pro.alotpro.R.id. The class has no methods and no mutable state, so callers read the fields
 * directly, in any order. The literal group is fixed at compile time and does not change when the
 * R class is regenerated, while the named group takes its values from R. Because the literal
 * fields are constant variables, javac copies their values into every class that reads them.
 */
package app;

/**
 * Class with resource IDs
 * Each constant is named after its hexadecimal resource id.
 */
public final class ResourceIds
{
  /**
   * Each value is 0x7F0A0000 (2131361792) plus the last four hex digits of the name. For example,
   * 0x00E1 is 225, and 2131361792 + 225 = 2131362017.
   */
  public static final int ID_7F0A00E1 = 2131362017;
  /**
   * 0x0176 is 1 * 256 + 7 * 16 + 6 = 374, so the value is 2131361792 + 374 = 2131362166. A new
   * constant must follow the same rule. Its name is ID_ plus the eight uppercase hex digits of its
   * value, so a value of 2131362018 would be named ID_7F0A00E2.
   */
  public static final int ID_7F0A0176 = 2131362166;
  public static final int ID_7F0A027B = 2131362427;
  public static final int ID_7F0A03C0 = 2131362752;
  /**
   * 0x04CB is 4 * 256 + 203 = 1227, giving 2131361792 + 1227 = 2131363019. Every literal here is
   * under Integer.MAX_VALUE (2147483647), because the top byte 0x7F leaves the sign bit clear. So
   * each value stays a positive int, with no overflow into negative numbers.
   */
  public static final int ID_7F0A04CB = 2131363019;
  public static final int ID_7F0A0578 = 2131363192;
  /**
   * 0x0763 is 1792 + 99 = 1891, so the value is 2131363683. The offsets named in this class leave
   * gaps. For example, nothing here is named for 0x0764, so looking up 2131363684 among these
   * fields finds nothing.
   */
  public static final int ID_7F0A0763 = 2131363683;

  /**
   * The first constant of this block is 0x00E8 (232), giving 2131362024. That is 7 more than
   * ID_7F0A00E1, because the names differ by 0xE8 - 0xE1 = 7.
   */
  public static final int ID_7F0A00E8 = 2131362024;
  public static final int ID_7F0A0179 = 2131362169;
  public static final int ID_7F0A027D = 2131362429;
  public static final int ID_7F0A03C1 = 2131362753;
  public static final int ID_7F0A04CC = 2131363020;
  public static final int ID_7F0A0579 = 2131363193;
  public static final int ID_7F0A0765 = 2131363685;

  /**
   * These fields are static final ints set from literals, so they are constant expressions. They
   * can be used as switch case labels. javac also inlines them, so editing a value here has no
   * effect on a class that reads it until that class is recompiled.
   */
  public static final int ID_7F0A00EB = 2131362027;
  public static final int ID_7F0A017B = 2131362171;
  public static final int ID_7F0A027E = 2131362430;
  public static final int ID_7F0A03C6 = 2131362758;
  public static final int ID_7F0A04CD = 2131363021;
  public static final int ID_7F0A057B = 2131363195;
  public static final int ID_7F0A0766 = 2131363686;

  public static final int ID_7F0A00EC = 2131362028;
  public static final int ID_7F0A0180 = 2131362176;
  public static final int ID_7F0A027F = 2131362431;
  /**
   * 0x0405 is 4 * 256 + 5 = 1029, giving 2131361792 + 1029 = 2131362821. The next name down the
   * column, ID_7F0A0406, is exactly one higher at 2131362822.
   */
  public static final int ID_7F0A0405 = 2131362821;
  public static final int ID_7F0A04CE = 2131363022;
  public static final int ID_7F0A057C = 2131363196;
  public static final int ID_7F0A0772 = 2131363698;

  public static final int ID_7F0A00ED = 2131362029;
  public static final int ID_7F0A0187 = 2131362183;
  /**
   * 0x0289 is 2 * 256 + 137 = 649, so the value is 2131362441.
   */
  public static final int ID_7F0A0289 = 2131362441;
  public static final int ID_7F0A0406 = 2131362822;
  public static final int ID_7F0A04CF = 2131363023;
  public static final int ID_7F0A057D = 2131363197;
  public static final int ID_7F0A0776 = 2131363702;

  public static final int ID_7F0A00EF = 2131362031;
  public static final int ID_7F0A0188 = 2131362184;
  public static final int ID_7F0A028E = 2131362446;
  public static final int ID_7F0A0408 = 2131362824;
  public static final int ID_7F0A04D0 = 2131363024;
  public static final int ID_7F0A0580 = 2131363200;
  public static final int ID_7F0A0777 = 2131363703;

  public static final int ID_7F0A00F0 = 2131362032;
  public static final int ID_7F0A0194 = 2131362196;
  public static final int ID_7F0A0292 = 2131362450;
  public static final int ID_7F0A040A = 2131362826;
  public static final int ID_7F0A04D1 = 2131363025;
  /**
   * 0x0592 is 5 * 256 + 146 = 1426, so the value is 2131363218.
   */
  public static final int ID_7F0A0592 = 2131363218;
  public static final int ID_7F0A078D = 2131363725;

  public static final int ID_7F0A0101 = 2131362049;
  public static final int ID_7F0A019B = 2131362203;
  public static final int ID_7F0A0294 = 2131362452;
  public static final int ID_7F0A040B = 2131362827;
  public static final int ID_7F0A04D2 = 2131363026;
  public static final int ID_7F0A0594 = 2131363220;
  public static final int ID_7F0A078F = 2131363727;

  public static final int ID_7F0A0102 = 2131362050;
  public static final int ID_7F0A01A0 = 2131362208;
  public static final int ID_7F0A0295 = 2131362453;
  public static final int ID_7F0A040D = 2131362829;
  public static final int ID_7F0A04D3 = 2131363027;
  public static final int ID_7F0A0595 = 2131363221;
  public static final int ID_7F0A0790 = 2131363728;

  public static final int ID_7F0A0103 = 2131362051;
  public static final int ID_7F0A01A1 = 2131362209;
  public static final int ID_7F0A0296 = 2131362454;
  public static final int ID_7F0A040F = 2131362831;
  public static final int ID_7F0A04D4 = 2131363028;
  public static final int ID_7F0A05B5 = 2131363253;
  public static final int ID_7F0A0791 = 2131363729;

  public static final int ID_7F0A010C = 2131362060;
  public static final int ID_7F0A01A2 = 2131362210;
  /**
   * 0x0327 is 3 * 256 + 39 = 807, so the value is 2131362599.
   */
  public static final int ID_7F0A0327 = 2131362599;
  public static final int ID_7F0A041D = 2131362845;
  public static final int ID_7F0A04D5 = 2131363029;
  public static final int ID_7F0A05BC = 2131363260;
  public static final int ID_7F0A0794 = 2131363732;

  public static final int ID_7F0A010D = 2131362061;
  public static final int ID_7F0A01AA = 2131362218;
  public static final int ID_7F0A032C = 2131362604;
  public static final int ID_7F0A041F = 2131362847;
  public static final int ID_7F0A04D6 = 2131363030;
  public static final int ID_7F0A05BE = 2131363262;
  public static final int ID_7F0A0798 = 2131363736;

  public static final int ID_7F0A010E = 2131362062;
  public static final int ID_7F0A01BA = 2131362234;
  public static final int ID_7F0A032D = 2131362605;
  public static final int ID_7F0A0420 = 2131362848;
  public static final int ID_7F0A04D7 = 2131363031;
  public static final int ID_7F0A05C2 = 2131363266;
  /**
   * ID_7F0A07A4 holds the largest literal in the class. 0x07A4 is 7 * 256 + 164 = 1956, giving
   * 2131363748. That is 16119899 below Integer.MAX_VALUE.
   */
  public static final int ID_7F0A07A4 = 2131363748;

  /**
   * This block and the ones up to ID_7F0A0514 hold six constants instead of seven. Only the
   * grouping changes; the naming rule and the base 2131361792 stay the same.
   */
  public static final int ID_7F0A010F = 2131362063;
  public static final int ID_7F0A01E4 = 2131362276;
  public static final int ID_7F0A032E = 2131362606;
  public static final int ID_7F0A0421 = 2131362849;
  public static final int ID_7F0A04D8 = 2131363032;
  public static final int ID_7F0A05C3 = 2131363267;

  public static final int ID_7F0A0110 = 2131362064;
  public static final int ID_7F0A01E9 = 2131362281;
  public static final int ID_7F0A0332 = 2131362610;
  /**
   * 0x0440 is 4 * 256 + 64 = 1088, so the value is 2131362880.
   */
  public static final int ID_7F0A0440 = 2131362880;
  public static final int ID_7F0A04D9 = 2131363033;
  public static final int ID_7F0A05C4 = 2131363268;

  public static final int ID_7F0A0111 = 2131362065;
  /**
   * Hex letters in names are uppercase. For ID_7F0A01EA, 0x01EA is 256 + 234 = 490, giving
   * 2131362282. A lowercase spelling would declare a separate field name.
   */
  public static final int ID_7F0A01EA = 2131362282;
  public static final int ID_7F0A0341 = 2131362625;
  public static final int ID_7F0A0448 = 2131362888;
  public static final int ID_7F0A04DA = 2131363034;
  public static final int ID_7F0A05C5 = 2131363269;

  public static final int ID_7F0A0112 = 2131362066;
  public static final int ID_7F0A01ED = 2131362285;
  public static final int ID_7F0A0342 = 2131362626;
  public static final int ID_7F0A045F = 2131362911;
  public static final int ID_7F0A04DB = 2131363035;
  public static final int ID_7F0A05C7 = 2131363271;

  public static final int ID_7F0A0113 = 2131362067;
  public static final int ID_7F0A01EE = 2131362286;
  public static final int ID_7F0A0343 = 2131362627;
  public static final int ID_7F0A0460 = 2131362912;
  public static final int ID_7F0A04DC = 2131363036;
  public static final int ID_7F0A05CC = 2131363276;

  public static final int ID_7F0A0115 = 2131362069;
  public static final int ID_7F0A01EF = 2131362287;
  public static final int ID_7F0A0344 = 2131362628;
  public static final int ID_7F0A0461 = 2131362913;
  public static final int ID_7F0A04E1 = 2131363041;
  public static final int ID_7F0A05D0 = 2131363280;

  public static final int ID_7F0A0116 = 2131362070;
  public static final int ID_7F0A01F1 = 2131362289;
  public static final int ID_7F0A0345 = 2131362629;
  public static final int ID_7F0A0466 = 2131362918;
  public static final int ID_7F0A04EC = 2131363052;
  public static final int ID_7F0A05D3 = 2131363283;

  public static final int ID_7F0A0117 = 2131362071;
  public static final int ID_7F0A01F7 = 2131362295;
  public static final int ID_7F0A0347 = 2131362631;
  public static final int ID_7F0A0467 = 2131362919;
  public static final int ID_7F0A04ED = 2131363053;
  public static final int ID_7F0A05D4 = 2131363284;

  public static final int ID_7F0A0118 = 2131362072;
  public static final int ID_7F0A01F8 = 2131362296;
  public static final int ID_7F0A0350 = 2131362640;
  public static final int ID_7F0A0469 = 2131362921;
  public static final int ID_7F0A04EE = 2131363054;
  public static final int ID_7F0A05D5 = 2131363285;

  public static final int ID_7F0A0119 = 2131362073;
  public static final int ID_7F0A01F9 = 2131362297;
  public static final int ID_7F0A0352 = 2131362642;
  public static final int ID_7F0A046A = 2131362922;
  public static final int ID_7F0A04FD = 2131363069;
  public static final int ID_7F0A05D6 = 2131363286;

  public static final int ID_7F0A011A = 2131362074;
  public static final int ID_7F0A01FA = 2131362298;
  public static final int ID_7F0A0360 = 2131362656;
  public static final int ID_7F0A046B = 2131362923;
  public static final int ID_7F0A04FE = 2131363070;
  public static final int ID_7F0A05D9 = 2131363289;

  public static final int ID_7F0A011B = 2131362075;
  public static final int ID_7F0A01FB = 2131362299;
  public static final int ID_7F0A0361 = 2131362657;
  public static final int ID_7F0A046C = 2131362924;
  /**
   * 0x0512 is 5 * 256 + 18 = 1298, so the value is 2131363090.
   */
  public static final int ID_7F0A0512 = 2131363090;
  public static final int ID_7F0A05DA = 2131363290;

  public static final int ID_7F0A011C = 2131362076;
  public static final int ID_7F0A01FD = 2131362301;
  public static final int ID_7F0A0362 = 2131362658;
  public static final int ID_7F0A047E = 2131362942;
  public static final int ID_7F0A0514 = 2131363092;
  public static final int ID_7F0A05DB = 2131363291;

  /**
   * ID_7F0A0013 holds the smallest literal in the class: 0x13 = 19, giving 2131361811. ID_7F0A0014
   * on the next line is 2131361812, since offsets one apart give ints one apart.
   */
  public static final int ID_7F0A0013 = 2131361811;
  public static final int ID_7F0A0120 = 2131362080;
  public static final int ID_7F0A01FF = 2131362303;
  public static final int ID_7F0A0364 = 2131362660;
  public static final int ID_7F0A047F = 2131362943;
  public static final int ID_7F0A0518 = 2131363096;
  /**
   * 0x05DC is 5 * 256 + 220 = 1500, so the value is 2131363292.
   */
  public static final int ID_7F0A05DC = 2131363292;

  public static final int ID_7F0A0014 = 2131361812;
  public static final int ID_7F0A0123 = 2131362083;
  public static final int ID_7F0A0235 = 2131362357;
  public static final int ID_7F0A036A = 2131362666;
  public static final int ID_7F0A0480 = 2131362944;
  public static final int ID_7F0A0519 = 2131363097;
  public static final int ID_7F0A05DE = 2131363294;

  /**
   * 0x0038 is 56, so the value is 2131361792 + 56 = 2131361848.
   */
  public static final int ID_7F0A0038 = 2131361848;
  public static final int ID_7F0A0124 = 2131362084;
  public static final int ID_7F0A0236 = 2131362358;
  public static final int ID_7F0A037B = 2131362683;
  public static final int ID_7F0A0481 = 2131362945;
  public static final int ID_7F0A051F = 2131363103;
  public static final int ID_7F0A05DF = 2131363295;

  public static final int ID_7F0A0053 = 2131361875;
  public static final int ID_7F0A0126 = 2131362086;
  public static final int ID_7F0A023B = 2131362363;
  public static final int ID_7F0A037F = 2131362687;
  public static final int ID_7F0A0482 = 2131362946;
  public static final int ID_7F0A052E = 2131363118;
  /**
   * 0x061B is 6 * 256 + 27 = 1563, so the value is 2131363355.
   */
  public static final int ID_7F0A061B = 2131363355;

  public static final int ID_7F0A0054 = 2131361876;
  public static final int ID_7F0A012D = 2131362093;
  public static final int ID_7F0A023D = 2131362365;
  public static final int ID_7F0A0380 = 2131362688;
  public static final int ID_7F0A0487 = 2131362951;
  public static final int ID_7F0A052F = 2131363119;
  public static final int ID_7F0A061C = 2131363356;

  public static final int ID_7F0A0055 = 2131361877;
  public static final int ID_7F0A0137 = 2131362103;
  public static final int ID_7F0A023F = 2131362367;
  public static final int ID_7F0A0381 = 2131362689;
  public static final int ID_7F0A0489 = 2131362953;
  public static final int ID_7F0A0536 = 2131363126;
  public static final int ID_7F0A061D = 2131363357;

  public static final int ID_7F0A0056 = 2131361878;
  public static final int ID_7F0A013F = 2131362111;
  public static final int ID_7F0A0247 = 2131362375;
  public static final int ID_7F0A0385 = 2131362693;
  public static final int ID_7F0A048F = 2131362959;
  public static final int ID_7F0A0537 = 2131363127;
  public static final int ID_7F0A061E = 2131363358;

  public static final int ID_7F0A0057 = 2131361879;
  public static final int ID_7F0A0143 = 2131362115;
  public static final int ID_7F0A0248 = 2131362376;
  public static final int ID_7F0A0386 = 2131362694;
  public static final int ID_7F0A0490 = 2131362960;
  public static final int ID_7F0A0538 = 2131363128;
  /**
   * 0x0620 is 6 * 256 + 32 = 1568, so the value is 2131363360.
   */
  public static final int ID_7F0A0620 = 2131363360;

  public static final int ID_7F0A0061 = 2131361889;
  public static final int ID_7F0A0144 = 2131362116;
  public static final int ID_7F0A024D = 2131362381;
  public static final int ID_7F0A0388 = 2131362696;
  public static final int ID_7F0A049F = 2131362975;
  public static final int ID_7F0A0555 = 2131363157;
  public static final int ID_7F0A0622 = 2131363362;

  public static final int ID_7F0A0062 = 2131361890;
  public static final int ID_7F0A0149 = 2131362121;
  public static final int ID_7F0A024E = 2131362382;
  public static final int ID_7F0A038A = 2131362698;
  public static final int ID_7F0A04AE = 2131362990;
  public static final int ID_7F0A0556 = 2131363158;
  public static final int ID_7F0A0623 = 2131363363;

  public static final int ID_7F0A0063 = 2131361891;
  public static final int ID_7F0A014B = 2131362123;
  public static final int ID_7F0A024F = 2131362383;
  public static final int ID_7F0A0390 = 2131362704;
  public static final int ID_7F0A04B0 = 2131362992;
  public static final int ID_7F0A0557 = 2131363159;
  public static final int ID_7F0A0624 = 2131363364;

  public static final int ID_7F0A0064 = 2131361892;
  public static final int ID_7F0A014E = 2131362126;
  public static final int ID_7F0A0250 = 2131362384;
  public static final int ID_7F0A0391 = 2131362705;
  public static final int ID_7F0A04B1 = 2131362993;
  public static final int ID_7F0A0558 = 2131363160;
  public static final int ID_7F0A0626 = 2131363366;

  public static final int ID_7F0A006A = 2131361898;
  public static final int ID_7F0A0150 = 2131362128;
  public static final int ID_7F0A0251 = 2131362385;
  public static final int ID_7F0A0392 = 2131362706;
  public static final int ID_7F0A04B2 = 2131362994;
  public static final int ID_7F0A0559 = 2131363161;
  public static final int ID_7F0A0629 = 2131363369;

  public static final int ID_7F0A006B = 2131361899;
  public static final int ID_7F0A0151 = 2131362129;
  public static final int ID_7F0A0252 = 2131362386;
  public static final int ID_7F0A0393 = 2131362707;
  public static final int ID_7F0A04B5 = 2131362997;
  public static final int ID_7F0A055A = 2131363162;
  public static final int ID_7F0A062B = 2131363371;

  public static final int ID_7F0A006C = 2131361900;
  public static final int ID_7F0A015E = 2131362142;
  public static final int ID_7F0A0253 = 2131362387;
  public static final int ID_7F0A0394 = 2131362708;
  public static final int ID_7F0A04B6 = 2131362998;
  public static final int ID_7F0A055B = 2131363163;
  public static final int ID_7F0A062C = 2131363372;

  public static final int ID_7F0A006D = 2131361901;
  public static final int ID_7F0A0161 = 2131362145;
  public static final int ID_7F0A0254 = 2131362388;
  public static final int ID_7F0A0398 = 2131362712;
  public static final int ID_7F0A04BC = 2131363004;
  public static final int ID_7F0A0560 = 2131363168;
  public static final int ID_7F0A062F = 2131363375;

  public static final int ID_7F0A006E = 2131361902;
  public static final int ID_7F0A0162 = 2131362146;
  public static final int ID_7F0A0255 = 2131362389;
  public static final int ID_7F0A039B = 2131362715;
  public static final int ID_7F0A04BD = 2131363005;
  public static final int ID_7F0A0561 = 2131363169;
  public static final int ID_7F0A0630 = 2131363376;

  /**
   * 0x00A5 is 165, so the value is 2131361957.
   */
  public static final int ID_7F0A00A5 = 2131361957;
  public static final int ID_7F0A0163 = 2131362147;
  public static final int ID_7F0A0256 = 2131362390;
  public static final int ID_7F0A039E = 2131362718;
  public static final int ID_7F0A04BF = 2131363007;
  public static final int ID_7F0A0562 = 2131363170;
  public static final int ID_7F0A0632 = 2131363378;

  public static final int ID_7F0A00AA = 2131361962;
  public static final int ID_7F0A0166 = 2131362150;
  public static final int ID_7F0A0257 = 2131362391;
  public static final int ID_7F0A039F = 2131362719;
  public static final int ID_7F0A04C0 = 2131363008;
  public static final int ID_7F0A0563 = 2131363171;
  public static final int ID_7F0A063F = 2131363391;

  public static final int ID_7F0A00B0 = 2131361968;
  public static final int ID_7F0A0168 = 2131362152;
  public static final int ID_7F0A0258 = 2131362392;
  public static final int ID_7F0A03A1 = 2131362721;
  public static final int ID_7F0A04C1 = 2131363009;
  public static final int ID_7F0A0564 = 2131363172;
  public static final int ID_7F0A064A = 2131363402;

  public static final int ID_7F0A00B1 = 2131361969;
  public static final int ID_7F0A016B = 2131362155;
  public static final int ID_7F0A0259 = 2131362393;
  public static final int ID_7F0A03A2 = 2131362722;
  public static final int ID_7F0A04C4 = 2131363012;
  public static final int ID_7F0A0567 = 2131363175;
  public static final int ID_7F0A064B = 2131363403;

  public static final int ID_7F0A00CE = 2131361998;
  public static final int ID_7F0A016C = 2131362156;
  public static final int ID_7F0A025A = 2131362394;
  public static final int ID_7F0A03A3 = 2131362723;
  public static final int ID_7F0A04C6 = 2131363014;
  public static final int ID_7F0A0569 = 2131363177;
  public static final int ID_7F0A064C = 2131363404;

  public static final int ID_7F0A00CF = 2131361999;
  public static final int ID_7F0A016E = 2131362158;
  public static final int ID_7F0A025C = 2131362396;
  public static final int ID_7F0A03A4 = 2131362724;
  public static final int ID_7F0A04C7 = 2131363015;
  public static final int ID_7F0A0570 = 2131363184;
  /**
   * 0x0753 is 7 * 256 + 83 = 1875, so the value is 2131363667.
   */
  public static final int ID_7F0A0753 = 2131363667;

  public static final int ID_7F0A00D0 = 2131362000;
  public static final int ID_7F0A0171 = 2131362161;
  public static final int ID_7F0A0268 = 2131362408;
  /**
   * 0x03BB is 3 * 256 + 187 = 955, so the value is 2131362747.
   */
  public static final int ID_7F0A03BB = 2131362747;
  public static final int ID_7F0A04C8 = 2131363016;
  public static final int ID_7F0A0571 = 2131363185;
  public static final int ID_7F0A075A = 2131363674;

  public static final int ID_7F0A00D3 = 2131362003;
  public static final int ID_7F0A0173 = 2131362163;
  public static final int ID_7F0A0277 = 2131362423;
  public static final int ID_7F0A03BC = 2131362748;
  public static final int ID_7F0A04C9 = 2131363017;
  public static final int ID_7F0A0572 = 2131363186;
  public static final int ID_7F0A0760 = 2131363680;

  public static final int ID_7F0A00D5 = 2131362005;
  public static final int ID_7F0A0174 = 2131362164;
  public static final int ID_7F0A027A = 2131362426;
  public static final int ID_7F0A03BF = 2131362751;
  public static final int ID_7F0A04CA = 2131363018;
  public static final int ID_7F0A0577 = 2131363191;
  /**
   * 0x0762 is 7 * 256 + 98 = 1890, giving 2131363682. That is one below ID_7F0A0763 (2131363683)
   * in the first block.
   */
  public static final int ID_7F0A0762 = 2131363682;

  /**
   * Named view ids: each is the R.id of the view with the same name in the layouts.
   */
  public static final int acceptButton = alot.pro.alotpro.R.id.acceptButton;
  /**
   * From here on, each field is initialized from a field of alot.pro.alotpro.R.id, not from a
   * literal. Its number is whatever that R class holds, and these names do not encode the value.
   * To match one of these against the literal group above, compare the int values at runtime.
   */
  public static final int actionButton = alot.pro.alotpro.R.id.actionButton;
  public static final int actionText = alot.pro.alotpro.R.id.rejectButton;
  public static final int activeCheckIv = alot.pro.alotpro.R.id.activeCheckIv;
  public static final int addressInput = alot.pro.alotpro.R.id.addressInput;
  public static final int addressLayout = alot.pro.alotpro.R.id.addressLayout;
  public static final int adsCard = alot.pro.alotpro.R.id.adsCard;
  public static final int adsContainer = alot.pro.alotpro.R.id.adsContainer;
  public static final int adsStub = alot.pro.alotpro.R.id.adsStub;
  public static final int adsSubtitle = alot.pro.alotpro.R.id.adsSubtitle;
  public static final int adsTextBox = alot.pro.alotpro.R.id.adsTextBox;
  public static final int adsTitle = alot.pro.alotpro.R.id.adsTitle;
  public static final int animationView = alot.pro.alotpro.R.id.animationView;
  public static final int appBarLayout = alot.pro.alotpro.R.id.appBarLayout;
  public static final int authChatBadge = alot.pro.alotpro.R.id.authChatBadge;
  public static final int authSupportButton = alot.pro.alotpro.R.id.authSupportButton;
  public static final int authorizedTitle = alot.pro.alotpro.R.id.authorizedTitle;
  public static final int avatarImage = alot.pro.alotpro.R.id.avatarImage;
  public static final int avatarView = alot.pro.alotpro.R.id.avatarView;
  public static final int balanceText = alot.pro.alotpro.R.id.balanceText;
  public static final int beginPartnershipButton = alot.pro.alotpro.R.id.beginPartnershipButton;
  public static final int beginPartnershipEmail = alot.pro.alotpro.R.id.beginPartnershipEmail;
  public static final int bodyText = alot.pro.alotpro.R.id.bodyText;
  public static final int bonusRecyclerView = alot.pro.alotpro.R.id.bonusRecyclerView;
  public static final int buttonSubtitle = alot.pro.alotpro.R.id.buttonSubtitle;
  public static final int buttonTitle = alot.pro.alotpro.R.id.buttonTitle;
  public static final int buyButton = alot.pro.alotpro.R.id.buyButton;
  public static final int captionText = alot.pro.alotpro.R.id.captionText;
  public static final int cardLeft = alot.pro.alotpro.R.id.cardLeft;
  public static final int cardRight = alot.pro.alotpro.R.id.cardRight;
  /**
   * The field name cardView9 is copied exactly as the R.id field name, digit included, so it must
   * change together with the R.id name.
   */
  public static final int cardView9 = alot.pro.alotpro.R.id.cardView9;
  public static final int cashPriceBlock = alot.pro.alotpro.R.id.cashPriceBlock;
  public static final int categoriesRecyclerView = alot.pro.alotpro.R.id.categoriesRecyclerView;
  public static final int categoryText = alot.pro.alotpro.R.id.categoryText;
  public static final int chatButton = alot.pro.alotpro.R.id.chatButton;
  public static final int checkBox = alot.pro.alotpro.R.id.checkBox;
  public static final int cityInput = alot.pro.alotpro.R.id.cityInput;
  public static final int cityLayout = alot.pro.alotpro.R.id.cityLayout;
  public static final int closeText = alot.pro.alotpro.R.id.closeText;
  public static final int coinBalance = alot.pro.alotpro.R.id.coinBalance;
  public static final int coinsBuyButton = alot.pro.alotpro.R.id.coinsBuyButton;
  public static final int coinsItemLL = alot.pro.alotpro.R.id.coinsItemLL;
  public static final int coinsPriceBlock = alot.pro.alotpro.R.id.coinsPriceBlock;
  public static final int coinsPriceText = alot.pro.alotpro.R.id.coinsPriceText;
  public static final int coinsPriceTextView = alot.pro.alotpro.R.id.coinsPriceTextView;
  public static final int contentLayout = alot.pro.alotpro.R.id.contentLayout;
  public static final int contentRv = alot.pro.alotpro.R.id.contentRv;
  public static final int contentScroll = alot.pro.alotpro.R.id.contentScroll;
  public static final int contentTV = alot.pro.alotpro.R.id.contentTV;
  public static final int convertPriceIV = alot.pro.alotpro.R.id.convertPriceIV;
  public static final int convertPriceImage = alot.pro.alotpro.R.id.convertPriceImage;
  public static final int countryInput = alot.pro.alotpro.R.id.countryInput;
  public static final int dateText = alot.pro.alotpro.R.id.dateText;
  public static final int declineButton = alot.pro.alotpro.R.id.declineButton;
  public static final int descriptionButton = alot.pro.alotpro.R.id.descriptionButton;
  public static final int deviceIdInput = alot.pro.alotpro.R.id.deviceIdInput;
  public static final int discountIcon = alot.pro.alotpro.R.id.discountIcon;
  public static final int emailInput = alot.pro.alotpro.R.id.emailInput;
  public static final int emailLayout = alot.pro.alotpro.R.id.emailLayout;
  public static final int emptySubtitle = alot.pro.alotpro.R.id.emptySubtitle;
  public static final int emptyTitle = alot.pro.alotpro.R.id.emptyTitle;
  public static final int errorContainer = alot.pro.alotpro.R.id.errorContainer;
  public static final int errorLabel = alot.pro.alotpro.R.id.errorLabel;
  public static final int errorLayout = alot.pro.alotpro.R.id.errorLayout;
  public static final int errorPlaceholder = alot.pro.alotpro.R.id.errorPlaceholder;
  public static final int errorText = alot.pro.alotpro.R.id.errorText;
  public static final int errorTitleTextView = alot.pro.alotpro.R.id.errorTitleTextView;
  /**
   * external and internal read R.id.external and R.id.internal. These are different fields from
   * R.id.flagNew_external and R.id.flagNew_internal, read a few lines below.
   */
  public static final int external = alot.pro.alotpro.R.id.external;
  public static final int fab = alot.pro.alotpro.R.id.fab;
  public static final int favouritesInfoButton = alot.pro.alotpro.R.id.favouritesInfoButton;
  public static final int finishButton = alot.pro.alotpro.R.id.finishButton;
  /**
   * firstButton is not named after its R field: it holds R.id.editButton. A search for editButton
   * by name finds only this initializer, not a field called editButton.
   */
  public static final int firstButton = alot.pro.alotpro.R.id.editButton;
  /**
   * firstLinkAccessButton holds R.id.toSiteButton. Together with noLinkAccessButton
   * (R.id.toSiteNoLinkAccess) and secondLinkAccessButton (R.id.toFavButton), it forms a set whose
   * names differ from the R fields they read.
   */
  public static final int firstLinkAccessButton = alot.pro.alotpro.R.id.toSiteButton;
  public static final int firstNameInput = alot.pro.alotpro.R.id.firstNameInput;
  public static final int firstNameLabel = alot.pro.alotpro.R.id.firstNameLabel;
  public static final int firstNameLayout = alot.pro.alotpro.R.id.firstNameLayout;
  public static final int flagNew_external = alot.pro.alotpro.R.id.flagNew_external;
  public static final int flagNew_internal = alot.pro.alotpro.R.id.flagNew_internal;
  /**
   * footerIcon1 and footerIcon2 hold R.id.socialInstagramBtn and R.id.socialTelegramBtn. The
   * number in the name only orders the two fields; the R field sets which view each one finds.
   */
  public static final int footerIcon1 = alot.pro.alotpro.R.id.socialInstagramBtn;
  public static final int footerIcon2 = alot.pro.alotpro.R.id.socialTelegramBtn;
  public static final int genderInput = alot.pro.alotpro.R.id.genderInput;
  public static final int goToProjectButton = alot.pro.alotpro.R.id.goToProjectButton;
  public static final int headerActionsContainer = alot.pro.alotpro.R.id.headerActionsContainer;
  public static final int headerText = alot.pro.alotpro.R.id.headerText;
  public static final int howToSpendButton = alot.pro.alotpro.R.id.howToSpendButton;
  public static final int icon = alot.pro.alotpro.R.id.icon;
  public static final int imageBottomCardLeft = alot.pro.alotpro.R.id.imageBottomCardLeft;
  public static final int imageBottomCardRight = alot.pro.alotpro.R.id.imageBottomCardRight;
  public static final int imageTrialBubbleContainer = alot.pro.alotpro.R.id.imageTrialBubbleContainer;
  public static final int imageViewPagerCard = alot.pro.alotpro.R.id.imageViewPagerCard;
  public static final int internal = alot.pro.alotpro.R.id.internal;
  public static final int inviteFriendsPromoCode = alot.pro.alotpro.R.id.inviteFriendsPromoCode;
  public static final int inviteFriendsPromoSubtitle = alot.pro.alotpro.R.id.inviteFriendsPromoSubtitle;
  public static final int inviteFriendsShareButton = alot.pro.alotpro.R.id.inviteFriendsShareButton;
  public static final int knowMoreRight = alot.pro.alotpro.R.id.knowMoreRight;
  public static final int lastNameInput = alot.pro.alotpro.R.id.lastNameInput;
  public static final int lastNameLabel = alot.pro.alotpro.R.id.lastNameLabel;
  public static final int lastNameLayout = alot.pro.alotpro.R.id.lastNameLayout;
  public static final int linkAccessText = alot.pro.alotpro.R.id.linkAccessText;
  public static final int loadingAnimation = alot.pro.alotpro.R.id.loadingAnimation;
  public static final int loadingIndicatorView = alot.pro.alotpro.R.id.loadingIndicatorView;
  public static final int loadingLayout = alot.pro.alotpro.R.id.loadingLayout;
  public static final int loginButton = alot.pro.alotpro.R.id.loginButton;
  public static final int logoutButton = alot.pro.alotpro.R.id.logoutButton;
  public static final int messagingTokenInput = alot.pro.alotpro.R.id.messagingTokenInput;
  public static final int monthEarnedLabel = alot.pro.alotpro.R.id.monthEarnedLabel;
  public static final int monthTotalText = alot.pro.alotpro.R.id.monthTotalText;
  public static final int navigationIcon = alot.pro.alotpro.R.id.navigationIcon;
  public static final int needAuthHint = alot.pro.alotpro.R.id.needAuthHint;
  public static final int newNotifications = alot.pro.alotpro.R.id.newNotifications;
  /**
   * noLinkAccessButton reads R.id.toSiteNoLinkAccess, so renaming that R field means updating this
   * initializer even though the names share no words.
   */
  public static final int noLinkAccessButton = alot.pro.alotpro.R.id.toSiteNoLinkAccess;
  public static final int notAuthChatBadge = alot.pro.alotpro.R.id.notAuthChatBadge;
  public static final int notAuthSupportButton = alot.pro.alotpro.R.id.notAuthSupportButton;
  public static final int notShowInfoCheckBox = alot.pro.alotpro.R.id.notShowInfoCheckBox;
  public static final int notShowInfoText = alot.pro.alotpro.R.id.notShowInfoText;
  public static final int notesArrow = alot.pro.alotpro.R.id.notesArrow;
  public static final int notesContainer = alot.pro.alotpro.R.id.notesContainer;
  public static final int notesLayout = alot.pro.alotpro.R.id.notesLayout;
  public static final int notesToggle = alot.pro.alotpro.R.id.notesToggle;
  public static final int offerContent = alot.pro.alotpro.R.id.offerContent;
  public static final int offerTitle = alot.pro.alotpro.R.id.offerTitle;
  public static final int oldCoinsPriceBlock = alot.pro.alotpro.R.id.oldCoinsPriceBlock;
  public static final int oldPriceBlock = alot.pro.alotpro.R.id.oldPriceBlock;
  public static final int oldPriceText = alot.pro.alotpro.R.id.oldPriceText;
  public static final int openLogsButton = alot.pro.alotpro.R.id.openLogsButton;
  public static final int paidSiteText = alot.pro.alotpro.R.id.paidSiteText;
  public static final int paymentTypeButton = alot.pro.alotpro.R.id.paymentTypeButton;
  public static final int period = alot.pro.alotpro.R.id.period;
  public static final int phoneInput = alot.pro.alotpro.R.id.phoneInput;
  public static final int phoneLayout = alot.pro.alotpro.R.id.phoneLayout;
  public static final int popularNotifications = alot.pro.alotpro.R.id.popularNotifications;
  public static final int postJobButton = alot.pro.alotpro.R.id.postJobButton;
  public static final int priceFooterText = alot.pro.alotpro.R.id.priceFooterText;
  public static final int priceLeft = alot.pro.alotpro.R.id.priceLeft;
  public static final int priceTV = alot.pro.alotpro.R.id.priceTV;
  public static final int priceText = alot.pro.alotpro.R.id.priceText;
  public static final int priceTextView = alot.pro.alotpro.R.id.priceTextView;
  public static final int priceTextViewOld = alot.pro.alotpro.R.id.priceTextViewOld;
  public static final int pricesLink = alot.pro.alotpro.R.id.pricesLink;
  /**
   * primaryButton holds R.id.chooseButton, so code that looks up primaryButton gets the view
   * declared with the chooseButton id.
   */
  public static final int primaryButton = alot.pro.alotpro.R.id.chooseButton;
  public static final int profileEditArrow = alot.pro.alotpro.R.id.profileEditArrow;
  public static final int profileHeaderLayout = alot.pro.alotpro.R.id.profileHeaderLayout;
  public static final int profileName = alot.pro.alotpro.R.id.profileName;
  public static final int profileSubtitle = alot.pro.alotpro.R.id.profileSubtitle;
  public static final int projectsRecycler = alot.pro.alotpro.R.id.projectsRecycler;
  public static final int purchaseButton = alot.pro.alotpro.R.id.purchaseButton;
  /**
   * recycler_view keeps the underscore spelling of its R.id field. Names in this group mirror R
   * exactly except for the aliased ones.
   */
  public static final int recycler_view = alot.pro.alotpro.R.id.recycler_view;
  public static final int referralCodeButton = alot.pro.alotpro.R.id.referralCodeButton;
  public static final int registrationLink = alot.pro.alotpro.R.id.registrationLink;
  public static final int reportTimeLayout = alot.pro.alotpro.R.id.reportTimeLayout;
  public static final int reportTimeTextView = alot.pro.alotpro.R.id.reportTimeTextView;
  public static final int retryButton = alot.pro.alotpro.R.id.retryButton;
  public static final int rootLayout = alot.pro.alotpro.R.id.rootLayout;
  public static final int rootView = alot.pro.alotpro.R.id.rootView;
  public static final int salaryDetailsButton = alot.pro.alotpro.R.id.salaryDetailsButton;
  public static final int saveButton = alot.pro.alotpro.R.id.saveButton;
  public static final int scrollView = alot.pro.alotpro.R.id.scrollView;
  /**
   * secondButton holds R.id.deleteButton. It pairs with firstButton, which holds R.id.editButton.
   */
  public static final int secondButton = alot.pro.alotpro.R.id.deleteButton;
  /**
   * secondLinkAccessButton holds R.id.toFavButton, the third of the link-access aliases.
   */
  public static final int secondLinkAccessButton = alot.pro.alotpro.R.id.toFavButton;
  public static final int selectAllBtn = alot.pro.alotpro.R.id.selectAllBtn;
  public static final int settingsButton = alot.pro.alotpro.R.id.settingsButton;
  public static final int siteDescription = alot.pro.alotpro.R.id.siteDescription;
  public static final int siteIcon = alot.pro.alotpro.R.id.siteIcon;
  public static final int siteIconContainer = alot.pro.alotpro.R.id.siteIconContainer;
  public static final int siteImage = alot.pro.alotpro.R.id.siteImage;
  public static final int siteTitle = alot.pro.alotpro.R.id.siteTitle;
  /**
   * smart_browser_overlay_layout keeps the underscore name used by its R.id field.
   */
  public static final int smart_browser_overlay_layout = alot.pro.alotpro.R.id.smart_browser_overlay_layout;
  /**
   * socialIcon1, socialIcon2 and socialIcon3 hold R.id.socialVKBtn, R.id.facebookBtn and
   * R.id.odnoklassnikiBtn, in that order. Reordering these three lines does not change which view
   * each name finds, because each field carries its own initializer.
   */
  public static final int socialIcon1 = alot.pro.alotpro.R.id.socialVKBtn;
  public static final int socialIcon2 = alot.pro.alotpro.R.id.facebookBtn;
  public static final int socialIcon3 = alot.pro.alotpro.R.id.odnoklassnikiBtn;
  public static final int statusCheckBox = alot.pro.alotpro.R.id.statusCheckBox;
  public static final int stepperContainer = alot.pro.alotpro.R.id.stepperContainer;
  public static final int stepperLayout = alot.pro.alotpro.R.id.stepperLayout;
  public static final int storeButton = alot.pro.alotpro.R.id.storeButton;
  public static final int storeItemIntervalTv = alot.pro.alotpro.R.id.storeItemIntervalTv;
  public static final int storeItemLL = alot.pro.alotpro.R.id.storeItemLL;
  public static final int subscription = alot.pro.alotpro.R.id.subscription;
  public static final int subscriptionLabel = alot.pro.alotpro.R.id.subscriptionLabel;
  public static final int subscriptionPriceBlock = alot.pro.alotpro.R.id.subscriptionPriceBlock;
  public static final int subtitleRight = alot.pro.alotpro.R.id.subtitleRight;
  public static final int subtitleText = alot.pro.alotpro.R.id.subtitleText;
  public static final int subtitleTextView = alot.pro.alotpro.R.id.subtitleTextView;
  public static final int supportLanguagesText = alot.pro.alotpro.R.id.supportLanguagesText;
  public static final int supportLanguagesTitle = alot.pro.alotpro.R.id.supportLanguagesTitle;
  public static final int syncText = alot.pro.alotpro.R.id.syncText;
  public static final int tabLayout = alot.pro.alotpro.R.id.tabLayout;
  public static final int templatesEmptyTextView = alot.pro.alotpro.R.id.templatesEmptyTextView;
  public static final int thanksForBuyButton = alot.pro.alotpro.R.id.thanksForBuyButton;
  public static final int thumbnailImage = alot.pro.alotpro.R.id.thumbnailImage;
  /**
   * title, titleText, titleTextView and titleTv each read a different R.id field, so code must use
   * the exact name that matches the view's layout id.
   */
  public static final int title = alot.pro.alotpro.R.id.title;
  public static final int titleArea = alot.pro.alotpro.R.id.titleArea;
  public static final int titleContent = alot.pro.alotpro.R.id.titleContent;
  public static final int titleLeft = alot.pro.alotpro.R.id.titleLeft;
  public static final int titleRight = alot.pro.alotpro.R.id.titleRight;
  public static final int titleText = alot.pro.alotpro.R.id.titleText;
  public static final int titleTextView = alot.pro.alotpro.R.id.titleTextView;
  public static final int titleTv = alot.pro.alotpro.R.id.titleTv;
  public static final int toolbar = alot.pro.alotpro.R.id.toolbar;
  public static final int trialBubbleImage = alot.pro.alotpro.R.id.trialBubbleImage;
  public static final int userIdText = alot.pro.alotpro.R.id.userIdText;
  public static final int usernameInput = alot.pro.alotpro.R.id.usernameInput;
  public static final int usernameLabel = alot.pro.alotpro.R.id.usernameLabel;
  public static final int usernameLayout = alot.pro.alotpro.R.id.usernameLayout;
  /**
   * viewKonfetti is spelled as in R.id and must keep that spelling to compile against it.
   */
  public static final int viewKonfetti = alot.pro.alotpro.R.id.viewKonfetti;
  public static final int viewPager = alot.pro.alotpro.R.id.viewPager;
  public static final int weekTotalText = alot.pro.alotpro.R.id.weekTotalText;
  public static final int wikiButton = alot.pro.alotpro.R.id.wikiButton;
  public static final int wikiLink = alot.pro.alotpro.R.id.wikiLink;
  public static final int winbackCloseButton = alot.pro.alotpro.R.id.winbackCloseButton;
  public static final int winbackCurrentPrice = alot.pro.alotpro.R.id.winbackCurrentPrice;
  public static final int winbackEndsText = alot.pro.alotpro.R.id.winbackEndsText;
  public static final int winbackOldPrice = alot.pro.alotpro.R.id.winbackOldPrice;
  public static final int winbackSubscribeButton = alot.pro.alotpro.R.id.winbackSubscribeButton;
  public static final int winbackTitle = alot.pro.alotpro.R.id.winbackTitle;
  /**
   * withdrawLink is the last named id. New named ids follow the same form: a static final int set
   * from the R.id field of the same name, unless an alias is wanted, as with firstButton.
   */
  public static final int withdrawLink = alot.pro.alotpro.R.id.withdrawLink;
}
