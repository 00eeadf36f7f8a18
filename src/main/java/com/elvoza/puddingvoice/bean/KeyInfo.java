/*
 * Describes one keyboard key: its key code, label, optional commit text, position, size and
 * behaviour flags. getCommitText turns a key into the text to insert, while getKeyEventChar and
 * toString map the same code ranges to a single char. Key codes are either positive Android
 * KeyEvent codes or negative app codes, -15 to -22 and -52, which getCommitText maps to
 * punctuation and ".com".
 */
package com.elvoza.puddingvoice.bean;

import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.Locale;

public class KeyInfo {
    public String mLabel;
    /**
     * When non-empty, this wins over every key-code mapping in getCommitText.
     */
    private String mCommitText; //commitText
    public int keycode;
    public int x;          //键位坐标
    public int y;
    private int id;
    public float textSize;
    public boolean isMixture = false;//是否字母键和符号混合
    private boolean mUpperCaseCommit;//是否上屏文本转换为上档字符
    public boolean isRollBack = false;//是否为回撤键（删除键）
    public boolean isParticiple = false;//按键是否有独立功能:词组--true
    public int itemHeight = 0;
    public int itemWidth = 0;

    /**
     * Unset key code and position are -1, so a label-only key is not a key event and has no
     * coordinates yet.
     */
    public KeyInfo() {
        keycode = -1;
        id = 0;
        x = -1;
        y = -1;
    }

    public KeyInfo(String label) {
        id = 0;
        keycode = -1;
        x = -1;
        y = -1;
        mLabel = label;
    }

    public KeyInfo(int code) {
        id = 0;
        x = -1;
        y = -1;
        keycode = code;
    }

    /**
     * Copies only the label, commit text and upper-case flag from the old key; position resets to
     * -1, and the other flags and sizes take their defaults.
     */
    public KeyInfo(int code, KeyInfo keyInfoOld) {
        id = 0;
        x = -1;
        y = -1;
        mLabel = keyInfoOld.mLabel;
        mCommitText = keyInfoOld.mCommitText;
        mUpperCaseCommit = keyInfoOld.mUpperCaseCommit;
        keycode = code;
    }

    public KeyInfo(int code, int x, int y) {
        id = 0;
        isMixture = false;
        isRollBack = false;
        isParticiple = false;
        itemHeight = 0;
        itemWidth = 0;
        keycode = code;
        this.x = x;
        this.y = y;
    }

    public KeyInfo(int code, int x, int y, int id) {
        isMixture = false;
        isRollBack = false;
        isParticiple = false;
        itemHeight = 0;
        itemWidth = 0;
        keycode = code;
        this.x = x;
        this.y = y;
        this.id = id;
    }

    /**
     * Resolves text in this order: the explicit commit text, then a fixed string for the special
     * codes below, then a letter or digit derived from the code, then the label in upper or lower
     * case per mUpperCaseCommit, and finally the empty string.
     */
    public String getCommitText() {
        if (!TextUtils.isEmpty(mCommitText)) {
            return mCommitText;
        }
        String text = null;
        boolean isUpper = mUpperCaseCommit;
        int keyCommit = keycode;
        if (keyCommit == KeyEvent.KEYCODE_AT) {
            return "@";
        }
        // Negative codes are app-defined keys with no KeyEvent constant; each one maps to its own
        // string here.
        if (keyCommit == -19) {
            return ".com";
        }
        if (keyCommit == KeyEvent.KEYCODE_POUND) {
            return "#";
        }
        if (keyCommit == KeyEvent.KEYCODE_MINUS) {
            return "-";
        }
        if (keyCommit == KeyEvent.KEYCODE_PLUS) {
            return "+";
        }
        if (keyCommit == KeyEvent.KEYCODE_ENTER) {
            return "\n";
        }
        if (keyCommit == KeyEvent.KEYCODE_SPACE) {
            return " ";
        }
        if (keyCommit == -16) {
            return "，";
        }
        if (keyCommit == -17) {
            return "。";
        }
        if (keyCommit == -18) {
            return "？";
        }
        if (keyCommit == -20) {
            return "：";
        }
        if (keyCommit == -21) {
            return "；";
        }
        if (keyCommit == -22) {
            return "、";
        }
        if (keyCommit == KeyEvent.KEYCODE_COMMA) {
            return ",";
        }
        if (keyCommit == KeyEvent.KEYCODE_SLASH) {
            return "/";
        }
        if (keyCommit == KeyEvent.KEYCODE_PERIOD) {
            return ".";
        }
        if (keyCommit == KeyEvent.KEYCODE_STAR) {
            return "*";
        }
        if (keyCommit == -15) {
            return "'";
        }
        if (keyCommit == -52) {
            return "*";
        }
        // Letters are shifted so that KEYCODE_A becomes 'a'. KEYCODE_A is 29, so dif is 29 - 97 =
        // -68, and KEYCODE_C (31) gives 31 + 68 = 99, which is 'c', upper-cased to "C" when the
        // flag is set.
        if (keyCommit >= KeyEvent.KEYCODE_A && keyCommit <= KeyEvent.KEYCODE_Z) {
            int dif = KeyEvent.KEYCODE_A - 97;
            char label = (char) (keyCommit - dif);
            text = String.valueOf(label);
            if (isUpper) {
                text = text.toUpperCase(Locale.getDefault());
            }
        } else if (keyCommit >= KeyEvent.KEYCODE_0 && keyCommit <= KeyEvent.KEYCODE_9) {
            // Digits shift the other way: KEYCODE_0 is 7, so KEYCODE_5 (12) gives 12 + 48 - 7 =
            // 53, which is '5'.
            text = String.valueOf((char) ((keyCommit + '0') - KeyEvent.KEYCODE_0));
        }
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        // Codes with no mapping, such as -1 from the label constructor, fall back to the label.
        if (mLabel != null) {
            if (mUpperCaseCommit) {
                return mLabel.toUpperCase();
            }
            return mLabel.toLowerCase();
        }
        // Reached only when the code has no mapping and no label is set.
        return "";
    }

