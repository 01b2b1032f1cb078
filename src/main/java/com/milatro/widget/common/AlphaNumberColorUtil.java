package com.milatro.widget.common;

import com.milatro.widget.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks one of ten color resources from an int's last decimal digit.
 */
public class AlphaNumberColorUtil {

    public static Map<String, Integer> alphabetBackgroundColorMap = new HashMap<>();

    static {
        alphabetBackgroundColorMap.put("0", R.color.alphabet_g);
        alphabetBackgroundColorMap.put("1", R.color.alphabet_h);
        alphabetBackgroundColorMap.put("2", R.color.alphabet_i);
        alphabetBackgroundColorMap.put("3", R.color.alphabet_j);
        alphabetBackgroundColorMap.put("4", R.color.alphabet_k);
        alphabetBackgroundColorMap.put("5", R.color.alphabet_l);
        alphabetBackgroundColorMap.put("6", R.color.alphabet_m);
        alphabetBackgroundColorMap.put("7", R.color.alphabet_n);
        alphabetBackgroundColorMap.put("8", R.color.alphabet_o);
        alphabetBackgroundColorMap.put("9", R.color.alphabet_p);
    }

    public static Integer getColor(int key) {
        // The divisor is the map size, so adding entries changes every mapping. For example, key
        // 23 gives 23 % 10 = 3, which is alphabet_j. A negative key's remainder, such as -3, is
        // taken without its sign, so -23 gives alphabet_j too.
        int index = Math.abs(key % alphabetBackgroundColorMap.size());
        return alphabetBackgroundColorMap.get(String.valueOf(index));
    }
}
