/*
 * Supports a range of equipment appearances by building rig data at runtime and by animating three
 * fixed frame ranges. ensure appends, for one appearance, a new part, a one-part group pointing at
 * it and a rig whose every slot uses that group, growing the DataCenter arrays. It skips this when
 * a matching rig is already registered. tantoFrame turns any frame in the animated ranges into a
 * time-based frame from the same range.
 */
package valvonix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class NewSevenEquipment {
    private NewSevenEquipment() {
    }

    static int tantoFrame(int frame, int actionFrame) {
        int first;
        int count;
        if (frame >= 28300 && frame < 28309) {
            first = 28300;
            count = 9;
        } else if (frame >= 29750 && frame < 29758) {
            first = 29750;
            count = 8;
        } else if (frame >= 29760 && frame < 29768) {
            first = 29760;
            count = 8;
        } else {
            // Frames outside the three ranges are returned unchanged.
            return frame;
        }
        // The nine-frame range advances every 80 ms and the eight-frame ranges every 100 ms.
        long time = System.currentTimeMillis() / (count == 9 ? 80L : 100L);
        if (actionFrame >= 14 && actionFrame <= 29) {
            // Action frames 14 to 29 shift the phase so successive action frames show successive
            // images. For example, time 1000 in the nine-frame range with actionFrame 16 gives
            // 1002 % 9 = 3, which is frame 28303.
            time += actionFrame - 14;
        }
        return first + (int) (time % count);
    }

    static void ensure(int appearance) {
        // The prefetch runs for every appearance, before the range check.
        WebAssets.prefetchAppearance(appearance);
        // Only appearances 300 to 308, 401 to 403 and 500 to 542 get a built rig.
        boolean foxTail = appearance >= 401 && appearance <= 403;
        if (!foxTail && !(appearance >= 500 && appearance <= 542)
                && !(appearance >= 300 && appearance <= 308)) {
            return;
        }
        DataCenter data = DataCenter.gI();
        if (data.rigs == null || data.groups == null || data.parts == null) {
            return;
        }
        // Appearance 401 uses 28300, 402 and 403 use 29750 and 29760, 500 and above take their
        // entry from TopupGripAnchors.BASES, and 300 to 308 get -1.
        int base = foxTail ? (appearance == 401 ? 28300 : 29750 + 10 * (appearance - 402))
                : appearance >= 500 ? TopupGripAnchors.BASES[appearance - 500] : -1;
        // Keep the registered rig when its first frame already belongs to this appearance.
        if (appearance < data.rigs.length && data.rigs[appearance] != null) {
            LangLa_Rig current = data.rigs[appearance];
            int groupId = current.groupIds != null && current.groupIds.length > 0 && current.groupIds[0] != null
                    && current.groupIds[0].length > 0 ? current.groupIds[0][0] : -1;
            if (groupId >= 0 && groupId < data.groups.length && data.groups[groupId]
                    != null && data.groups[groupId].partIds != null
                    && data.groups[groupId].partIds.length > 0) {
                int partId = data.groups[groupId].partIds[0];
                if (partId >= 0 && partId < data.parts.length) {
                    LangLa_Part currentPart = data.parts[partId];
                    if (currentPart != null && currentPart.frames != null
                            && currentPart.frames.length >= 33
                            && currentPart.frames[0] != null) {
                        short frame = currentPart.frames[0].frameId;
                        // A base of -1 keeps any existing rig whose first part has at least 33
                        // frames. Otherwise that first frame must lie within base plus 9 for fox
                        // tails, or within base plus the costume's source count.
                        if (base == -1 || frame >= base && frame < base
                            + (foxTail ? 9 : TopupCostumes.sourceCount(appearance))) {
                            return;
                        }
                    }
                }
            }
        }
        LangLa_Part part = new LangLa_Part();
        if (foxTail) {
            // Fox tails get 33 frames that all show the base image, each positioned from the
            // native grip at its index.
            part.frames = new LangLa_Frame[33];
            for (int i = 0; i < part.frames.length; i++) {
                LangLa_Frame frame = new LangLa_Frame((short) base);
                frame.width = appearance == 401 ? (short) 80 : (short) 96;
                frame.height = appearance == 401 ? (short) 40 : (short) 48;
                float[] grip = TopupWeaponRig.nativeGrip(i);
                // For 401, a sixth of the 80 width (about 13) is added to the grip x and 70% of
                // the 40 height (28) to the layer. For 402 and 403, only half of the 48 height
                // (24) is added to the layer.
                frame.offsetY = (short) Math.round(grip[0] + frame.width * (appearance == 401 ? 0.16666667f : 0f));
                frame.layer = (byte) Math.round(grip[1] + frame.height * (appearance == 401 ? 0.7f : 0.5f));
                frame.offsetX = 3;
                part.frames[i] = frame;
            }
        } else if (appearance >= 500) {
            // Costumes get one 80x80 frame per source image, which prepareNativePart then turns
            // into the part.
            LangLa_Frame[] frames = new LangLa_Frame[TopupCostumes.sourceCount(appearance)];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = new LangLa_Frame((short) (base + i));
                frames[i].width = 80;
                frames[i].height = 80;
            }
            TopupCostumes.prepareNativePart(part, frames,
                    TopupCostumes.nativeReference());
        } else {
            // Rows: appearance, ?, image, offsetY, layer, action, width, height.
            List<int[]> poses = new ArrayList<>();
            try {
                String text = Utlis.internal("resource/catalog/custom-frames.csv").readString("UTF-8");
                for (String line : text.split("\\n")) {
                    String[] p = line.trim().split(",");
                    // Only eight-field rows for this appearance whose image exists at zoom 4 or
                    // zoom 1 are kept. A malformed number stops the read and is logged, but the
                    // rows collected so far are kept.
                    if (p.length == 8 && Integer.parseInt(p[0]) == appearance) {
                        int[] values = new int[8];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = Integer.parseInt(p[i]);
                        }
                        if (Utlis.internal("resource/catalog/zoom4/char/"
                                + values[2] + ".png").exists()
                                || Utlis.internal("resource/catalog/zoom1/char/"
                                + values[2] + ".png").exists()) {
                            poses.add(values);
                        }
                    }
                }
            } catch (Exception e) {
                Utlis.writeLog("Recovered rig: " + e);
            }
            // With no usable rows, nothing is registered.
            if (poses.isEmpty()) {
                return;
            }
            part.state = 99;
            part.frames = new LangLa_Frame[1024];
            for (int i = 0; i < part.frames.length; i++) {
                // Slots 0 to 9 are action 0, and each further ten slots up to 39 is the next
                // action. Slots 40 to 59 are action 4, and 60 and above are action 5.
                int action = i >= 60 ? 5 : i >= 40 ? 4
                        : i >= 30 ? 3 : i >= 20 ? 2 : i >= 10 ? 1 : 0;
                List<int[]> matches = new ArrayList<>();
                for (int[] pose : poses) {
                    if (pose[5] == action) {
                        matches.add(pose);
                    }
                }
                // Falls back to action-0 poses and then to all poses, so every one of the 1024
                // slots gets a frame.
                if (matches.isEmpty()) {
                    for (int[] pose : poses) {
                        if (pose[5] == 0) {
                            matches.add(pose);
                        }
                    }
                }
                if (matches.isEmpty()) {
                    matches = poses;
                }
                // Slots cycle through the matching poses. For example, with two action-1 poses,
                // slot 10 takes the first and slot 11 the second.
                int[] pose = matches.get(i % matches.size());
                LangLa_Frame frame = new LangLa_Frame((short) pose[2]);
                frame.offsetX = 50;
                frame.offsetY = (short) pose[3];
                frame.layer = (byte) pose[4];
                frame.width = (short) pose[6];
                frame.height = (short) pose[7];
                part.frames[i] = frame;
            }
        }
        // The new part and group go at the end of their arrays, and the old lengths become their
        // ids.
        int newGroupId = data.groups.length;
        int newPartId = data.parts.length;
        data.parts = Arrays.copyOf(data.parts, newPartId + 1);
        part.frameIndex = newPartId;
        data.parts[newPartId] = part;
        data.groups = Arrays.copyOf(data.groups, newGroupId + 1);
        data.groups[newGroupId] = new LangLa_PartGroup();
        data.groups[newGroupId].partIds = new short[] {(short) newPartId};
        // The rigs array grows only when it is too short to hold the appearance index.
        data.rigs = Arrays.copyOf(data.rigs, Math.max(data.rigs.length, appearance + 1));
        LangLa_Rig rig = new LangLa_Rig();
        // The rig holds 3 rows of 128 group ids, all set to the new group.
        rig.groupIds = new short[3][8 << 4];
        for (short[] action : rig.groupIds) {
            Arrays.fill(action, (short) newGroupId);
        }
        data.rigs[appearance] = rig;
    }
}
