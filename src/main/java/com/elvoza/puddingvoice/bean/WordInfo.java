/*
 * Carries one input-method candidate word, along with where it came from, how it was scored and
 * how it should be shown, and lets it cross Android component boundaries as a Parcelable. The int
 * field source holds either a WORD_SOURCE value (0 to 95) or one of the larger raw constants
 * declared below, and the is… predicates classify a candidate by comparing source against these,
 * sometimes together with acquiringType or originalSource. The simplified and traditional forms of
 * the word live in separate fields, and setWord and getWord choose between them using the flag
 * VKeyUtils.debug. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, with pathInfo sent as a presence flag plus an underscore-joined string.
 * getSourceName turns a source number into a Chinese label.
 */
package com.elvoza.puddingvoice.bean;

import android.os.Parcel;
import android.os.Parcelable;


import java.util.Arrays;

import app.ui2.VKeyUtils;

/**
 * 输出信息
 */
public class WordInfo implements Parcelable {

    /**
     * Paired with companionWord: the two are written to the parcel one after the other and copied
     * together by the copy constructor.
     */
    public int companionSource;

    /**
     * Only the ordinal is stored, in acquiringType, so swapping QUERY and RECOMMEND would change
     * what existing parcelled values mean; isFromRecommend tests the ordinal of RECOMMEND.
     */
    public enum ACQUIRING_TYPE {
        QUERY,
        RECOMMEND
    }

    /**
     * Each constant's value equals its declaration position, from 0 to 95 in order. That is why
     * code here can compare source with ordinal() in some places and getValue() in others and get
     * the same answer. Inserting or reordering constants without keeping the values sequential
     * would make those two forms disagree.
     */
    public enum WORD_SOURCE {
        // default word source
        DEFAULT(0),

        // 多级筛选词
        MULTI_LEVEL_SELECTION(1),

        // 拼音首选词
        FIRST_PINYIN_SELECTION(2),

        // 纠错词
        ERROR_CORRECTION(3),

        // 推荐词
        RECOMMEND(4),

        // 记忆词
        MEMORY(5),

        // TRIE
        TRIE(6),

        // 白名单
        WHITE_LIST(7),

        // 黑名单
        BLACK_LIST(8),

        // 自造词
        SELFMADE(9),

        // 云词
        CLOUD(10),

        // 应用名称词库
        APPLICATION(11),

        // 手机系统词库
        SYSTEM(12),

        // 记忆联系人
        CONTACT(13),

        // 新词
        NEW(14),

        // 表情
        EMOJI(15),

        // 混输词
        MIXTURE_EXACT(16),

        // 混输部分匹配
        MIXTURE_PART(17),

        // 单字
        SINGLE_CHAR_RECALL(18),

        // 单字完整拼音
        SINGLE_FULL_PINYIN_CHAR_RECALL(19),

        // trie
        TRIE_WFST_FIRST_SINGLE_RECALL(20),

        // V消息联系人
        V_MESSAGE_CONTACT(21),

        // 热词
        TREADING(22),

        // trie词前缀匹配
        TRIE_PREFIX(23),

        // 数字词
        MIXTURE_NUM(24),

        // WFST词库
        WFST_UNI_GRAM(25),
        WFST_N_GRAM(26),

        // 英文词库
        ENGLISH(27),

        // TRIE_Context词补全
        TRIE_CONTEXT(28),

        // 颜文字
        EMOTICON(29),

        // LBS
        LBS(30),


        // APP场景词库
        APP_SCENE(31),

        // 全数字词
        ALL_NUM(32),

        BPM(33),

        // 记忆前缀匹配出词
        MEMORY_PREFIX(34),
        // 联系人前缀匹配出词
        CONTACT_PREFIX(35),
        // 热词前缀匹配出词
        HOT_PREFIX(36),

        /**
         * Counted as a memory word by isMemoryWord, along with MEMORY, SELFMADE,
         * MEMORY_SINGLE_WORD and MEMORY_PREFIX.
         */
        MEMORY_MTL(37),

        MEMORY_SINGLE_WORD(38),

        // 云词预测缓存词
        CLOUD_CACHE(39),

        // 云词右上角
        CLOUD_CORNER(40),

        // 符号
        MARK(41),

        // 单字注音拼音
        CHAR_PHONETIC_NOTATION(42),

        // 混输前缀匹配
        MIXTURE_PREFIX(43),

        // app场景wfst 算法
        APP_SCENE_WFST(44),

        // 使用marisa算法app 场景词库
        APP_SCENE_MARISA(45),

        CONTACT_MTL(46),

        CONTACT_PHONE_NUMBER(47),

        // 下发混淆音
        CONFUSE_DOWNLOAD(48),

        //下发混淆音多级候选
        CONFUSE_DOWNLOAD_MTL(49),

        // 下发新词混淆音
        CONFUSE_DOWNLOAD_NEW(50),

        // 下发trie混淆音多级候选
        CONFUSE_DOWNLOAD_TRIE_MTL(51),

        // 下发新词混淆音多级候选
        CONFUSE_DOWNLOAD_NEW_MTL(52),
        NAMES(53),
        SINGLE_NAMES(54),

