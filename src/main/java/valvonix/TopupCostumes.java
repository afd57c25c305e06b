/*
 * Registers a fixed set of costume items, their option entries and one type-15 item into the
 * game's template tables, and rebuilds costume sprite frames to fit the engine's 33-pose body
 * layout. installItems and installOptions grow the given arrays and fill reserved ids.
 * isAppearance and sourceCount identify costume appearance ids and how many source frames each one
 * has. prepareNativePart remaps 28 or 31 source frames onto 33 engine poses through per-costume
 * tables, scaling each frame and borrowing offsets and motion from the part that nativeReference
 * returns. finishImage smooths costume images and resizes client icons to a square.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.Arrays;

public final class TopupCostumes {
	/**
	 * ICONS and NAMES are parallel arrays indexed by slot, 29 entries each; installOptions and
	 * isAppearance take their counts from ICONS.length.
	 */
	private static final int[] ICONS = {31000, 31001, 31002, 31100, 31101, 31200, 31201, 31202, 31300, 31400, 31401,
		31402, 31403, 31700, 31701, 31800, 31801, 31802, 31900, 31901, 31902, 32000, 32001, 32064, 32100, 32132,
		32164, 32200, 32232};
	private static final String[] NAMES = {"Cải trang Naruto học bá", "Cải trang Sasuke học bá",
		"Cải trang Pain học bá", "Cải trang Naruto bãi biển", "Cải trang Naruto Hokage", "Cải trang Kaguya Lục Đạo",
		"Cải trang Kaguya Prime", "Cải trang Boruto tiên nhân", "Cải trang Boruto Hắc Ám",
		"Cải trang Boruto Cửu Vỹ Hồ", "Cải trang Boruto Lục Đạo", "Cải trang Samurai Lôi Điện",
		"Cải trang Okusuki Lục Đạo", "Cải trang Natra Thánh Quang", "Cải trang Hinata Hắc Hóa",
		"Cải trang Naruto Tết VN", "Cải trang Hinata Áo Dài", "Cải trang Kakashi Sharingan",
		"Cải trang Itachi Akatsuki", "Cải trang Kakashi Lục Nhãn", "Cải trang Pain Lục Đạo",
		"Cải trang Momoshiki Thánh Đế", "Cải trang Urashiki Lục Đạo", "Cải trang Tsunade Noel",
		"Cải trang Kurunai Noel", "Cải trang Hinata Noel", "Cải trang new27", "Cải trang new28",
		"Cải trang new29"};
	/**
	 * Each pose table has one entry per engine pose (33), giving the index of the source frame to
	 * draw. NATIVE_POSES reaches index 27, so it fits the 28-frame sources, while
	 * RAIKAGE_OBITO_POSES reaches 30 and needs the 31-frame ones.
	 */
	private static final int[] NATIVE_POSES = {0, 25, 1, 2, 3, 4, 5, 6, 7, 7, 7, 7, 7, 7, 7, 20, 13, 14, 10, 11, 15,
		12, 10, 16, 17, 11, 12, 18, 19, 10, 24, 26, 27};
	private static final int[] LUFFY_POSES = {0, 1, 2, 3, 4, 5, 6, 7, 9, 9, 9, 9, 9, 9, 9, 26, 13, 14, 10, 11, 15,
		12, 10, 16, 17, 11, 12, 18, 19, 10, 24, 0, 1};
	private static final int[] NEW25_POSES = {1, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 8, 8, 8, 9, 27, 12, 16, 11, 12, 17, 13,
		11, 16, 17, 12, 13, 18, 19, 11, 26, 1, 1};
	private static final int[] SASUKE_POSES = {0, 1, 2, 3, 4, 5, 4, 3, 8, 8, 8, 8, 8, 8, 8, 27, 9, 10, 11, 12, 13,
		14, 15, 16, 17, 18, 19, 20, 25, 26, 21, 0, 1};
	private static final int[] RAIKAGE_OBITO_POSES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 8, 8, 8, 8, 30, 9, 10, 11, 12,
		13, 14, 16, 17, 18, 19, 20, 24, 28, 29, 21, 0, 1};
	private static final int[] ANIMATED_CATALOG_POSES = {0, 0, 2, 3, 4, 5, 6, 7, 8, 8, 8, 8, 8, 8, 8, 27, 9, 10, 11,
		12, 13, 14, 15, 16, 17, 18, 19, 20, 25, 26, 21, 0, 0};
	private static final int[] MINATO_POSES = {0, 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 19, 27, 9, 10, 11, 12,
		13, 14, 15, 16, 17, 18, 19, 20, 25, 26, 21, 0, 0};
	private static final int[] NEW_SEVEN_POSES = {0, 1, 2, 3, 4, 5, 6, 7, 27, 27, 27, 27, 27, 27, 27, 26, 10, 11, 12,
		13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 0, 1};
	// Bottom row of the sole in each new25 source frame, out of 320 rows.
	private static final int[] NEW25_SOLE_BOTTOM = {298, 296, 296, 296, 293, 293, 293, 299};

	private TopupCostumes() {}

	/**
	 * Returns a copy at least 1338 long, so index 1337, the highest one written, exists. Only
	 * references are copied, so templates already present are edited in place. A null input gives
	 * null.
	 */
	public static ItemTemplate[] installItems(final ItemTemplate[] source) {
		if (source == null) return null;
		ItemTemplate[] result = Arrays.copyOf(source, Math.max(source.length, 1338));
		for (int slot = 0; slot < 26; slot++) {
			// Slots 0-22 map to ids 1300-1322 and slots 23-25 to ids 1223-1225. For example, slot
			// 24 gives id 1224 with idChar 524 and icon ICONS[24]=32100.
			final int id = slot < 23 ? slot + 1300 : slot + 1200;
			final ItemTemplate old = result[id];
			final ItemTemplate item = old != null ? old : new ItemTemplate(id);
			item.name = NAMES[slot];
			item.detail = "Có thể ghép, tách và chọn ngoại hình như cải trang thường.";
			item.gioiTinh = 2;
			item.type = 14;
			item.idIcon = (short) ICONS[slot];
			item.levelNeed = 10;
			item.idChar = (short) (slot + 500);
			if (id == 1226) {
				item.name = "Cải trang Kakashi Lục Đạo";
				item.idIcon = 1071;
				item.idChar = 139;
			}
			result[id] = item;
		}
		// Ids 1200-1222 get the same name and icon only when they already hold a costume (type 14)
		// pointing at the matching idChar, so unrelated items at those ids stay untouched.
		for (int slot = 0; slot < 23; slot++) {
			final ItemTemplate alias = result[slot + 1200];
			if (alias != null && alias.type == 14 && alias.idChar == slot + 500) {
				alias.name = NAMES[slot];
				alias.idIcon = (short) ICONS[slot];
			}
		}
		// Ids 1327-1329 are filled only when they are empty or nameless, which keeps any template
		// already loaded. Ids 1333-1337 and 1332 below are always overwritten.
		if (result[1327] == null || result[1327].name == null || result[1327].name.isEmpty()) {
			final ItemTemplate item = new ItemTemplate(1327);
			item.name = "Cải trang Sasuke Thống Lĩnh";
			item.detail = "Có thể ghép, tách và chọn ngoại hình như cải trang thường.";
			item.gioiTinh = 2;
			item.type = 14;
			item.idIcon = 32730;
			item.levelNeed = 10;
			item.idChar = 529;
			result[1327] = item;
		}
		final String[] raikageObitoNames = {"Cải trang Raikage", "Cải trang Obito Hắc Hóa"};
		for (int slot = 0; slot < 2; slot++) {
			final int id = 1328 + slot;
			if (result[id] == null || result[id].name == null || result[id].name.isEmpty()) {
				final ItemTemplate item = new ItemTemplate(id);
				item.name = raikageObitoNames[slot];
				item.detail = "Có thể ghép, tách và chọn ngoại hình như cải trang thường.";
				item.gioiTinh = 2;
				item.type = 14;
				item.idIcon = (short) (slot == 0 ? 31524 : 31560);
				item.levelNeed = 10;
				item.idChar = (short) (530 + slot);
				result[id] = item;
			}
		}
		final String[] newSevenNames = {"Boruto", "Kawaki", "Chojigo", "Shiwabi", "Naruto Bya"};
		for (int slot = 0; slot < 5; slot++) {
			final int id = 1333 + slot;
			final ItemTemplate item = result[id] != null ? result[id] : new ItemTemplate(id);
			item.name = "Cải trang " + newSevenNames[slot];
			item.detail = "Có thể ghép, tách và chọn ngoại hình như cải trang thường.";
			item.gioiTinh = 2;
			item.type = 14;
			// Icons step by 32: slot 0 gives 28000 and slot 4 gives 28128.
			item.idIcon = (short) (28000 + slot * 32);
			item.levelNeed = 10;
			item.idChar = (short) (532 + slot);
			result[id] = item;
		}
		// Id 1332 is set up as a type-15 item with idMob 401 and idChar 0, not as an appearance
		// costume.
		ItemTemplate tanto = result[1332] != null ? result[1332] : new ItemTemplate(1332);
		tanto.name = "Tato1 Cáo Lửa";
		tanto.detail = "Đoản kiếm cáo lửa động, cầm theo tay nhân vật.";
		tanto.gioiTinh = 2;
		tanto.type = 15;
		tanto.idIcon = 28300;
		tanto.idMob = 401;
		tanto.idChar = 0;
		tanto.levelNeed = 10;
		result[1332] = tanto;
		return result;
	}

	/**
	 * Makes room for ids 404-432, one per ICONS entry, and creates an option named after each
	 * costume only where the slot is null or nameless. Existing entries are kept, and a null input
	 * gives null.
	 */
	public static ItemOptionTemplate[] installOptions(final ItemOptionTemplate[] source) {
		if (source == null) return null;
		ItemOptionTemplate[] result = Arrays.copyOf(source, Math.max(source.length, ICONS.length + 404));
		for (int slot = 0; slot < ICONS.length; slot++) {
			final int id = slot + 404;
			ItemOptionTemplate old = result[id];
			if (old == null || old.name == null || old.name.isEmpty()) {
				final ItemOptionTemplate option = new ItemOptionTemplate(id);
				option.name = NAMES[slot];
				option.type = 14;
				option.level = 10;
				option.strOption = "";
				result[id] = option;
			}
		}
		return result;
	}

	/**
	 * True for 500-528, one id per ICONS entry, and for 529-542, which covers the idChar values
	 * 529-536 assigned in installItems.
	 */
	public static boolean isAppearance(final int id) {
		return id >= 500 && id < 500 + ICONS.length || id >= 529 && id <= 542;
	}

	/**
	 * Ids 530 and 531 have 31 source frames and every other costume has 28. These are the same
	 * counts that prepareNativePart checks.
	 */
	public static int sourceCount(final int idChar) {
		return idChar == 530 || idChar == 531 ? 31 : 28;
	}

	/**
	 * Acts only on non-null images whose id lies in 31000-32259 or 32730-32757 and whose cache key
	 * starts with char_ or client_; every other image is returned unchanged. client_ images are
	 * redrawn bilinearly into a square 24 times the zoom level wide, e.g. 48x48 at zoom 2.
	 * Blending is off, so source pixels, alpha included, are copied as they are. The old pixmap is
	 * disposed and replaced on the same object. Any exception is logged and the image is returned
	 * as it stands.
	 */
	public static mImage finishImage(final int id, final String cacheKey, final mImage image) {
		if (image == null || !(id >= 31000 && id <= 32259 || id >= 32730 && id <= 32757)
			|| !cacheKey.startsWith("char_") && !cacheKey.startsWith("client_")) return image;
		try {
			image.smoothScaling = true;
			if (cacheKey.startsWith("client_")) {
				final int size = 24 * DataCenter.gI().zoomLevel;
				if (image.width == size && image.height == size) return image;
				final Pixmap scaled = new Pixmap(size, size, Pixmap.Format.RGBA8888);
				scaled.setBlending(Pixmap.Blending.None);
				scaled.setFilter(Pixmap.Filter.BiLinear);
				scaled.drawPixmap(image.pixmap, 0, 0, image.width, image.height, 0, 0, size, size);
				image.pixmap.dispose();
				image.pixmap = scaled;
				image.width = size;
				image.height = size;
			}
			return image;
		} catch (Exception exception) {
			Utlis.writeLog("Topup image " + cacheKey + ": " + exception);
			return image;
		}
	}

	/**
	 * Out-of-range engine poses fall back to pose 0 through pose(). For example, pose 15 maps to
	 * source frame 20 in the native table and to 26 in the luffy table.
	 */
	static int sourceFrame(final int enginePose, final boolean luffy) {
		return (luffy ? LUFFY_POSES : NATIVE_POSES)[pose(enginePose)];
	}

	/**
	 * Valid engine poses are 0-32, the length of NATIVE_POSES; anything else, negatives included,
	 * becomes 0.
	 */
	public static int pose(final int enginePose) {
		return enginePose >= 0 && enginePose < NATIVE_POSES.length ? enginePose : 0;
	}

	public static int sourceFrame(final int enginePose) {
		return NATIVE_POSES[pose(enginePose)];
	}

	/**
	 * Pixels taken off the frame height in prepareNativePart: 2 for pose 31, 1 for poses 1 and 32,
	 * and none otherwise.
	 */
	public static int idleCompression(final int enginePose) {
		return enginePose == 31 ? 2 : enginePose == 1 || enginePose == 32 ? 1 : 0;
	}

	/**
	 * Takes the first group id of part set 40 and returns the first part in that group with state
	 * 2 and at least 33 frames. Returns null when the part set is absent or no part matches.
	 * partGroups and parts must hold the entries those ids refer to.
	 */
	public static LangLa_Part nativeReference() {
		DataCenter data = DataCenter.gI();
		if (data.rigs == null || data.rigs.length <= 40 || data.rigs[40] == null) return null;
		int group = data.rigs[40].groupIds[0][0];
		for (final short id : data.groups[group].partIds) {
			LangLa_Part part = data.parts[id];
			if (part.state == 2 && part.frames != null && part.frames.length >= 33) return part;
		}
		return null;
	}

	/**
	 * Ground poses are 0-7, 31 and 32. Their NEW25_POSES entries all fall in 1-7, so they index
	 * NEW25_SOLE_BOTTOM within range.
	 */
	static boolean new25GroundPose(final int pose) {
		return pose >= 0 && pose <= 7 || pose == 31 || pose == 32;
	}

	/**
	 * Scales the gap below the sole (319 minus its bottom row) from 320 source rows to the drawn
	 * height. Frame 0 has a gap of 21, so a 200-pixel frame gives round(4200/320f)=13; the product
	 * is formed in int before the float division.
	 */
	static int new25GroundOffset(final int sourceFrame, final int drawnHeight) {
		int padding = 319 - NEW25_SOLE_BOTTOM[sourceFrame];
		return Math.round(drawnHeight * padding / 320f);
	}

	/**
	 * Builds 33 engine frames from the costume's source frames. The costume kind is read from the
	 * first source frameId, which also sets the required frame count. A null, empty or wrongly
	 * sized source throws IllegalArgumentException before part is touched. reference may be null,
	 * and its values are used only when it has at least 33 frames.
	 */
	public static void prepareNativePart(final LangLa_Part part, final LangLa_Frame[] source, final LangLa_Part reference) {
		if (source == null || source.length == 0 || source[0] == null) throw new IllegalArgumentException("Missing costume poses");
		boolean raikageObito = source[0].frameId == 31524 || source[0].frameId == 31560;
		if (source.length != (raikageObito ? 31 : 28)) throw new IllegalArgumentException("Wrong costume source pose count");
		boolean animatedCatalog = source[0].frameId >= 29800 && source[0].frameId <= 29960;
		boolean newSeven = source[0].frameId >= 28000 && source[0].frameId <= 28155;
		boolean new25Noel = source[0] != null && source[0].frameId == 32100;
		boolean new26Noel = source[0] != null && source[0].frameId == 32132;
		boolean new25 = source[0] != null && source[0].frameId == 32200;
		boolean new24 = source[0] != null && source[0].frameId == 32064;
		boolean sasuke = source[0] != null && source[0].frameId == 32730;
		LangLa_Frame[] poses = new LangLa_Frame[NATIVE_POSES.length];
		for (int pose = 0; pose < poses.length; pose++) {
			// Tables are tried in this order: animated catalog (Minato anchors get MINATO_POSES),
			// then newSeven, raikageObito, sasuke and new25. new24 and the two Noel kinds use the
			// native table.
			int sourcePose = animatedCatalog ? (MinatoPoseAnchors.contains(source[0].frameId) ? MINATO_POSES : ANIMATED_CATALOG_POSES)[pose]
				: newSeven ? NEW_SEVEN_POSES[pose] : raikageObito ? RAIKAGE_OBITO_POSES[pose]
				: sasuke ? SASUKE_POSES[pose] : new25 ? NEW25_POSES[pose]
				: sourceFrame(pose);
			LangLa_Frame raw = source[sourcePose];
			if (raw == null) throw new IllegalArgumentException("Missing topup source pose " + sourceFrame(pose));
			LangLa_Frame frame = new LangLa_Frame(raw.frameId);
			// For the animated catalog, pose 30 uses the frame id 29 past the first source frame
			// instead of the mapped one.
			if (animatedCatalog && pose == 30) frame.frameId = (short) (source[0].frameId + 29);
			frame.flags = raw.flags;
			// Fallback horizontal offsets, used when there is no usable reference.
			frame.offsetX = (short) (pose == 18 || pose == 19 || pose == 21 || pose == 22
				|| pose == 25 || pose == 26 || pose == 29 ? 1 : 2);
			int motionX = 0, motionY = 0;
			if (reference != null && reference.frames != null && reference.frames.length >= poses.length) {
				frame.offsetX = reference.frames[pose].offsetX;
				// For these kinds, poses 8-14 all take reference frame 8's offsetX and get no
				// motion delta. Otherwise, poses 2-7 take the reference's offsetY and layer change
				// from frame 2, and poses 8-10 and 11-13 take them from frames 8 and 11, carried
				// in motionX and motionY.
				if ((newSeven || new25Noel || new26Noel || sasuke || raikageObito) && pose >= 8 && pose <= 14) {
					frame.offsetX = reference.frames[8].offsetX;
				} else if (pose >= 2 && pose <= 7) {
					motionX = reference.frames[pose].offsetY - reference.frames[2].offsetY;
					motionY = reference.frames[pose].layer - reference.frames[2].layer;
				} else if (pose >= 8 && pose <= 13) {
					int start = pose <= 10 ? 8 : 11;
					motionX = reference.frames[pose].offsetY - reference.frames[start].offsetY;
					motionY = reference.frames[pose].layer - reference.frames[start].layer;
				}
			}
			// Scale is chosen per raw frame: 0.82 for Minato anchors, 0.76 for other animated
			// catalog frames and 0.79 otherwise. A missing size counts as 80, so height 0 at 0.79
			// gives 63, and pose 31 then loses 2 more, giving 61. Animated catalog frames outside
			// the Minato anchors skip that compression.
			float bodyScale = MinatoPoseAnchors.contains(raw.frameId) ? 0.82f
				: animatedCatalog ? 0.76f : 0.79f;
			frame.width = (short) Math.max(1, Math.round((raw.width > 0 ? raw.width : 80) * bodyScale));
			frame.height = (short) Math.max(1, Math.round((raw.height > 0 ? raw.height : 80) * bodyScale));
			frame.height = (short) Math.max(1, frame.height
				- (animatedCatalog && !MinatoPoseAnchors.contains(raw.frameId) ? 0 : idleCompression(pose)));
			// Kinds other than these three are shifted down by 2 on offsetY. The byte cast on
			// layer wraps if the sum leaves -128..127.
			frame.offsetY = (short) (raw.offsetY + (newSeven || sasuke || raikageObito ? 0 : 2) + motionX);
			frame.layer = (byte) (raw.layer + motionY);
			if (newSeven || sasuke || raikageObito) {
				frame.width = (short) Math.round(frame.width * 1.0f);
				frame.height = (short) Math.round(frame.height * 1.0f);
				// These kinds raise their ground poses by one layer unit.
				if (new25GroundPose(pose)) frame.layer++;
			}
			// New25 ground poses: place each source frame's sole on the ground line.
			if (new25 && new25GroundPose(pose)) {
				// Replaces the layer with raw.layer plus the scaled sole gap of the mapped source
				// frame, dropping motionY.
				frame.layer = (byte) (raw.layer + new25GroundOffset(NEW25_POSES[pose], frame.height));
			}
			if (new24 || new25Noel || new26Noel) {
				frame.width = (short) Math.max(1, Math.round(frame.width * 1.0f));
				frame.height = (short) Math.max(1, Math.round(frame.height * 1.0f));
			}
			poses[pose] = frame;
		}
		// part is changed only after every pose has been built, so a thrown exception leaves it
		// unchanged.
		part.state = 98;
		part.frames = poses;
	}
}
