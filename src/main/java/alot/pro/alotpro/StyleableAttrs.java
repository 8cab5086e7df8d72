/*
 * Holds fixed tables of int values, one public static array per field, for other code to read;
 * nothing here computes or changes them. Each field is its own array object, created once when the
 * class is initialized, and many values appear in more than one table. Every non-empty table lists
 * its values in strictly ascending order, so no value repeats within one table. Values below
 * 17,000,000 always come ahead of those above 2,130,000,000, and several tables are empty.
 */
package alot.pro.alotpro;

/**
 * Declared final with only static fields, so it is used through its field names and never needs an
 * instance; the arrays are built in declaration order on first use of the class.
 */
public final class StyleableAttrs {
	
	/**
	 * An empty table has length 0, so a loop over it runs no times, while reading index 0 throws
	 * ArrayIndexOutOfBoundsException; callers must check the length before indexing. Each empty
	 * initializer makes its own zero-length array, so two empty fields are different objects.
	 */
	public static final int[] styleableAttrs1 = { };
	public static final int[] styleableAttrs2 = { };
	/**
	 * Its single value is also index 0 of styleableAttrs48 and styleableAttrs79. Those are
	 * separate arrays, so writing to an element of one leaves the others unchanged.
	 */
	public static final int[] styleableAttrs3 = { 
		   16842931
		};
	public static final int[] styleableAttrs4 = { 
		   16843071
		};
	public static final int[] styleableAttrs5 = {};
	/**
	 * The final modifier fixes only the reference, not the elements: an element can still be
	 * assigned, and since every reader shares this one array, such a write would be seen
	 * everywhere it is used.
	 */
	public static final int[] styleableAttrs6 =  { 
		   2130968643, 
		   2130968650, 
		   2130968770, 
		   2130969093, 
		   2130969603, 
		   2130969716
		};
	public static final int[] styleableAttrs7 =  { 
		   2130968950,
		   2130969131
		};
	public static final int[] styleableAttrs8 =  { };
	/**
	 * Holds the same six values in the same order as styleableAttrs151, yet the two are distinct
	 * objects, so == between them is false while Arrays.equals is true.
	 */
	public static final int[] styleableAttrs9 =  { 
		   16843036,
		   16843156, 
		   16843157, 
		   16843158, 
		   16843532, 
		   16843533
		};
	/**
	 * Both values recur elsewhere: 16842960 also in styleableAttrs63, styleableAttrs102,
	 * styleableAttrs150 and styleableAttrs180, and 16843161 in styleableAttrs11 and
	 * styleableAttrs152.
	 */
	public static final int[] styleableAttrs10 =  { 
		   16842960, 
		   16843161 
		};
	/**
	 * These two values sit between the 2130969174 to 2130969176 of styleableAttrs48 and the
	 * 2130969179 that starts the long run in styleableAttrs44, so the span 2130969174 to
	 * 2130969179, less 2130969178's successor, is split across three tables.
	 */
	public static final int[] styleableAttrs11 =  { 
		   16843161,
		   16843849,
		   16843850,
		   16843851
		};
	public static final int[] styleableAttrs12 =  { };
	public static final int[] styleableAttrs13 =  { 
		   2130969586, 
		   2130969587, 
		   2130969589, 
		   2130969590 
		};
	/**
	 * Its first value, 16842948, is also index 0 of styleableAttrs44, styleableAttrs77 and
	 * styleableAttrs179.
	 */
	public static final int[] styleableAttrs14 =  { 
		   2130969233,
		   2130969234
		};
	public static final int[] styleableAttrs15 =  { 
		   16843033, 
		   2130969575, 
		   2130969704, 
		   2130969705 
		};
	public static final int[] styleableAttrs16 =  { 
		   16843074, 
		   2130969700, 
		   2130969701, 
		   2130969702 
		};
	public static final int[] styleableAttrs17 =  { 
		   16842804, 
		   16843117, 
		   16843118, 
		   16843119, 
		   16843120, 
		   16843666, 
		   16843667 
		};
	public static final int[] styleableAttrs18 =  { };
	public static final int[] styleableAttrs19 =  { };
	public static final int[] styleableAttrs20 =  { 
		   2130969310, 
		   2130969350, 
		   2130969351 
		};
	public static final int[] styleableAttrs21 =  { 
		   2130969454, 
		   2130969455, 
		   2130969456 
		};
	/**
	 * Repeats 2130969517 and 2130969558 from styleableAttrs34 but begins with 2130968716, one
	 * below the 2130968717 that begins that table.
	 */
	public static final int[] styleableAttrs22 =  { 
		   16843534, 
		   2130969514 
		};
	/**
	 * Same content as styleableAttrs96, in separate arrays; styleableAttrs157 holds only their
	 * second value, 2130969771.
	 */
	public static final int[] styleableAttrs23 =  { 
		   2130968644, 
		   2130968654, 
		   2130968656, 
		   2130969108, 
		   2130969303, 
		   2130969407, 
		   2130969773 
		};
	public static final int[] styleableAttrs24 =  { };
	public static final int[] styleableAttrs25 =  { };
	public static final int[] styleableAttrs26 =  { 
		   2130969141 
		};
	/**
	 * 2130969171 here also appears in styleableAttrs44, and 2130969373 in styleableAttrs130.
	 */
	public static final int[] styleableAttrs27 =  { };
	public static final int[] styleableAttrs28 =  { 
		   2130968622 
		};
	public static final int[] styleableAttrs29 =  { };
	public static final int[] styleableAttrs30 =  { 
		   2130969494 
		};
	public static final int[] styleableAttrs31 =  { 
		   2130969492, 
		   2130969493 
		};
	public static final int[] styleableAttrs32 =  { 
		   16843247, 
		   16843248, 
		   16843249, 
		   2130968891, 
		   2130969609, 
		   2130969610
		};
	/**
	 * Its values come in pairs from two other tables: the two small ones sit in styleableAttrs44
	 * but not styleableAttrs77, and the two large ones in styleableAttrs77 but not
	 * styleableAttrs44.
	 */
	public static final int[] styleableAttrs33 =  { };
	public static final int[] styleableAttrs34 =  { 
		   2130968717, 
		   2130968738, 
		   2130968739, 
		   2130968740, 
		   2130969517, 
		   2130969556, 
		   2130969558 
		};
	public static final int[] styleableAttrs35 =  { 
		   2130968753, 
		   2130968754, 
		   2130968755, 
		   2130968756
		};
	public static final int[] styleableAttrs36 =  { 
		   2130969127, 
		   2130969129, 
		   2130969130 
		};
	public static final int[] styleableAttrs37 =  { 
		   2130968759, 
		   2130968762
		};
	public static final int[] styleableAttrs38 =  { 
		   2130968760, 
		   2130969295, 
		   2130969518
		};
	public static final int[] styleableAttrs39 =  { };
	public static final int[] styleableAttrs40 =  { 
		   2130969177, 
		   2130969178
		};
	public static final int[] styleableAttrs41 =  { 
		   16843173, 
		   16843551, 
		   2130968623
		};
	public static final int[] styleableAttrs42 =  { 
		   16843015, 
		   2130968696, 
		   2130968703, 
		   2130968704
		};
	/**
	 * 2130969650 here is also the second entry of styleableAttrs117.
	 */
	public static final int[] styleableAttrs43 =  { };
	public static final int[] styleableAttrs44 =  { 
		   16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039,
		   16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968658, 2130968659, 2130968660, 2130968713,
		   2130968816, 2130968819, 2130968820, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983,
		   2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968992, 2130968993,
		   2130968994, 2130968995, 2130968996, 2130969171, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
		   2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192,
		   2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201,
		   2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
		   2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
		   2130969220, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
		   2130969232 
		};
	public static final int[] styleableAttrs45 =  { 
		   2130968822, 
		   2130969447
		};
	public static final int[] styleableAttrs46 =  { };
	public static final int[] styleableAttrs47 =  { 
		   2130969165,
		   2130969591
		};
	public static final int[] styleableAttrs48 =  { 
		   16842931, 
		   2130969174, 
		   2130969175, 
		   2130969176, 
		   2130969221, 
		   2130969230, 
		   2130969231
		};
	public static final int[] styleableAttrs49 =  { };
	public static final int[] styleableAttrs50 =  { };
	public static final int[] styleableAttrs51 =  { 
		   2130968626, 
		   2130968628, 
		   2130968915, 
		   2130968928, 
		   2130969578
		};
	public static final int[] styleableAttrs52 =  { };
	public static final int[] styleableAttrs53 =  { 
		   16842948, 
		   2130968920, 
		   2130968921, 
		   2130968922
		};
	public static final int[] styleableAttrs54 =  { 
		   2130968773, 
		   2130968923, 
		   2130968960, 
		   2130969099, 
		   2130969549, 
		   2130969554
		};
	public static final int[] styleableAttrs55 =  { 
		   2130968661, 
		   2130968662
		};
	public static final int[] styleableAttrs56 =  { 
		   2130968969
		};
	public static final int[] styleableAttrs57 =  { };
	public static final int[] styleableAttrs58 =  { 
		   2130968661
		};
	public static final int[] styleableAttrs59 =  { 
		   2130969155, 
		   2130969240
		};
	public static final int[] styleableAttrs60 =  { 
		   2130968999, 
		   2130969000, 
		   2130969001, 
		   2130969002, 
		   2130969003, 
		   2130969004
		};
	public static final int[] styleableAttrs61 =  { };
	public static final int[] styleableAttrs62 =  { 
		   16843017,
		   16843264,
		   2130969008
		};
	public static final int[] styleableAttrs63 =  { 
		   16842755, 
		   16842960, 
		   16842961
		};
	public static final int[] styleableAttrs64 =  { 
		   16842755, 
		   16842961 
		};
	public static final int[] styleableAttrs65 =  { };
	public static final int[] styleableAttrs66 =  { 
		   16843173, 
		   16844052 
		};
	public static final int[] styleableAttrs67 =  { };
	public static final int[] styleableAttrs68 =  { 
		   2130969420, 
		   2130969422, 
		   2130969423 
		};
	public static final int[] styleableAttrs69 =  { };
	public static final int[] styleableAttrs70 =  { };
	public static final int[] styleableAttrs71 =  { };
	public static final int[] styleableAttrs72 =  { };
	public static final int[] styleableAttrs73 =  { };
	public static final int[] styleableAttrs74 =  { };
	public static final int[] styleableAttrs75 =  { };
	public static final int[] styleableAttrs76 =  { };
	public static final int[] styleableAttrs77 =  { 
		   16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
		   16843702, 2130968658, 2130968659, 2130968660, 2130968713, 2130968819, 2130968820, 2130969179, 2130969180,
		   2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189,
		   2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
		   2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207,
		   2130969208, 2130969209, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
		   2130969218, 2130969219, 2130969220, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
		   2130969228, 2130969229, 2130969304, 2130969308, 2130969345, 2130969349 
		};
	public static final int[] styleableAttrs78 =  { };
	public static final int[] styleableAttrs79 =  { 
		   16842931,
		   16842996,
		   16842997,
		   16843137
		};
	public static final int[] styleableAttrs80 =  { 
		   2130969124, 
		   2130969128 
		};
	public static final int[] styleableAttrs81 =  { 
		   16843436, 
		   16843437 
		};
	public static final int[] styleableAttrs82 =  { 
		   16842930, 
		   16843256, 
		   2130968938, 
		   2130968939 
		};
	public static final int[] styleableAttrs83 =  { 
		   2130968750, 
		   2130969120, 
		   2130969121 
		};
	public static final int[] styleableAttrs84 =  { 
		   2130969259, 
		   2130969260, 
		   2130969261, 
		   2130969262, 
		   2130969263, 
		   2130969264, 
		   2130969265, 
		   2130969266, 
		   2130969267, 
		   2130969268, 
		   2130969269, 
		   2130969270 								
		};
	public static final int[] styleableAttrs85 =  { 
		   2130969335 
		};
	public static final int[] styleableAttrs86 =  { 
		   2130968645, 
		   2130968646, 
		   2130968647, 
		   2130968648 
		};
	public static final int[] styleableAttrs87 =  { 
		   2130969272, 
		   2130969273, 
		   2130969274, 
		   2130969275, 
		   2130969276 
		};
	public static final int[] styleableAttrs88 =  { 
		   16843296 
		};
	public static final int[] styleableAttrs89 =  { };
	public static final int[] styleableAttrs90 =  { 
		   2130968716, 
		   2130969517, 
		   2130969558
		};
	public static final int[] styleableAttrs91 =  { };
	public static final int[] styleableAttrs92 =  { };
	public static final int[] styleableAttrs93 =  { };
	public static final int[] styleableAttrs94 =  { 
		   2130968703, 
		   2130969771 
		};
	public static final int[] styleableAttrs95 =  { 
		   2130969379, 
		   2130969380, 
		   2130969381, 
		   2130969382, 
		   2130969383, 
		   2130969384, 
		   2130969385, 
		   2130969386, 
		   2130969387, 
		   2130969388, 
		   2130969389, 
		   2130969390, 
		   2130969391 
		};
	public static final int[] styleableAttrs96 =  { 
		   2130968703, 
		   2130969771 
		};
	public static final int[] styleableAttrs97 =  { 
		   2130969519, 
		   2130969522 
		};
	public static final int[] styleableAttrs98 =  { 
		   16843958,
		   16844159,
		   2130969239
		};
	public static final int[] styleableAttrs99 =  { 
		   16842804,
		   16844159,
		   2130969239
		};
	public static final int[] styleableAttrs100 =  { 
		   2130968761,
		   2130969164
		};
	public static final int[] styleableAttrs101 =  { 
		   2130969395
		};
	public static final int[] styleableAttrs102 =  { 
		   16842766, 
		   16842960, 
		   16843156, 
		   16843230, 
		   16843231, 
		   16843232
		};
	public static final int[] styleableAttrs103 =  {};
	public static final int[] styleableAttrs104 =  {};
	public static final int[] styleableAttrs105 =  { 
		   2130969352, 
		   2130969353, 
		   2130969354, 
		   2130969355, 
		   2130969356, 
		   2130969357
		};
	public static final int[] styleableAttrs106 =  { 
		   2130968627, 
		   2130968901, 2130969372, 2130969374, 
		   2130969434, 2130969739 
		};
	public static final int[] styleableAttrs107 =  { 2130969410, 2130969413 };
	public static final int[] styleableAttrs108 =  {
        2130968631,
            2130968859, 2130969171, 2130969358, 2130969373, 2130969550 };