        // 联想词联系人信息
        RECOMMEND_CONTACT_INFO(55),

        /**
         * Counted as a recommendation by isFromRecommend.
         */
        DELETE_WORD_RECOMMEND(56),

        // 下发繁体词
        TRADITIONAL_DOWNLOAD(57),

        // 推荐联想黑名单
        RECOMMEND_BLACK_LIST(58),

        // 固位候选
        FIX_SINGLE_WORD(59),

        // 自造双字词库
        SELFMADE_BIGRAM(60),

        WFST_BIGRAM(61),

        // 行业词库
        INDUSTRY(62),

        // 记忆双字词库
        MEMORY_BIGRAM(63),

        // 优词典,
        SUPERIOR(64),

        // 内置行业词库
        DEFAULT_INDUSTRY(65),

        // 内置LBS词库
        DEFAULT_CITY(66),

        // 本地右上角
        LOCAL_CORNER(67),

        // 内置行业词库前缀出词
        DEFAULT_INDUSTRY_PREFIX(68),

        // 内置城市前缀出词
        DEFAULT_CITY_PREFIX(69),

        // 行业词库前缀出词
        INDUSTRY_PREFIX(70),

        // 五笔词组
        WUBI_RECALL(71),

        // 五笔单字
        WUBI_SINGLE_WORD(72),

        // 笔画词组
        STROKE_WORDS(73),

        // 笔画单字
        STROKE_SINGLE_WORD(74),

        // 笔画记忆单字
        STROKE_MEMORY_SINGLE(75),

        // 手写出词
        HAND_WRITE(76),

        // 英文自造词
        ENGLISH_SELFMADE(77),

        // 删除联想
        PART_DELETE_RECOMMEND(78),

        // 组合串候选
        COMBINE_MEMORY(79),
        /**
         * getSourceName has no case for 80, so this source gets the unknown-source label followed
         * by the number.
         */
        POOR_QUALITY(80),

        // 端云融合云词
        PROMPT_CLOUD(81),

        // 模糊音词库
        MOHU_TRIE(82),

        // 英文纠错
        ENGLISH_TYPO_CORRECTION(83),

        // 英文纠错前缀1
        ENGLISH_TYPO_CORRECTION_PRE_1(84),

        // 英文纠错前缀2
        ENGLISH_TYPO_CORRECTION_PRE_2(85),

        // 端云融合云词缓存
        LOCAL_CLOUD_CACHE(86),

        // 特征词库词
        CELL_REC(87),

        // 特征词库前缀词
        CELL_REC_PREFIX(88),

        // 特征词库多级候选
        CELL_REC_MTL(89),

        // 细胞词库词
        CELL_DOWNLOAD(90),

        // 细胞词库前缀词
        CELL_DOWNLOAD_PREFIX(91),

        // 细胞词库多级候选
        CELL_DOWNLOAD_MTL(92),

        //笔画自造词
        STROKE_SELFMADE(93),

        //表单填充词
        FORM_FILLING(94),

        // 客户端拦截器出词
        CLIENT_INTERCEPT(95);
        /**
         * The numeric code stored in WordInfo.source; it must stay equal to the constant's ordinal
         * (see the enum comment).
         */
        private int value;

        WORD_SOURCE(int value) {
            this.value = value;
        }

        /**
         * Static form of getValue; passing null throws NullPointerException when it dereferences
         * type.
         */
        public static int getSourceValue(WORD_SOURCE type) {
            return type.value;
        }

        public int getValue() {
            return value;
        }
    }

    // 词的类型,内核词，云词，找名字词
    public enum WordType {
        //内核词
        KERNEL(1),
        //云词
        CLOUD(2),
        //找名字词
        FIND_NAME(3);

        /**
         * Codes start at 1, unlike WORD_SOURCE, which starts at 0; getWordType returns these
         * numbers rather than the enum.
         */
        private final int value;

        WordType(final int newValue) {
            value = newValue;
        }

        public static int getTypeValue(WordType type) {
            return type.value;
        }

        /**
         * Lets a caller compare the int returned by getWordType with a type, e.g.
         * WordType.CLOUD.valueEquals(2) is true and valueEquals(1) is false.
         */
        public boolean valueEquals(int b) {
            return this.value == b;
        }
    }

    public enum WUBI_TYPE {
        WUBI_86,
        WUBI_98,
        WUBI_OTHER
    }

    public enum OPERATE_TYPE {
        ADD,
        DELETE,
        UPDATE,
        DECREASE
    }

    //翻译词来源
    public final static int TRANSLATE_WORD_SOURCE = 2006;
    //语气词来源
    public final static int TONE_WORD_SOURCE = 2005;
    // 同义词来源
    public final static int CLIENT_WORD_SOURCE = 2004;
    // 用于和翻译等特殊来源识别
    public final static int SPECIAL_WORD_SOURCE = 2007;
    // 剪贴板来源
    public final static int CLIPBOARD = 2001;

    // 短信验证码来源
    public final static int SMSCODE = 2002;

    // 手写出词
    public final static int HANDWRITE_WORD_SOURCE = 3001;
    // 手写补全词
    public final static int HANDWRITE_COMPLETION_WORD = 3002;

