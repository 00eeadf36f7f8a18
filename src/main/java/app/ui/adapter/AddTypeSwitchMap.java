/*
 * Builds a table from DictionaryWord.AddType ordinals to case numbers: AUTO gives 1, MANUAL gives
 * 2, and any other ordinal keeps 0.
 */
package app.ui.adapter;

import com.elvoza.puddingvoice.bean.DictionaryWord;

public abstract class AddTypeSwitchMap {
    // Maps DictionaryWord.AddType ordinals to switch case numbers.
    public static final int[] $SwitchMap$com$elvoza$puddingvoice$bean$DictionaryWord$AddType;

    static {
        int[] map = new int[DictionaryWord.AddType.values().length];
        // Each entry has its own try, so a constant missing at runtime leaves its slot at 0.
        try {
            map[DictionaryWord.AddType.AUTO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[DictionaryWord.AddType.MANUAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$elvoza$puddingvoice$bean$DictionaryWord$AddType = map;
    }
}
