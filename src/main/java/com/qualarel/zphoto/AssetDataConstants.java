/*
 * Holds the built-in font list as strings.
 */
package com.qualarel.zphoto;

public class AssetDataConstants {
    /**
     * 字体列表
     */
    public static final String[] enFonts = {"Bevan.ttf_Bevan_100",
            "Blackjack.ttf_Blackjack_101", "BOYCOTT.TTF_BOYCOTT_102",
            "Capture it.ttf_Capture_103",
            "Caviar dreams.ttf_Caviar dreams_104",
            "CuteLove.ttf_CuteLove_105",
            "Distant Galaxy.ttf_Distant Galaxy_106",
            "Impact Label.ttf_Impact Label_107",
            "Josefin Slab.ttf_Josefin Slab_108",
            "KOMIK AXIS.ttf_KOMIK AXIS_109",
            "League Gothic.otf_League Gothic_110", "Lobster.otf_Lobster_111",
            "Market Deco.ttf_Market Deco_112", "Quicksand.otf_Quicksand_113",
            "Top Secret.ttf_Top Secret_114"};
}