    // 联系人联想联系号码来源
    public final static int RECOMMEND_CONTACT_NUMBER = 4001;

    //本地时间
    public final static int LOCAL_TIME_SOURCE = 5001;
    /**
     * The raw source codes in this block start at 2001, well above the largest WORD_SOURCE value
     * of 95, so source can hold either kind without the two overlapping; isCalculator tests this
     * value.
     */
    public final static int CALCULATOR = 5002;

    //聊天联想来源偏移
    public final static int CHAT_RECOMMEND_SOURCE_OFFSET = 5500;

    /**
     * Together with the offset, this makes chat-recommend sources the range 5500 to 5999
     * inclusive; isChatRecommendResult and getChatRecommendSource both rely on it, and isCloudWord
     * includes the whole range.
     */
    private final static int CHAT_RECOMMEND_SOURCE_RANGE = 500;

    // 稳定候选词索引
    public final static int STABLE_CLIENT_CANDIDATE_INDEX = 1;

    //全键盘默认：
    public final static int RANK_IN_VIEW_DEFAULT = -1;
    //云词固定角标。
    public final static int RANK_IN_VIEW_CLOUD_CORNER = -2;
    //多级筛选
    public final static int RANK_IN_VIEW_MULTI_LEVEL = -3;

    // 词来源
    public int source;
    /**
     * Starts at -1; this class neither copies nor parcels it, so copies and unparcelled objects
     * keep -1.
     */
    public int spanIndex = -1;
    // 词上屏信息
    public String alignInfo;

    public String shuangpinAlignInfo;

    public String pinyin;

    // 词在哪个view上显示的
    public int index;
    /**
     * Holds one of the RANK_IN_VIEW constants above. The copy constructor copies it, but it is not
     * parcelled, so an unparcelled object is back at -1.
     */
    public int rankInView = RANK_IN_VIEW_DEFAULT;
    public String msmId = null;

    // 短信的数据
    public String msmBody;
    public String triggerWord;
    public String companionWord;

    public int triggeredPriority;
    public int triggerPriority;
    /**
     * A boxed Boolean that starts as false, not null.
     */
    public Boolean isSms = false;

    // 同义词/联想词一些信息
    public int displayType;
    public int interceptorType;
    public boolean uncommon;
    public String[] phoneNum;
    public boolean isClientRecommend;
    /**
     * Stores an ACQUIRING_TYPE ordinal, 0 for QUERY by default; setting it to 1 makes
     * isFromRecommend true whatever source is.
     */
    public int acquiringType = ACQUIRING_TYPE.QUERY.ordinal();

    // 云输入需要的cloud处理之前的原始结果
    public int cloudSource = -1;

    // 云输入信心值
    public String cloudConfidence = "";

    // 词等级
    public String level = "";

    // 词权重
    public float weight;

    // 正确的query
    public String queryCode;

    // 模糊音拼音
    public String fuzzyPinyin = "";

    public String fuzzyType = "0"; // 模糊音类型

    //词原始来源
    public int originalSource = -1;

    // 使用词的原始内容
    public String originalWord = "";

    // 使用词的原始繁体内容
    public String originalTraditionalWord = "";

    public boolean isFromHwCore;

    // 是否需要注音
    public boolean isNeedZhuYin = false;

    //该词位置来源
    public String statisticsSource = "";
    /**
     * Parcelled as one underscore-joined string behind a presence flag; the copy constructor
     * clones the array so that a copy and its original never share it.
     */
    public String[] pathInfo;
    // 词id
    public String recId;


    // 简体词（参考getWord() 方法）
    private String word;
    /**
     * Reached only through its getter and setter; it is neither copied nor parcelled.
     */
    private String sourceWord;
    // 繁体词
    private String traditionalWord = "";
    // 记忆是否被删除
    private boolean isDelete = false;
    // 键个数
    private int mDeleteLength;
    // 词对应的原语
    private String practicalContent;
    /**
     * Copied by the copy constructor but not parcelled, so it comes back as an empty string after
     * unparcelling.
     */
    public String memoryContextWord = "";

    public boolean needAppendContext = false;

    /**
     * Null means no choice has been made yet; the first getWord call fills it in and keeps it for
     * the life of the object.
     */
    private Boolean isTraditional = null;

    /**
     * wubiKeysWord and wubiSuffixLen are parcelled. wubi4KeysUnique is only copied by the copy
     * constructor, so it resets to false after unparcelling.
     */
    private String wubiKeysWord = "";
    private int wubiSuffixLen = 0;
    private boolean wubi4KeysUnique = false;
    private boolean wubi5KeysStatus = false;

    public float coefficient = 0;

    /**
     * decayTargetScore and memorySysWeight are the last two values written to and read from the
     * parcel.
     */
    public float decayTargetScore;

    // 联想词系数
    public float memorySysWeight;


    /**
     * Returns the simplified field directly, without the traditional/simplified switch used by
     * getWord.
     */
    public String getFamiliarWord() {
        return word;
    }

    public String getTraditionalWord() {
        return traditionalWord;
    }