	public static final int[] styleableAttrs109 =  { 2130968874, 2130969172 };
	
	public static final int[] styleableAttrs110 =  { 2130969652, 2130969653, 2130969654 };
	
	public static final int[] styleableAttrs111 =  { 
		   16842930, 
		   16843256, 
		   2130968938, 
		   2130968939 
		};
	public static final int[] styleableAttrs112 =  { 
		   2130968725,
		   2130968727, 
		   2130968730, 
		   2130968738, 
		   2130968747,
		   2130968748,
		   2130968749 
		};
	public static final int[] styleableAttrs113 =  { };
	public static final int[] styleableAttrs114 =  { 
		   2130969092, 
		   2130969343 
		};
	public static final int[] styleableAttrs115 =  { };
	public static final int[] styleableAttrs116 =  { 
		   16842901, 
		   16842904, 
		   2130969399, 
		   2130969400, 
		   2130969401, 
		   2130969402, 
		   2130969403
		};
	public static final int[] styleableAttrs117 =  { 
		   2130968758, 
		   2130969650 
		};
	public static final int[] styleableAttrs118 =  { };
	public static final int[] styleableAttrs119 =  { 
		   2130969436 
		};
	public static final int[] styleableAttrs120 =  { 
		   16843126, 
		   16843465, 
		   2130969417
		};
	public static final int[] styleableAttrs121 =  { 
		   2130969585
		};
	public static final int[] styleableAttrs122 =  { };
	public static final int[] styleableAttrs123 =  { 
		   2130969453 
		};
	public static final int[] styleableAttrs124 =  { 
		   2130969459, 
		   2130969460
		};
	public static final int[] styleableAttrs125 =  { 
		   16842994, 
		   16843049, 
		   16843050, 
		   2130968620
		};
	public static final int[] styleableAttrs126 =  { 
		   16842994, 
		   16843049, 
		   16843050, 
		   2130968620
		};
	public static final int[] styleableAttrs127 =  { 
		   16843239, 
		   2130969132, 
		   2130969416 
		};
	public static final int[] styleableAttrs128 =  { 
		   16843039, 
		   16843040, 
		   2130969304, 
		   2130969308 
		};
	public static final int[] styleableAttrs129 =  { };
	public static final int[] styleableAttrs130 =  { 
		   16842972, 
		   16843551,
		   2130969210,
		   2130969373,
		   2130969775 
		};
	public static final int[] styleableAttrs131 =  { 2130969295 };
	public static final int[] styleableAttrs132 =  { 2130969347, 2130969772 };
	public static final int[] styleableAttrs133 =  { 2130969419, 2130969425 };
	public static final int[] styleableAttrs134 =  { };
	public static final int[] styleableAttrs135 =  { 2130968892 };
	public static final int[] styleableAttrs136 =  { 2130969133 };
	public static final int[] styleableAttrs137 =  { 2130968668 };
	public static final int[] styleableAttrs138 =  { };
	public static final int[] styleableAttrs139 =  { 
		   16842994, 16843062, 
		   2130968614, 2130969344, 
		   2130969510, 2130969551 
		};
	public static final int[] styleableAttrs140 =  { 
		   2130969560, 2130969561, 
		   2130969562, 2130969563, 2130969564
		};
	public static final int[] styleableAttrs141 =  { 
		   2130968841, 2130968842, 
		   2130968843, 2130968844, 
		   2130968845, 2130968847, 
		   2130968848, 2130968849,
		   2130968850, 2130968851 
		};
	public static final int[] styleableAttrs142 =  { };
	public static final int[] styleableAttrs143 =  { 
		   2130969524, 2130969525,
		   2130969526, 2130969527,
		   2130969528, 2130969529,
		   2130969530, 2130969531,
		   2130969532, 2130969533,
		   2130969534, 2130969535,
		   2130969536, 2130969537,
		   2130969538, 2130969539,
		   2130969540, 2130969541,
		   2130969542, 2130969543 
		};
	public static final int[] styleableAttrs144 =  { 2130968700,2130968795, 2130969503 };

