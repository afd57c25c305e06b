/*
 * Turns a title string into a block of consecutive int ids, and filters id arrays. A normalized
 * title picks one of four blocks from range; failing that, a one-element fallback can pick the
 * same block, or else the fallback comes back unchanged.
 */
package valvonix;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.Locale;

public final class WebTitleFrames {

 private WebTitleFrames() {
 }

 static int[] forTitle(String title, int[] fallback) {
  if (title == null) {
   title = "";
  }
  // Removes accents and extra spacing, so " Danh  Hiệu Thổ Hào" becomes "tho hao" once the prefix
  // is cut below.
  String normalized = Normalizer.normalize(title, Normalizer.Form.NFD)
   .replaceAll("\\p{M}+", "")
   .toLowerCase(Locale.ROOT)
   .replaceAll("[\\s\\u00a0]+", " ")
   .trim();
  if (normalized.startsWith("danh hieu ")) {
   normalized = normalized.substring("danh hieu ".length());
  }

  if (normalized.equals("tho hao")) {
   return range(29100, 19);
  }
  if (normalized.equals("trum 4x")) {
   return range(29260, 16);
  }
  if (normalized.equals("thien bang")) {
   return range(29420, 21);
  }
  if (normalized.equals("than cham chi")) {
   return range(29580, 36);
  }
  if (fallback.length == 1) {
   switch (fallback[0]) {
    case 29259:
     return range(29100, 19);
    case 29419:
     return range(29260, 16);
    case 29579:
     return range(29420, 21);
    case 29739:
     return range(29580, 36);
   }
  }
  return fallback;
 }

 private static int[] range(int firstId, int count) {
  int[] out = new int[count];
  for (int i = 0; i < count; i++) {
   out[i] = firstId + i;
  }
  return out;
 }

 public static int[] available(int[] ids) {
  int[] out = new int[ids.length];
  int n = 0;
  for (int id : ids) {
   // Keeps the input order and trims the result to the kept count, e.g. {9355, 9356, 21057} gives
   // {9355, 21057}.
   if (id >= 9356 && id <= 9388 || id == 21055 || id == 21056) {
    continue;
   }
   out[n++] = id;
  }
  return Arrays.copyOf(out, n);
 }
}