    /**
     * On the first call, copies VKeyUtils.debug into isTraditional, so later changes to that flag
     * do not affect this object. True returns traditionalWord and false returns word. Because
     * setWord blanks the unused field to an empty string, the result is empty if the flag changed
     * between setWord and the first getWord.
     */
    public String getWord() {
        if (isTraditional == null) {
            //繁体/简体切换开关
            isTraditional = VKeyUtils.debug;
        }
        if (isTraditional) {
            return traditionalWord;
        } else {
            return word;
        }
    }

    /**
     * Returns 1 for every instance; no field is consulted.
     */
    public int getSpellType() {
        return 1;
    }

    //返回智能符的联想来源（排除其他chat来源)。
    public int getChatRecommendSource() {
        // Strips the offset from chat sources, e.g. source 5503 gives 3 and 5500 gives 0. Any
        // source outside 5500 to 5999, such as 6000 or 2004, gives -1, which cannot be confused
        // with a real result because real results run from 0 to 499.
        if (isChatRecommendResult()) {
            return source - CHAT_RECOMMEND_SOURCE_OFFSET;
        }
        return -1;
    }

    public int getDeleteLength() {
        return mDeleteLength;
    }

    /**
     * Adds to the current count rather than replacing it, so calls with 2 and then 3 leave
     * getDeleteLength at 5; the count starts at 0.
     */
    public void setDeleteLength(int length) {
        mDeleteLength += length;
    }

    public String getPracticalContent() {
        return practicalContent;
    }

    public void setPracticalContent(String practicalContent) {
        this.practicalContent = practicalContent;
    }

    public String getSourceWord() {
        return sourceWord;
    }

    public void setSourceWord(String sourceWord) {
        this.sourceWord = sourceWord;
    }

    public String getMemoryContextWord() {
        return memoryContextWord;
    }

    public void setMemoryContextWord(String memoryContextWord) {
        this.memoryContextWord = memoryContextWord;
    }

    public String getWubiKeysWord() {
        return wubiKeysWord;
    }

    public void setWubiKeysWord(String wubiKeysWord) {
        this.wubiKeysWord = wubiKeysWord;
    }

    public int getWubiSuffixLen() {
        return wubiSuffixLen;
    }

    public void setWubiSuffixLen(int wubiSuffixLen) {
        this.wubiSuffixLen = wubiSuffixLen;
    }

    public boolean isWubi4KeysUnique() {
        return wubi4KeysUnique;
    }

    public void setWubi4KeysUnique(boolean wubi4KeysUnique) {
        this.wubi4KeysUnique = wubi4KeysUnique;
    }

    public boolean isWubi5keysStatus() {
        return wubi5KeysStatus;
    }

    /**
     * Mixes raw client constants (2004, 4001, 2005) with the WORD_SOURCE values 55, 95 and 94, so
     * both kinds of source count as client words.
     */
    public boolean isClientWord() {
        return source == CLIENT_WORD_SOURCE
                || source == RECOMMEND_CONTACT_NUMBER
                || source == WORD_SOURCE.RECOMMEND_CONTACT_INFO.ordinal()
                || source == TONE_WORD_SOURCE
                || source == WORD_SOURCE.CLIENT_INTERCEPT.ordinal()
                || source == WORD_SOURCE.FORM_FILLING.ordinal()
                ;
    }

    public boolean isCalculator() {
        return source == CALCULATOR;
    }

    public boolean isLocalWord() {
        return source == LOCAL_TIME_SOURCE;
    }

    /**
     * The lower bound is tested first, so the subtraction only decides the upper edge: 5999 gives
     * true, 6000 gives false, and anything below 5500, negatives included, gives false.
     */
    public boolean isChatRecommendResult() {
        return source >= CHAT_RECOMMEND_SOURCE_OFFSET && source - CHAT_RECOMMEND_SOURCE_OFFSET < CHAT_RECOMMEND_SOURCE_RANGE;
    }

    /**
     * True if the word was acquired as RECOMMEND, or if its source is 4, 56 or 55, or the raw
     * value 1002. isCloudWord also accepts 1002, so such a word counts as both recommended and
     * cloud.
     */
    public boolean isFromRecommend() {
        return acquiringType == ACQUIRING_TYPE.RECOMMEND.ordinal()
                || source ==  WORD_SOURCE.RECOMMEND.ordinal()
                || source ==  WORD_SOURCE.DELETE_WORD_RECOMMEND.ordinal()
                || source == 1002
                || source == WORD_SOURCE.RECOMMEND_CONTACT_INFO.ordinal();
    }

    /**
     * 候选词是否为手写补全词
     */
    public boolean isHWStrokeCompletionWord() {
        return source == HANDWRITE_COMPLETION_WORD;
    }

    /**
     * 候选词是否为手写预测词
     */
    public boolean isHWPredictionWord() {
        // Returns true for every source except 3001 and 3002, including sources that have nothing
        // to do with handwriting, such as 0.
        return source != HANDWRITE_WORD_SOURCE && source != HANDWRITE_COMPLETION_WORD;
    }