    public int getId() {
        return id;
    }

    /**
     * Maps only star, pound, -15, digits and letters to a printable char, with letters always
     * lower case. Any other code, negative ones included, is cast straight to char.
     */
    public char getKeyEventChar() {
        int key = keycode;
        if (key == KeyEvent.KEYCODE_STAR) {
            return '*';
        }
        if (key == KeyEvent.KEYCODE_POUND) {
            return '#';
        }
        if (key == -15) {
            return '\'';
        }
        if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
            key += '0' - KeyEvent.KEYCODE_0;
        } else if (key >= KeyEvent.KEYCODE_A && key <= KeyEvent.KEYCODE_Z) {
            int dif = KeyEvent.KEYCODE_A - 97;
            key -= dif;
        }
        return (char) key;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Only positive codes count, so the -1 default and all negative app codes are not key events.
     */
    public boolean isKeyEvent() {
        return keycode > 0;
    }

    public boolean isParticiple() {
        return isParticiple;
    }

    public boolean isRollBack() {
        return isRollBack;
    }

    public boolean isUpperCaseCommit() {
        return mUpperCaseCommit;
    }

    public void setCommitText(String commitText) {
        synchronized (this) {
            this.mCommitText = commitText;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setMixture(boolean mixture) {
        isMixture = mixture;
    }

    public void setParticiple(boolean participle) {
        isParticiple = participle;
    }

    public void setRollBack(boolean rollBack) {
        isRollBack = rollBack;
    }

    public void setUpperCaseCommit(boolean upperCaseCommit) {
        mUpperCaseCommit = upperCaseCommit;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Shows the mapped character for the codes getKeyEventChar handles and the raw number
     * otherwise, each followed by the coordinates. For example, a plain KeyInfo with code -16 at
     * (10,20) prints KeyInfo:-16(10,20).
     */
    public String toString() {
        StringBuilder stringBuilder;
        boolean isKeyCode = false;
        char displayChar = ' ';
        int key = keycode;
        if (key == KeyEvent.KEYCODE_STAR) {
            displayChar = '*';
            isKeyCode = true;
        } else if (key == KeyEvent.KEYCODE_POUND) {
            displayChar = '#';
            isKeyCode = true;
        } else if (key == -15) {
            displayChar = '\'';
            isKeyCode = true;
        } else if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
            displayChar = (char) (key + '0' - KeyEvent.KEYCODE_0);
            isKeyCode = true;
        } else if (key >= KeyEvent.KEYCODE_A && key <= KeyEvent.KEYCODE_Z) {
            int dif = KeyEvent.KEYCODE_A - 97;
            displayChar = (char) (key - dif);
            isKeyCode = true;
        }
        if (isKeyCode) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(getClass().getSimpleName());
            stringBuilder.append(":");
            stringBuilder.append(displayChar);
            stringBuilder.append("(");
            stringBuilder.append(x);
            stringBuilder.append(",");
            stringBuilder.append(y);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append(getClass().getSimpleName());
        stringBuilder.append(":");
        stringBuilder.append(keycode);
        stringBuilder.append("(");
        stringBuilder.append(x);
        stringBuilder.append(",");
        stringBuilder.append(y);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