	public static final int[] styleableAttrs145 =  { 2130969565 };
	public static final int[] styleableAttrs146 =  { };
	public static final int[] styleableAttrs147 =  { 2130969567, 2130969568, 2130969569 };
	public static final int[] styleableAttrs148 =  { };
	public static final int[] styleableAttrs149 =  { 
		   16842930, 16843126, 
		   16843131, 16843362, 
		   2130969450
		};
	public static final int[] styleableAttrs150 =  { 
		   16842960, 2130968821
		};
	public static final int[] styleableAttrs151 =  { 
		   16843036, 16843156, 
		   16843157, 16843158, 
		   16843532, 16843533 
		};
	public static final int[] styleableAttrs152 =  { 16843161 };
	public static final int[] styleableAttrs153 =  { 2130968876 };
	public static final int[] styleableAttrs154 =  { };
	public static final int[] styleableAttrs155 =  { 2130969611 };
	public static final int[] styleableAttrs156 =  { };
	public static final int[] styleableAttrs157 =  { 2130969771 };
	public static final int[] styleableAttrs158 =  { };
	public static final int[] styleableAttrs159 =  { };
	public static final int[] styleableAttrs160 =  { 
		   16842754, 16842994, 
		   16843087 
		};
	public static final int[] styleableAttrs161 =  { 
		   2130969621, 2130969622, 2130969623,
		   2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629,
		   2130969630, 2130969631, 2130969632, 2130969633, 
		   2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 
		   2130969641, 2130969642, 2130969643, 2130969644, 2130969646, 2130969647,
		   2130969648 
		};
	public static final int[] styleableAttrs162 =  { };
	public static final int[] styleableAttrs163 =  { 2130969681 };
	public static final int[] styleableAttrs164 =  { };
	public static final int[] styleableAttrs165 =  { 
		  16842804, 2130968935, 2130968936
		};
	public static final int[] styleableAttrs166 =  { };
	public static final int[] styleableAttrs167 =  { 
		   16842804, 16842965, 
		   16842998, 16843071, 
		   16843072, 16843087, 
		   2130968652 
		};
	public static final int[] styleableAttrs168 =  { };
	public static final int[] styleableAttrs169 =  { 
		   16842998, 16843173, 
		   16843551, 2130969754,
		   2130969759
		};
	public static final int[] styleableAttrs170 =  { 
		   16843552, 16843553, 
		   16843554, 16843555, 
		   16843556, 16843557, 
		   16843558, 16843559,
		   16843560, 16843770, 
		   16843840 
		};
	public static final int[] styleableAttrs171 =  { };
	public static final int[] styleableAttrs172 =  { 
		   2130969085, 2130969717, 2130969737 
		};
	public static final int[] styleableAttrs173 =  { 2130969741 };
	public static final int[] styleableAttrs174 =  { 
		   2130968947, 2130968948, 2130968949,2130969649, 
		   2130969650, 2130969651 
		};
	public static final int[] styleableAttrs175 =  { 
		   2130969762, 2130969763, 2130969764, 2130969765, 2130969766,
		   2130969767, 2130969768, 2130969769 
		};
	public static final int[] styleableAttrs176 =  { 
		   2130968821, 2130969488,
		   2130969489, 2130969490 ,
		   2130969491
		};
	public static final int[] styleableAttrs177 =  { 
		   16842752, 16842970, 
		   2130969421, 2130969424, 2130969686 
		};
	public static final int[] styleableAttrs178 =  { 
		   16842964, 2130968652, 2130968653 
		};
	public static final int[] styleableAttrs179 =  { 16842948 };
	public static final int[] styleableAttrs180 =  { 
		   16842960, 
		   16842994,
		   16842995
		};
	public static final int[] styleableAttrs181 =  { 2130969744 };
	public static final int[] styleableAttrs182 =  { 
		   2130968803, 2130968805, 2130968806, 
		   2130968810, 2130968811, 2130968813 
		};
	public static final int[] styleableAttrs183 =  { 
		   2130968804, 2130968808, 2130968809, 
		   2130968814 
		};
	public static final int[] styleableAttrs184 =  { 
		   2130968807, 2130968812 
		};
	public static final int[] styleableAttrs185 =  { 
		   16842927, 
		   2130969049,
		   2130969050, 
		   2130969051, 
		   2130969052,
		   2130969053, 
		   2130969054,
		   2130969055,
		   2130969056
		};
	public static final int[] styleableAttrs186 =  { 
		   2130968975, 
		   2130969309, 
		   2130969501, 
		   2130969685 };
}