    // 是否记忆词
    public boolean isMemoryWord() {
        // SELFMADE appears here and in isSelfWord, so a self-made word counts as both a memory
        // word and a self-made word.
        return source == WORD_SOURCE.MEMORY.ordinal()
                || source == WORD_SOURCE.SELFMADE.ordinal()
                || source == WORD_SOURCE.MEMORY_MTL.ordinal()
                || source == WORD_SOURCE.MEMORY_SINGLE_WORD.ordinal()
                || source == WORD_SOURCE.MEMORY_PREFIX.ordinal();
    }

    public boolean isMixWord() {
        return source == WORD_SOURCE.MIXTURE_EXACT.ordinal()
                || source == WORD_SOURCE.MIXTURE_PART.ordinal()
                || source == WORD_SOURCE.MIXTURE_NUM.ordinal();
    }

    // 是否纠错词
    public boolean isModifyWord() {
        return source == WORD_SOURCE.ERROR_CORRECTION.ordinal();
    }

    public boolean isCellWord() {
        // Uses getSourceValue, which matches ordinal() here because values are sequential; this
        // checks for 90, 91 and 92.
        return source == WORD_SOURCE.getSourceValue(WORD_SOURCE.CELL_DOWNLOAD)
                || source == WORD_SOURCE.getSourceValue(WORD_SOURCE.CELL_DOWNLOAD_PREFIX)
                || source == WORD_SOURCE.getSourceValue(WORD_SOURCE.CELL_DOWNLOAD_MTL);
    }

    public boolean isConFuseWord() {
        return source == WORD_SOURCE.CONFUSE_DOWNLOAD.ordinal()
                || source == WORD_SOURCE.CONFUSE_DOWNLOAD_MTL.ordinal()

                || source == WORD_SOURCE.CONFUSE_DOWNLOAD_NEW.ordinal()
                || source == WORD_SOURCE.CONFUSE_DOWNLOAD_TRIE_MTL.ordinal()
                || source == WORD_SOURCE.CONFUSE_DOWNLOAD_NEW_MTL.ordinal();
    }

    public boolean isPrefixWord() {
        // Only these five prefix sources count. Others such as DEFAULT_INDUSTRY_PREFIX,
        // INDUSTRY_PREFIX, CELL_REC_PREFIX and CELL_DOWNLOAD_PREFIX return false.
        return source == WORD_SOURCE.MEMORY_PREFIX.ordinal()
                || source == WORD_SOURCE.CONTACT_PREFIX.ordinal()
                || source == WORD_SOURCE.TRIE_PREFIX.ordinal()
                || source == WORD_SOURCE.HOT_PREFIX.ordinal()
                || source == WORD_SOURCE.MIXTURE_PREFIX.ordinal();
    }

    // 是否“新”字库
    public boolean isNewWord() {
        return source == WORD_SOURCE.NEW.ordinal();
    }

    // 是否“联系人”
    public boolean isContactWord() {
        return source == WORD_SOURCE.CONTACT.ordinal()
                || source == WORD_SOURCE.V_MESSAGE_CONTACT.ordinal();
    }

    // 是否"热词"
    public boolean isHotWord() {
        return source == WORD_SOURCE.TREADING.ordinal();
    }

    // 是否符号词库
    public boolean isSymbol() {
        return source == WORD_SOURCE.MARK.ordinal();
    }

    /*是否云词来源*/
    public boolean isCloudWord() {
        // Besides the CLOUD family and 1002, every chat-recommend source from 5500 to 5999 also
        // counts as cloud.
        if (source == WORD_SOURCE.CLOUD.ordinal() ||
                source == WORD_SOURCE.CLOUD_CORNER.ordinal() ||
                source == WORD_SOURCE.CLOUD_CACHE.ordinal() ||
                source == 1002 ||
                source == WORD_SOURCE.PROMPT_CLOUD.ordinal() ||
                isChatRecommendResult()) {
            return true;
        }
        return false;
    }

    /*是否自造词*/
    public boolean isSelfWord() {
        return source == WORD_SOURCE.SELFMADE.ordinal() ||
                source == WORD_SOURCE.ENGLISH_SELFMADE.ordinal() ||
                source == WORD_SOURCE.STROKE_SELFMADE.ordinal();
    }

    public boolean isToneWord() {
        return source == TONE_WORD_SOURCE;
    }

    public boolean isDefaultIndustry() {
        // Checks for 65 via getValue, which agrees with ordinal().
        return source == WORD_SOURCE.DEFAULT_INDUSTRY.getValue();
    }

    public boolean isTongyici() {
        return source == CLIENT_WORD_SOURCE;
    }

    public boolean isMemoryRelation() {
        return source == WORD_SOURCE.SELFMADE_BIGRAM.ordinal();
    }

    public boolean isCareerWord() {
        // Also checks originalSource, so a word whose source was later changed still counts when
        // it started out as INDUSTRY (62).
        return source == WORD_SOURCE.INDUSTRY.ordinal() || originalSource == WORD_SOURCE.INDUSTRY.ordinal();
    }

    public boolean isFromEnglishErrorCorrection() {
        return source == WORD_SOURCE.ENGLISH_TYPO_CORRECTION.ordinal()
                || source == WORD_SOURCE.ENGLISH_TYPO_CORRECTION_PRE_1.ordinal()
                || source == WORD_SOURCE.ENGLISH_TYPO_CORRECTION_PRE_2.ordinal();
    }

