/*
 * Holds one access point as a mutable bean (an int type code, name, tag, coordinates, address,
 * identification number, description) and picks the drawable used to draw it. getIconId combines
 * the type with the identification-number string to choose a specific line icon, falling back to a
 * generic icon per type and to the walking icon for every other type. getMarkerIconId chooses from
 * the type alone and returns 0 for a type it does not list. Both icon methods read only the
 * current field values, so set the type and identification number before asking for an icon.
 */
package com.alveza.paris.garden.model;

import com.alveza.paris.garden.R;

/**
 * Plain holder with no constructor logic: every field starts at its Java default (0, 0.0 or null)
 * until a setter is called, and no setter checks its argument.
 */
public class Access {

	/**
	 * The type codes are not contiguous (0, 1, 2, then 8), so treat them as named values compared
	 * with ==, never as array indexes or a range.
	 */
	public static final int TYPE_ADDRESS = 0;
	public static final int TYPE_METRO = 1;
	public static final int TYPE_VELIB = 2;
	/**
	 * The icon methods test TYPE_METRO and TYPE_BUS explicitly; TYPE_ADDRESS and TYPE_VELIB
	 * receive no line-specific icon from getIconId.
	 */
	public static final int TYPE_BUS = 8;


	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int id;

	/**
	 * Meant to hold one of the TYPE_ constants, but any int is accepted; an unlisted value makes
	 * getMarkerIconId return 0 and getIconId return the walking icon.
	 */
	private int type;
	private String name;
	private String tag;
	/**
	 * Stored as raw doubles with no range check; an access whose coordinates were never set reads
	 * as 0.0, 0.0.
	 */
	private double latitude;
	private double longitude;
	private String address;
	/**
	 * This string is the lookup key for getIconId when the type is metro or bus, matched exactly
	 * and case-sensitively, so "N01" and "N1" or "7bis" and "7BIS" are different keys.
	 */
	private String identification_number;
    /**
     * Free text, only stored and returned; no icon logic reads it.
     */
    private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	/**
	 * No validation, so a caller can store a code outside the constants; see getMarkerIconId for
	 * what that returns.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * The tag is passed through untouched and plays no part in icon selection.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Setting the latitude alone leaves the longitude at its previous value (0.0 if never set), so
	 * callers normally set both.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIdentificationNumber() {
		return identification_number;
	}

	/**
	 * Changing this value changes what getIconId returns for metro and bus entries on the next
	 * call, since nothing is cached.
	 */
	public void setIdentificationNumber(String identification_number) {
		this.identification_number = identification_number;
	}

	/**
	 * Delegates with this object's own identification number and type, so a metro or bus access
	 * whose identification number is still null throws NullPointerException here, while any other
	 * type returns without reading it.
	 */
	public int getIconId() {
		return getIconId(identification_number, type);
	}

