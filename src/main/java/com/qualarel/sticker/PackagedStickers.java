/*
 * Maps a negative integer sticker-set id to a fixed, ordered array of remote PNG image address
 * strings, where each set sits in its own folder under one shared prefix. All the work happens in
 * one static method built around a single switch with no default branch. Ids -10 and -1 through -7
 * each return a freshly allocated array. Every other id falls out of the switch to a null result,
 * including -8, -9, zero, all positive values and anything below -10. No fields or shared state
 * exist, so calls may come in any order and from any thread, and nothing here fetches or checks
 * the images.
 */
package com.qualarel.sticker;

/**
 * Holds no state and no instance members, and has only the compiler-supplied public no-argument
 * constructor, so every use goes through the static lookup below. Adding a set means adding one
 * case to that method; no second table or registry has to be kept in step with it.
 */
public class PackagedStickers {
  /**
   * Returns the ordered image addresses for the given set id, or null when no case matches. The
   * array position is the sticker's place within its set: for example,
   * getPackagedStickerPathsById(-10)[3] is the string ending in stickerPhoto/3.png. Each case
   * evaluates a new array creation expression, so every call allocates a fresh array. A caller
   * that edits, sorts or nulls out elements of its copy therefore does not change what later calls
   * return. Being static and final, the method cannot be hidden by a subclass.
   */
  public static final String[] getPackagedStickerPathsById (int stickerScheme) {
    // Each case ends in a return, so no case falls through into the next. The braces around some
    // case bodies only open a scope and have no effect on control flow. The order of the labels is
    // not numeric and does not matter for a switch on an int. An id with no matching label skips
    // the whole statement and reaches the null return at the end.
    switch (stickerScheme) {
      // Id -10 is the only set whose file numbers start at 0 and carry no zero padding, so
      // position i names i.png exactly. For example, position 0 gives 0.png, position 9 gives
      // 9.png and position 65 gives 65.png, for 66 entries in all. Code that builds or parses
      // these names must not assume the two-digit form that the other sets use.
      case -10:
        // The first element starts on the next line rather than right after the brace. The list
        // ends with 65.png, so its length is 66 and the highest valid index is 65.
        return new String[] {
          "http://cdn.stickerhost.example/sticker/stickerPhoto/0.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/1.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/2.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/3.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/4.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/5.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/6.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/7.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/8.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/9.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/10.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/11.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/12.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/13.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/14.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/15.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/16.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/17.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/18.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/19.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/20.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/21.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/22.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/23.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/24.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/25.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/26.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/27.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/28.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/29.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/30.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/31.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/32.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/33.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/34.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/35.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/36.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/37.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/38.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/39.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/40.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/41.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/42.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/43.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/44.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/45.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/46.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/47.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/48.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/49.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/50.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/51.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/52.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/53.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/54.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/55.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/56.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/57.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/58.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/59.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/60.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/61.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/62.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/63.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/64.png",
               "http://cdn.stickerhost.example/sticker/stickerPhoto/65.png"
        };
      // Id -1 returns 39 entries named 01.png to 39.png with two-digit zero padding and no gaps,
      // so position i names file i + 1. For example, position 0 gives 01.png and position 38 gives
      // 39.png. The folder segment contains a literal space that is not percent-encoded in the
      // string.
      case -1:
      {
        // Every element is a compile-time constant string, so the array holds references to
        // interned literals, and only the array object itself is new on each call. Indexing past
        // 38 throws ArrayIndexOutOfBoundsException rather than returning null. The method's null
        // result therefore only ever signals an unknown id, never a missing sticker within a known
        // set.
        return new String[]{"http://cdn.stickerhost.example/sticker/Cute Snappy/01.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/02.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/03.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/04.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/05.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/06.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/07.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/08.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/09.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/10.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/11.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/12.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/13.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/14.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/15.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/16.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/17.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/18.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/19.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/20.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/21.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/22.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/23.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/24.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/25.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/26.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/27.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/28.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/29.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/30.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/31.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/32.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/33.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/34.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/35.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/36.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/37.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/38.png",
                "http://cdn.stickerhost.example/sticker/Cute Snappy/39.png"};
        }

      // Id -2 returns 53 entries, the longest of the braced sets. Its first element is 01.png and
      // its last, at position 52, is 48.png. A caller that needs a file name for this set should
      // read it from the array rather than compute it from the position with a fixed offset.
      case -2:
      {
        // As in the set for -1, names use two-digit zero-padded numbers inside a folder whose name
        // holds a raw space. The single-string constructor of java.net.URI rejects unescaped
        // spaces, so a consumer turning these strings into URIs has to encode that segment first.
        return new String[]{"http://cdn.stickerhost.example/sticker/Real Snappy/01.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/02.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/03.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/04.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/05.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/06.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/07.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/08.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/09.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/10.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/11.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/12.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/13.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/14.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/15.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/16.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/17.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/18.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/19.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/20.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/21.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/22.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/23.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/24.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/25.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/26.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/27.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/23.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/24.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/25.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/26.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/27.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/28.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/29.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/30.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/31.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/32.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/33.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/34.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/35.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/36.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/37.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/38.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/39.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/40.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/41.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/42.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/43.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/44.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/45.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/46.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/47.png",
                "http://cdn.stickerhost.example/sticker/Real Snappy/48.png"};
        }

      // Id -3 returns 28 entries, and its file numbers skip 09 and 16. From position 8 onward the
      // number in the name therefore runs ahead of the position: position 7 gives 08.png, position
      // 8 gives 10.png, position 13 gives 15.png and position 14 gives 17.png.
      case -3:
      {
        // The last element, at position 27, names 30.png. Inserting or removing a line anywhere in
        // this list shifts every later entry by one, which changes which image each of those
        // positions returns.
        return new String[]{"http://cdn.stickerhost.example/sticker/Glasses/01.png",
                "http://cdn.stickerhost.example/sticker/Glasses/02.png",
                "http://cdn.stickerhost.example/sticker/Glasses/03.png",
                "http://cdn.stickerhost.example/sticker/Glasses/04.png",
                "http://cdn.stickerhost.example/sticker/Glasses/05.png",
                "http://cdn.stickerhost.example/sticker/Glasses/06.png",
                "http://cdn.stickerhost.example/sticker/Glasses/07.png",
                "http://cdn.stickerhost.example/sticker/Glasses/08.png",
                "http://cdn.stickerhost.example/sticker/Glasses/10.png",
                "http://cdn.stickerhost.example/sticker/Glasses/11.png",
                "http://cdn.stickerhost.example/sticker/Glasses/12.png",
                "http://cdn.stickerhost.example/sticker/Glasses/13.png",
                "http://cdn.stickerhost.example/sticker/Glasses/14.png",
                "http://cdn.stickerhost.example/sticker/Glasses/15.png",
                "http://cdn.stickerhost.example/sticker/Glasses/17.png",
                "http://cdn.stickerhost.example/sticker/Glasses/18.png",
                "http://cdn.stickerhost.example/sticker/Glasses/19.png",
                "http://cdn.stickerhost.example/sticker/Glasses/20.png",
                "http://cdn.stickerhost.example/sticker/Glasses/21.png",
                "http://cdn.stickerhost.example/sticker/Glasses/22.png",
                "http://cdn.stickerhost.example/sticker/Glasses/23.png",
                "http://cdn.stickerhost.example/sticker/Glasses/24.png",
                "http://cdn.stickerhost.example/sticker/Glasses/25.png",
                "http://cdn.stickerhost.example/sticker/Glasses/26.png",
                "http://cdn.stickerhost.example/sticker/Glasses/27.png",
                "http://cdn.stickerhost.example/sticker/Glasses/28.png",
                "http://cdn.stickerhost.example/sticker/Glasses/29.png",
                "http://cdn.stickerhost.example/sticker/Glasses/30.png"};
        }

      // Id -4 returns 26 entries numbered 01.png to 26.png without gaps, so position i names file
      // i + 1, and position 25, giving 26.png, is the last valid index.
      case -4:
      {
        // This folder name has no space, unlike the folders for -1, -2 and -5, so these strings
        // can be parsed as URIs without any escaping.
        return new String[]{"http://cdn.stickerhost.example/sticker/FaceDeco/01.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/02.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/03.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/04.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/05.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/06.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/07.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/08.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/09.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/10.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/11.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/12.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/13.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/14.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/15.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/16.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/17.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/18.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/19.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/20.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/21.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/22.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/23.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/24.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/25.png",
                "http://cdn.stickerhost.example/sticker/FaceDeco/26.png"};
        }

      // Id -5 returns 40 entries, 01.png to 40.png and contiguous, so position i names file i + 1:
      // position 0 is 01.png and position 39 is 40.png. The folder segment, raw space included, is
      // used exactly as spelled in the string, so any change to the folder's name must be matched
      // here character for character.
      case -5:
      {
        // Every element differs only in its two-digit suffix. The shared prefix is written out in
        // full in each literal rather than built from a constant, so changing the host or the
        // folder means editing every line of this case.
        return new String[]{"http://cdn.stickerhost.example/sticker/Head Accessary/01.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/02.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/03.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/04.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/05.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/06.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/07.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/08.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/09.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/10.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/11.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/12.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/13.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/14.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/15.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/16.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/17.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/18.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/19.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/20.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/21.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/22.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/23.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/24.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/25.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/26.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/27.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/28.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/29.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/30.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/31.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/32.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/33.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/34.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/35.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/36.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/37.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/38.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/39.png",
                "http://cdn.stickerhost.example/sticker/Head Accessary/40.png"};
        }

      // Id -6 returns 36 entries, 01.png to 36.png without gaps, so position i names file i + 1
      // and position 35 gives 36.png.
      case -6:
      {
        // This set and the one for -7 have the same length, 36, so a caller cannot tell them apart
        // by array length alone. Only the folder segment inside any element identifies which set
        // an array came from.
        return new String[]{"http://cdn.stickerhost.example/sticker/Love/01.png",
                "http://cdn.stickerhost.example/sticker/Love/02.png",
                "http://cdn.stickerhost.example/sticker/Love/03.png",
                "http://cdn.stickerhost.example/sticker/Love/04.png",
                "http://cdn.stickerhost.example/sticker/Love/05.png",
                "http://cdn.stickerhost.example/sticker/Love/06.png",
                "http://cdn.stickerhost.example/sticker/Love/07.png",
                "http://cdn.stickerhost.example/sticker/Love/08.png",
                "http://cdn.stickerhost.example/sticker/Love/09.png",
                "http://cdn.stickerhost.example/sticker/Love/10.png",
                "http://cdn.stickerhost.example/sticker/Love/11.png",
                "http://cdn.stickerhost.example/sticker/Love/12.png",
                "http://cdn.stickerhost.example/sticker/Love/13.png",
                "http://cdn.stickerhost.example/sticker/Love/14.png",
                "http://cdn.stickerhost.example/sticker/Love/15.png",
                "http://cdn.stickerhost.example/sticker/Love/16.png",
                "http://cdn.stickerhost.example/sticker/Love/17.png",
                "http://cdn.stickerhost.example/sticker/Love/18.png",
                "http://cdn.stickerhost.example/sticker/Love/19.png",
                "http://cdn.stickerhost.example/sticker/Love/20.png",
                "http://cdn.stickerhost.example/sticker/Love/21.png",
                "http://cdn.stickerhost.example/sticker/Love/22.png",
                "http://cdn.stickerhost.example/sticker/Love/23.png",
                "http://cdn.stickerhost.example/sticker/Love/24.png",
                "http://cdn.stickerhost.example/sticker/Love/25.png",
                "http://cdn.stickerhost.example/sticker/Love/26.png",
                "http://cdn.stickerhost.example/sticker/Love/27.png",
                "http://cdn.stickerhost.example/sticker/Love/28.png",
                "http://cdn.stickerhost.example/sticker/Love/29.png",
                "http://cdn.stickerhost.example/sticker/Love/30.png",
                "http://cdn.stickerhost.example/sticker/Love/31.png",
                "http://cdn.stickerhost.example/sticker/Love/32.png",
                "http://cdn.stickerhost.example/sticker/Love/33.png",
                "http://cdn.stickerhost.example/sticker/Love/34.png",
                "http://cdn.stickerhost.example/sticker/Love/35.png",
                "http://cdn.stickerhost.example/sticker/Love/36.png"};
        }

        // Id -7 is the last case and, like -10, has no braces around its body; its return still
        // ends it, so control never reaches the null return below. Its 36 entries run from 01.png
        // to 36.png with no gaps, so position i names file i + 1.
        case -7:
            // The array's closing brace sits on its own line after the last element, which has no
            // trailing comma. Java does allow a trailing comma in an array initializer, and adding
            // one would not create an extra element.
            return new String[]{"http://cdn.stickerhost.example/sticker/Text/01.png",
                    "http://cdn.stickerhost.example/sticker/Text/02.png",
                    "http://cdn.stickerhost.example/sticker/Text/03.png",
                    "http://cdn.stickerhost.example/sticker/Text/04.png",
                    "http://cdn.stickerhost.example/sticker/Text/05.png",
                    "http://cdn.stickerhost.example/sticker/Text/06.png",
                    "http://cdn.stickerhost.example/sticker/Text/07.png",
                    "http://cdn.stickerhost.example/sticker/Text/08.png",
                    "http://cdn.stickerhost.example/sticker/Text/09.png",
                    "http://cdn.stickerhost.example/sticker/Text/10.png",
                    "http://cdn.stickerhost.example/sticker/Text/11.png",
                    "http://cdn.stickerhost.example/sticker/Text/12.png",
                    "http://cdn.stickerhost.example/sticker/Text/13.png",
                    "http://cdn.stickerhost.example/sticker/Text/14.png",
                    "http://cdn.stickerhost.example/sticker/Text/15.png",
                    "http://cdn.stickerhost.example/sticker/Text/16.png",
                    "http://cdn.stickerhost.example/sticker/Text/17.png",
                    "http://cdn.stickerhost.example/sticker/Text/18.png",
                    "http://cdn.stickerhost.example/sticker/Text/19.png",
                    "http://cdn.stickerhost.example/sticker/Text/20.png",
                    "http://cdn.stickerhost.example/sticker/Text/21.png",
                    "http://cdn.stickerhost.example/sticker/Text/22.png",
                    "http://cdn.stickerhost.example/sticker/Text/23.png",
                    "http://cdn.stickerhost.example/sticker/Text/24.png",
                    "http://cdn.stickerhost.example/sticker/Text/25.png",
                    "http://cdn.stickerhost.example/sticker/Text/26.png",
                    "http://cdn.stickerhost.example/sticker/Text/27.png",
                    "http://cdn.stickerhost.example/sticker/Text/28.png",
                    "http://cdn.stickerhost.example/sticker/Text/29.png",
                    "http://cdn.stickerhost.example/sticker/Text/30.png",
                    "http://cdn.stickerhost.example/sticker/Text/31.png",
                    "http://cdn.stickerhost.example/sticker/Text/32.png",
                    "http://cdn.stickerhost.example/sticker/Text/33.png",
                    "http://cdn.stickerhost.example/sticker/Text/34.png",
                    "http://cdn.stickerhost.example/sticker/Text/35.png",
                    "http://cdn.stickerhost.example/sticker/Text/36.png"
            };

    }
    // Reached for every id without a case: -8, -9, 0, any positive id and any id below -10 all
    // return null rather than an empty array. Callers must therefore check for null before reading
    // a length or an element, or they will get a NullPointerException.
    return null;
  }
}