    public boolean isDefaultCity() {
        return source == WORD_SOURCE.DEFAULT_CITY.getValue();
    }

    public boolean isFeatureWord() {
        // Checks for 87, 88 and 89.
        return source == WORD_SOURCE.getSourceValue(WORD_SOURCE.CELL_REC) ||
                source == WORD_SOURCE.getSourceValue(WORD_SOURCE.CELL_REC_PREFIX) ||
                source == WORD_SOURCE.getSourceValue(WORD_SOURCE.CELL_REC_MTL);
    }

    /**
     * Writes the word into one field and blanks the other to "", depending on VKeyUtils.debug at
     * the moment of the call. It reads the flag on every call, while getWord keeps the value it
     * read first.
     */
    public void setWord(String word) {
        if (VKeyUtils.debug) {
            this.traditionalWord = word;
            this.word = "";
        } else {
            this.word = word;
            this.traditionalWord = "";
        }
    }

    /**
     * Sets only the traditional form; the simplified field is left as it was.
     */
    public void setTraditionalWord(String word) {
        this.traditionalWord = word;
    }

    /**
     * Sets only the simplified form; the traditional field is left as it was.
     */
    public void setFamiliarWord(String word) {
        this.word = word;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * The raw source 1003 is checked before the cloud test, so it always yields 3. Otherwise a
     * cloud source such as 10 yields 2, and anything else, e.g. 0, yields 1.
     */
    public int getWordType() {
        int valueType = WordType.getTypeValue(WordType.KERNEL);
        if (source == 1003) {
            valueType = WordType.getTypeValue(WordType.FIND_NAME);
        } else if (isCloudWord()) {
            valueType = WordType.getTypeValue(WordType.CLOUD);
        }
        return valueType;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than getWord, so both forms always appear; Arrays.toString
        // prints "null" for a missing pathInfo.
        return "[word=" + word + ", traditionalWord=" + traditionalWord
                + ", pinyin=" + pinyin + ", alignInfo=" + alignInfo
                + ", source=" + source + ", originalSource=" + originalSource
                + ", cloudSource=" + cloudSource+", cloudConfidence="+cloudConfidence
                + ", weight=" + weight + ", level=" + level
                + ", query=" + queryCode+", fuzzyPinyin="+fuzzyPinyin+", fuzzyType="+fuzzyType
                + ", recId="+recId + ", pathInfo=" + Arrays.toString(pathInfo)+ "]";
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here must match the Parcel constructor exactly, since Parcel values
        // carry no names; moving or adding one write without the matching read shifts every later
        // value.
        dest.writeString(word);
        dest.writeString(traditionalWord);
        dest.writeString(alignInfo);
        dest.writeString(pinyin);
        dest.writeInt(source);
        dest.writeString(level);
        dest.writeFloat(weight);
        dest.writeInt(cloudSource);
        dest.writeString(cloudConfidence);
        dest.writeString(fuzzyType);
        dest.writeString(fuzzyPinyin);
        dest.writeString(recId);

        // Writes an int flag and, only when the flag is 1, a string, so the reader must consume
        // the flag before the fields that follow.
        writeParcelForPathInfo(dest);
        dest.writeInt(acquiringType);
        dest.writeInt(originalSource);
        dest.writeString(originalWord);
        dest.writeString(originalTraditionalWord);
        dest.writeString(wubiKeysWord);
        dest.writeInt(wubiSuffixLen);
        dest.writeString(companionWord);
        dest.writeInt(companionSource);
        dest.writeFloat(decayTargetScore);
        dest.writeFloat(memorySysWeight);
    }

    /**
     * Leaves every field at its declared default, e.g. rankInView -1 and cloudSource -1.
     */
    public WordInfo() {
    }

    /**
     * Android finds this field by the name CREATOR to rebuild objects; both methods delegate to
     * the Parcel constructor or plain array creation.
     */
    public static final Parcelable.Creator<WordInfo> CREATOR = new Parcelable.Creator<WordInfo>() {
        @Override
        public WordInfo createFromParcel(Parcel in) {
            return new WordInfo(in);
        }

        @Override
        public WordInfo[] newArray(int size) {
            return new WordInfo[size];
        }
    };

    /**
     * A null argument leaves all defaults. word and traditionalWord are copied as raw fields, not
     * through setWord, so the flag is not consulted. isTraditional is not copied, so the copy
     * makes its own choice on its first getWord.
     */
    public WordInfo(WordInfo word) {
        if (word != null) {
            this.word = word.word;
            this.traditionalWord = word.traditionalWord;
            this.alignInfo = word.alignInfo;
            this.source = word.source;
            this.level = word.level;
            this.weight = word.weight;
            this.cloudSource = word.cloudSource;
            this.cloudConfidence = word.cloudConfidence;
            this.pinyin = word.pinyin;
            this.fuzzyType = word.fuzzyType;
            this.fuzzyPinyin = word.fuzzyPinyin;
            this.recId = word.recId;
            this.queryCode = word.queryCode;
            this.rankInView = word.rankInView;
            // Cloning means a later change to one object's array elements does not show up in the
            // other.
            if (word.pathInfo != null) {
                this.pathInfo = word.pathInfo.clone();
            }
            this.acquiringType = word.acquiringType;
            this.companionWord = word.companionWord;
            this.companionSource = word.companionSource;
            this.memoryContextWord = word.memoryContextWord;
            this.originalSource = word.originalSource;
            this.originalTraditionalWord = word.originalTraditionalWord;
            this.originalWord = word.originalWord;
            this.wubiKeysWord = word.wubiKeysWord;
            this.wubiSuffixLen = word.wubiSuffixLen;
            this.wubi4KeysUnique = word.wubi4KeysUnique;
            this.decayTargetScore = word.decayTargetScore;
            this.memorySysWeight = word.memorySysWeight;
        }
    }

    /**
     * Reads in the same order writeToParcel writes. Fields that are not parcelled, such as
     * queryCode, rankInView and memoryContextWord, keep their declared defaults.
     */
    public WordInfo(Parcel in) {
        word = in.readString();
        traditionalWord = in.readString();
        alignInfo = in.readString();
        pinyin = in.readString();
        source = in.readInt();
        level = in.readString();
        weight = in.readFloat();
        cloudSource = in.readInt();
        cloudConfidence = in.readString();
        fuzzyType = in.readString();
        fuzzyPinyin = in.readString();
        recId = in.readString();

        // Consumes the flag and, if present, the path string before acquiringType; skipping this
        // would shift every later read.
        readParcelForPathInfo(in);
        acquiringType = in.readInt();
        originalSource = in.readInt();
        originalWord = in.readString();
        originalTraditionalWord = in.readString();
        wubiKeysWord= in.readString();
        wubiSuffixLen= in.readInt();
        companionWord = in.readString();
        companionSource = in.readInt();
        decayTargetScore = in.readFloat();
        memorySysWeight = in.readFloat();
    }

    /**
     * Joins the elements with underscores, e.g. {"a","b","c"} is written as flag 1 followed by
     * "a_b_c". A null or empty array is written as flag 0 with no string, and a null element is
     * appended as the text "null".
     */
    private void writeParcelForPathInfo(Parcel dest) {
        if (pathInfo != null && pathInfo.length > 0) {
            StringBuilder pathInfoString = new StringBuilder();
            for (int i = 0; i < pathInfo.length; i++) {
                pathInfoString.append(pathInfo[i]);
                if (i != pathInfo.length - 1) {
                    pathInfoString.append("_");
                }
            }
            dest.writeInt(1);
            dest.writeString(pathInfoString.toString());
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Splits the string on underscores to rebuild the array. An empty string leaves pathInfo null,
     * so {""} comes back as null. An element that contains an underscore comes back as several
     * elements. String.split drops trailing empty parts, so {"a",""} written as "a_" reads back as
     * {"a"}.
     */
    private void readParcelForPathInfo(Parcel in) {
        int hasPathInfo = in.readInt();
        if (hasPathInfo == 1) {
            final String path = in.readString();
            if (path != null && !path.isEmpty()) {
                this.pathInfo = path.split("_");
            }
        }
    }

    /**
     * Maps a source number to a Chinese label, e.g. 7 gives the white-list label. Any value
     * without a case, including 78 to 80, 93, 94 and raw codes such as 2001, 2002, 3002, 5001,
     * 5002 and the chat range, falls to the default: the unknown-source label followed by the
     * number, e.g. 9999 gives that label plus "9999". Both 76 and 3001 get the same handwriting
     * label.
     */
    public static String getSourceName(int source) {
        String sourceName;
        switch (source) {
            case 0:
                sourceName = "默认来源";
                break;
            case 1:
                sourceName = "多级筛选词";
                break;
            case 2:
                sourceName = "拼音首选词";
                break;
            case 3:
                sourceName = "纠错词";
                break;
            case 4:
                sourceName = "推荐词";
                break;
            case 5:
                sourceName = "记忆普通词";
                break;
            case 6:
                sourceName = "TRIE";
                break;
            case 7:
                sourceName = "白名单";
                break;
            case 8:
                sourceName = "黑名单";
                break;
            case 9:
                sourceName = "自造词";
                break;
            case 10:
                sourceName = "云词";
                break;
            case 11:
                sourceName = "应用名称词库";
                break;
            case 12:
                sourceName = "手机系统词库";
                break;
            case 13:
                sourceName = "记忆联系人";
                break;
            case 14:
                sourceName = "新词";
                break;
            case 15:
                sourceName = "表情";
                break;
            case 16:
                sourceName = "混输词";
                break;
            case 17:
                sourceName = "混输词部分匹配";
                break;
            case 18:
                sourceName = "单字";
                break;
            case 19:
                sourceName = "单字完整拼音";
                break;
            case 20:
                sourceName = "TRIE多级候选";
                break;
            case 21:
                sourceName = "V消息联系人";
                break;
            case 22:
                sourceName = "热词";
                break;
            case 23:
                sourceName = "trie前缀匹配";
                break;
            case 24:
                sourceName = "数字词";
                break;
            case 25:
                sourceName = "WFST_UNI_GRAM";
                break;
            case 26:
                sourceName = "WFST_N_GRAM";
                break;
            case 27:
                sourceName = "ENGLISH";
                break;
            case 28:
                sourceName = "trie词补全";
                break;
            case 29:
                sourceName = "颜文字";
                break;
            case 30:
                sourceName = "LBS";
                break;
            case 31:
                sourceName = "app场景词库";
                break;
            case 32:
                sourceName = "全数字词";
                break;
            case 33:
                sourceName = "BPM";
                break;
            case 34:
                sourceName = "记忆前缀匹配出词";
                break;
            case 35:
                sourceName = "联系人前缀匹配出词";
                break;
            case 36:
                sourceName = "热词前缀匹配出词";
                break;
            case 37:
                sourceName = "记忆多级候选";
                break;
            case 38:
                sourceName = "记忆单字";
                break;
            case 39:
                sourceName = "云词预测缓存";
                break;
            case 40:
                sourceName = "云词右上角缓存";
                break;
            case 41:
                sourceName = "符号";
                break;
            case 42:
                sourceName = "单字注音拼音";
                break;
            case 43:
                sourceName = "混输前缀匹配";
                break;
            case 44:
                sourceName = "APP_SCENE_WFST";
                break;
            case 45:
                sourceName = "APP_SCENE_MARISA";
                break;
            case 46:
                sourceName = "CONTACT_MTL";
                break;
            case 47:
                sourceName = "联想词手机号码";
                break;
            case 48:
                sourceName = "下发混淆音";
                break;
            case 49:
                sourceName = "下发混淆音多级候选";
                break;
            case 50:
                sourceName = "下发新词混淆音";
                break;
            case 51:
                sourceName = "下发TRIE混淆音多级候选";
                break;
            case 52:
                sourceName = "下发新词混淆音多级候选";
                break;
            case 53:
                sourceName = "人名";
                break;
            case 54:
                sourceName = "人名单字";
                break;
            case 55:
                sourceName = "联想联系人信息";
                break;
            case 56:
                sourceName = "删除联想";
                break;
            case 57:
                sourceName = "繁体干预下发";
                break;
            case 58:
                sourceName = "下发联想黑名单";
                break;
            case 59:
                sourceName = "固位单字";
                break;
            case 60:
                sourceName = "SELFMADE_BIGRAM";
                break;
            case 61:
                sourceName = "WFST_BIGRAM";
                break;
            case 62:
                sourceName = "行业词库";
                break;
            case 63:
                sourceName = "二元关系";
                break;
            case 64:
                sourceName = "SUPERIOR";
                break;
            case 65:
                sourceName = "内置行业词通道";
                break;
            case 66:
                sourceName = "内置LBS词通道";
                break;
            case 67:
                sourceName = "本地右上角";
                break;
            case 68:
                sourceName = "内置行业词库前缀出词";
                break;
            case 69:
                sourceName = "内置城市词库前缀出词";
                break;
            case 70:
                sourceName = "行业词库前缀出词";
                break;
            case 71:
                sourceName = "五笔词组（长度>=2）";
                break;
            case 72:
                sourceName = "五笔单字";
                break;
            case 73:
                sourceName = "笔画多字出词（长度>=2）";
                break;
            case 74:
                sourceName = "笔画单字出词";
                break;
            case 75:
                sourceName = "笔画记忆单字";
                break;
            case 76:
                sourceName = "手写出词";
                break;
            case 77:
                sourceName = "英文自造词";
                break;
            case 81:
                sourceName = "端云融合云词";
                break;
            case 82:
                sourceName = "模糊音词库出词";
                break;
            case 83:
                sourceName = "英文纠错";
                break;
            case 84:
                sourceName = "英文纠错前缀1";
                break;
            case 85:
                sourceName = "英文纠错前缀2";
                break;
            case 86:
                sourceName = "端云融合云词缓存";
                break;
            case 87:
                sourceName = "特征词库词";
                break;
            case 88:
                sourceName = "特征词库前缀词";
                break;
            case 89:
                sourceName = "特征词库多级候选";
                break;
            case 90:
                sourceName = "细胞词库词";
                break;
            case 91:
                sourceName = "细胞词库前缀词";
                break;
            case 92:
                sourceName = "细胞词库多级候选";
                break;
            case 95:
                sourceName = "客户端拦截器出词";
                break;
            // These case labels use the constants declared above, so they cannot collide with the
            // 0 to 95 cases or with the literal cases 1001 and 1002.
            case CLIENT_WORD_SOURCE:
                sourceName = "同义词";
                break;
            case TONE_WORD_SOURCE:
                sourceName = "语气词";
                break;
            case RECOMMEND_CONTACT_NUMBER:
                sourceName = "联系人联想号码";
                break;
            case HANDWRITE_WORD_SOURCE:
                sourceName = "手写出词";
                break;
            case 1002:
                sourceName = "云词古诗词联想";
                break;
            case 1001:
                sourceName = "云词古诗词上句";
                break;
            default:
                sourceName = "未知来源" + source;
                break;
        }
        return sourceName;
    }

}