	/**
	 * Static so callers can get an icon without building an Access. Works as a linear chain of
	 * exact String.equals checks inside a branch chosen by type; the first equal key returns its
	 * drawable and an unmatched key falls through to that branch's generic icon. Example: ("7bis",
	 * TYPE_METRO) returns ic_metro_7bis, ("15", TYPE_METRO) reaches the generic metro icon, ("21",
	 * TYPE_BUS) returns ic_access_bus_21, and ("21", TYPE_VELIB) skips both branches and returns
	 * the walking icon.
	 */
	public static int getIconId(String pId, int pType) {
		// Inside this branch pId must be non-null because equals is called on it; outside the
		// metro and bus branches pId is never dereferenced, so null is accepted there.
		if (pType == TYPE_METRO) {
			// Keys are compared as strings, not numbers, so "01" or " 1" do not match this entry
			// and end at the generic metro icon.
			if (pId.equals("1")) return R.drawable.ic_metro_1;
			if (pId.equals("2")) return R.drawable.ic_metro_2;
			if (pId.equals("3")) return R.drawable.ic_metro_3;
			// "3bis" is a separate key from "3"; equals does no prefix matching, so each suffixed
			// variant needs its own line.
			if (pId.equals("3bis")) return R.drawable.ic_metro_3bis;
			if (pId.equals("4")) return R.drawable.ic_metro_4;
			if (pId.equals("5")) return R.drawable.ic_metro_5;
			if (pId.equals("6")) return R.drawable.ic_metro_6;
			if (pId.equals("7")) return R.drawable.ic_metro_7;
			if (pId.equals("7bis")) return R.drawable.ic_metro_7bis;
			if (pId.equals("8")) return R.drawable.ic_metro_8;
			if (pId.equals("9")) return R.drawable.ic_metro_9;
			if (pId.equals("10")) return R.drawable.ic_metro_10;
			if (pId.equals("11")) return R.drawable.ic_metro_11;
			if (pId.equals("12")) return R.drawable.ic_metro_12;
			if (pId.equals("13")) return R.drawable.ic_metro_13;
			if (pId.equals("14")) return R.drawable.ic_metro_14;

			// default icon
			return R.drawable.ic_access_metro;
		}
		// Bus keys mix plain numbers, letter-prefixed codes and whole words; all are matched the
		// same way, exactly and case-sensitively. An unmatched key such as "1" ends at the generic
		// bus icon, never at a metro icon, because the metro branch is skipped once the type is
		// TYPE_BUS.
		if (pType == TYPE_BUS) {

			// The drawable chosen for a key need not carry the key in its name; word keys like
			// these map to resources named after other codes, so renaming a drawable means finding
			// its key here rather than deriving it.
			if (pId.equals("BALABUS")) return R.drawable.ic_access_bus_07;
			if (pId.equals("MONTMARTROBUS")) return R.drawable.ic_access_bus_08;
			if (pId.equals("TVM")) return R.drawable.ic_access_bus_tvm;

			if (pId.equals("20")) return R.drawable.ic_access_bus_20;
			if (pId.equals("21")) return R.drawable.ic_access_bus_21;
			if (pId.equals("22")) return R.drawable.ic_access_bus_22;
			if (pId.equals("24")) return R.drawable.ic_access_bus_24;
			if (pId.equals("26")) return R.drawable.ic_access_bus_26;
			if (pId.equals("27")) return R.drawable.ic_access_bus_27;
			if (pId.equals("28")) return R.drawable.ic_access_bus_28;
			if (pId.equals("29")) return R.drawable.ic_access_bus_29;

			if (pId.equals("30")) return R.drawable.ic_access_bus_30;
			if (pId.equals("31")) return R.drawable.ic_access_bus_31;
			if (pId.equals("32")) return R.drawable.ic_access_bus_32;
			if (pId.equals("38")) return R.drawable.ic_access_bus_38;

			if (pId.equals("39")) return R.drawable.ic_access_bus_39;
			if (pId.equals("42")) return R.drawable.ic_access_bus_42;
			if (pId.equals("43")) return R.drawable.ic_access_bus_43;
			if (pId.equals("46")) return R.drawable.ic_access_bus_46;

			if (pId.equals("47")) return R.drawable.ic_access_bus_47;
			if (pId.equals("48")) return R.drawable.ic_access_bus_48;
			if (pId.equals("52")) return R.drawable.ic_access_bus_52;
			if (pId.equals("53")) return R.drawable.ic_access_bus_53;
			if (pId.equals("54")) return R.drawable.ic_access_bus_54;

			if (pId.equals("56")) return R.drawable.ic_access_bus_56;
			if (pId.equals("57")) return R.drawable.ic_access_bus_57;
			if (pId.equals("58")) return R.drawable.ic_access_bus_58;

			if (pId.equals("60")) return R.drawable.ic_access_bus_60;
			if (pId.equals("61")) return R.drawable.ic_access_bus_61;
			if (pId.equals("62")) return R.drawable.ic_access_bus_62;
			if (pId.equals("63")) return R.drawable.ic_access_bus_63;
			if (pId.equals("64")) return R.drawable.ic_access_bus_64;
			if (pId.equals("65")) return R.drawable.ic_access_bus_65;
			if (pId.equals("66")) return R.drawable.ic_access_bus_66;
			if (pId.equals("67")) return R.drawable.ic_access_bus_67;
			if (pId.equals("68")) return R.drawable.ic_access_bus_68;
			if (pId.equals("69")) return R.drawable.ic_access_bus_69;

			if (pId.equals("70")) return R.drawable.ic_access_bus_70;
			if (pId.equals("72")) return R.drawable.ic_access_bus_72;
			if (pId.equals("73")) return R.drawable.ic_access_bus_73;
			if (pId.equals("74")) return R.drawable.ic_access_bus_74;
			if (pId.equals("75")) return R.drawable.ic_access_bus_75;
			if (pId.equals("76")) return R.drawable.ic_access_bus_76;

			if (pId.equals("80")) return R.drawable.ic_access_bus_80;
			if (pId.equals("81")) return R.drawable.ic_access_bus_81;
			if (pId.equals("82")) return R.drawable.ic_access_bus_82;
			if (pId.equals("83")) return R.drawable.ic_access_bus_83;
			if (pId.equals("84")) return R.drawable.ic_access_bus_84;
			if (pId.equals("85")) return R.drawable.ic_access_bus_85;
			if (pId.equals("86")) return R.drawable.ic_access_bus_86;
			if (pId.equals("87")) return R.drawable.ic_access_bus_87;
			if (pId.equals("88")) return R.drawable.ic_access_bus_88;
			if (pId.equals("89")) return R.drawable.ic_access_bus_89;

			if (pId.equals("91")) return R.drawable.ic_access_bus_91;
			if (pId.equals("92")) return R.drawable.ic_access_bus_92;

			if (pId.equals("94")) return R.drawable.ic_access_bus_94;
			if (pId.equals("95")) return R.drawable.ic_access_bus_95;
			if (pId.equals("96")) return R.drawable.ic_access_bus_96;

			// Another key whose drawable name differs from the key text: "PC1" yields
			// ic_access_bus_97 and "PC3" yields ic_access_bus_98, so a numeric "97" or "98" key is
			// not matched by these lines.
			if (pId.equals("PC1")) return R.drawable.ic_access_bus_97;
			if (pId.equals("PC3")) return R.drawable.ic_access_bus_98;

			if (pId.equals("101")) return R.drawable.ic_access_bus_101;
			if (pId.equals("102")) return R.drawable.ic_access_bus_102;
			if (pId.equals("103")) return R.drawable.ic_access_bus_103;
			if (pId.equals("104")) return R.drawable.ic_access_bus_104;
			if (pId.equals("105")) return R.drawable.ic_access_bus_105;
			if (pId.equals("106")) return R.drawable.ic_access_bus_106;
			if (pId.equals("107")) return R.drawable.ic_access_bus_107;
			if (pId.equals("108")) return R.drawable.ic_access_bus_108;

			if (pId.equals("109")) return R.drawable.ic_access_bus_109;
			if (pId.equals("110")) return R.drawable.ic_access_bus_110;
			if (pId.equals("112")) return R.drawable.ic_access_bus_112;
			if (pId.equals("113")) return R.drawable.ic_access_bus_113;

			if (pId.equals("115")) return R.drawable.ic_access_bus_115;
			if (pId.equals("116")) return R.drawable.ic_access_bus_116;
			if (pId.equals("117")) return R.drawable.ic_access_bus_117;
			if (pId.equals("118")) return R.drawable.ic_access_bus_118;
			if (pId.equals("119")) return R.drawable.ic_access_bus_119;

			if (pId.equals("120")) return R.drawable.ic_access_bus_120;
			if (pId.equals("121")) return R.drawable.ic_access_bus_121;
			if (pId.equals("122")) return R.drawable.ic_access_bus_122;
			if (pId.equals("123")) return R.drawable.ic_access_bus_123;
			if (pId.equals("124")) return R.drawable.ic_access_bus_124;
			if (pId.equals("125")) return R.drawable.ic_access_bus_125;
			if (pId.equals("126")) return R.drawable.ic_access_bus_126;
			if (pId.equals("127")) return R.drawable.ic_access_bus_127;
			if (pId.equals("128")) return R.drawable.ic_access_bus_128;
			if (pId.equals("129")) return R.drawable.ic_access_bus_129;

			if (pId.equals("131")) return R.drawable.ic_access_bus_131;
			if (pId.equals("132")) return R.drawable.ic_access_bus_132;
			if (pId.equals("133")) return R.drawable.ic_access_bus_133;
			if (pId.equals("134")) return R.drawable.ic_access_bus_134;

			if (pId.equals("137")) return R.drawable.ic_access_bus_137;
			if (pId.equals("138")) return R.drawable.ic_access_bus_138;
			if (pId.equals("139")) return R.drawable.ic_access_bus_139;
			if (pId.equals("140")) return R.drawable.ic_access_bus_140;
			if (pId.equals("141")) return R.drawable.ic_access_bus_141;

			if (pId.equals("143")) return R.drawable.ic_access_bus_143;
			if (pId.equals("144")) return R.drawable.ic_access_bus_144;
			if (pId.equals("145")) return R.drawable.ic_access_bus_145;
			if (pId.equals("146")) return R.drawable.ic_access_bus_146;
			if (pId.equals("147")) return R.drawable.ic_access_bus_147;
			if (pId.equals("148")) return R.drawable.ic_access_bus_148;

			if (pId.equals("150")) return R.drawable.ic_access_bus_150;
			if (pId.equals("151")) return R.drawable.ic_access_bus_151;
			if (pId.equals("152")) return R.drawable.ic_access_bus_152;
			if (pId.equals("153")) return R.drawable.ic_access_bus_153;
			if (pId.equals("154")) return R.drawable.ic_access_bus_154;

			if (pId.equals("156")) return R.drawable.ic_access_bus_156;
			if (pId.equals("157")) return R.drawable.ic_access_bus_157;
			if (pId.equals("158")) return R.drawable.ic_access_bus_158;
			if (pId.equals("159")) return R.drawable.ic_access_bus_159;

			if (pId.equals("160")) return R.drawable.ic_access_bus_160;

			if (pId.equals("162")) return R.drawable.ic_access_bus_162;
			if (pId.equals("163")) return R.drawable.ic_access_bus_163;
			if (pId.equals("164")) return R.drawable.ic_access_bus_164;
			if (pId.equals("165")) return R.drawable.ic_access_bus_165;
			if (pId.equals("166")) return R.drawable.ic_access_bus_166;
			if (pId.equals("167")) return R.drawable.ic_access_bus_167;
			if (pId.equals("168")) return R.drawable.ic_access_bus_168;
			if (pId.equals("169")) return R.drawable.ic_access_bus_169;
			if (pId.equals("170")) return R.drawable.ic_access_bus_170;
			if (pId.equals("171")) return R.drawable.ic_access_bus_171;
			if (pId.equals("172")) return R.drawable.ic_access_bus_172;
			if (pId.equals("173")) return R.drawable.ic_access_bus_173;
			if (pId.equals("174")) return R.drawable.ic_access_bus_174;
			if (pId.equals("175")) return R.drawable.ic_access_bus_175;
			if (pId.equals("176")) return R.drawable.ic_access_bus_176;
			if (pId.equals("177")) return R.drawable.ic_access_bus_177;
			if (pId.equals("178")) return R.drawable.ic_access_bus_178;
			if (pId.equals("179")) return R.drawable.ic_access_bus_179;
			if (pId.equals("180")) return R.drawable.ic_access_bus_180;
			if (pId.equals("181")) return R.drawable.ic_access_bus_181;
			if (pId.equals("182")) return R.drawable.ic_access_bus_182;
			if (pId.equals("183")) return R.drawable.ic_access_bus_183;
			if (pId.equals("184")) return R.drawable.ic_access_bus_184;
			if (pId.equals("185")) return R.drawable.ic_access_bus_185;
			if (pId.equals("186")) return R.drawable.ic_access_bus_186;
			if (pId.equals("187")) return R.drawable.ic_access_bus_187;
			if (pId.equals("188")) return R.drawable.ic_access_bus_188;
			if (pId.equals("189")) return R.drawable.ic_access_bus_189;

			if (pId.equals("190")) return R.drawable.ic_access_bus_190;
			if (pId.equals("191")) return R.drawable.ic_access_bus_191;
			if (pId.equals("192")) return R.drawable.ic_access_bus_192;

			if (pId.equals("194")) return R.drawable.ic_access_bus_194;
			if (pId.equals("195")) return R.drawable.ic_access_bus_195;
			if (pId.equals("196")) return R.drawable.ic_access_bus_196;
			if (pId.equals("197")) return R.drawable.ic_access_bus_197;
			
			if (pId.equals("199")) return R.drawable.ic_access_bus_199;
			
			if (pId.equals("201")) return R.drawable.ic_access_bus_201;
			if (pId.equals("203")) return R.drawable.ic_access_bus_203;

			if (pId.equals("206")) return R.drawable.ic_access_bus_206;
			if (pId.equals("207")) return R.drawable.ic_access_bus_207;
			// The drawable suffix belongs to the resource name only; the key to pass is still the
			// bare "208".
			if (pId.equals("208")) return R.drawable.ic_access_bus_208a;
			if (pId.equals("210")) return R.drawable.ic_access_bus_210;
			if (pId.equals("211")) return R.drawable.ic_access_bus_211;
			if (pId.equals("212")) return R.drawable.ic_access_bus_212;
			if (pId.equals("213")) return R.drawable.ic_access_bus_213;
			if (pId.equals("214")) return R.drawable.ic_access_bus_214;
			if (pId.equals("215")) return R.drawable.ic_access_bus_215;
			if (pId.equals("216")) return R.drawable.ic_access_bus_216;
			if (pId.equals("217")) return R.drawable.ic_access_bus_217;

			if (pId.equals("220")) return R.drawable.ic_access_bus_220;
			if (pId.equals("221")) return R.drawable.ic_access_bus_221;

			if (pId.equals("235")) return R.drawable.ic_access_bus_235;
			if (pId.equals("237")) return R.drawable.ic_access_bus_237;
			if (pId.equals("238")) return R.drawable.ic_access_bus_238;
			if (pId.equals("239")) return R.drawable.ic_access_bus_239;

			if (pId.equals("241")) return R.drawable.ic_access_bus_241;

			if (pId.equals("244")) return R.drawable.ic_access_bus_244;
			if (pId.equals("249")) return R.drawable.ic_access_bus_249;
			if (pId.equals("250")) return R.drawable.ic_access_bus_250;
			if (pId.equals("252")) return R.drawable.ic_access_bus_252;

			if (pId.equals("253")) return R.drawable.ic_access_bus_253;
			if (pId.equals("254")) return R.drawable.ic_access_bus_254;
			if (pId.equals("255")) return R.drawable.ic_access_bus_255;

			if (pId.equals("256")) return R.drawable.ic_access_bus_256;
			if (pId.equals("258")) return R.drawable.ic_access_bus_258;

			if (pId.equals("261")) return R.drawable.ic_access_bus_261;
			if (pId.equals("262")) return R.drawable.ic_access_bus_262;

			if (pId.equals("268")) return R.drawable.ic_access_bus_268;
			if (pId.equals("269")) return R.drawable.ic_access_bus_269;
			if (pId.equals("270")) return R.drawable.ic_access_bus_270;

			if (pId.equals("274")) return R.drawable.ic_access_bus_274;
			if (pId.equals("275")) return R.drawable.ic_access_bus_275;
			if (pId.equals("276")) return R.drawable.ic_access_bus_276;

			if (pId.equals("278")) return R.drawable.ic_access_bus_278;
			if (pId.equals("279")) return R.drawable.ic_access_bus_279;

			if (pId.equals("281")) return R.drawable.ic_access_bus_281;

			if (pId.equals("285")) return R.drawable.ic_access_bus_285;
			if (pId.equals("286")) return R.drawable.ic_access_bus_286;

			if (pId.equals("289")) return R.drawable.ic_access_bus_289;
			if (pId.equals("290")) return R.drawable.ic_access_bus_290;
			if (pId.equals("291")) return R.drawable.ic_access_bus_291;
			if (pId.equals("292")) return R.drawable.ic_access_bus_292;
			if (pId.equals("293")) return R.drawable.ic_access_bus_293;
			if (pId.equals("294")) return R.drawable.ic_access_bus_294;
			if (pId.equals("295")) return R.drawable.ic_access_bus_295;

			if (pId.equals("297")) return R.drawable.ic_access_bus_297;
			if (pId.equals("301")) return R.drawable.ic_access_bus_301;
			if (pId.equals("302")) return R.drawable.ic_access_bus_302;
			if (pId.equals("303")) return R.drawable.ic_access_bus_303;
			if (pId.equals("304")) return R.drawable.ic_access_bus_304;

			if (pId.equals("306")) return R.drawable.ic_access_bus_306;
			if (pId.equals("308")) return R.drawable.ic_access_bus_308;
			if (pId.equals("310")) return R.drawable.ic_access_bus_310;
			if (pId.equals("312")) return R.drawable.ic_access_bus_312;

			if (pId.equals("317")) return R.drawable.ic_access_bus_317;
			if (pId.equals("318")) return R.drawable.ic_access_bus_318;
			if (pId.equals("319")) return R.drawable.ic_access_bus_319;
			if (pId.equals("320")) return R.drawable.ic_access_bus_320;
			if (pId.equals("321")) return R.drawable.ic_access_bus_321;
			if (pId.equals("322")) return R.drawable.ic_access_bus_322;
			if (pId.equals("323")) return R.drawable.ic_access_bus_323;

			if (pId.equals("325")) return R.drawable.ic_access_bus_325;
			
			if (pId.equals("330")) return R.drawable.ic_access_bus_330;
			if (pId.equals("333")) return R.drawable.ic_access_bus_333;
			if (pId.equals("334")) return R.drawable.ic_access_bus_334;

			// As with other suffixed resources, the caller passes only "340"; the suffix selects
			// which drawable file is used.
			if (pId.equals("340")) return R.drawable.ic_access_bus_340_rose;
			if (pId.equals("341")) return R.drawable.ic_access_bus_341;
			
			if (pId.equals("346")) return R.drawable.ic_access_bus_346;
			if (pId.equals("347")) return R.drawable.ic_access_bus_347;
			if (pId.equals("348")) return R.drawable.ic_access_bus_348;
			if (pId.equals("349")) return R.drawable.ic_access_bus_349;
			if (pId.equals("351")) return R.drawable.ic_access_bus_351;
			// A word key standing in the numeric sequence; the number "352" itself has no entry,
			// so ("352", TYPE_BUS) falls through to the generic bus icon.
			if (pId.equals("ROISSYBUS")) return R.drawable.ic_access_bus_352;
			if (pId.equals("354")) return R.drawable.ic_access_bus_354;
			if (pId.equals("355")) return R.drawable.ic_access_bus_355;
			if (pId.equals("356")) return R.drawable.ic_access_bus_356;

			if (pId.equals("360")) return R.drawable.ic_access_bus_360;
			if (pId.equals("361")) return R.drawable.ic_access_bus_361;

			if (pId.equals("366")) return R.drawable.ic_access_bus_366;
			if (pId.equals("367")) return R.drawable.ic_access_bus_367;
			if (pId.equals("368")) return R.drawable.ic_access_bus_368;

			if (pId.equals("370")) return R.drawable.ic_access_bus_370;
			if (pId.equals("372")) return R.drawable.ic_access_bus_372;

			if (pId.equals("378")) return R.drawable.ic_access_bus_378;
			if (pId.equals("379")) return R.drawable.ic_access_bus_379;

			if (pId.equals("385")) return R.drawable.ic_access_bus_385;

			if (pId.equals("388")) return R.drawable.ic_access_bus_388;
			if (pId.equals("389")) return R.drawable.ic_access_bus_389;

			if (pId.equals("390")) return R.drawable.ic_access_bus_390;
			if (pId.equals("391")) return R.drawable.ic_access_bus_391;
			if (pId.equals("392")) return R.drawable.ic_access_bus_392;
			if (pId.equals("393")) return R.drawable.ic_access_bus_393;
			if (pId.equals("394")) return R.drawable.ic_access_bus_394;
			if (pId.equals("395")) return R.drawable.ic_access_bus_395;
			if (pId.equals("396")) return R.drawable.ic_access_bus_396;

			if (pId.equals("399")) return R.drawable.ic_access_bus_399;

			if (pId.equals("421")) return R.drawable.ic_access_bus_421;

			if (pId.equals("467")) return R.drawable.ic_access_bus_467;
			if (pId.equals("486")) return R.drawable.ic_access_bus_486;
			if (pId.equals("487")) return R.drawable.ic_access_bus_487a;
			if (pId.equals("492")) return R.drawable.ic_access_bus_492;

			if (pId.equals("499")) return R.drawable.ic_access_bus_499;
			if (pId.equals("501")) return R.drawable.ic_access_bus_501;
			if (pId.equals("513")) return R.drawable.ic_access_bus_513;
			if (pId.equals("518")) return R.drawable.ic_access_bus_518;
			if (pId.equals("519")) return R.drawable.ic_access_bus_519;
			if (pId.equals("520")) return R.drawable.ic_access_bus_520;

			if (pId.equals("524")) return R.drawable.ic_access_bus_524;
			if (pId.equals("526")) return R.drawable.ic_access_bus_526;
			if (pId.equals("537")) return R.drawable.ic_access_bus_537;

			// The drawable for "EOLIEN" is named with 541, but "541" is not a key in this chain
			// and would get the generic bus icon.
			if (pId.equals("EOLIEN")) return R.drawable.ic_access_bus_541_buseolien1_g;
			if (pId.equals("542")) return R.drawable.ic_access_bus_542;
			
			if (pId.equals("544")) return R.drawable.ic_access_bus_544_as_azur;			
			if (pId.equals("545")) return R.drawable.ic_access_bus_545;
			
			if (pId.equals("546")) return R.drawable.ic_access_bus_546;
			if (pId.equals("551")) return R.drawable.ic_access_bus_551;
			if (pId.equals("556")) return R.drawable.ic_access_bus_556;
			if (pId.equals("559")) return R.drawable.ic_access_bus_559;

			if (pId.equals("560")) return R.drawable.ic_access_bus_560;
			if (pId.equals("562")) return R.drawable.ic_access_bus_562;
			if (pId.equals("563")) return R.drawable.ic_access_bus_563;
			if (pId.equals("564")) return R.drawable.ic_access_bus_564;
			if (pId.equals("565")) return R.drawable.ic_access_bus_565;
			if (pId.equals("566")) return R.drawable.ic_access_bus_566;

			// Word keys "TIM" and "TUVIM" return drawables named with 569 and 589; those numbers
			// as keys are not matched.
			if (pId.equals("TIM")) return R.drawable.ic_access_bus_569;
			if (pId.equals("571")) return R.drawable.ic_access_bus_571;
			if (pId.equals("574")) return R.drawable.ic_access_bus_574_tuc_e;
			if (pId.equals("576")) return R.drawable.ic_access_bus_576;
			if (pId.equals("577")) return R.drawable.ic_access_bus_577;
			if (pId.equals("579")) return R.drawable.ic_access_bus_579;

			if (pId.equals("580")) return R.drawable.ic_access_bus_580;
			if (pId.equals("581")) return R.drawable.ic_access_bus_581;
			if (pId.equals("CHOISYBUS")) return R.drawable.ic_access_bus_582;
			if (pId.equals("583")) return R.drawable.ic_access_bus_583;
			
			if (pId.equals("584")) return R.drawable.ic_access_bus_584_valouette_v5_perv;
			if (pId.equals("585")) return R.drawable.ic_access_bus_585;			
			
			if (pId.equals("TUVIM")) return R.drawable.ic_access_bus_589_tuvim_a;

			if (pId.equals("AMIBUS")) return R.drawable.ic_access_bus_592;
			if (pId.equals("593")) return R.drawable.ic_access_bus_593;
			if (pId.equals("594")) return R.drawable.ic_access_bus_594;
			if (pId.equals("595")) return R.drawable.ic_access_bus_595;
			if (pId.equals("597")) return R.drawable.ic_access_bus_597_lhirondelle;

			// Keys in this group carry a leading "N" and the number is taken literally, so "N01"
			// matches but "N1" does not. Their order here is not numeric; since the matching is
			// exact, the order of these checks does not change which drawable a key gets.
			if (pId.equals("N24")) return R.drawable.ic_access_bus_noct_24;
			if (pId.equals("N52")) return R.drawable.ic_access_bus_noct_52;
			if (pId.equals("N51")) return R.drawable.ic_access_bus_noct_51;
			if (pId.equals("N44")) return R.drawable.ic_access_bus_noct_44;

			if (pId.equals("N42")) return R.drawable.ic_access_bus_noct_42;
			if (pId.equals("N23")) return R.drawable.ic_access_bus_noct_23;
			if (pId.equals("N34")) return R.drawable.ic_access_bus_noct_34;

			if (pId.equals("N33")) return R.drawable.ic_access_bus_noct_33;
			if (pId.equals("N31")) return R.drawable.ic_access_bus_noct_31;
			if (pId.equals("N21")) return R.drawable.ic_access_bus_noct_21;
			if (pId.equals("N61")) return R.drawable.ic_access_bus_noct_61;
			if (pId.equals("N62")) return R.drawable.ic_access_bus_noct_62;

			if (pId.equals("N32")) return R.drawable.ic_access_bus_noct_32;
			if (pId.equals("N45")) return R.drawable.ic_access_bus_noct_45;
			if (pId.equals("N43")) return R.drawable.ic_access_bus_noct_43;
			if (pId.equals("N22")) return R.drawable.ic_access_bus_noct_22;

			if (pId.equals("N63")) return R.drawable.ic_access_bus_noct_63;
			if (pId.equals("N53")) return R.drawable.ic_access_bus_noct_53;
			if (pId.equals("N71")) return R.drawable.ic_access_bus_noct_71;
			if (pId.equals("N41")) return R.drawable.ic_access_bus_noct_41;

			if (pId.equals("N35")) return R.drawable.ic_access_bus_noct_35;
			if (pId.equals("N01")) return R.drawable.ic_access_bus_noct_01;
			if (pId.equals("N02")) return R.drawable.ic_access_bus_noct_02;
			if (pId.equals("N11")) return R.drawable.ic_access_bus_noct_11;

			if (pId.equals("N16")) return R.drawable.ic_access_bus_noct_16;
			if (pId.equals("N15")) return R.drawable.ic_access_bus_noct_15;
			if (pId.equals("N14")) return R.drawable.ic_access_bus_noct_14;
			if (pId.equals("N13")) return R.drawable.ic_access_bus_noct_13;
			if (pId.equals("N12")) return R.drawable.ic_access_bus_noct_12;
			// Three-digit keys with the same prefix are distinct from the two-digit ones above, so
			// "N122" never collides with "N12".
			if (pId.equals("N122")) return R.drawable.ic_access_bus_noct_122;
			if (pId.equals("N153")) return R.drawable.ic_access_bus_noct_153;

			// These keys appear after the night keys rather than in numeric order; none of them is
			// tested earlier in the chain, so they still reach their own drawables. A new key can
			// go anywhere in the branch as long as no earlier line tests the same string.
			if (pId.equals("93")) return R.drawable.ic_access_bus_93;
			if (pId.equals("111")) return R.drawable.ic_access_bus_111;
			if (pId.equals("114")) return R.drawable.ic_access_bus_114;

			if (pId.equals("234")) return R.drawable.ic_access_bus_234;
			if (pId.equals("251")) return R.drawable.ic_access_bus_251;
			if (pId.equals("272")) return R.drawable.ic_access_bus_272;
			if (pId.equals("299")) return R.drawable.ic_access_bus_299;
			if (pId.equals("350")) return R.drawable.ic_access_bus_350;


			// default icon
			return R.drawable.ic_access_bus;
		}
		// every other type is shown as walking access
		return R.drawable.ic_overlay_walk;
	}

	/**
	 * Picks a map marker by type alone and ignores the identification number, so it never throws
	 * on a null identification number. Unlike getIconId, TYPE_VELIB has its own overlay here, and
	 * TYPE_ADDRESS gets the walking overlay.
	 */
	public int getMarkerIconId() {
		switch (type) {
		// Each case returns, so there is no fall-through between cases and no break is needed.
		case TYPE_ADDRESS: return R.drawable.ic_overlay_walk;
		case TYPE_METRO: return R.drawable.ic_overlay_metro;
		case TYPE_VELIB: return R.drawable.ic_overlay_velib;
		// Any type code not listed, for example 3 or 9, leaves the switch without a return and
		// reaches the 0 below.
		case TYPE_BUS: return R.drawable.ic_overlay_bus;
		}
		// 0 is never a valid Android resource identifier, so callers should treat this result as
		// no marker icon rather than pass it to a resource lookup.
		return 0;
	}


    /**
     * Returns whatever was last set, null if never set.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Stored as given, including null; no icon or marker logic depends on it.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
